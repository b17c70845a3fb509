/*
 * Turns the cursor's current row into a list of Java values, one per column, choosing each getter
 * from the type the column reports, with optional per-column debug logging. Two thin wrappers over
 * Locale.forLanguageTag sit alongside.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.tekartik.sqflite.dev.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CursorUtils {
    /**
     * Only delegates to forLanguageTag, so both methods give the same Locale for the same tag.
     */
    public static Locale parseLocale(String languageTag) {
        return forLanguageTag(languageTag);
    }

    public static Locale forLanguageTag(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }


    /**
     * Reads columns 0 to columnCount-1 at the cursor's current position, so the caller must first
     * move onto a row; list index i holds column i, and null columns give null entries.
     */
    public static List<Object> readRow(Cursor cursor, int columnCount) {
        List<Object> columnValues = new ArrayList<>(columnCount);

        for (int i = 0; i < columnCount; ++i) {
            Object columnValue = readValue(cursor, i);
            columnValues.add(columnValue);

            // Logging runs only when Debug.EXTRA_LOGV is set; it calls getType again for the
            // message, and for array values such as blobs it builds the name from the component
            // type between two fixed strings instead of the JVM array name.
            if (Debug.EXTRA_LOGV) {
                String className = null;
                String suffix = StringCodec._se_v1("").intern();
                if (columnValue != null) {
                    className = columnValue.getClass().isArray()
                            ? StringCodec._se_v1("").intern() + columnValue.getClass().getComponentType().getName() + suffix
                            : columnValue.getClass().getName();
                }
                String message =
                        StringCodec._se_v1("").intern()
                                + i + StringCodec._se_v1("").intern()
                                + cursor.getType(i) + StringCodec._se_v1("").intern()
                                + columnValue
                                + (className == null
                                ? ""
                                : StringCodec._se_v1("").intern()
                                + className + suffix);
                Log.d(StringCodec._se_v1("").intern(), message);
            }

        }

        return columnValues;
    }


    /**
     * Codes 1 to 4 come back as boxed Long, Double, String and byte[]; any other code, including a
     * null column, gives null, e.g. a column holding 2.5 with code 2 returns Double 2.5.
     */
    public static Object readValue(Cursor cursor, int columnIndex) {
        // Cursor.FIELD_TYPE_INTEGER, FIELD_TYPE_FLOAT, FIELD_TYPE_STRING, FIELD_TYPE_BLOB
        switch (cursor.getType(columnIndex)) {
            case 1:
                return cursor.getLong(columnIndex);
            case 2:
                return cursor.getDouble(columnIndex);
            case 3:
                return cursor.getString(columnIndex);
            case 4:
                return cursor.getBlob(columnIndex);
            default:
                return null;
        }
    }
}
