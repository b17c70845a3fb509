/*
 * Sets a launcher icon badge by calling a content provider. executeBadge puts the count into a
 * Bundle and sends it through ContentResolver.call to a fixed URI. getSupportLaunchers names the
 * one launcher package this badger serves.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

public class ContentProviderBadger implements Badger {
    public final Uri CONTENT_URI = Uri.parse(StringCodec._se_v1("").intern());

    @Override
    public List<String> getSupportLaunchers() {
        return Collections.singletonList(StringCodec._se_v1("").intern());
    }

    @TargetApi(11)
    @Override
    public void executeBadge(Context context, @SuppressWarnings("unused") ComponentName launcherClassName, int badgeCount) throws
            ShortcutBadgeException {

        Bundle bundle = new Bundle();
        bundle.putInt(StringCodec._se_v1("").intern(), badgeCount);

        // ContentResolver.call needs API 11, hence @TargetApi(11); the String argument is null, so
        // the count travels only in the extras Bundle.
        context.getContentResolver().call(CONTENT_URI, StringCodec._se_v1("").intern(),
                null, bundle);
    }
}
