/*
 * Broadcasts events carrying a SafeIntent2 to listeners held in one static registry. The registry
 * keeps listeners in a list guarded by that list's own monitor. Adding ignores null and listeners
 * already present, and removing drops one matching entry. The dispatcher's three methods map to
 * event codes: success is 1, failure is 0 and the plain dispatch is 2. Each listener is called on
 * the caller's thread.
 */
package com.huawei.updatesdk.event;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {
    private static ListenerRegistry listener = new ListenerRegistry() {
        private final List<EventListener> listeners = new ArrayList<>();

        @Override
        public void dispatch(int eventType, SafeIntent2 intent) {
            // The lock is held while callbacks run, so a slow listener delays registration from
            // other threads. A listener that adds or removes listeners inside onEvent would change
            // the ArrayList mid-iteration, which the iterator reports with
            // ConcurrentModificationException.
            synchronized (listeners) {
                for (EventListener listener : listeners) {
                    listener.onEvent(eventType, intent);
                }
            }
        }

        @Override
        public void addListener(EventListener eventListener) {
            synchronized (listeners) {
                if (eventListener == null) {
                    return;
                }
                // Duplicates are judged by equals, so re-registering the same listener leaves a
                // single entry and it is notified once per event.
                if (!listeners.contains(eventListener)) {
                    // A failed add is only logged. The caller gets no signal and the list stays
                    // unchanged.
                    try {
                        listeners.add(eventListener);
                    } catch (UnsupportedOperationException operationException) {
                        LogUtil.logWarn(
                                StringCodec.decode("").intern(),
                                StringCodec.decode("").intern());
                    } catch (ClassCastException classCastException) {
                        LogUtil.logWarn(
                                StringCodec.decode("").intern(),
                                StringCodec.decode("").intern());
                    } catch (IllegalArgumentException illegalArgumentException) {
                        LogUtil.logWarn(
                                StringCodec.decode("").intern(),
                                StringCodec.decode("").intern());
                    }
                }
            }
        }

        @Override
        public void removeListener(EventListener eventListener) {
            synchronized (listeners) {
                try {
                    // remove(Object) drops the first equal entry and does nothing for null or for
                    // a listener not present.
                    listeners.remove(eventListener);
                } catch (UnsupportedOperationException operationException) {
                    LogUtil.logWarn(
                            StringCodec.decode("").intern(),
                            StringCodec.decode("").intern());
                }
            }
        }
    };

    private static EventDispatcher instance = new EventDispatcher();

    private EventDispatcher() {
    }

    /**
     * Exposes the shared registry, which callers use to register and unregister listeners.
     */
    public static ListenerRegistry getListener() {
        return listener;
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void dispatchSuccess(SafeIntent2 intent) {
        listener.dispatch(1, intent);
    }

    public void dispatchFailure(SafeIntent2 intent) {
        listener.dispatch(0, intent);
    }

    public void dispatch(SafeIntent2 intent) {
        listener.dispatch(2, intent);
    }
}
