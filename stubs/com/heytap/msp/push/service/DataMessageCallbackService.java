// Stand-in for the OPPO push SDK's DataMessageCallbackService: the push service starts it with a data message.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import h.d.a.a.c.b;

public class DataMessageCallbackService extends Service {
    public static final String EXTRA_CONTENT = "content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(getApplicationContext(), new b(intent.getStringExtra(EXTRA_CONTENT)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, b message) {
    }
}
