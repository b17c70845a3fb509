package com.huawei.updatesdk.a.b.c;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.a.a.util.CodecUtils;
import com.huawei.updatesdk.a.b.c.c.c;
import com.huawei.updatesdk.a.b.c.c.d;
import com.huawei.updatesdk.bean.factory.BeanFactory;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.net.HttpClient;
import com.huawei.updatesdk.task.AppInfo;
import com.huawei.updatesdk.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class b extends AsyncTask<c, Void, d>
{

    public c a_4;

    private com.huawei.updatesdk.a.b.c.c.a c;

    private d b_3 = null;

    private HttpClient d_3 = null;

    private int e = 0;

    public b(c request, com.huawei.updatesdk.a.b.c.c.a listener)
    {
        this.a_4 = request;
        this.c = listener;
    }

    private boolean a(String body) {
        return TextUtils.isEmpty(body) || !CodecUtils.isWrapped(body);
    }

    private d a(String json, d bean) {
        try {
            bean.fromJson(new JSONObject(json));
            bean.b(0);
            return bean;
        } catch (Exception exception) {
            com.huawei.updatesdk.a.a.c.a.a.a.a(StringCodec._se_v1("").intern()
                    , StringCodec._se_v1("").intern()
                    , exception);
        }
        return bean;
    }

    public d a() {
        String split2 = StringCodec._se_v1("").intern();
        String split1 = StringCodec._se_v1("").intern();
        final String tag = StringCodec._se_v1("").intern();
        d bean = null;
        String strUrl = null;

        try {
            bean = BeanFactory.create(this.a_4.b());

            if (!com.huawei.updatesdk.a.a.d.i.a.d(AppContext.getInstance().getContext()))
            {
                bean.b(3);
                bean.a(d.a.b);
            }
            else
            {
                String urlBody = this.a_4.a();
                String serverUrl = this.a_4.d();
                final String bn = this.a_4.b();
                strUrl = serverUrl;
                com.huawei.updatesdk.a.a.c.a.a.a.a(tag, StringCodec._se_v1("").intern() + bn + split1 + serverUrl + split2 + urlBody);
                HttpClient client = this.d_3 = new HttpClient();
                HttpClient.Response2 response = client.request(
                        serverUrl
                        , urlBody
                        , StringCodec._se_v1("").intern()
                        , d()
                        , AppContext.getInstance().getContext()
                );
                String body = response.getBody();

                bean.a(response.getStatusCode());
                com.huawei.updatesdk.a.a.a.b(
                        tag
                        , StringCodec._se_v1("")
                                .intern() + bean.b()
                );

                // Server errors (5xx) are handed back as they are, without retry
                if (response.getStatusCode() / 100 == 5) {
                    bean.b(0);
                    return bean;
                }

                if (this.a(body)) {
                    bean.b(1);
                    bean.a(d.a.c);
                    this.b(body);
                } else {
                    bean = this.a(body, bean);
                    String logMessage = StringCodec._se_v1("").intern() + this.a_4.b() + split1 + serverUrl + split2 + urlBody
                            + StringCodec._se_v1("").intern() + bean.toJson();
                    com.huawei.updatesdk.a.a.c.a.a.a.a(tag, logMessage);
                }
            }
        } catch (Throwable throwable) {
            this.a(bean, throwable, strUrl);
        }

        if (bean == null)
        {
            bean = new d();
            bean.b(5);
            bean.a(d.a.d);
        }
        return bean;
    }

    private void a(d bean, int state, d.a resultCode, Throwable throwable)
    {
        if (bean != null)
        {
            bean.b(state);
            bean.a(resultCode);
            bean.a(throwable.toString());
        }
    }

    private void a(d bean, Throwable th, String url)
    {

        if ((th instanceof ConnectException))
        {
            a(bean, 1, d.a.f, th);
        }
        else if ((th instanceof SocketTimeoutException) || (th instanceof ConnectTimeoutException))
        {
            a(bean, 2, d.a.f, th);
        }
        else if ((th instanceof IllegalArgumentException))
        {
            a(bean, 5, d.a.d, th);
        }
        else if ((th instanceof IllegalAccessException))
        {
            a(bean, 1, d.a.g, th);
        }
        else if ((th instanceof ArrayIndexOutOfBoundsException))
        {
            a(bean, 6, d.a.h, th);
        }
        else if (!(th instanceof InterruptedException) && !(th instanceof InterruptedIOException))
        {
            if ((th instanceof IOException))
            {
                a(bean, 1, d.a.e, th);
            }
            else if (bean != null)
            {
                bean.a(th.toString());
            }
        }
        else
        {
            a(bean, 0, d.a.a, th);
            com.huawei.updatesdk.a.a.a.a(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        }

        this.a(url, th);
    }

    private void a(String url2, Throwable throwable)
    {
        final String split1 = StringCodec._se_v1("").intern();
        String split2 = StringCodec._se_v1("").intern();
        String className = throwable.getClass().getName();
        String split3 = StringCodec._se_v1("").intern();
        String split4 = StringCodec._se_v1("").intern();
        String beanName = this.a_4.b();
        String tag = StringCodec._se_v1("").intern() + this.e;
        String tag2 = split1 + split2 + className + split3 + url2 + split4 + beanName + tag;

        String tag1 = StringCodec._se_v1("").intern();
        com.huawei.updatesdk.a.a.c.a.a.a.a(tag1, tag2, throwable);
        com.huawei.updatesdk.a.a.a.a(tag1, StringCodec._se_v1("").intern() + tag2);
    }

    private void b(String body)
    {
        com.huawei.updatesdk.a.a.a.a(StringCodec._se_v1("")
                .intern(), TextUtils.isEmpty(body) ? StringCodec._se_v1("").intern() : StringCodec._se_v1("").intern());
    }

    // Connection failures (state 1) and timeouts (state 2) are retried at most three times
    private boolean c(d bean)
    {
        if (isCancelled())
        {
            return false;
        }
        if ((bean.d() != 1) && (bean.d() != 2))
        {
            return false;
        }
        int i = this.e++;
        String str = StringCodec._se_v1("")
                .intern();
        if (i >= 3)
        {
            com.huawei.updatesdk.a.a.c.a.a.a.a(str, StringCodec._se_v1("").intern() + this.e + StringCodec._se_v1("").intern() + bean.d());
            return false;
        }
        com.huawei.updatesdk.a.a.c.a.a.a.a(str, StringCodec._se_v1("")
                .intern() + this.e + StringCodec._se_v1("").intern() + bean.d());
        return true;
    }

    private String d() {
        String value = AppInfo.getAppInfo();
        if (TextUtils.isEmpty(value)) {
            return StringCodec._se_v1("").intern();
        }
        return value;
    }

    private void e() {
        b(this.b_3);
    }

    private void b(d bean) {
        String str = StringCodec._se_v1("")
                .intern();
        if ((isCancelled()) || (this.c == null))
        {
            return;
        }
        if (bean == null)
        {
            String str2 = StringCodec._se_v1("").intern();
            com.huawei.updatesdk.a.a.c.a.a.a.b(str2, StringCodec._se_v1("")
                    .intern());
            try
            {
                bean = BeanFactory.create(this.a_4.b());
            }
            catch (InstantiationException | IllegalAccessException exception)
            {
                com.huawei.updatesdk.a.a.c.a.a.a.a(str2, str + this.a_4.b(), exception);
            }
            if (bean == null)
            {
                bean = new d();
                bean.a(d.a.d);
            }
            else
            {
                bean.a(d.a.g);
            }
            bean.b(1);
        }
        this.c.b(this.a_4, bean);
    }

    @Override
    public d doInBackground(c... params)
    {
        String str = StringCodec._se_v1("").intern() + this.a_4.b();
        com.huawei.updatesdk.a.a.c.a.a.a.a(StringCodec._se_v1("").intern(), str);
        TaskManager.addTask(this);

        d bean = c();

        com.huawei.updatesdk.a.b.c.c.a listener = this.c;
        if (listener != null) {
            listener.a(this.a_4, bean);
        }
        return bean;
    }

    @Override
    public void onPostExecute(d result)
    {
        String str = StringCodec._se_v1("").intern() + this.a_4.b();
        com.huawei.updatesdk.a.a.c.a.a.a.a(StringCodec._se_v1("").intern(), str);
        TaskManager.getTasks().remove(this);

        this.e();
    }

    public final void a(Executor executor)
    {
        executeOnExecutor(executor, new c[] { this.a_4 });
    }

    public void b()
    {
        HttpClient client = this.d_3;
        if (client != null)
        {
            client.disconnect();
            this.d_3 = null;
        }
    }

    public final d c()
    {
        d resultBean = null;
        do
        {
            if ((this.e > 0) && (resultBean != null))
            {
                String tag1 = StringCodec._se_v1("")
                        .intern() + resultBean.d() +
                            StringCodec._se_v1("")
                                    .intern()
                                    + this.e;
                com.huawei.updatesdk.a.a.c.a.a.a.a(StringCodec._se_v1("").intern(), tag1);
            }
            resultBean = a();
        }
        while (c(resultBean));
        this.b_3 = resultBean;
        return resultBean;
    }
}
