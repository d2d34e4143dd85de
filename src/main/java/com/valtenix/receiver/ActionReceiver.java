/*
 * Declares a broadcast receiver whose onReceive has an empty body, so any broadcast it gets has no
 * effect.
 */
package com.valtenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
