package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/** Fetches the data of one load and hands it to the callback. */
public interface DataProvider<D> {
    void loadData(Priority priority, Callback<? super D> callback);

    void cleanup();

    void cancel();

    Class<D> getDataClass();

    DataSource getDataSource();

    interface Callback<D> {
        void onDataReady(D data);

        void onLoadFailed(Exception e);
    }
}
