// Stand-in for Glide's model loader (Glide is served only as an AAR): turns a model into the data an image is decoded from.
package com.bumptech.glide.load.model;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;

public interface ModelLoader<Model, Data> {
    LoadData<Data> buildLoadData(Model model, int width, int height, Options options);

    boolean handles(Model model);

    /** The cache key of one load and the fetcher of its data. */
    class LoadData<Data> {
        public final ObjectKey sourceKey;
        public final DataFetcher<Data> fetcher;

        public LoadData(ObjectKey sourceKey, DataFetcher<Data> fetcher) {
            this.sourceKey = sourceKey;
            this.fetcher = fetcher;
        }
    }
}
