package com.velvavel;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

/**
 * onMessageReceived ignores every message it receives; onNewToken only logs the string passed to it and stores nothing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {}
    @Override
    public void onNewToken(String s) {
        Log.d("Test_FirebaseMessagingService", "onNewToken: "+s);
    }
}
