package com.syrino.stubs.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's session on a phone-sized screen. The device draws for real (a shot shows the screen), its
 * external storage is mounted, it counts this machine's traffic, and it keeps the app's data and the permissions
 * granted to it from one start to the next in {@link #DEVICE} (the app starts only once they are in place).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = PhoneSession.ShadowDeviceTraffic.class)
public class PhoneSession {
    /** what the device keeps: the app's data folder (files, shared preferences, databases) and its granted permissions */
    static final Path DEVICE = Paths.get("target", "device");

    @Test
    public void run() throws Exception {
        Path data = Files.createDirectories(DEVICE.resolve("data")).toAbsolutePath();
        Path permissions = DEVICE.resolve("permissions").toAbsolutePath();
        Files.createSymbolicLink(RuntimeEnvironment.getTempDirectory().getBasePath()
                .resolve(com.syrino.ecs_c04_hlwft.R.class.getPackage().getName() + "-dataDir"), data);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        if (Files.exists(permissions)) {
            shadowOf(app).grantPermissions(Files.readAllLines(permissions).toArray(new String[0]));
        }
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Thread keep = new Thread(() -> {
            List<String> granted = new ArrayList<>();
            for (String permission : requested) {
                if (app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                }
            }
            try {
                Files.write(permissions, granted);
            } catch (java.io.IOException e) {
                System.out.println("device: permissions not kept: " + e);
            }
        });
        Runtime.getRuntime().addShutdownHook(keep); // the app may end the process (exitProcess)
        DeviceHost host = new DeviceHost(System.out);
        host.boot();
        host.repl(System.in);
        Runtime.getRuntime().removeShutdownHook(keep);
        keep.run();
    }

    /**
     * The device's traffic counters: its totals over its interfaces are this machine's, from /proc/net/dev, and
     * so are the app's own (the device's one app); the rest as Robolectric's.
     */
    @Implements(TrafficStats.class)
    public static class ShadowDeviceTraffic extends ShadowTrafficStats {
        @Implementation
        protected static long getTotalRxBytes() {
            return total(0);
        }

        @Implementation
        protected static long getTotalTxBytes() {
            return total(8);
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return uid == RuntimeEnvironment.getApplication().getApplicationInfo().uid ? total(0) : ShadowTrafficStats.getUidRxBytes(uid);
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return uid == RuntimeEnvironment.getApplication().getApplicationInfo().uid ? total(8) : ShadowTrafficStats.getUidTxBytes(uid);
        }

        /** the sum of one column (0 received bytes, 8 sent bytes) over the interfaces' lines */
        private static long total(int column) {
            long sum = 0;
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
                    if (line.contains(":")) {
                        sum += Long.parseLong(line.substring(line.indexOf(':') + 1).trim().split("\\s+")[column]);
                    }
                }
            } catch (java.io.IOException e) {
                return TrafficStats.UNSUPPORTED;
            }
            return sum;
        }
    }
}
