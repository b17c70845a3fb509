/*
 * A single callback through which a style receives a message to display.
 */
package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Shows a message. */
public interface ActionCallback {

    void show(MessageV3 message);
}
