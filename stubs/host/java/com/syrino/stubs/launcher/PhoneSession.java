package com.syrino.stubs.launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's session on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSession {
    @Test
    public void run() throws Exception {
        DeviceHost host = new DeviceHost(System.out);
        host.boot();
        host.repl(System.in);
    }
}
