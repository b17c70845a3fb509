package unnamed;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

/** A launcher badger: a() lists the launcher packages it serves, b() shows the count on the app icon. */
public interface c8 {
    List<String> a();

    void b(Context context, ComponentName launcherComponent, int badgeCount) throws ShortcutBadgeException;
}
