package com.valtenix.service;

import android.app.IntentService;
import android.content.Intent;

import com.valtenix.utils.Dog;

public class TestIntentService extends IntentService {
    /**
     * The system can only instantiate a service through a no-argument constructor.
     */
    public TestIntentService() {
        super("TestIntentService");
    }

    public TestIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Dog.toast("TestIntentService");
    }
}
