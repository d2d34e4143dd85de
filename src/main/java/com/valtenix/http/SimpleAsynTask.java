package com.valtenix.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a listener's doInBackground on a worker thread, then its onTaskDone on the main thread.
 * Each doTask call runs on its own, so one instance can serve several tasks.
 */
public class SimpleAsynTask {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The work starts once the main thread has finished its current message, so it sees what that
     * message stored (a clip saved right after the floating view starts loading, say).
     */
    public void doTask(final AsynTaskListner listener) {
        final Runnable background = new Runnable() {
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
        };
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(background).start();
            }
        });
    }

    public interface AsynTaskListner {
        void doInBackground();

        void onTaskDone(NetWorkEvent event);
    }
}
