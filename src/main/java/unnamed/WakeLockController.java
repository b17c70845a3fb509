/*
 * Holds a wake lock only while both the wanted and allowed flags are true; each setter stores its
 * flag and reapplies that rule.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import apkmanager.stringen.v1.StringCodec;

public final class WakeLockController {
    public PowerManager.WakeLock wakeLock;
    public boolean wanted;
    public boolean allowed;
    public final PowerManager powerManager;

    public WakeLockController(Context context) {
        this.powerManager = (PowerManager)context.getApplicationContext().getSystemService(StringCodec._se_v1("").intern());
    }

    public void setWanted(boolean wanted) {
        String string;
        // The lock is created lazily on the first wanted request. If no PowerManager was obtained,
        // a warning is logged and the wanted flag is left unchanged.
        if (wanted && this.wakeLock == null) {
            PowerManager powerManager = this.powerManager;
            if (powerManager == null) {
                string = StringCodec._se_v1("").intern();
                Logger3.warn(string, StringCodec._se_v1("").intern());
                return;
            }
            this.wakeLock = powerManager.newWakeLock(1, StringCodec._se_v1("").intern());
            // Set to non-reference-counted, so one release undoes any number of acquire calls made
            // by repeated updates.
            this.wakeLock.setReferenceCounted(false);
        }
        this.wanted = wanted;
        this.updateWakeLock();
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
        this.updateWakeLock();
    }

    @SuppressLint(value={"WakelockTimeout"})
    public final void updateWakeLock() {
        PowerManager.WakeLock wakeLock = this.wakeLock;
        // Before any lock exists, setAllowed only records its flag.
        if (wakeLock == null) {
            return;
        }
        if (this.wanted && this.allowed) {
            wakeLock.acquire();
            return;
        }
        wakeLock.release();
    }
}
