package com.syrino.stubs.launcher;

import org.robolectric.annotation.Config;

/** The launcher's session on a large landscape screen, which AppUtils.isTabletDevice reports as a tablet. */
@Config(qualifiers = "xlarge-land")
public class TabletSession extends PhoneSession {
}
