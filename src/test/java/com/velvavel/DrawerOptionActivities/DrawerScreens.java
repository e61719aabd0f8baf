package com.velvavel.DrawerOptionActivities;

import com.velvavel.Screens;

import java.util.concurrent.Callable;

import labstub.LabServer;

/** Signs in as a user does (login, then the post-login sync) against the stand-in lab server. */
public final class DrawerScreens {

    public static LabServer signedIn(String user, String password) throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn(user, password);
        return server;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        Screens.waitFor(condition);
    }
}
