/*
 * Process-wide singleton that holds the parsers and handlers the push Intents go through and the
 * callbacks the app registers. The callbacks and the register ID sit in volatile fields, so a
 * value set on one thread is seen by handlers on another; each getter returns null until its
 * setter has been called.
 */
package com.heytap.mcssdk;

import com.heytap.mcssdk.callback.DataMessageHandler;
import com.heytap.mcssdk.callback.MessageHandler;
import com.heytap.mcssdk.callback.PushCommandHandler;
import com.heytap.mcssdk.parser.CommandModeParser;
import com.heytap.mcssdk.parser.DataMessageParser;
import com.heytap.mcssdk.parser.ModeParser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.Arrays;
import java.util.List;

/** The push client: the parsers and handlers of the push-service Intents and the app's callbacks. */
public class PushService {
    private static final PushService INSTANCE = new PushService();

    /**
     * Fixed-size lists from Arrays.asList, in this order; their order is the order in which the
     * parsers and handlers are used.
     */
    private final List<ModeParser> parsers = Arrays.asList(new CommandModeParser(), new DataMessageParser());
    /**
     * PushMessageService hands each parsed mode to these handlers in turn.
     */
    private final List<MessageHandler> handlers = Arrays.asList(new PushCommandHandler(), new DataMessageHandler());
    private volatile ICallBackResultService pushCallback;
    private volatile ISetAppNotificationCallBackService setAppNotificationCallBack;
    private volatile IGetAppNotificationCallBackService getAppNotificationCallBack;
    private volatile IDataMessageCallBackService dataMessageCallBack;
    /**
     * Only set in this class; no getter is provided.
     */
    private volatile String registerID;

    public static PushService getInstance() {
        return INSTANCE;
    }

    public List<ModeParser> getParsers() {
        return parsers;
    }

    public List<MessageHandler> getHandlers() {
        return handlers;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    /**
     * Passing null clears the callback.
     */
    public void setPushCallback(ICallBackResultService callback) {
        this.pushCallback = callback;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return setAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callback) {
        this.setAppNotificationCallBack = callback;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return getAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callback) {
        this.getAppNotificationCallBack = callback;
    }

    public IDataMessageCallBackService getDataMessageCallBack() {
        return dataMessageCallBack;
    }

    /**
     * PushMessageService.processMessage forwards data messages here.
     */
    public void setDataMessageCallBack(IDataMessageCallBackService callback) {
        this.dataMessageCallBack = callback;
    }
}
