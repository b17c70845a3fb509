package com.xiaomi.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.am;
import com.xiaomi.push.an;
import com.xiaomi.push.ao;
import com.xiaomi.push.aq;
import com.xiaomi.push.at;
import com.xiaomi.push.ib;
import com.xiaomi.push.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {


    public Context d;
    public ExecutorService a = Executors.newSingleThreadExecutor();

    private static volatile b j = null;
    public com.xiaomi.a.a.a e;
    private static final int i = ib.a() ? 30 : 10;

    public HashMap<String, HashMap<String, com.xiaomi.a.a.d>> b_3 = new HashMap<String, HashMap<String, com.xiaomi.a.a.d>>();

    public HashMap<String, ArrayList<com.xiaomi.a.a.d>> c = new HashMap<String, ArrayList<com.xiaomi.a.a.d>>();


    public com.xiaomi.a.c.a g;
    public com.xiaomi.a.c.b h;
    public String f;

    public static b a(Context context) {
        if (j == null) {
            synchronized (b.class) {
                if (j == null) {
                    j = new b(context);
                }
            }
        }

        return j;
    }

    private b(Context context) {
        this.d = context;
    }

    public static ExecutorService c(b manager) {
        return manager.a;
    }

    public static int a(b manager) {
        return manager.f();
    }

    public static void b(b manager) {
        manager.d();
    }

    //事件
    public static void a(b manager, com.xiaomi.a.a.b e) {
        com.xiaomi.a.c.f store = manager.g;
        if (store != null) {

            store.a(e);

            if (manager.f() >= 10) {
                manager.d();
                k.a(manager.d).a(StringCodec._se_v1("").intern());
            } else {
                manager.a(new e(manager), i);
            }
        }

    }

    public static int d(b manager) {
        return manager.g();
    }

    private void d() {
        try {
            this.g.b();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.d(StringCodec._se_v1("").intern() + e.getMessage());
        }
    }

    private void e() {
        try {
            this.h.b();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.d(StringCodec._se_v1("").intern() + e.getMessage());
        }
    }

    //counter
    public static void a(b manager, com.xiaomi.a.a.c c) {
        com.xiaomi.a.c.f store = manager.h;
        if (store != null) {
            store.a(c);
            if (manager.g() >= 10) {
                manager.e();
                k.a(manager.d).a(StringCodec._se_v1("").intern());
            } else {
                manager.a(new g(manager), i);
            }
        }
    }

    public static void e(b manager) {
        manager.e();
    }

    //event计数
    private int f() {
        int eventCountSum = 0;
        if (this.c != null) {
            Set<String> events = this.c.keySet();

            for (String event : events) {
                ArrayList<com.xiaomi.a.a.d> logs = this.c.get(event);
                eventCountSum += null != logs ? logs.size() : 0;
            }
        }
        return eventCountSum;
    }

    // sums the counts of all cached counter records
    private int g() {
        int counterCountSum = 0;
        if (this.b_3 != null) {

            Set<String> counters = this.b_3.keySet();

            for (String k : counters) {
                final HashMap<String, com.xiaomi.a.a.d> vv = this.b_3.get(k);
                if (vv != null) {
                    Set<String> cvalues = vv.keySet();
                    for (String cvalue : cvalues) {
                        com.xiaomi.a.a.d r = vv.get(cvalue);
                        if (r instanceof com.xiaomi.a.a.c) {
                            com.xiaomi.a.a.c c = (com.xiaomi.a.a.c) r;
                            counterCountSum += c.b_4;
                        }

                    }
                }
            }
        }
        return counterCountSum;
    }

    private void a(k.a task, int delay) {
        k.a(this.d).a(task, delay);

    }

    public final synchronized com.xiaomi.a.a.a a() {
        if (null == e) {
            Context context = this.d;
            com.xiaomi.a.a.a.a_2 builder = new com.xiaomi.a.a.a.a_2().a(true);
            builder.d = aq.a(context);
            builder.e = 1048576L;
            com.xiaomi.a.a.a.a_2 eventBuilder = builder.b(false);
            eventBuilder.f = 86400L;
            com.xiaomi.a.a.a.a_2 perfBuilder = eventBuilder.c(false);
            perfBuilder.g = 86400L;
            e = perfBuilder.a(context);
        }
        return e;
    }

    public final com.xiaomi.a.a.b a(String contents) {
        com.xiaomi.a.a.b record = new com.xiaomi.a.a.b();
        record.d = contents;
        record.c = System.currentTimeMillis();
        record.b_4 = 5001;
        record.a = am.a(6);
        record.e = 1000;
        record.g = 1001;
        record.f = StringCodec._se_v1("").intern();
        record.h = this.d.getPackageName();
        record.i = this.f;

        return record;
    }

    public final void b() {
        if (!a(this.d).a().b) {
            return;
        }

        an job = new an(this.d);
        int minSeconds = (int) a(this.d).a().e;
        if (minSeconds < 1800) {
            minSeconds = 1800;
        }
        long lusecond = at.a(this.d).a(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // run the job soon when the last run is older than the interval
        if (System.currentTimeMillis() - lusecond > minSeconds * 1000) {
            k.a(this.d).a(new i(this, job), 10);
        }
        synchronized (b.class) {
            if (!k.a(this.d).a(job, minSeconds, 0)) {
                k.a(this.d).a(StringCodec._se_v1("").intern());
                k.a(this.d).a(job, minSeconds, 0);
            }
        }
    }

    public final void c() {
        if (!a(this.d).a().c) {
            return;
        }
        ao job = new ao(this.d);
        int minSeconds = (int) a(this.d).a().f;
        if (minSeconds < 1800) {
            minSeconds = 1800;
        }
        long lusecond = at.a(this.d).a(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        if (System.currentTimeMillis() - lusecond > minSeconds * 1000) {
            k.a(this.d).a(new j(this, job), 15);
        }
        synchronized (b.class) {
            if (!k.a(this.d).a(job, minSeconds, 0)) {
                k.a(this.d).a(StringCodec._se_v1("").intern());
                k.a(this.d).a(job, minSeconds, 0);
            }
        }
    }
}
