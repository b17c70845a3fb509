/*
 * Recognizes command messages of type 4105 and builds a CommandMode from the intent's encoded
 * extras, decoding each through CodecUtils. Any failure while reading returns null, so one bad
 * field drops the whole message.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.CodecUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;

public class CommandModeParser extends AbstractModeParser {
    @Override
    public BaseMode parse(Context context, int messageType, Intent intent) {
        // Other types return null so that parseModes can collect results from the other registered
        // parsers.
        if (4105 == messageType)
            return parseMode(intent, messageType);
        return null;
    }

    @Override
    public BaseMode parseMode(Intent intent, int messageType) {
        try {
            CommandMode commandMode = new CommandMode();
            // Status and code must be numeric text; a value that does not parse throws, and the
            // catch below turns that into null.
            commandMode.setStatus(Integer.parseInt(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern()))));
            commandMode.setCode(Integer.parseInt(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern()))));
            commandMode.setExtra(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            commandMode.setAppId(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            commandMode.setAppKey(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            commandMode.setName(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            // Package name and token are never read here, so they stay null in the returned mode
            // and in this log line.
            Logger2.debug(StringCodec.decode("").intern() + commandMode.toString());
            return commandMode;
        } catch (Exception e) {
            Logger2.debug(StringCodec.decode("").intern() + e.getMessage());
            return null;
        }
    }
}
