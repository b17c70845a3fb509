package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriToFileModelLoader implements cs0<Uri, File> {
    public final Context context;

    public UriToFileModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public cs0.a<File> b(Uri uri, int width, int height, cw0 options) {
        return new cs0.a<>(new su0(uri),
                new FileDataFetcher(context, uri));
    }

    @Override
    public boolean a(Uri uri) {
        return qo0.b(uri);
    }

    public static class FileDataFetcher implements zl<File> {
        public static final String[] PROJECTION = {StringCodec._se_v1("").intern()};

        public final Context context;
        public final Uri uri;

        public FileDataFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void e(Priority priority, zl.a<? super File> callback) {
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            String filePath = null;

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(StringCodec._se_v1("").intern()));
                    }
                } finally {
                    cursor.close();
                }
            }

            if (TextUtils.isEmpty(filePath)) {
                callback.c(new FileNotFoundException(StringCodec._se_v1("").intern() + uri));
            } else {
                callback.f(new File(filePath));
            }
        }

        @Override
        public void b() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<File> a() {
            return File.class;
        }

        @Override
        public DataSource d() {
            return DataSource.LOCAL;
        }
    }

    public static final class Factory implements ds0<Uri, File> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public cs0<Uri, File> d(xs0 multiFactory) {
            return new UriToFileModelLoader(context);
        }

    }
}
