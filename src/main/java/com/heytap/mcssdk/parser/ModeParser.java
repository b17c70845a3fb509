/*
 * Turns an Intent of a given message type into a mode.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

public interface ModeParser {
    BaseMode parse(Context context, int messageType, Intent intent);
}
