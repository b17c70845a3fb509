package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/** A cursor adapter that leaves making and binding its views to subclasses. */
public abstract class BaseCursorAdapter extends CursorAdapter {
    @SuppressWarnings("deprecation")
    public BaseCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }
}
