/*
 * Splits the names and tags of an alias-list message into two groups by two decoded prefixes and
 * strips the prefix from each element. For each non-empty group it stores the group's names,
 * reports a result code through PushManager2 and hands the group to a background task on
 * ThreadManager. Elements matching neither prefix are dropped.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.ThreadManager;
import com.vivo.push.command.AliasListMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TopicSyncCommand extends NotifyHandlerBase {

  public TopicSyncCommand(PushCommand pushCommand) {
    super(pushCommand);
  }

  /**
   * Both accessors return the same context field of the given command.
   */
  public static Context getContext(TopicSyncCommand command) {return command.context;}

  public static Context getAppContext(TopicSyncCommand command) {
    return command.context;
  }

  @Override
  public final void execute(PushCommand pushCommand) {
    AliasListMessage aliasMessage = (AliasListMessage)pushCommand;
    List names = aliasMessage.getNames();
    List tags = aliasMessage.getTags();
    ArrayList firstPrefixNames = new ArrayList();
    ArrayList secondPrefixNames = new ArrayList();
    ArrayList firstPrefixTags = new ArrayList();
    ArrayList secondPrefixTags = new ArrayList();
    int code = aliasMessage.getCode();
    String name = aliasMessage.getName();
    String firstPrefix = StringCodec.decode("").intern();
    String secondPrefix = StringCodec.decode("").intern();
    String element;
    if(names != null) {
      Iterator iterator;
      for (iterator = names.iterator(); iterator.hasNext(); ) {
        element = (String)iterator.next();
        // The second prefix is tested first, so an element starting with both prefixes lands only
        // in the second group.
        if(element.startsWith(secondPrefix)) {
          secondPrefixNames.add(element.replace(secondPrefix, ""));
        } else if(element.startsWith(firstPrefix)) {
          firstPrefixNames.add(element.replace(firstPrefix, ""));
        }
      }
    }

    if(tags != null) {
      Iterator iterator;
      for (iterator = tags.iterator(); iterator.hasNext(); ) {
        element = (String)iterator.next();
        if(element.startsWith(secondPrefix)) {
          secondPrefixTags.add(element.replace(secondPrefix, ""));
        } else if(element.startsWith(firstPrefix)) {
          firstPrefixTags.add(element.replace(firstPrefix, ""));
        }
      }
    }

    // A group is processed when either its names or its tags are non-empty; names are stored
    // synchronously before the task is queued.
    if(firstPrefixNames.size() > 0 || firstPrefixTags.size() > 0) {
      if(firstPrefixNames.size() > 0) {
        PushManager2.getInstance().storeNames(firstPrefixNames);
      }

      PushManager2 pushManager = PushManager2.getInstance();
      // Reports 10000 instead of the message code whenever the first group has tags; for example,
      // code 5 with tags reports 10000, and with only names it reports 5.
      pushManager.onResult(aliasMessage.getName(), firstPrefixTags.size() > 0 ? 10000 : code);

      FirstPrefixSyncTask newThread = new FirstPrefixSyncTask(this, code, firstPrefixNames, firstPrefixTags, name);
      ThreadManager.execute(newThread);
    }

    if(secondPrefixNames.size() > 0 || secondPrefixTags.size() > 0) {
      if(secondPrefixNames.size() > 0) {
        PushManager2.getInstance().storeOtherNames(secondPrefixNames);
      }

      // The second group always reports the message code unchanged, and both groups can report for
      // the same message.
      PushManager2.getInstance().onResult(aliasMessage.getName(), code);
      ThreadManager.execute(new SecondPrefixSyncTask(this, code, secondPrefixNames, secondPrefixTags, name));
    }
  }
}
