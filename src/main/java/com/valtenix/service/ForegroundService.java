/*
 * Runs a started service that registers one clipboard listener and hands each new clip, stamped
 * with the time, to a static FloatViewHolder. It also keeps notification 1, whose buttons send
 * "stop", "start" and "close" back through onStartCommand. The two notification builders replace
 * each other under that id, so each toggle swaps the button's action. "close" unregisters the
 * listener, cancels the notification and stops the service.
 */
package com.valtenix.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.managers.PrefManager;
import com.valtenix.ActivityStack;
import com.valtenix.R;
import com.valtenix.activity.SettingsActivity;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.utils.Dog;
import com.valtenix.widget.FloatViewHolder;

public class ForegroundService extends Service {

    /**
     * Starts the service with no extras, so onStartCommand runs no action branch; when the service
     * is not yet running, the setup happens in onCreate.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, ForegroundService.class);
        context.startService(intent);
    }

    /**
     * 监听系列
     */
    ClipboardManager.OnPrimaryClipChangedListener listener;
    /**
     * 关闭
     * 重新打开
     */
    static FloatViewHolder mFloatGlobalViewHolder;

    @Override
    public void onCreate() {
        super.onCreate();
        Dog.v("======================== onCreate");
        // The listener is registered before the holder is assigned below; the callback reads the
        // static holder only when a clip changes.
        listenToClip();

        mFloatGlobalViewHolder = FloatViewHolder.getInstance(this);

        // AUTO_HIDE defaults to false, so with no saved value the float view stays and the
        // notification with a "stop" button is posted.
        boolean mAutoHide = PrefManager.getInstance().getSPF()
                .getBoolean(SettingsActivity.AUTO_HIDE, false);
        if (mAutoHide) {
            mFloatGlobalViewHolder.removeFromWindow();
            stopedNotification();
        } else {
            resumedNotification();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Dog.v("======================== onStartCommand");
        // A null intent or one without extras does nothing here; a sticky restart of the service
        // can deliver a null intent.
        if (intent != null && intent.getExtras() != null) {
            // A missing key gives "", which matches no branch. The action values are distinct, so
            // at most one of the ifs below runs.
            final String action = intent.getExtras().getString("action", "");
            Dog.v("action===:" + action);
            // 自动隐藏了  重新开启
            if ("restart".equals(action)) {
                // If AUTO_HIDE is set, removes the float view and posts the hidden-state
                // notification; otherwise fetches the holder again and posts the shown-state one.
                boolean mAutoHide = PrefManager.getInstance().getSPF()
                        .getBoolean(SettingsActivity.AUTO_HIDE, false);

                if (mAutoHide) {
                    mFloatGlobalViewHolder.removeFromWindow();
                    stopedNotification();
                } else {
                    mFloatGlobalViewHolder = FloatViewHolder.getInstance(this);
                    resumedNotification();
                }
            }
            // Sent by the hidden-state toggle button. It re-registers the listener, which
            // listenToClip keeps to a single registration, and swaps back to the notification with
            // "stop".
            if ("start".equals(action)) {
                mFloatGlobalViewHolder = FloatViewHolder.getInstance(this);
                listenToClip();
                resumedNotification();
                Dog.v("======================== start");
            }
            // Sent by the shown-state toggle button. The listener stays registered, so clips keep
            // reaching the holder while the float view is removed.
            if ("stop".equals(action)) {
                FloatViewHolder.getInstance(getApplicationContext()).removeFromWindow();
                stopedNotification();
                Dog.v("======================== stop");
            }
            if ("close".equals(action)) {
                FloatViewHolder.getInstance(getApplicationContext()).removeFromWindow();
                removeListener();
                Dog.v("======================== close");
                // The notification is posted with notify() and not startForeground(), so
                // stopForeground leaves it; it is cancelled by its id.
                stopForeground(true);
                ((NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
                this.stopSelf();
            }
            if ("setting".equals(action)) {
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                // NEW_TASK is required to start an activity from a service context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(i);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // registers the listener and posts the notification again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // 结束
        ActivityStack.finishAll();
        super.onDestroy();
        Dog.v("======================== onDestroy");
    }

    /**
     * 监听系统粘贴板消息
     */
    void listenToClip() {
        // Both this method and removeListener get the manager through DeviceUtil.getClipboard,
        // which uses the application context.
        final ClipboardManager cm = DeviceUtil.getClipboard(this);

        // The listener is created once per service instance and reused by later calls.
        if (listener == null) {
            listener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    // Each change is wrapped with the current time in milliseconds and passed to
                    // the static holder.
                    ClipData data = cm.getPrimaryClip();
                    Dog.v("onPrimaryClipChanged:" + data);
                    ClipDataWrapper wrapper = new ClipDataWrapper();
                    wrapper.setmData(data);
                    wrapper.setmClipTime(System.currentTimeMillis());
                    mFloatGlobalViewHolder.addClipData(wrapper);
                }
            };
        }
        // Drops the listener first, so "start" after onCreate leaves one registration for
        // removeListener to remove.
        cm.removePrimaryClipChangedListener(listener);
        cm.addPrimaryClipChangedListener(listener);
    }

    void removeListener() {
        DeviceUtil.getClipboard(this).removePrimaryClipChangedListener(listener);
    }

    /**
     * Posts the shown-state notification with the label "Copy Bubble Float", the hide_icon image
     * and a toggle that sends "stop".
     */
    void resumedNotification() {
        RemoteViews mRemoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.noti_add_view))
                        .setSmallIcon(R.drawable.logo_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_launcher));
        if (PrefManager.getInstance().getSPF()
                .getBoolean(SettingsActivity.HIDE_ICON, false)) {
            // With HIDE_ICON set (default false), the notification gets minimum priority.
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        }

        Intent buttonIntent = new Intent(this, getClass());
        buttonIntent.putExtra("action", "stop");
        mRemoteView.setImageViewResource(R.id.noti_begin_or_stop, R.drawable.hide_icon);
        mRemoteView.setTextViewText(R.id.noti_content_title, "Copy Bubble Float");
        // Request code 0 is shared with the toggle in stopedNotification. FLAG_UPDATE_CURRENT
        // replaces the extra, so the one pending intent sends whichever action was posted last.
        mRemoteView.setOnClickPendingIntent(R.id.noti_begin_or_stop, PendingIntent.getService(
                this, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent closeEvent = new Intent(this, getClass());
        closeEvent.putExtra("action", "close");
        // Request code 1 keeps the close intent apart from the toggle intent, because the two
        // intents differ only in extras, which pending-intent matching ignores.
        mRemoteView.setOnClickPendingIntent(R.id.noti_close, PendingIntent.getService(
                this, 1, closeEvent, PendingIntent.FLAG_UPDATE_CURRENT));

        mBuilder.setContent(mRemoteView);
        NotificationManager manager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later the channel must exist before notify. Id 1 replaces whatever
        // either builder posted earlier.
        addNotificationChannel(manager);
        mBuilder.setChannelId("bubbleId");
        manager.notify(1, mBuilder.build());
    }

    /**
     * Posts the hidden-state notification with "Copy Bubble Hidden", the no_hide_icon image and a
     * toggle that sends "start"; otherwise it mirrors resumedNotification.
     */
    void stopedNotification() {
        RemoteViews mRemoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);

        // setOnlyAlertOnce keeps an update of an already showing notification from sounding or
        // vibrating again.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.noti_add_view))
                        .setSmallIcon(R.drawable.logo_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_launcher))
                        .setOnlyAlertOnce(true);
        if (PrefManager.getInstance().getSPF()
                .getBoolean(SettingsActivity.HIDE_ICON, false)) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        }

        mRemoteView.setTextViewText(R.id.noti_content_title, "Copy Bubble Hidden");
        Intent buttonIntent = new Intent(this, getClass());
        buttonIntent.putExtra("action", "start");
        mRemoteView.setImageViewResource(R.id.noti_begin_or_stop, R.drawable.no_hide_icon);
        mRemoteView.setOnClickPendingIntent(R.id.noti_begin_or_stop, PendingIntent.getService(
                this, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent closeEvent = new Intent(this, getClass());
        closeEvent.putExtra("action", "close");
        mRemoteView.setOnClickPendingIntent(R.id.noti_close, PendingIntent.getService(
                this, 1, closeEvent, PendingIntent.FLAG_UPDATE_CURRENT));

        mBuilder.setContent(mRemoteView);
        NotificationManager manager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        addNotificationChannel(manager);
        mBuilder.setChannelId("bubbleId");
        manager.notify(1, mBuilder.build());
    }

    //channelId为"bubbleId"，channelName以及importance可以自定义
    void addNotificationChannel(NotificationManager manager) {
        // Notification channels exist only from Android 8.0; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager == null)return;
            NotificationChannel channel = manager.getNotificationChannel("bubbleId");
            // Looks the channel up first, so it is created only when it is missing.
            if (channel == null) {
                channel = new NotificationChannel("bubbleId",
                        "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);

            }
        }
    }
}
