package com.igexin.sdk;

import android.app.Activity;

/**
 * SDK 声明的透明界面，供其他应用拉起推送服务
 */
public class GActivity extends Activity {
}
