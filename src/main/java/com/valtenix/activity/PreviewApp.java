/*
 * Application entry that sets up the Dog and PrefManager helpers under the app name before
 * anything reads them, exposes the application context statically, and holds one window layout
 * params object shared through getWindowParams.
 */
package com.valtenix.activity;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.android.managers.PrefManager;
import com.valtenix.R;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.utils.Dog;

public class PreviewApp extends Application {
    public static Context context;

    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSystem();
        context = getApplicationContext();

    }

    void initSystem(){
        Dog.initDogger(this, getString(R.string.app_name));
        PrefManager.initPrefManager(this,getString(R.string.app_name));
        // The key includes the installed version, so the flag reads true again after every update
        // until false is stored under the new key.
        isFirstOpenAfterUpdate = PrefManager.getInstance().getBoolean("isFirstOpenAfterUpdate" + DeviceUtil.getVersion(this.getApplicationContext()),true);
    }

    public static boolean isFirstOpenAfterUpdate;

}
