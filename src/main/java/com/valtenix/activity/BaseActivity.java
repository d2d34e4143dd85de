/*
 * Base of every screen: a support FragmentActivity, so screens can host support fragments, that
 * registers itself with ActivityStack while it lives, so ForegroundService can finish them all.
 */
package com.valtenix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valtenix.ActivityStack;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }
}
