/*
 * Runs LaunchTest through JUnitCore as a plain main program. It prints each failure's stack trace
 * to stderr and exits with status 0 when every test passed, 1 otherwise.
 */
package com.torlevio.fmo;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The README's start command (mvn -q test-compile exec:java): runs LaunchTest, which starts the backend stand-in and the app. */
public class Launch {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(LaunchTest.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
