/*
 * Stores the sequence and count carried by a StatusCommand as two integers in the LoggerHolder
 * singleton; any other command type throws ClassCastException at the cast.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PushCommand;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.util.LoggerHolder;

public final class ReportStatHandler extends NotifyHandlerBase {
    public ReportStatHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        StatusCommand statusCommand = (StatusCommand) pushCommand;
        int sequence = statusCommand.getSequence();
        int count = statusCommand.getCount();
        LoggerHolder.getInstance().putInt(StringCodec.decode("").intern(), sequence);
        LoggerHolder.getInstance().putInt(StringCodec.decode("").intern(), count);
    }
}
