package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

/**
 * An event of the SDK: 0 download failed, 1 download done, 2 install status.
 */
public interface EventListener {
    void onEvent(int type, SafeIntent2 data);
}
