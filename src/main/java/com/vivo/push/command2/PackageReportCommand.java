/*
 * Logs the app's package name and then asks the PackageReporter instance obtained for this context
 * to run its report.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageReporter;

final class PackageReportCommand extends NotifyHandlerBase {

  public PackageReportCommand(PushCommand pushCommand) {
    super(pushCommand);
  }

  @Override
  public final void execute(PushCommand pushCommand) {
    // The log text is a decoded prefix followed by the package name.
    String message = new StringBuilder(StringCodec.decode("").intern()).append(this.context.getPackageName()).toString();
    String tag = StringCodec.decode("").intern();
    Logger2.debug(tag, message);
    PackageReporter reporter = PackageReporter.getInstance(this.context);
    reporter.report();
  }
}
