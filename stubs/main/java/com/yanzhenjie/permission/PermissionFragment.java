// Stand-in for AndPermission (com.yanzhenjie.permission): invisible fragment that receives the prompt's answer.
package com.yanzhenjie.permission;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x2A;

    private RuntimeRequest request;

    static void request(FragmentActivity activity, RuntimeRequest request) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.request = request;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(request.getPermissions(), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || request == null) return;
        RuntimeRequest answered = request;
        request = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        answered.answer();
    }
}
