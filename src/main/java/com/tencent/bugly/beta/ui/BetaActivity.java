/*
 * Shows the page UiManager last set. On creation and on every re-delivered intent it places that
 * fragment in the content area, or finishes when there is none.
 */
package com.tencent.bugly.beta.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/** Hosts the page that UiManager shows. */
public class BetaActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        a();
    }

    private void a() {
        Fragment page = UiManager.a;
        if (page == null) {
            finish();
        } else if (!page.isAdded()) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
        }
    }
}
