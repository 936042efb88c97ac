package com.obrovex.launcher;

import java.nio.file.spi.FileSystemProvider;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part before the program's sandbox starts: the JVM loads its installed file system providers
 * once, on the first zip file system it opens. Robolectric opens one inside its sandbox to unpack its fonts
 * (on a machine whose temp folder holds none yet), and there the SFTP test server's provider, made with the
 * sandbox's own copy of its library, could not be instantiated. Loaded here, outside the sandbox, they are
 * all made as on a plain JVM. Surefire runs this listener in each test JVM; the start calls {@link #load()}.
 */
public class HostFileSystems extends RunListener {
    static void load() {
        FileSystemProvider.installedProviders();
    }

    @Override
    public void testRunStarted(Description description) {
        load();
    }
}
