package com.obrovex.launcher;

import android.app.Service;
import android.content.Intent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the program's services: Robolectric only records startService; Android creates the
 * service on its first start, hands it each start on the main thread, and destroys it after stopSelf.
 */
public final class HostServices {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId = 0;

    private HostServices() {
    }

    /** Hands the services the starts recorded since the last call, and destroys those that stopped themselves. */
    @SuppressWarnings("unchecked")
    public static void run() {
        Intent it;
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (it.getComponent() == null)
                continue;
            String name = it.getComponent().getClassName();
            ServiceController<? extends Service> c = running.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), it).create();
                } catch (ClassNotFoundException e) {
                    continue;
                }
                running.put(name, c);
            }
            c.withIntent(it).startCommand(0, ++startId);
        }
        running.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
    }

    /** Whether a service started and has not stopped yet. */
    public static boolean busy() {
        return !running.isEmpty();
    }

    /** The process ends: its services go too. */
    public static void stopAll() {
        running.values().forEach(ServiceController::destroy);
        running.clear();
    }
}
