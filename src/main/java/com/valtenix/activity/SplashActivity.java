/*
 * Invisible helper activity that does its work in onCreate and finishes itself on resume. Normally
 * it registers a clipboard listener that wraps each new clip with a timestamp and passes it to the
 * shared floating view. When started with the remove extra, it instead takes the floating view off
 * the window, unregisters the listener and cancels notification 0. loadRecentData can fill the
 * floating view's list from storage in the background.
 */
package com.valtenix.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import com.valtenix.R;
import com.valtenix.http.NetWorkEvent;
import com.valtenix.http.SimpleAsynTask;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.utils.Dog;
import com.valtenix.utils.StringUtil;
import com.valtenix.widget.FloatViewHolder;
import com.valtenix.widget.TouchDrager;

import java.util.List;

public class SplashActivity extends BaseActivity {


    static List<String> mUrls;
    public static final int MSG_LoadingDone = 1;
    public static final int MSG_LoadingAnim = 2;
    public static final int MSG_Observe_HOME = 3;
    public static final int MSG_PreLoading = 0;
    public static final String REMOVE_BUBBLE = "remove";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so a plain launch takes the listening branch.
        removeBubble = getIntent().getBooleanExtra(REMOVE_BUBBLE, false);

         if(removeBubble){
                FloatViewHolder.getInstance(getApplicationContext()).removeFromWindow();
                removeListener();

                final NotificationManager notificationManager=(NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // On Android O and later, the "bubbleId" channel is created before the cancel;
                // creating a channel that already exists leaves it in place.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "bubbleId";

                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                notificationManager.cancel(0);


            }else{

                // Stored in a static field so the clipboard listener can still reach the floating
                // view after this activity has finished.
                mFloatGlobalViewHolder = FloatViewHolder.getInstance(this);
                listenToClip();
            }


    }

    boolean removeBubble;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    Handler mHandler;

    void loadRecentData(){
        task.doTask(new SimpleAsynTask.AsynTaskListner() {
            @Override
            public void onTaskDone(NetWorkEvent event) {
                // Uses the list that doInBackground stored in mAllData, so it relies on running
                // after that step.
                mFloatGlobalViewHolder.mContentViewHolder.getmAdapter().setData(mAllData);
            }

            @Override
            public void doInBackground() {
                mAllData = ClipDataWrapper.queryForAll();
            }
        });
    }


    SimpleAsynTask task = new SimpleAsynTask();
    List<ClipDataWrapper> mAllData;
    boolean needObserveHome = false;
    boolean loadingDone =false;

    public static void displayMyself(Activity activity, String url){
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("Url",url);
        activity.startActivity(intent);
        // Zero animations make the switch into this activity appear instant.
        activity.overridePendingTransition(0,0);

    }

    void load(){

        // Stops early when there is no connection, before the URL check runs.
        if(!DeviceUtil.isConnectInternet(this)){
            Dog.toast(R.string.connect_err);
            return;
        }
        StringUtil.isValidURL(mUrl);
    }

    String mUrl;


    static FloatViewHolder mFloatGlobalViewHolder;

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing here ends the activity as soon as it shows; on this path the clipboard
        // listener registered in onCreate is not removed and keeps running.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.preview, menu);
        return true;
    }

    TouchDrager mTouchDragger;

    // Static like mFloatGlobalViewHolder, so a later remove instance drops the listener that a
    // plain start registered.
    static ClipboardManager.OnPrimaryClipChangedListener listener;


    void listenToClip() {
        ClipboardManager cm = DeviceUtil.getClipboard(this);
        // The listener is built once and reused on later calls.
        if(listener == null){
            listener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    // Reads through cm, the manager captured when listenToClip ran.
                    ClipData clip = cm.getPrimaryClip();

                    Dog.v("onPrimaryClipChanged:" +clip);

                    ClipDataWrapper clipData = new ClipDataWrapper();
                    clipData.setmData(clip);
                    clipData.setmClipTime(System.currentTimeMillis());
                    mFloatGlobalViewHolder.addClipData(clipData);
                }
            };
        }

        DeviceUtil.getClipboard(this).addPrimaryClipChangedListener(listener);
    }

    void removeListener(){
        DeviceUtil.getClipboard(this).removePrimaryClipChangedListener(listener);
    }
}
