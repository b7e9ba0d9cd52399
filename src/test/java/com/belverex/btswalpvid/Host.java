/*
 * Shared harness for the start and the tests. start launches the stub server when none is running,
 * publishes its address as the server.url system property, and registers Picasso's content
 * provider for the current application. runUntil and runFor pump the paused main looper so
 * asynchronous answers get delivered. db and query reach the app's own database. start must run
 * before anything reads Constant.
 */
package com.belverex.btswalpvid;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.belverex.btswalpvid.utils.DbCenter;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.WallpaperServer;

/**
 * The host's part, for the start and the tests: the stub server from stubs/ with server.url
 * pointing at it (set before Constant is first loaded), and Picasso's provider, which Robolectric
 * does not create from the manifest.
 */
public final class Host {
    /**
     * Null before the first start and after stopServer; start creates a server only while this is
     * null.
     */
    private static WallpaperServer server;
    /**
     * Starts at 0; after the first start it holds the server's actual port, so a restart after
     * stopServer binds the same port and the already published server.url stays valid.
     */
    private static int port;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = new WallpaperServer(Paths.get("stubs/server/data"), port);
            port = server.port();
            System.setProperty("server.url", "http://127.0.0.1:" + port + "/");
        }
        // Runs on every call, outside the null check, because each test gets a fresh application
        // and Robolectric does not create this provider from the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belverex.btswalpvid.com.squareup.picasso");
    }

    public static synchronized void stopServer() {
        // Precondition: a server is running; AboutTest calls this and then restarts the server
        // with start in its finally block.
        server.stop();
        server = null;
    }

    /** Runs the main looper, where the server's answers and Picasso's images arrive, until done holds or 10 s pass. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        run(done, 10000);
    }

    /** Runs the main looper for millis, for what has no sign of being done. */
    public static void runFor(long millis) throws InterruptedException {
        run(() -> false, millis);
    }

    private static void run(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each pass advances the paused looper's clock by 20 ms and runs whatever falls due, then
        // sleeps 5 ms of real time so background threads such as HTTP clients can post their
        // results; the deadline is wall-clock time, not looper time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The app's own database, as DbCenter opens it. */
    public static SQLiteDatabase db() {
        // Opens a new helper on every call, on the same database the activities open through their
        // own DbCenter, so rows written here are the rows they read.
        return new DbCenter(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The first column of the first row that sql answers, or null. */
    public static String query(String sql) {
        try (Cursor cursor = db().rawQuery(sql, null)) {
            // moveToFirst is false for an empty result, which gives null; a NULL column value also
            // reads as null from getString.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
