package com.vivo.push.d;

import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.e_2;

final class ah extends com.vivo.push.l {
    public ah(com.vivo.push.o command) {
        super(command);
    }

    @Override
    public final void a(com.vivo.push.o command) {
        Context context = this.a_4;
        String messagePrefix = H1eac45a2._se_v1("")
                .intern();
        String logTag = H1eac45a2._se_v1("")
                .intern();
        if (context == null) {
            com.vivo.push.util.p.d(logTag,
                    new StringBuilder(messagePrefix).append(command)
                    .append(H1eac45a2._se_v1("")
                    .intern()).toString());
            return;
        }
        if (command == null) {
            com.vivo.push.util.p.d(logTag,
                    H1eac45a2._se_v1("")
                    .intern());
            return;
        }
        com.vivo.push.model.b clientInfo = com.vivo.push.util.t.a(context);
        int type = command.b();
        if (type != 2009) {
            if (type != 2011) {
                switch (type) {
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                        if (clientInfo != null && !clientInfo.c()) {
                            com.vivo.push.b.c baseCommand = (com.vivo.push.b.c) command;
                            int checkResult = com.vivo.push.util.s.a(baseCommand);
                            if (checkResult != 0) {
                                e_2.a().a(baseCommand.h(), checkResult);
                                return;
                            }
                            break;
                        }
                        e_2.a().a(((com.vivo.push.b.c) command).h(), 1005);
                        break;
                    default:
                        break;
                }
            } else {
                com.vivo.push.util.p.a(ClientConfigManagerImpl.getInstance(this.a_4)
                        .isDebug(((com.vivo.push.b.w) command).d()));
            }
        } else {
            com.vivo.push.util.p.a(ClientConfigManagerImpl.getInstance(this.a_4).isDebug());
            if (com.vivo.push.util.p.a()) {
                e_2.a().i();
                com.vivo.push.util.b firstCleaner = new com.vivo.push.util.b();
                firstCleaner.a(this.a_4,
                        H1eac45a2._se_v1("")
                        .intern());
                firstCleaner.a();
                com.vivo.push.util.b secondCleaner = new com.vivo.push.util.b();
                secondCleaner.a(this.a_4,
                        H1eac45a2._se_v1("")
                        .intern());
                secondCleaner.a();
                if (!e_2.a().e()) {
                    ClientConfigManagerImpl.getInstance(this.a_4).clearPush();
                }
            }
        }
        if (clientInfo == null) {
            com.vivo.push.util.p.d(logTag,
                    new StringBuilder(messagePrefix).append(command)
                    .append(H1eac45a2._se_v1("")
                    .intern()).toString());
            return;
        }
        String target = clientInfo.a();
        // Disabled client: report code 1004 and forward a replacement command instead
        if (clientInfo.c()) {
            try {
                e_2.a().a(((com.vivo.push.b.c) command).h(), 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
            command = new com.vivo.push.b.e();
            com.vivo.push.util.p.d(logTag,
                    new StringBuilder(messagePrefix).append(command)
                    .append(H1eac45a2._se_v1("")
                    .intern()).toString());
        }
        com.vivo.push.a.a.a(this.a_4, target, command);
    }
}
