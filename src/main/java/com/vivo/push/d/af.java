package com.vivo.push.d;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.vivo.push.e_2;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;

final class af extends z {
    public af(com.vivo.push.o command) {
        super(command);
    }

    @Override
    public final void a(com.vivo.push.o command) {
        com.vivo.push.b.u message = (com.vivo.push.b.u) command;
        boolean enabled = e_2.a().g();
        String logTag = H1eac45a2._se_v1("")
                .intern();
        // Failed verification: report event 1021 instead of repealing the notification
        if (enabled && !a(com.vivo.push.util.z.c(this.a_4), message.e(), message.i())) {
            com.vivo.push.util.p.d(logTag,
                    H1eac45a2._se_v1("")
                    .intern());
            com.vivo.push.b.x report = new com.vivo.push.b.x(1021L);
            HashMap<String, String> params = new HashMap<>();
            String messageId = String.valueOf(message.f());
            params.put(H1eac45a2._se_v1("").intern(), messageId);
            Context context = this.a_4;
            String appValue = com.vivo.push.util.z.b(context, context.getPackageName());
            if (!TextUtils.isEmpty(appValue)) {
                params.put(H1eac45a2._se_v1("").intern(),
                        appValue);
            }
            report.a(params);
            e_2.a().a(report);
            return;
        }
        boolean repealed = NotifyAdapterUtil.repealNotifyById(this.a_4, message.d());
        com.vivo.push.util.p.d(logTag,
                new StringBuilder(H1eac45a2._se_v1("")
                .intern()).append(message.d()).append(H1eac45a2._se_v1("").intern()).append(repealed)
                .toString());
        if (repealed) {
            com.vivo.push.util.p.b(this.a_4,
                    new StringBuilder(H1eac45a2._se_v1("")
                    .intern()).append(message.d()).toString());
            com.vivo.push.util.e.a(this.a_4, message.d(), 1031L);
            return;
        }
        com.vivo.push.util.p.d(logTag,
                new StringBuilder(H1eac45a2._se_v1("")
                .intern()).append(message.d()).toString());
        com.vivo.push.util.p.c(this.a_4,
                new StringBuilder(H1eac45a2._se_v1("")
                .intern()).append(message.d()).toString());
    }
}
