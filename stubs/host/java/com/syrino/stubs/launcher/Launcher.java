package com.syrino.stubs.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in for the device's home screen: starts the app on the Robolectric host as a launcher tap
 * would, then lets a person drive it with one command a line on standard input (see {@link DeviceHost}).
 * <p>
 * Options: {@code --tablet} starts it on a large landscape screen; {@code --server http://HOST:PORT}
 * uses a backend that is already running, otherwise the backend replacement starts in-process on a
 * free port of this machine.
 */
public final class Launcher {

    public static void main(String[] args) {
        boolean tablet = false;
        for (int i = 0; i < args.length; i++) {
            if ("--tablet".equals(args[i])) {
                tablet = true;
            } else if ("--server".equals(args[i]) && i + 1 < args.length) {
                System.setProperty(DeviceHost.SERVER_PROPERTY, args[++i]);
            }
        }
        Result result = new JUnitCore().run(Request.method(tablet ? TabletSession.class : PhoneSession.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
