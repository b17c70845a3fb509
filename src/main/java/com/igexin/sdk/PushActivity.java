package com.igexin.sdk;

import android.app.Activity;

/**
 * SDK 声明的透明界面，由推送打开
 */
public class PushActivity extends Activity {
}
