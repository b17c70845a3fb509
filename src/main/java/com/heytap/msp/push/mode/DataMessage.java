/*
 * Holds the fields of one data message as they were set, with text fields kept as raw strings and
 * no parsing or checking here. Getters exist only for the message id, task id, content, event id,
 * statistics extra, notify id and command.
 */
package com.heytap.msp.push.mode;

/** A message from the push-service app; its transport type is kept in messageType. */
public class DataMessage extends BaseMode {
    private String messageID;
    private String taskID;
    private String globalId;
    private String appPackage;
    private String title;
    private String content;
    private String description;
    private String miniProgramPkg;
    private String eventId;
    private String statisticsExtra;
    private String dataExtra;
    private String balanceTime;
    /**
     * Kept as text; no date parsing is done in this class.
     */
    private String startDate;
    private String endDate;
    /**
     * Stored as given; no format is checked here.
     */
    private String timeRanges;
    private String rule;
    private String forcedDelivery;
    private String distinctContent;
    private String appId;
    /**
     * An int that starts at 0 until set.
     */
    private int notifyID;
    /**
     * Kept apart from getType, which does not read it.
     */
    private int messageType;
    /**
     * Starts at 0 until set.
     */
    private int msgCommand;

    @Override
    public int getType() {
        // The same constant for every instance, whatever the message's fields hold.
        return 4103;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMiniProgramPkg(String miniProgramPkg) {
        this.miniProgramPkg = miniProgramPkg;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTimeRanges(String timeRanges) {
        this.timeRanges = timeRanges;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setForcedDelivery(String forcedDelivery) {
        this.forcedDelivery = forcedDelivery;
    }

    public void setDistinctContent(String distinctContent) {
        this.distinctContent = distinctContent;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsgCommand(int msgCommand) {
        this.msgCommand = msgCommand;
    }

    public int getMsgCommand() {
        return msgCommand;
    }
}
