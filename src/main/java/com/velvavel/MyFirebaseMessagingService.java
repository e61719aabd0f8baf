package com.velvavel;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import e.f.b.v.f0;

/**
 * f ignores every message it receives; h only logs the string passed to it and stores nothing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void f(f0 remoteMessage) {}
    @Override
    public void h(String s) {
        Log.d("Test_FirebaseMessagingService", "onNewToken: "+s);
    }
}
