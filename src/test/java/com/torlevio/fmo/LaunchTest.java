/*
 * Resolves the app's launcher activity from the manifest and starts it, waits for the home panels,
 * then prints the component name followed by the screen's texts.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starts the app the way a launcher does (its MAIN/LAUNCHER activity) and prints what is on screen. */
public class LaunchTest extends AppTest {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Returns null when no activity declares MAIN with LAUNCHER, which the assert reports.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        // Loads the class the manifest names, so the test follows whichever activity is declared
        // there.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = start(cls, intent);
        waitFor("the home panels", () -> texts(activity).contains("Featured"));
        System.out.println("== " + intent.getComponent().flattenToShortString());
        System.out.print(texts(activity));
    }
}
