package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/** Fetches the data of one load: e loads, b cleans up, a is the data class, d the source kind. */
public interface zl<D> {
    void e(Priority priority, a<? super D> callback);

    void b();

    void cancel();

    Class<D> a();

    DataSource d();

    /** f: the data is ready; c: the load failed. */
    interface a<D> {
        void f(D data);

        void c(Exception e);
    }
}
