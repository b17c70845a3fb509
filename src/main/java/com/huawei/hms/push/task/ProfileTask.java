/*
 * Settles a push profile task once the service has replied. Error code 0 resolves the task with a
 * null result, and any other code fails it with an ApiException. A failing code is first mapped
 * through ErrorEnum. Only codes it does not know fall back to an exception built from the raw code
 * and reason. In every case an exit event with the URI and error code is reported after the task
 * is settled.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import unnamed.TaskCompletionSource;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String packageName, String uri, String token) {
        super(packageName, uri, token);
    }

    @Override
    public void doExecute(PushClient client,
                          ResponseErrorCode errorCode, String response,
                          TaskCompletionSource<Void> taskCompletionSource) {
        String TAG = StringCodec._se_v1("").intern();
        if (errorCode.getErrorCode() == 0) {
            String intern = StringCodec._se_v1("").intern();
            HMSLog.i(TAG, intern);
            taskCompletionSource.setResult(null);
        } else {
            String intern1 = StringCodec._se_v1("").intern();
            int type=errorCode.getErrorCode();
            HMSLog.e(TAG, intern1+type);
            ErrorEnum errorEnum = ErrorEnum.fromCode(errorCode.getErrorCode());
            // ERROR_UNKNOWN means the code has no enum entry, so the reason text sent with the
            // reply is kept instead of a predefined exception.
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                taskCompletionSource.setException(errorEnum.toApiException());
            } else {
                ApiException apiException=new ApiException(new Status(errorCode.getErrorCode(),errorCode.getErrorReason()));
                taskCompletionSource.setException(apiException);
            }
        }
        // Runs after both branches, so success and failure are reported the same way.
        PushBiUtil.reportExit(client.getContext(), getUri(), errorCode);
    }

    @Override
    public int getApiLevel() {
        return 2;
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }
}
