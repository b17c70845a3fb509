// Stand-in for ShortcutBadger's launcher badger type (served only as an AAR).
package me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/** Lists the launcher packages it serves and shows the count on the app icon. */
public interface Badger {
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getSupportLaunchers();
}
