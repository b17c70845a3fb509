/*
 * Turns an incoming push Intent into zero or more message modes. parseModes reads the message type
 * from the intent, offers it to every parser registered with PushService, and collects each
 * non-null result. Subclasses supply parseMode to build their own kind of mode.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.heytap.mcssdk.PushService;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractModeParser implements ModeParser {
    public static List<BaseMode> parseModes(Context context, Intent intent) {
        // A null intent gives null rather than an empty list, so callers must handle both.
        if (intent == null) {
            return null;
        }
        // Falls back to 4096 when the type extra is missing or not a number; parseInt then throws
        // and the error is only logged.
        int messageType = 4096;
        try {
            String messageTypeStr = com.heytap.mcssdk.utils.CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern()));
            messageType = Integer.parseInt(messageTypeStr);
        } catch (Exception e) {
            com.heytap.mcssdk.utils.Logger2.error(StringCodec.decode("").intern() + e.getMessage());
        }
        com.heytap.mcssdk.utils.Logger2.debug(StringCodec.decode("").intern() + messageType);

        List<BaseMode> result = new ArrayList<>();
        for (ModeParser parser : com.heytap.mcssdk.PushService.getInstance().getParsers()) {
            if (parser != null) {
                BaseMode mode = parser.parse(context, messageType, intent);
                if (mode != null)
                    result.add(mode);
            }
        }

        return result;
    }

    public abstract BaseMode parseMode(Intent intent, int messageType);


}
