package com.huawei.updatesdk.a.b.c;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.a.a.util.CodecUtils;
import com.huawei.updatesdk.a.b.c.c.RequestBean;
import com.huawei.updatesdk.a.b.c.c.ResponseBean;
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

public class b extends AsyncTask<RequestBean, Void, ResponseBean>
{

    public RequestBean request;

    private com.huawei.updatesdk.a.b.c.c.RequestListener listener;

    private ResponseBean b_3 = null;

    private HttpClient d_3 = null;

    private int e = 0;

    public b(RequestBean request, com.huawei.updatesdk.a.b.c.c.RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    private boolean a(String body) {
        return TextUtils.isEmpty(body) || !CodecUtils.isWrapped(body);
    }

    private ResponseBean a(String json, ResponseBean bean) {
        try {
            bean.fromJson(new JSONObject(json));
            bean.setResponseType(0);
            return bean;
        } catch (Exception exception) {
            com.huawei.updatesdk.a.a.c.a.a.a.a(StringCodec._se_v1("").intern()
                    , StringCodec._se_v1("").intern()
                    , exception);
        }
        return bean;
    }

    public ResponseBean a() {
        String split2 = StringCodec._se_v1("").intern();
        String split1 = StringCodec._se_v1("").intern();
        final String tag = StringCodec._se_v1("").intern();
        ResponseBean bean = null;
        String strUrl = null;

        try {
            bean = BeanFactory.create(this.request.getMethod());

            if (!com.huawei.updatesdk.a.a.d.i.a.d(AppContext.getInstance().getContext()))
            {
                bean.setResponseType(3);
                bean.setErrorKind(ResponseBean.ErrorKind.b);
            }
            else
            {
                String urlBody = this.request.getBody();
                String serverUrl = this.request.getServerUrl();
                final String bn = this.request.getMethod();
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

                bean.setHttpStatus(response.getStatusCode());
                com.huawei.updatesdk.a.a.a.b(
                        tag
                        , StringCodec._se_v1("")
                                .intern() + bean.getHttpStatus()
                );

                // Server errors (5xx) are handed back as they are, without retry
                if (response.getStatusCode() / 100 == 5) {
                    bean.setResponseType(0);
                    return bean;
                }

                if (this.a(body)) {
                    bean.setResponseType(1);
                    bean.setErrorKind(ResponseBean.ErrorKind.c);
                    this.b(body);
                } else {
                    bean = this.a(body, bean);
                    String logMessage = StringCodec._se_v1("").intern() + this.request.getMethod() + split1 + serverUrl + split2 + urlBody
                            + StringCodec._se_v1("").intern() + bean.toJson();
                    com.huawei.updatesdk.a.a.c.a.a.a.a(tag, logMessage);
                }
            }
        } catch (Throwable throwable) {
            this.a(bean, throwable, strUrl);
        }

        if (bean == null)
        {
            bean = new ResponseBean();
            bean.setResponseType(5);
            bean.setErrorKind(ResponseBean.ErrorKind.d);
        }
        return bean;
    }

    private void a(ResponseBean bean, int state, ResponseBean.ErrorKind resultCode, Throwable throwable)
    {
        if (bean != null)
        {
            bean.setResponseType(state);
            bean.setErrorKind(resultCode);
            bean.setReason(throwable.toString());
        }
    }

    private void a(ResponseBean bean, Throwable th, String url)
    {

        if ((th instanceof ConnectException))
        {
            a(bean, 1, ResponseBean.ErrorKind.f, th);
        }
        else if ((th instanceof SocketTimeoutException) || (th instanceof ConnectTimeoutException))
        {
            a(bean, 2, ResponseBean.ErrorKind.f, th);
        }
        else if ((th instanceof IllegalArgumentException))
        {
            a(bean, 5, ResponseBean.ErrorKind.d, th);
        }
        else if ((th instanceof IllegalAccessException))
        {
            a(bean, 1, ResponseBean.ErrorKind.g, th);
        }
        else if ((th instanceof ArrayIndexOutOfBoundsException))
        {
            a(bean, 6, ResponseBean.ErrorKind.h, th);
        }
        else if (!(th instanceof InterruptedException) && !(th instanceof InterruptedIOException))
        {
            if ((th instanceof IOException))
            {
                a(bean, 1, ResponseBean.ErrorKind.e, th);
            }
            else if (bean != null)
            {
                bean.setReason(th.toString());
            }
        }
        else
        {
            a(bean, 0, ResponseBean.ErrorKind.a, th);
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
        String beanName = this.request.getMethod();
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
    private boolean c(ResponseBean bean)
    {
        if (isCancelled())
        {
            return false;
        }
        if ((bean.getResponseType() != 1) && (bean.getResponseType() != 2))
        {
            return false;
        }
        int i = this.e++;
        String str = StringCodec._se_v1("")
                .intern();
        if (i >= 3)
        {
            com.huawei.updatesdk.a.a.c.a.a.a.a(str, StringCodec._se_v1("").intern() + this.e + StringCodec._se_v1("").intern() + bean.getResponseType());
            return false;
        }
        com.huawei.updatesdk.a.a.c.a.a.a.a(str, StringCodec._se_v1("")
                .intern() + this.e + StringCodec._se_v1("").intern() + bean.getResponseType());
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

    private void b(ResponseBean bean) {
        String str = StringCodec._se_v1("")
                .intern();
        if ((isCancelled()) || (this.listener == null))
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
                bean = BeanFactory.create(this.request.getMethod());
            }
            catch (InstantiationException | IllegalAccessException exception)
            {
                com.huawei.updatesdk.a.a.c.a.a.a.a(str2, str + this.request.getMethod(), exception);
            }
            if (bean == null)
            {
                bean = new ResponseBean();
                bean.setErrorKind(ResponseBean.ErrorKind.d);
            }
            else
            {
                bean.setErrorKind(ResponseBean.ErrorKind.g);
            }
            bean.setResponseType(1);
        }
        this.listener.onFinished(this.request, bean);
    }

    @Override
    public ResponseBean doInBackground(RequestBean... params)
    {
        String str = StringCodec._se_v1("").intern() + this.request.getMethod();
        com.huawei.updatesdk.a.a.c.a.a.a.a(StringCodec._se_v1("").intern(), str);
        TaskManager.addTask(this);

        ResponseBean bean = c();

        com.huawei.updatesdk.a.b.c.c.RequestListener listener = this.listener;
        if (listener != null) {
            listener.onResponse(this.request, bean);
        }
        return bean;
    }

    @Override
    public void onPostExecute(ResponseBean result)
    {
        String str = StringCodec._se_v1("").intern() + this.request.getMethod();
        com.huawei.updatesdk.a.a.c.a.a.a.a(StringCodec._se_v1("").intern(), str);
        TaskManager.getTasks().remove(this);

        this.e();
    }

    public final void a(Executor executor)
    {
        executeOnExecutor(executor, new RequestBean[] { this.request });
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

    public final ResponseBean c()
    {
        ResponseBean resultBean = null;
        do
        {
            if ((this.e > 0) && (resultBean != null))
            {
                String tag1 = StringCodec._se_v1("")
                        .intern() + resultBean.getResponseType() +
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
