/*
 * Sends one update-SDK request on an AsyncTask, retries failed attempts, and reports the result to
 * a listener twice: through onResponse on the background thread and through onFinished after the
 * task ends. start runs doInBackground on the given executor. doInBackground registers the task
 * with TaskManager and loops requestOnce through requestWithRetries until shouldRetry stops it,
 * keeping the final bean in lastResponse. requestOnce turns every outcome, thrown errors included,
 * into a ResponseBean with a response type and an error kind. onPostExecute unregisters the task
 * and passes lastResponse on to onFinished.
 */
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

public class RequestTask extends AsyncTask<RequestBean, Void, ResponseBean>
{

    public RequestBean request;

    private com.huawei.updatesdk.a.b.c.c.RequestListener listener;

    /**
     * Written by requestWithRetries and read in onPostExecute, so it is null until the retry loop
     * has ended.
     */
    private ResponseBean lastResponse = null;

    /**
     * Replaced on each attempt in requestOnce, so disconnect reaches only the latest attempt's
     * client.
     */
    private HttpClient httpClient = null;

    /**
     * Only shouldRetry increments it, and it appears in the retry and failure log lines.
     */
    private int retryCount = 0;

    public RequestTask(RequestBean request, com.huawei.updatesdk.a.b.c.c.RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    /**
     * A true result makes requestOnce set type 1, which shouldRetry retries just like a connection
     * failure.
     */
    private boolean isMalformed(String body) {
        return TextUtils.isEmpty(body) || !CodecUtils.isWrapped(body);
    }

    /**
     * Fills the given bean in place and sets type 0 only on success. On a parse failure the error
     * is logged and the same bean comes back with whatever type it already had.
     */
    private ResponseBean parseResponse(String json, ResponseBean bean) {
        try {
            bean.fromJson(new JSONObject(json));
            bean.setResponseType(0);
            return bean;
        } catch (Exception exception) {
            com.huawei.updatesdk.a.a.c.a.a.TaskLog.error(StringCodec._se_v1("").intern()
                    , StringCodec._se_v1("").intern()
                    , exception);
        }
        return bean;
    }

    /**
     * Makes one attempt. The bean class comes from BeanFactory by the request's method name,
     * followed by a network check, the HTTP call, and handling of the status and body. The types
     * set here are 0 for parsed or 5xx, 1 for a malformed body or a connection or IO failure, 2
     * for a timeout, 3 for no network, 5 when no bean could be made, and 6 for an array index
     * error. The result is never null.
     */
    public ResponseBean requestOnce() {
        String split2 = StringCodec._se_v1("").intern();
        String split1 = StringCodec._se_v1("").intern();
        final String tag = StringCodec._se_v1("").intern();
        ResponseBean bean = null;
        // Stays null when the failure comes before the server URL is read, so logFailure may log a
        // null URL.
        String strUrl = null;

        try {
            // If this throws, bean stays null and handleFailure can record nothing on it. The null
            // check after the try then supplies a type 5 bean.
            bean = BeanFactory.create(this.request.getMethod());

            // With no network no request is made, and type 3 is not retried by shouldRetry.
            if (!com.huawei.updatesdk.a.a.d.i.NetworkUtils.isConnected(AppContext.getInstance().getContext()))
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
                com.huawei.updatesdk.a.a.c.a.a.TaskLog.info(tag, StringCodec._se_v1("").intern() + bn + split1 + serverUrl + split2 + urlBody);
                // Kept in the field so that disconnect can stop this attempt.
                HttpClient client = this.httpClient = new HttpClient();
                HttpClient.Response2 response = client.request(
                        serverUrl
                        , urlBody
                        , StringCodec._se_v1("").intern()
                        , getUserAgent()
                        , AppContext.getInstance().getContext()
                );
                String body = response.getBody();

                bean.setHttpStatus(response.getStatusCode());
                com.huawei.updatesdk.a.a.UpdateLog.info(
                        tag
                        , StringCodec._se_v1("")
                                .intern() + bean.getHttpStatus()
                );

                // Server errors (5xx) are handed back as they are, without retry
                if (response.getStatusCode() / 100 == 5) {
                    // 503 / 100 is 5 in integer division, while 404 gives 4 and goes on to body
                    // handling. Type 0 means shouldRetry won't retry.
                    bean.setResponseType(0);
                    return bean;
                }

                if (this.isMalformed(body)) {
                    bean.setResponseType(1);
                    bean.setErrorKind(ResponseBean.ErrorKind.c);
                    this.logMalformedBody(body);
                } else {
                    bean = this.parseResponse(body, bean);
                    String logMessage = StringCodec._se_v1("").intern() + this.request.getMethod() + split1 + serverUrl + split2 + urlBody
                            + StringCodec._se_v1("").intern() + bean.toJson();
                    com.huawei.updatesdk.a.a.c.a.a.TaskLog.info(tag, logMessage);
                }
            }
        } catch (Throwable throwable) {
            // Catches Throwable, so errors as well as exceptions end up as a bean instead of
            // escaping doInBackground.
            this.handleFailure(bean, throwable, strUrl);
        }

        if (bean == null)
        {
            bean = new ResponseBean();
            bean.setResponseType(5);
            bean.setErrorKind(ResponseBean.ErrorKind.d);
        }
        return bean;
    }

    /**
     * Does nothing when bean is null, as happens when BeanFactory.create threw.
     */
    private void setFailure(ResponseBean bean, int state, ResponseBean.ErrorKind resultCode, Throwable throwable)
    {
        if (bean != null)
        {
            bean.setResponseType(state);
            bean.setErrorKind(resultCode);
            bean.setReason(throwable.toString());
        }
    }

    /**
     * The order of checks matters. SocketTimeoutException is an InterruptedIOException and
     * ConnectException is an IOException, so both must be matched before the interrupted and
     * generic IOException branches. For example, a SocketTimeoutException lands at type 2 and is
     * retried, while a plain InterruptedIOException gets type 0 and is not.
     */
    private void handleFailure(ResponseBean bean, Throwable th, String url)
    {

        if ((th instanceof ConnectException))
        {
            setFailure(bean, 1, ResponseBean.ErrorKind.f, th);
        }
        else if ((th instanceof SocketTimeoutException) || (th instanceof ConnectTimeoutException))
        {
            setFailure(bean, 2, ResponseBean.ErrorKind.f, th);
        }
        else if ((th instanceof IllegalArgumentException))
        {
            // Type 5 with kind d is the same pair requestOnce uses for its fallback bean when none
            // could be created.
            setFailure(bean, 5, ResponseBean.ErrorKind.d, th);
        }
        else if ((th instanceof IllegalAccessException))
        {
            setFailure(bean, 1, ResponseBean.ErrorKind.g, th);
        }
        else if ((th instanceof ArrayIndexOutOfBoundsException))
        {
            setFailure(bean, 6, ResponseBean.ErrorKind.h, th);
        }
        else if (!(th instanceof InterruptedException) && !(th instanceof InterruptedIOException))
        {
            // InterruptedIOException was already excluded above, so only the remaining
            // IOExceptions reach type 1 here.
            if ((th instanceof IOException))
            {
                setFailure(bean, 1, ResponseBean.ErrorKind.e, th);
            }
            else if (bean != null)
            {
                // Any other throwable keeps the bean's type and kind and only records the reason.
                bean.setReason(th.toString());
            }
        }
        else
        {
            // Interruptions get type 0, which shouldRetry never retries.
            setFailure(bean, 0, ResponseBean.ErrorKind.a, th);
            com.huawei.updatesdk.a.a.UpdateLog.error(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        }

        // Logged for every throwable, whichever branch ran.
        this.logFailure(url, th);
    }

    private void logFailure(String url2, Throwable throwable)
    {
        final String split1 = StringCodec._se_v1("").intern();
        String split2 = StringCodec._se_v1("").intern();
        String className = throwable.getClass().getName();
        String split3 = StringCodec._se_v1("").intern();
        String split4 = StringCodec._se_v1("").intern();
        String beanName = this.request.getMethod();
        // The retry count is appended so that log lines from separate attempts can be told apart.
        String tag = StringCodec._se_v1("").intern() + this.retryCount;
        String tag2 = split1 + split2 + className + split3 + url2 + split4 + beanName + tag;

        String tag1 = StringCodec._se_v1("").intern();
        com.huawei.updatesdk.a.a.c.a.a.TaskLog.error(tag1, tag2, throwable);
        com.huawei.updatesdk.a.a.UpdateLog.error(tag1, StringCodec._se_v1("").intern() + tag2);
    }

    private void logMalformedBody(String body)
    {
        com.huawei.updatesdk.a.a.UpdateLog.error(StringCodec._se_v1("")
                .intern(), TextUtils.isEmpty(body) ? StringCodec._se_v1("").intern() : StringCodec._se_v1("").intern());
    }

    // Connection failures (state 1) and timeouts (state 2) are retried at most three times
    private boolean shouldRetry(ResponseBean bean)
    {
        // A cancelled task stops retrying even after a retryable failure.
        if (isCancelled())
        {
            return false;
        }
        if ((bean.getResponseType() != 1) && (bean.getResponseType() != 2))
        {
            return false;
        }
        // Post-increment, so i is the count before this retry. i = 0, 1 and 2 allow a retry and i
        // = 3 stops, which gives at most four requestOnce calls, with retryCount ending at 4.
        int i = this.retryCount++;
        String str = StringCodec._se_v1("")
                .intern();
        if (i >= 3)
        {
            com.huawei.updatesdk.a.a.c.a.a.TaskLog.info(str, StringCodec._se_v1("").intern() + this.retryCount + StringCodec._se_v1("").intern() + bean.getResponseType());
            return false;
        }
        com.huawei.updatesdk.a.a.c.a.a.TaskLog.info(str, StringCodec._se_v1("")
                .intern() + this.retryCount + StringCodec._se_v1("").intern() + bean.getResponseType());
        return true;
    }

    /**
     * Falls back to a fixed string when AppInfo.getAppInfo is null or empty.
     */
    private String getUserAgent() {
        String value = AppInfo.getAppInfo();
        if (TextUtils.isEmpty(value)) {
            return StringCodec._se_v1("").intern();
        }
        return value;
    }

    private void notifyLastResponse() {
        notifyFinished(this.lastResponse);
    }

    /**
     * Skipped when the task is cancelled or has no listener. A null bean is replaced by a fresh
     * bean for the request's method with kind g, or by a plain ResponseBean with kind d if the
     * factory throws. Either replacement gets type 1.
     */
    private void notifyFinished(ResponseBean bean) {
        String str = StringCodec._se_v1("")
                .intern();
        if ((isCancelled()) || (this.listener == null))
        {
            return;
        }
        if (bean == null)
        {
            String str2 = StringCodec._se_v1("").intern();
            com.huawei.updatesdk.a.a.c.a.a.TaskLog.warn(str2, StringCodec._se_v1("")
                    .intern());
            try
            {
                bean = BeanFactory.create(this.request.getMethod());
            }
            catch (InstantiationException | IllegalAccessException exception)
            {
                com.huawei.updatesdk.a.a.c.a.a.TaskLog.error(str2, str + this.request.getMethod(), exception);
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

    /**
     * params is not read, because the request comes from the constructor. This runs on the
     * executor's thread, so onResponse is called off the main thread.
     */
    @Override
    public ResponseBean doInBackground(RequestBean... params)
    {
        String str = StringCodec._se_v1("").intern() + this.request.getMethod();
        com.huawei.updatesdk.a.a.c.a.a.TaskLog.info(StringCodec._se_v1("").intern(), str);
        // Registered here and removed in onPostExecute. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so it is not removed on that path.
        TaskManager.addTask(this);

        ResponseBean bean = requestWithRetries();

        // Reads the field once, so the null check and the call use the same listener.
        com.huawei.updatesdk.a.b.c.c.RequestListener listener = this.listener;
        if (listener != null) {
            listener.onResponse(this.request, bean);
        }
        return bean;
    }

    /**
     * Runs on the main thread after doInBackground. result is the same bean as lastResponse, which
     * notifyLastResponse passes on.
     */
    @Override
    public void onPostExecute(ResponseBean result)
    {
        String str = StringCodec._se_v1("").intern() + this.request.getMethod();
        com.huawei.updatesdk.a.a.c.a.a.TaskLog.info(StringCodec._se_v1("").intern(), str);
        TaskManager.getTasks().remove(this);

        this.notifyLastResponse();
    }

    public final void start(Executor executor)
    {
        // AsyncTask allows only one execution per instance, so start can succeed once.
        executeOnExecutor(executor, new RequestBean[] { this.request });
    }

    /**
     * Stops the current attempt's client and clears the field. A retry in the loop builds a new
     * client, and shouldRetry checks only isCancelled, so this alone doesn't end the retries.
     */
    public void disconnect()
    {
        HttpClient client = this.httpClient;
        if (client != null)
        {
            client.disconnect();
            this.httpClient = null;
        }
    }

    /**
     * Calls requestOnce at least once and repeats while shouldRetry allows. The last bean is
     * stored for onPostExecute and also returned.
     */
    public final ResponseBean requestWithRetries()
    {
        ResponseBean resultBean = null;
        do
        {
            // True only on repeats, since retryCount turns positive only after shouldRetry has
            // granted a retry.
            if ((this.retryCount > 0) && (resultBean != null))
            {
                String tag1 = StringCodec._se_v1("")
                        .intern() + resultBean.getResponseType() +
                            StringCodec._se_v1("")
                                    .intern()
                                    + this.retryCount;
                com.huawei.updatesdk.a.a.c.a.a.TaskLog.info(StringCodec._se_v1("").intern(), tag1);
            }
            resultBean = requestOnce();
        }
        while (shouldRetry(resultBean));
        this.lastResponse = resultBean;
        return resultBean;
    }
}
