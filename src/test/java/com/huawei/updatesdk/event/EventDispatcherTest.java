/*
 * Checks ListenerRegistry through the shared EventDispatcher. Adding a listener twice, or adding
 * null, still calls each listener once per event, and removed listeners stop receiving.
 * dispatchSuccess, dispatchFailure and dispatch send types 1, 0 and 2.
 */
package com.huawei.updatesdk.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void eventsReachEachRegisteredListenerOnceWithTheirType() {
        List<String> seen = new ArrayList<>();
        EventListener one = (type, data) -> seen.add("one" + type + data.getStringExtra("file"));
        EventListener two = (type, data) -> seen.add("two" + type + data.getStringExtra("file"));
        ListenerRegistry registry = EventDispatcher.getListener();
        registry.addListener(one);
        // The second add is ignored: "one" shows up only once per dispatch, and the null entry
        // must not break dispatching.
        registry.addListener(one);
        registry.addListener(two);
        registry.addListener(null);
        SafeIntent2 intent = SafeIntent2.wrap(new Intent().putExtra("file", "a.apk"));
        EventDispatcher.getInstance().dispatchSuccess(intent);
        registry.removeListener(two);
        EventDispatcher.getInstance().dispatchFailure(intent);
        EventDispatcher.getInstance().dispatch(intent);
        registry.removeListener(one);
        EventDispatcher.getInstance().dispatchSuccess(intent);
        // The last dispatch finds no listener left, so the list ends after four entries.
        assertEquals(List.of("one1a.apk", "two1a.apk", "one0a.apk", "one2a.apk"), seen);
    }
}
