package com.syrino.stubs.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Stand-in for the device's home screen: starts the app on the Robolectric host as a launcher tap
 * would, then lets a person drive it with one command a line on standard input (see {@link DeviceHost}).
 * <p>
 * Options: {@code --tablet} starts it on a large landscape screen; {@code --server http://HOST:PORT}
 * uses a backend that is already running, otherwise the backend replacement starts in-process on a
 * free port of this machine; {@code --clean} starts with none of what earlier starts kept (the app's data,
 * its granted permissions).
 */
public final class Launcher {

    public static void main(String[] args) throws IOException {
        boolean tablet = false;
        for (int i = 0; i < args.length; i++) {
            if ("--tablet".equals(args[i])) {
                tablet = true;
            } else if ("--server".equals(args[i]) && i + 1 < args.length) {
                System.setProperty(DeviceHost.SERVER_PROPERTY, args[++i]);
            } else if ("--clean".equals(args[i]) && Files.exists(PhoneSession.DEVICE)) {
                try (Stream<Path> files = Files.walk(PhoneSession.DEVICE)) {
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
        Result result = new JUnitCore().run(Request.method(tablet ? TabletSession.class : PhoneSession.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
