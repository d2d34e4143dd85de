package com.valtenix.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a listener's doInBackground on a worker thread, then its onTaskDone on the main thread.
 * Each doTask call runs on its own, so one instance can serve several tasks.
 */
public class SimpleAsynTask {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public void doTask(final AsynTaskListner listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.doInBackground();
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskDone(new NetWorkEvent());
                    }
                });
            }
        }).start();
    }

    public interface AsynTaskListner {
        void doInBackground();

        void onTaskDone(NetWorkEvent event);
    }
}
