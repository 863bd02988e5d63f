// Stand-in for AndPermission (com.yanzhenjie.permission): one runtime-permission request and its answer.
package com.yanzhenjie.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimeRequest {

    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    RuntimeRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public RuntimeRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public RuntimeRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public RuntimeRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** Answers at once when everything is granted already, else shows the system's prompt. */
    public void start() {
        if (deniedPermissions().isEmpty()) {
            answer();
        } else {
            PermissionFragment.request(activity, this);
        }
    }

    String[] getPermissions() {
        return permissions;
    }

    /** The answer is the granted state after the prompt, as the system keeps it. */
    void answer() {
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            if (granted != null) granted.onAction(Arrays.asList(permissions));
        } else if (this.denied != null) {
            this.denied.onAction(denied);
        }
    }

    private List<String> deniedPermissions() {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }
}
