/*
 * Shows a popup positioned against an anchor view's bounds in its window. The popup's own width
 * and height are used when positive; otherwise the content is measured with no size limit and its
 * measured size is used. The horizontal and vertical positions are computed independently, and
 * then x and y are added as a final offset.
 */
package com.syrino.ecs_c04.ui.meet.view;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 相对锚点View定位的弹出窗口
 * vertPos: 0 居中, 1 上方, 2 下方, 3 顶部对齐, 4 底部对齐
 * horizPos: 0 居中, 1 左侧, 2 右侧, 3 左对齐, 4 右对齐
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView) {
        super(contentView);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // With fitInScreen true the window stays clipped to the screen; false lets it extend past
        // the screen edges.
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();

        Rect frame = new Rect();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        frame.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        int left;
        switch (horizPos) {
            case 1: left = frame.left - width; break;
            case 2: left = frame.right; break;
            case 3: left = frame.left; break;
            case 4: left = frame.right - width; break;
            // Any other value centres the popup. Example: an anchor with left 100 and width 80 and
            // a popup 120 wide give -20 for 1, 180 for 2, 100 for 3, 60 for 4 and 80 otherwise.
            default: left = frame.centerX() - width / 2; break;
        }
        int top;
        switch (vertPos) {
            case 1: top = frame.top - height; break;
            case 2: top = frame.bottom; break;
            case 3: top = frame.top; break;
            case 4: top = frame.bottom - height; break;
            default: top = frame.centerY() - height / 2; break;
        }
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, left + x, top + y);
    }
}
