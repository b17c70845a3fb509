/*
 * Delivers PushCommands to the push-service app. send() first tries the bound ServiceChannel for
 * the command's action. Only when the channel is unbound, the app's package equals a fixed name,
 * or the message fails does it build an explicit Intent and start the service. startService turns
 * a failed start into a broadcast. sendSigned always uses an Intent, adding a stored value, a
 * signature and an encoded public key, and picks its action and class by whether the target has
 * the command service. Both fill in the sender package when the command has none.
 */
package com.vivo.push.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;
import com.vivo.push.ServiceChannel;
import com.vivo.push.config.SignerHolder;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.KeyText;
import com.vivo.push.util.ServiceAppFinder;

import java.util.List;

public final class CommandTransport {
    // Starts the service, falling back to a broadcast when that fails
    private static void startService(Context context, Intent intent) throws Exception {
        String tag = StringCodec._se_v1("").intern();
        if (context == null) {
            Logger2.d(tag, StringCodec._se_v1("").intern());
            // A null context is logged and thrown, so the caller's catch handles it.
            throw new Exception(StringCodec._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger2.error(tag, StringCodec._se_v1("").intern(), e);
            // Clearing the component turns the explicit service intent into a broadcast. It keeps
            // the package, action and extras but drops the class name the caller set.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void sendSigned(Context context, PushCommand command, String packageName) {
        String infoKey = StringCodec._se_v1("").intern();
        String message = StringCodec._se_v1("").intern();
        try {
            String action;
            // This one check decides both the action and the class name the intent targets.
            boolean alternate = ServiceAppFinder.hasCommandService(context, packageName);
            if (alternate) {
                action = StringCodec._se_v1("").intern();
            } else {
                action = StringCodec._se_v1("").intern();
            }
            // An empty target is reported through appError and thrown, ending in the catch below.
            if (TextUtils.isEmpty(packageName)) {
                Logger2.appError(context, message);
                throw new Exception(message);
            } else if (!alternate && !hasReceiver(context, action, packageName)) {
            } else {
                // Reached when the target has the command service, or at least a receiver for the
                // action; otherwise nothing is sent.
                if (TextUtils.isEmpty(command.getPackageName())) {
                    command.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(packageName);
                intent.setClassName(packageName, alternate ? StringCodec._se_v1("").intern() : StringCodec._se_v1("").intern());
                intent.putExtra(StringCodec._se_v1("").intern(), com.vivo.push.util.CommandValues.get(context).getValue(infoKey));
                // writeTo puts the command number, the command's fields and both package keys into
                // the extras. The target key comes from intent.getPackage(), so setPackage above
                // must run first.
                command.writeTo(intent);
                intent.putExtra(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                // The signature covers infoKey, the key name itself, not the value added to the
                // intent above.
                intent.putExtra(StringCodec._se_v1("").intern(), SignerHolder.getInstance(context).getSigner().sign(infoKey));
                intent.putExtra(StringCodec._se_v1("").intern(), KeyText.encode(SignerHolder.getInstance(context).getSigner().getPublicKey2()));
                startService(context, intent);
            }
        } catch (Exception e) {
            // Every failure inside, including the empty-package exception, ends here, so
            // sendSigned never throws.
            Logger2.error(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), e);
        }
    }

    public static void send(Context context, String packageName, PushCommand command) {
        // isImmediate selects both the channel's action and the fallback intent's class name.
        boolean alternate = command.isImmediate();
        ServiceChannel channel = ServiceChannel.get(context, alternate ? StringCodec._se_v1("").intern() : StringCodec._se_v1("").intern());
        // A channel created just now is not yet bound, so the first send for each action goes by
        // Intent.
        boolean channelAvailable = channel.isBound();
        if (TextUtils.isEmpty(command.getPackageName())) {
            command.setPackageName(context.getPackageName());
        }
        String tag = StringCodec._se_v1("").intern();
        if (channelAvailable) {
            String ownPackageName = context.getPackageName();
            // When this app's package equals the fixed name, the channel is skipped and the
            // command goes by Intent.
            if (!StringCodec._se_v1("").intern().equals(ownPackageName)) {
                PacketBuffer packet = new PacketBuffer(command.getPackageName(), packageName, new Bundle());
                command.writeTo(packet);
                // A delivered message ends the call. A failed one is logged and falls through to
                // the Intent path, which writes the command again into fresh extras.
                if (channel.send(packet.toBundle())) {
                    return;
                }
                String message = StringCodec._se_v1("").intern();
                Logger2.debug(tag, message);
                Logger2.appError(context, message);
            }
        }
        Intent intent = new Intent(StringCodec._se_v1("").intern());
        intent.setPackage(packageName);
        intent.setClassName(packageName, alternate ? StringCodec._se_v1("").intern() : StringCodec._se_v1("").intern());
        command.writeTo(intent);
        try {
            // startService throws only for a null context; a failed start inside it becomes a
            // broadcast.
            startService(context, intent);
        } catch (Exception e) {
            Logger2.error(tag, StringCodec._se_v1("").intern(), e);
        }
    }

    // Whether the package has a broadcast receiver for the action
    private static boolean hasReceiver(Context context, String action, String packageName) {
        String tag = StringCodec._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            // Any match counts. A query failure is treated as no receiver, which stops sendSigned
            // from sending when the command service is also absent.
            if (receivers != null && receivers.size() > 0) {
                return true;
            }
            Logger2.debug(tag, StringCodec._se_v1("").intern() + action + StringCodec._se_v1("").intern() + packageName);
            return false;
        } catch (Exception e) {
            Logger2.debug(tag, StringCodec._se_v1("").intern());
            return false;
        }
    }
}
