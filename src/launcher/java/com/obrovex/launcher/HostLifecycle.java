package com.obrovex.launcher;

import androidx.work.impl.WorkManagerImpl;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part at each start of the program under Robolectric: a process starts with no WorkManager
 * (mainApp.onCreate initializes it), but Robolectric keeps the library's singleton from the previous run.
 */
public class HostLifecycle implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        WorkManagerImpl.setDelegate(null);
    }
}
