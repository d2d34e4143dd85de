/*
 * Starts ForegroundService when a broadcast arrives, unless the AUTO_START preference is saved as
 * false. With no saved value the preference defaults to true, so the service starts.
 */
package com.valtenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.managers.PrefManager;
import com.valtenix.activity.SettingsActivity;
import com.valtenix.service.ForegroundService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean mIsAutoStart = PrefManager.getInstance().getSPF()
                .getBoolean(SettingsActivity.AUTO_START, true);

        if (mIsAutoStart) {
            ForegroundService.startService(context);
        }
    }
}
