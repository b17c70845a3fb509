package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

/**
 * The listeners of the SDK's events, and the fan-out to them.
 */
public interface ListenerRegistry {
    void dispatch(int type, SafeIntent2 intent);

    void addListener(EventListener listener);

    void removeListener(EventListener listener);
}
