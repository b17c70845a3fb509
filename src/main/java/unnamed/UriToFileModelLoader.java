/*
 * Lets Glide turn a MediaStore content Uri into a local File. The Factory creates the loader,
 * handles limits it to MediaStore Uris, and buildLoadData pairs a cache key made from the Uri with
 * a fetcher. The fetcher queries one column, reads it from the first row as a file path, and
 * reports either a File or a FileNotFoundException through Glide's callback.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriToFileModelLoader implements ModelLoader<Uri, File> {
    public final Context context;

    public UriToFileModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<File> buildLoadData(Uri uri, int width, int height, Options options) {
        // Width, height and options are ignored, so every request for the same Uri gets the same
        // cache key and the same fetch.
        return new ModelLoader.LoadData<>(new ObjectKey(uri),
                new FileDataFetcher(context, uri));
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreUri(uri);
    }

    public static class FileDataFetcher implements DataFetcher<File> {
        public static final String[] PROJECTION = {StringCodec._se_v1("").intern()};

        public final Context context;
        public final Uri uri;

        public FileDataFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super File> callback) {
            // The query runs on the calling thread and ends before either callback fires, so
            // cleanup and cancel have nothing to release or stop.
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            String filePath = null;

            // A null cursor, an empty result and a null or empty column value all end the same
            // way, as a failure naming the Uri.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // If the column is absent, getColumnIndexOrThrow throws
                        // IllegalArgumentException; the finally still closes the cursor before
                        // that exception leaves loadData.
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(StringCodec._se_v1("").intern()));
                    }
                } finally {
                    cursor.close();
                }
            }

            if (TextUtils.isEmpty(filePath)) {
                callback.onLoadFailed(new FileNotFoundException(StringCodec._se_v1("").intern() + uri));
            } else {
                // The File is built from the path string alone; whether the file exists is not
                // checked here.
                callback.onDataReady(new File(filePath));
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<File> getDataClass() {
            return File.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static final class Factory implements ModelLoaderFactory<Uri, File> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, File> build(MultiModelLoaderFactory multiFactory) {
            // Each call returns a new loader sharing the factory's Context; multiFactory is not
            // consulted.
            return new UriToFileModelLoader(context);
        }

    }
}
