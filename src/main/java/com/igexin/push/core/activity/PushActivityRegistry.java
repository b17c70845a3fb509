/*
 * Keeps pending activity entries keyed by id in a lazily created singleton so PushActivity can
 * find the entry it was started for. launchActivity stores an entry and starts PushActivity with
 * that id as an extra; get looks it up and remove drops it. Entries stay in the map until removed.
 */
package com.igexin.push.core.activity;

import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.core.PushGlobals;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PushActivityRegistry {
    private static PushActivityRegistry instance;
    /**
     * An entry with the same id replaces the earlier one.
     */
    private Map<Long, ActivityEntry> activities = new HashMap();

    public final ActivityEntry get(Long key) {
        return this.activities.get(key);
    }

    private PushActivityRegistry() {
    }

    public static PushActivityRegistry getInstance() {
        if (instance == null) {
            instance = new PushActivityRegistry();
        }
        return instance;
    }

    /**
     * The entry is stored before the activity starts, so it is already in the map when the
     * activity looks it up by the id extra.
     */
    private void launchActivity(ActivityEntry entry) {
        if (entry != null) {
            this.activities.put(entry.getId(), entry);
            Intent intent = new Intent(PushGlobals.appContext, PushActivity.class);
            intent.putExtra(StringCodec.decode("").intern(), entry.getId());
            // This value is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when starting an
            // activity from the application context.
            intent.setFlags(268435456);
            PushGlobals.appContext.startActivity(intent);
        }
    }

    private void release(ActivityEntry entry) {
        if (entry != null) {
            remove(entry);
        }
    }

    private void register(ActivityEntry entry) {
        if (entry != null) {
            this.activities.put(entry.getId(), entry);
        }
    }

    /**
     * Removal is by the entry's id, so any entry stored under that id is dropped.
     */
    public final void remove(ActivityEntry entry) {
        if (entry != null) {
            this.activities.remove(entry.getId());
        }
    }

}
