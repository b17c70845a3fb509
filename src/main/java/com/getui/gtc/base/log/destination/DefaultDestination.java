package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * Writes to logcat; levels 1-5 are verbose, debug, info, warn and error.
 */
public class DefaultDestination implements ILogDestination {

    @Override
    public void log(int level, String tag, String msg) {
        Log.println(level + 1, tag, msg);
    }
}
