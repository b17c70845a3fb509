/*
 * A Glide model loader that turns any File into a ByteBuffer. buildLoadData pairs an ObjectKey
 * over the File, which serves as the cache key, with a BufferFetcher. When Glide calls loadData,
 * that fetcher reads the whole file synchronously through FileBuffers.read. FileFactory supplies a
 * fresh loader each time Glide builds one.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.H1eac45a2;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 文件加载器
 * 将文件数据读入 {@link ByteBuffer}.
 */
public class FileBufferLoader implements ModelLoader<File, ByteBuffer> {
    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(File file, int width, int height, Options options) {
        return new ModelLoader.LoadData<ByteBuffer>(new ObjectKey(file), new BufferFetcher(file));
    }

    @Override
    public boolean handles(File file) {
        // Accepts every file, including missing ones; a read failure shows up later through
        // onLoadFailed rather than here.
        return true;
    }

    public static final class BufferFetcher implements DataFetcher<ByteBuffer> {
        public final File file;

        public BufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
            ByteBuffer result;
            try {
                result = FileBuffers.read(file);
            } catch (IOException e) {
                String tag = H1eac45a2._se_v1("").intern();
                if (Log.isLoggable(tag, Log.DEBUG)) {
                    Log.d(tag, H1eac45a2._se_v1("").intern(), e);
                }
                // Returning right after onLoadFailed keeps the callback from receiving both a
                // failure and data for one load.
                callback.onLoadFailed(e);
                return;
            }

            callback.onDataReady(result);
        }

        /**
         * The read finishes inside loadData and nothing stays open between calls, so cleanup and
         * cancel have nothing to release or interrupt.
         */
        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class FileFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        public ModelLoader<File, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            return new FileBufferLoader();
        }
    }
}
