package unnamed;

/** Turns a model into the data an image is decoded from (the loader type under its short name). */
public interface cs0<M, D> {
    a<D> b(M model, int width, int height, cw0 options);

    boolean a(M model);

    /** The cache key of one load and the fetcher of its data. */
    class a<D> {
        public final su0 key;
        public final zl<D> fetcher;

        public a(su0 key, zl<D> fetcher) {
            this.key = key;
            this.fetcher = fetcher;
        }
    }
}
