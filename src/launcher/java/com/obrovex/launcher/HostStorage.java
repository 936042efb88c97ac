package com.obrovex.launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.TempDirectory;

/**
 * The host's part for the device's storage in the start: a device keeps the program's files between starts,
 * at the same paths (the program keeps paths in its settings and databases). Robolectric makes the
 * application's data folder and the external storage new in a temp folder of each run, which it deletes at
 * the end; here they are made in the folder named by the system property app.data (target/appdata by
 * default) and kept. app.data.new=true empties that folder first, as on a new install. The tests keep their
 * new data: only AppSession, which creates the application after {@link #keep()}, calls it.
 */
final class HostStorage extends TempDirectory {
    /** Robolectric's names of the folders of the device's storage: the data folder, the external storage. */
    private static final List<String> STORAGE = Arrays.asList(com.obrovex.alreadertest.BuildConfig.APPLICATION_ID + "-dataDir",
            "external-files", "external-files-base", "external-cache");
    private final Path kept;

    private HostStorage(Path kept) {
        super("storage");
        this.kept = kept;
    }

    /** Before the application is created: the run's storage folders are those of the kept folder. */
    static void keep() throws IOException {
        Path kept = Paths.get(System.getProperty("app.data", "target/appdata")).toAbsolutePath();
        if (Boolean.getBoolean("app.data.new") && Files.isDirectory(kept))
            try (Stream<Path> all = Files.walk(kept)) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        Files.createDirectories(kept);
        RuntimeEnvironment.setTempDirectory(new HostStorage(kept));
        System.out.println("start: data in " + kept);
    }

    @Override
    public Path createIfNotExists(String name) {
        if (!STORAGE.contains(name))
            return super.createIfNotExists(name);
        try {
            return Files.createDirectories(kept.resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A storage folder may be there from an earlier run. */
    @Override
    public Path create(String name) {
        return STORAGE.contains(name) ? createIfNotExists(name) : super.create(name);
    }
}
