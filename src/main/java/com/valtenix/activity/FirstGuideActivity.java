/*
 * The guide shown once per installed version: on opening it stores false under the key that
 * PreviewApp reads, so the home screen does not open it again until the version changes.
 */
package com.valtenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.managers.PrefManager;
import com.valtenix.utils.DeviceUtil;

public class FirstGuideActivity extends HelpActivity {

    public static void displayMyself(Activity activity) {
        activity.startActivity(new Intent(activity, FirstGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefManager.getInstance().putBoolean("isFirstOpenAfterUpdate" + DeviceUtil.getVersion(getApplicationContext()), false);
        PreviewApp.isFirstOpenAfterUpdate = false;
    }
}
