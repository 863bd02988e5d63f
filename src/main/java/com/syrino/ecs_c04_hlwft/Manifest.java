/*
 * Holds the permission name string that the package exposes as a constant.
 */
package com.syrino.ecs_c04_hlwft;

public final class Manifest {
    public static final class permission {
        public static final String bridge = "com.syrino.ecs_c04_hlwft_fuyang.andpermission.bridge";
    }
}
