// Stand-in for AndPermission (com.yanzhenjie.permission): asks the system for runtime permissions.
package com.yanzhenjie.permission;

import androidx.fragment.app.FragmentActivity;

public final class AndPermission {

    private final FragmentActivity activity;

    private AndPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The stub takes only a FragmentActivity, while AndPermission also takes a Context.
     */
    public static AndPermission with(FragmentActivity activity) {
        return new AndPermission(activity);
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(activity);
    }
}
