/*
 * Reports navigation bar visibility and height to a listener each time insets are applied to an
 * activity's decor view, the first layout included.
 */
package com.syrino.ecs_c04.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarUtil {

    public interface OnNavigationStateListener {
        void onNavigationState(boolean show, int height);
    }

    /**
     * 导航栏显示或隐藏时（含首次布局）回调其是否显示及高度
     */
    public static void observeNavigationBar(Activity activity, final OnNavigationStateListener listener) {
        if (activity == null || listener == null) return;
        View decorView = activity.getWindow().getDecorView();
        // This replaces any insets listener already set on the decor view.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Only the bottom inset is read, so a bar on the side reports as hidden with
                // height 0. WindowInsets.Type needs API level 30.
                int height = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                listener.onNavigationState(height > 0, height);
                return v.onApplyWindowInsets(insets);
            }
        });
    }
}
