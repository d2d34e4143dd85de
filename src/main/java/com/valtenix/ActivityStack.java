/*
 * Keeps a process-wide stack of activities so all registered ones can be closed together;
 * finishAll pops newest first and finishes each until the stack is empty.
 */
package com.valtenix;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    // 用Stack保存所有的Activity
    private static final Stack<Activity> acList = new Stack<>();

    public static void add(Activity activity) {
        acList.push(activity);
    }

    public static void remove(Activity activity) {
        if (acList.contains(activity)) {
            acList.remove(activity);
        }
    }

    public static void finishAll() {
        while (!acList.isEmpty()) {
            Activity activity = acList.pop();
            activity.finish();
        }
    }
}
