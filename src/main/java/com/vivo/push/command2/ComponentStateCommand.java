/*
 * Handles a push command carrying two integers that set the enabled state of this app's own
 * service and broadcast receiver through PackageManager. The first integer picks the service state
 * and the second the receiver state, each as 2 disabled, 1 enabled or 0 default; any other value
 * leaves that component alone. Each target is the first component the package manager resolves for
 * a decoded action, limited to this package, and a new state is written only when it differs from
 * the current one. The whole command is skipped when the name PackageUtil reports for the current
 * process equals the package name.
 */
package com.vivo.push.command2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtil;

import java.util.List;

final class ComponentStateCommand extends BaseHandler {

  public ComponentStateCommand(PushCommand pushCommand) {
    super(pushCommand);
  }

  /**
   * Writes the enabled state for the first service matching the decoded action and returns true
   * only when it changed something; it returns false both when the service is already enabled and
   * when none is found. The default state 0 also differs from 1, so a service still on its
   * manifest default gets an explicit enabled state and the method returns true.
   */
  public static boolean enableService(Context context) {
    Intent intent = new Intent(StringCodec.decode("").intern());
    intent.setPackage(context.getPackageName());
    List services = context.getPackageManager().queryIntentServices(intent, 576);
    String tag = StringCodec.decode("").intern();
    if(services != null && services.size() > 0) {
      PackageManager packageManager = context.getPackageManager();
      ComponentName componentName = new ComponentName(context, ((ResolveInfo)services.get(0)).serviceInfo.name);
      if(packageManager.getComponentEnabledSetting(componentName) != 1) {
        // The flag 1 asks the system not to kill the app while the component state changes.
        packageManager.setComponentEnabledSetting(componentName, 1, 1);
        Logger2.debug(tag,
            StringCodec.decode("")
                .intern());
        return true;
      }

      Logger2.debug(tag,
          StringCodec.decode("")
              .intern());
    } else {
      Logger2.error(tag,
          StringCodec.decode("")
              .intern());
    }

    return false;
  }

  /**
   * Mirror of enableService for the disabled state 2: returns true only when it actually disabled
   * the service, and false when it was already disabled or nothing matched.
   */
  public static boolean disableService(Context context) {
    Intent intent = new Intent(StringCodec.decode("").intern());
    intent.setPackage(context.getPackageName());
    List services = context.getPackageManager().queryIntentServices(intent, 576);
    String tag = StringCodec.decode("").intern();
    if(services != null && services.size() > 0) {
      PackageManager packageManager = context.getPackageManager();
      ComponentName componentName = new ComponentName(context, ((ResolveInfo)services.get(0)).serviceInfo.name);
      if(packageManager.getComponentEnabledSetting(componentName) != 2) {
        packageManager.setComponentEnabledSetting(componentName, 2, 1);
        Logger2.debug(tag,
            StringCodec.decode("")
                .intern());
        return true;
      }

      Logger2.debug(tag,
          StringCodec.decode("")
              .intern());
    } else {
      Logger2.error(tag,
          StringCodec.decode("")
              .intern());
    }

    return false;
  }

  // Queries the first receiver action and falls back to the second one if nothing was found.
  private static List<ResolveInfo> findReceivers(Context context) {
    Intent intent = new Intent(StringCodec.decode("").intern());
    intent.setPackage(context.getPackageName());

    List receivers = null;
    try {
      receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
    } catch (Exception ignored) {
      ;
    }

    if(receivers == null || receivers.size() <= 0) {
      intent = new Intent(StringCodec.decode("").intern());
      intent.setPackage(context.getPackageName());

      try {
        receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
      } catch (Exception ignored) {
        ;
      }
    }

    // The result may be null when both queries threw, or an empty list when nothing matched, so
    // callers check for both.
    return receivers;
  }

  @Override
  public final void execute(PushCommand pushCommand) {
    // Returns before touching any component when the process name equals the package name, so only
    // the app's other processes apply these settings.
    if(this.context.getPackageName().equals(PackageUtil.getProcessName(this.context))) {
      return;
    }

    IntPairCommand intPairCommand = (IntPairCommand)pushCommand;
    // getSequence carries the service state and getCount the receiver state; for example, sequence
    // 2 with count 1 disables the service and then enables the receiver.
    int status = intPairCommand.getSequence();
    int receiverStatus = intPairCommand.getCount();
    String message = new StringBuilder(StringCodec.decode("").intern()).append(status).append(StringCodec.decode("").intern()).append(receiverStatus).toString();
    String tag = StringCodec.decode("").intern();
    Logger2.debug(tag, message);
    // Shared log text for the branches that find a component already in its default state.
    String defaultStateMessage = StringCodec.decode("").intern();
    if(status == 2) {
      disableService(this.context);
    } else if(status == 1) {
      enableService(this.context);
    } else if(status == 0) {
      Context context = this.context;
      Intent intent = new Intent(StringCodec.decode("").intern());
      intent.setPackage(context.getPackageName());
      List services = context.getPackageManager().queryIntentServices(intent, 576);
      if(services != null && services.size() > 0) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo)services.get(0)).serviceInfo.name);
        // Inlined default-state counterpart of enableService and disableService, with the same
        // first-match and change-only rules but no return value.
        if(packageManager.getComponentEnabledSetting(componentName) != 0) {
          packageManager.setComponentEnabledSetting(componentName, 0, 1);
          Logger2.debug(tag,
              StringCodec.decode("")
                  .intern());
        } else {
          Logger2.debug(tag, defaultStateMessage);
        }
      } else {
        Logger2.error(tag,
            StringCodec.decode("")
                .intern());
      }
    }

    String reason;
    // Each receiver branch uses findReceivers and the activityInfo name of the first result; an
    // empty name skips the state change.
    if(receiverStatus == 2) {
      Context context = this.context;
      List receivers = findReceivers(context);
      if(receivers != null && receivers.size() > 0) {
        String receiverName = ((ResolveInfo)receivers.get(0)).activityInfo.name;
        if(TextUtils.isEmpty(receiverName)) {
          reason = StringCodec.decode("").intern();
        } else {
          PackageManager packageManager = context.getPackageManager();
          ComponentName componentName = new ComponentName(context, receiverName);
          if(packageManager.getComponentEnabledSetting(componentName) != 2) {
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            reason = StringCodec.decode("").intern();
          } else {
            reason = StringCodec.decode("").intern();
          }
        }

        Logger2.debug(tag, reason);
      } else {
        Logger2.error(tag,
            StringCodec.decode("")
                .intern());
      }

      // Runs after every disable attempt, even when no receiver was found, its name was empty or
      // it was already disabled.
      com.vivo.push.sdk.SdkManager.getInstance().onReceiverDisabled();
    } else if(receiverStatus == 1) {
      Context context = this.context;
      List receivers = findReceivers(context);
      if(receivers != null && receivers.size() > 0) {
        String receiverName = ((ResolveInfo)receivers.get(0)).activityInfo.name;
        if(TextUtils.isEmpty(receiverName)) {
          Logger2.debug(tag,
              StringCodec.decode("")
                  .intern());
          return;
        }

        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, receiverName);
        if(packageManager.getComponentEnabledSetting(componentName) != 1) {
          packageManager.setComponentEnabledSetting(componentName, 1, 1);
          Logger2.debug(tag,
              StringCodec.decode("")
                  .intern());
          return;
        }

        Logger2.debug(tag,
            StringCodec.decode("")
                .intern());
      } else {
        Logger2.error(tag,
            StringCodec.decode("")
                .intern());
      }
    } else if(receiverStatus == 0) {
      Context context = this.context;
      List receivers = findReceivers(context);
      if(receivers != null && receivers.size() > 0) {
        String receiverName = ((ResolveInfo)receivers.get(0)).activityInfo.name;
        if(TextUtils.isEmpty(receiverName)) {
          Logger2.debug(tag,
              StringCodec.decode("")
                  .intern());
          return;
        }

        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, receiverName);
        // Setting 0 hands the receiver back to its manifest-declared state rather than forcing it
        // on.
        if(packageManager.getComponentEnabledSetting(componentName) != 0) {
          packageManager.setComponentEnabledSetting(componentName, 0, 1);
          Logger2.debug(tag,
              StringCodec.decode("")
                  .intern());
          return;
        }

        Logger2.debug(tag, defaultStateMessage);
      } else {
        Logger2.error(tag,
            StringCodec.decode("")
                .intern());
      }
    }
  }
}
