package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/** The base of every packet between the app and the push-service app: a command number and its fields. */
public abstract class PushCommand {
    public static final String KEY_COMMAND = "command";

    private final int command;
    private String packageName;

    public PushCommand(int command) {
        this.command = command;
    }

    public abstract void write(PacketBuffer buffer);

    public abstract void read(PacketBuffer buffer);

    public final int getCommand() {
        return command;
    }

    /** The package that sends the command. */
    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getDefaultTarget() {
        return packageName;
    }

    /** Whether the command goes through the second entry of the push-service app. */
    public boolean isImmediate() {
        return false;
    }

    public final void writeTo(PacketBuffer buffer) {
        buffer.putInt(KEY_COMMAND, command);
        write(buffer);
    }

    public final void writeTo(Intent intent) {
        PacketBuffer buffer = new PacketBuffer(packageName, intent.getPackage(), new Bundle());
        writeTo(buffer);
        intent.putExtras(buffer.toBundle());
    }

    public final void readFrom(Intent intent) {
        Bundle extras = intent.getExtras();
        packageName = extras.getString(PacketBuffer.KEY_PACKAGE);
        read(new PacketBuffer(packageName, extras.getString(PacketBuffer.KEY_TARGET), extras));
    }
}
