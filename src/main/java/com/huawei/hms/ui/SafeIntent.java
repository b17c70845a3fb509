package com.huawei.hms.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * An Intent whose extras read as null when a sender's extras cannot be unparcelled.
 */
public class SafeIntent extends Intent {

    public SafeIntent(Intent intent) {
        super(intent);
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
