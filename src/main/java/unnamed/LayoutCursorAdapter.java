/*
 * Cursor adapter that builds row and drop-down views by inflating layout resources; it stays
 * abstract, so concrete subclasses supply the rest of the adapter.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringCodec;

public abstract class LayoutCursorAdapter extends BaseCursorAdapter {
    public int dropDownLayout;
    public LayoutInflater ionflater;
    public int viewLayout;

    @Deprecated
    public LayoutCursorAdapter(Context context, int layout, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.viewLayout = layout;
        // Both views start from the same layout; dropDownLayout is public, so it can be set to a
        // different one afterwards.
        this.dropDownLayout = layout;
        this.ionflater = (LayoutInflater)context.getSystemService(StringCodec.decode("").intern());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the adapter's caller adds
        // the view itself.
        return this.ionflater.inflate(this.viewLayout, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.ionflater.inflate(this.dropDownLayout, parent, false);
    }
}
