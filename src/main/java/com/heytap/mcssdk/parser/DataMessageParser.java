/*
 * Builds a DataMessage from push intents of types 4103, 4098 and 4108, decoding each encoded extra
 * through CodecUtils. parse filters on the type, calls parseMode, and hands the result to
 * StatisticsReporter, which receives null when parsing failed. parseJsonField pulls one field out
 * of the dataExtra JSON. That gives the message a numeric command alongside the raw extra string.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.heytap.mcssdk.statistics.StatisticsReporter;
import com.heytap.mcssdk.utils.CodecUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageParser extends AbstractModeParser {

    @Override
    public BaseMode parse(Context context, int messageType, Intent intent) {
        // Any other type returns null without reporting, so the intent is left to the other
        // registered parsers.
        if (4103 != messageType
                && 4098 != messageType
                && 4108 != messageType) {
            return null;
        }

        DataMessage mode = (DataMessage) parseMode(intent, messageType);
        // Reporting happens before the return and runs even when parseMode returned null.
        StatisticsReporter.report(context, StringCodec.decode("").intern() , mode);

        return mode;
    }

    @Override
    public BaseMode parseMode(Intent intent, int messageType) {
        try {
            DataMessage dataMessage = new DataMessage();
            dataMessage.setMessageID(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setTaskID(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setGlobalId(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setAppPackage(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setTitle(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setContent(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setDescription(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            String notifyID = CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern()));
            // An empty notify id becomes 0, while non-empty text that is not a number throws and
            // the whole message is dropped.
            dataMessage.setNotifyID(TextUtils.isEmpty(notifyID) ? 0 : Integer.parseInt(notifyID));
            dataMessage.setMiniProgramPkg(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            // Stores the type passed in rather than a value read from the intent, so the message
            // keeps the 4103, 4098 or 4108 that selected it.
            dataMessage.setMessageType(messageType);
            dataMessage.setEventId(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setStatisticsExtra(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            String dataExtra = CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern()));
            dataMessage.setDataExtra(dataExtra);
            String actionType = parseJsonField(dataExtra);
            // An empty field gives command 0, and text such as "3" gives 3; text that is not a
            // number throws and loses the message.
            dataMessage.setMsgCommand(!TextUtils.isEmpty(actionType) ? Integer.parseInt(actionType) : 0);

            dataMessage.setBalanceTime(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setStartDate(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setEndDate(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setTimeRanges(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setRule(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setForcedDelivery(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));

            dataMessage.setDistinctContent(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            dataMessage.setAppId(CodecUtils.decodeString(intent.getStringExtra(StringCodec.decode("").intern())));
            return dataMessage;
        } catch (Exception e) {
            Logger2.debug(StringCodec.decode("").intern() + e.getMessage());
        }

        return null;
    }

    /**
     * 从dataExtra string中解析json
     */
    public String parseJsonField(String dataStr) {
        // Empty or null input returns "" without trying to build JSON.
        if (TextUtils.isEmpty(dataStr)) {
            return "";
        }

        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            // optString returns "" when the key is absent and turns other values into text, so a
            // number 3 and a string "3" both give "3". Malformed JSON is caught below and also
            // leaves "".
            result = jsonObject.optString(StringCodec.decode("").intern());

        } catch (JSONException e) {
            Logger2.debug(e.getMessage());
        }
        return result;
    }
}
