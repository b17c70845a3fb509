/*
 * Handles broadcasts on a Runnable handed to W.c().a, covering two actions. A connectivity change
 * stores the new network status and passes the old and new values to every entry in netListeners.
 * The notification action reads an integer extra: 2 shows BetaNotifyManager's fragment, 1 acts on
 * BetaNotifyManager's task, and any other value is only logged. For that task, its status chooses
 * between passing the saved file and MD5 to a helper, stopping it, or reusing or re-downloading
 * the file. netListeners, filled by addTask and keyed by download URL, is the state the two
 * actions share.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.tencent.bugly.beta.global.e;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.W;
import com.tencent.bugly.proguard.X;
import com.tencent.bugly.proguard.ca;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BetaReceiver extends BroadcastReceiver
{
  public static String CONNECTIVITY_CHANGE = StringCodec._se_v1("").intern();
  /**
   * onReceive reads this as the previous status before overwriting it, so addTask refreshing it
   * sets the baseline for the next connectivity change.
   */
  public static int netStatus = 0;
  /**
   * Keyed by download URL, so registering the same URL again replaces its entry instead of adding
   * another.
   */
  public static ConcurrentHashMap<String, d> netListeners;
  
  static
  {
    netListeners = new ConcurrentHashMap(3);
  }
  
  public static synchronized void addTask(DownloadTask task)
  {
    netStatus = com.tencent.bugly.beta.global.a.a(e.b.v);
    NetNotifyDialog dialog = new com.tencent.bugly.beta.ui.NetNotifyDialog();
    dialog.task = task;
    netListeners.put(task.getDownloadUrl(), new d(2, task, Boolean.valueOf(false), dialog));
  }
  
  @Override
  public synchronized void onReceive(final Context context, final Intent intent)
  {
    // Only handing off the Runnable happens inside this synchronized method; the run body takes no
    // lock of its own.
    W.c().a(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          if (intent.getAction().equals(BetaReceiver.CONNECTIVITY_CHANGE))
          {
            // Tell every listener the previous and the current network status
            int oldStatus = BetaReceiver.netStatus;
            BetaReceiver.netStatus = com.tencent.bugly.beta.global.a.a(context);
            for (d listener : BetaReceiver.netListeners.values())
            {
              listener.a(oldStatus, BetaReceiver.netStatus);
            }
            return;
          }
          if (!intent.getAction().equals(BetaNotifyManager.instance.intentFilter))
          {
            return;
          }
          // A missing extra gives -1, which ends in the log branch like any value other than 1 or
          // 2.
          int request = intent.getIntExtra(StringCodec._se_v1("").intern(), -1);
          if (request != 1)
          {
            if (request == 2)
            {
              UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
              return;
            }
            Log.v("", StringCodec._se_v1("").intern());
            return;
          }
          DownloadTask task = BetaNotifyManager.instance.task;
          if (task == null)
          {
            return;
          }
          int status = task.getStatus();
          if (status == 1)
          {
            com.tencent.bugly.beta.global.a.a(e.b.v, task.getSaveFile(), task.getMD5());
          }
          else if (status == 2)
          {
            // Removing the entry before stopping means later connectivity changes no longer reach
            // this task.
            BetaReceiver.netListeners.remove(task.getDownloadUrl());
            task.stop();
          }
          else if (status == 0 || status == 3 || status == 4 || status == 5)
          {
            // Reuse an existing file whose digest matches the expected MD5, otherwise download again
            File saveFile = task.getSaveFile();
            if (saveFile != null && saveFile.exists()
                && saveFile.getName().endsWith(StringCodec._se_v1("").intern()))
            {
              String digest = ca.a(saveFile, StringCodec._se_v1("").intern());
              // An empty expected MD5 always forces a fresh download, and only the expected value
              // is uppercased before the comparison.
              if (!TextUtils.isEmpty(task.getMD5())
                  && TextUtils.equals(task.getMD5().toUpperCase(), digest))
              {
                com.tencent.bugly.beta.global.a.a(e.b.v, task.getSaveFile(), task.getMD5());
              }
              else
              {
                BetaReceiver.addTask(task);
                task.download();
              }
            }
            else
            {
              BetaReceiver.addTask(task);
              task.download();
            }
          }
          // Reached after every status branch, including statuses none of the branches handle, so
          // the upgrade dialog's button is refreshed whenever e_3 is null and a dialog instance
          // exists.
          if (com.tencent.bugly.beta.upgrade.d.a_4.e_3 == null)
          {
            UpgradeDialog upgradeDialog = UpgradeDialog.instance;
            if (upgradeDialog != null)
            {
              upgradeDialog.updateBtn(task);
            }
          }
        }
        catch (Exception exception)
        {
          // Exceptions are printed only when X.a returns false; either way they are swallowed
          // inside the Runnable.
          if (!X.a(exception))
          {
            exception.printStackTrace();
          }
        }
      }
    });
  }
}
