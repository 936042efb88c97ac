package com.obrovex.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the program under Robolectric (its host here) through {@link AppSession}.
 * Arguments: [book file] followed by steps (see AppSession); they reach the session as a system property.
 */
public class AppMain {
    public static void main(String[] args) {
        System.setProperty("app.args", String.join("\u0001", args));
        HostFileSystems.load();
        Result r = new JUnitCore().run(Request.method(AppSession.class, "run"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
