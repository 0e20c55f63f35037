/*
 * Keeps one StandInServer for the JVM in a static field. start() creates it on first use and, on
 * every call, writes the order and live URLs for its port into the app's settings. signedIn()
 * writes the settings a sign-in stores, and idleUntil() lets the main looper run until a server
 * answer has been handled.
 */
package cyvilia.cyvilia;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import cyvilia.cyvilia.Utils.Utility;
import stubs.StandInServer;

/** Test plumbing: the stand-in server in-process on a free port, with the app pointed at it. */
public class StandIn {

    private static StandInServer server;

    /** Starts the stand-in once and points the app's URL settings at it. */
    public static StandInServer start(Context context) {
        try {
            // Port 0 lets the system choose a free port; the accounts path is relative, so the
            // tests must run from the project root.
            if (server == null) server = new StandInServer(0, Paths.get("stubs", "accounts.txt"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String url = "http://127.0.0.1:" + server.port() + "/";
        Utility.setBaseUrl(context, url);
        Utility.setLiveResultBaseUrl(context, url + "live/");
        return server;
    }

    /** Stores an account of stubs/accounts.txt as a finished sign-in would. */
    public static void signedIn(Context context, String userID, String password, int format, boolean agent, String players) {
        Utility.setUserID(context, userID);
        Utility.setUserPassword(context, password);
        Utility.setFormat(context, format);
        Utility.setIsAgent(context, agent);
        Utility.setPlayerList(context, players);
    }

    /** Runs the main looper until the condition holds (a server call has answered), 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) {
        try {
            // Runs up to 1000 rounds of 10 ms, about 10 s, and checks the condition only after a
            // looper pass.
            for (int i = 0; i < 1000; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out waiting for the stand-in's answer");
    }
}
