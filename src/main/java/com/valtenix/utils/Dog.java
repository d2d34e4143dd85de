/*
 * Keeps a static context and log tag set by initDogger and shows centred toasts from that context.
 * The logging methods have empty bodies, so calls to them produce no output.
 */
package com.valtenix.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class Dog {
    public static String LOG_TAG = "Preview_Log";

    private Dog(Context ctx) {
        mContext = ctx;
    }

    static Context mContext;

    public static void initDogger(Context ctx, String tag) {
        LOG_TAG = tag;
        dogger = new Dog(ctx);
    }

    private static Dog dogger;

    public static void e(String msg) {
    }

    public static void e(String msg, Exception e) {
    }

    public static void v(String msg) {
    }

    public static void v(String msg, String TAG) {
    }

    public static void w(String msg) {
    }

    public static void w(String msg, String TAG) {
    }

    // 在主线程调用 toast ,子线程必须使用 Handler
    public static void toast(int resTips) {
        // Resolves the string through mContext, so initDogger must run first.
        toast(mContext.getResources().getString(resTips));
    }

    /**
     * A 31-character message uses LENGTH_LONG; a message of 30 characters or fewer uses
     * LENGTH_SHORT.
     */
    public static void toast(String msg) {
        int length = msg.length();
        //toast flag SHORT的 toast 显示只持续2s. 长文本显示2s看不完.
        if (length > 30) {
            toastWithTime(msg, Toast.LENGTH_LONG);
        } else {
            toastWithTime(msg, Toast.LENGTH_SHORT);
        }
    }

    public static void toastWithTime(String msg, int time) {
        // Empty or null text shows nothing, and setDuration overrides the short duration given to
        // makeText.
        if (!TextUtils.isEmpty(msg)) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(time);
            toast.show();
        }
    }
}
