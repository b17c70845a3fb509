package unnamed;

/** Turns a model into the data an image is decoded from. */
public interface DataLoader<M, D> {
    Request<D> buildLoadData(M model, int width, int height, LoadOptions options);

    boolean handles(M model);

    /** The cache key of one load and the provider that fetches its data. */
    class Request<D> {
        public final ObjectSignature signature;
        public final DataProvider<D> provider;

        public Request(ObjectSignature signature, DataProvider<D> provider) {
            this.signature = signature;
            this.provider = provider;
        }
    }
}
