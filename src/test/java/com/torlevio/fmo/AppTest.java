/*
 * Shared base of the app's Robolectric tests. Before each test class it starts BackendStandIn
 * once, and the tests then query it for recorded requests and keys. The helpers work together:
 * start takes a screen through its whole start-up, and waitFor pumps the main looper until some
 * visible text or state appears. category and categoryIntent rebuild from data.json the extras a
 * tile would send. setOnline switches the shadow network off and on, keeping the previous network
 * in a static field, so a call with false must come before the call with true. texts reads back
 * only what is actually shown.
 */
package com.torlevio.fmo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlevio.fmo.allactivities.ActivityMain;
import com.torlevio.fmo.backend.BackendStandIn;
import com.torlevio.fmo.datamodel.Category;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the backend stand-in runs in-process, and screens start as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendStandIn server;
    /** The network the device had before setOnline(false), given back by setOnline(true). */
    private static NetworkInfo savedNetwork;

    @BeforeClass
    public static void startServer() {
        server = BackendStandIn.start();
    }

    /** Runs the main looper (where the app's network callbacks land) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Deadline of 15 seconds. Each round idles the looper before testing, so callbacks already
        // posted count, and then sleeps 20 ms so that background threads can post more.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws an AssertionError, so apart from success this is the loop's only way
            // out.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity comes back
        // in the state a user would first see.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the app's home screen and waits for its panels. */
    protected static ActivityMain home() {
        ActivityMain home = start(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
        // Waiting on rendered text, rather than on a request count, proves that the response was
        // also bound to views.
        waitFor("the home panels", () -> texts(home).contains("Featured"));
        return home;
    }

    /** The category of stubs/server/data.json with that id, as the stand-in serves it. */
    protected static JsonObject category(int id) {
        String json;
        try {
            // The file is read afresh on every call, with no caching, so each lookup sees the file
            // as it is on disk.
            json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Linear scan by "ID". An unknown id ends in IllegalArgumentException, and an entry with
        // no "ID" key fails in getAsInt on a null.
        for (JsonElement c : new Gson().fromJson(json, JsonObject.class).getAsJsonArray("Categories")) {
            if (c.getAsJsonObject().get("ID").getAsInt() == id) return c.getAsJsonObject();
        }
        throw new IllegalArgumentException("no category " + id);
    }

    /** The intent a category tile of the home panels builds for the category of data.json with that id. */
    protected static Intent categoryIntent(Class<?> screen, int id) {
        return categoryIntent(screen, category(id));
    }

    /** The intent a category tile of the home panels builds for that category JSON. */
    protected static Intent categoryIntent(Class<?> screen, JsonObject category) {
        Gson gson = new Gson();
        // Gson drops keys that Category does not map, so the round trip gives the same JSON shape
        // the app writes. HomeTest checks that the app's own intents use the "CatgeroryObject" key
        // and a source of 200.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("CatgeroryObject", gson.toJson(gson.fromJson(category, Category.class))).putExtra("source", 200);
    }

    /** Switches the device's network off, or back to the network it had before. */
    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved only when going offline from a connected state, so a second
        // setOnline(false) keeps the first network instead of overwriting it with null.
        if (!online && connectivity.getActiveNetworkInfo() != null) savedNetwork = connectivity.getActiveNetworkInfo();
        // If no network was ever saved, savedNetwork is null, and setOnline(true) then leaves the
        // device offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? savedNetwork : null);
    }

    /** Every visible text of the window, one per line. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // isShown also checks every ancestor, so a hidden panel prunes its whole subtree, and
        // texts holds only what a user could see.
        if (!v.isShown()) return;
        // Empty TextViews are skipped, so blank labels add no empty lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child order, so the lines follow the layout order of the view tree.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
