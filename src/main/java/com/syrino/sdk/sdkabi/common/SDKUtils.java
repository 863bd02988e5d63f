/*
 * Visibility is switched through alpha, and clearing also draws one black frame on the
 * TextureView's canvas. updateFrameStatus chooses between the two from a stream status notice.
 */
package com.syrino.sdk.sdkabi.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.TextureView;

import com.syrino.sdk.media.player.msg.SdkMsgNotifyStreamStatus;

/**
 * Shows or blanks the picture of a capture or play window. Every method accepts a null view.
 */
public class SDKUtils {

    private SDKUtils() {
    }

    /**
     * 显示画面
     */
    public static void showFrame(TextureView view) {
        if (view != null) {
            view.setAlpha(1f);
        }
    }

    /**
     * 清除画面：窗口可用时涂黑，并隐藏残留的最后一帧
     */
    public static void clearFrame(TextureView view) {
        if (view == null) {
            return;
        }
        // lockCanvas needs an available surface, and when there is none only the alpha change
        // below hides the window.
        if (view.isAvailable()) {
            Canvas canvas = view.lockCanvas();
            // lockCanvas can return null, and then nothing is drawn or posted.
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                view.unlockCanvasAndPost(canvas);
            }
        }
        view.setAlpha(0f);
    }

    /**
     * 码流视频关闭时清除画面，打开时显示
     */
    public static void updateFrameStatus(TextureView view, SdkMsgNotifyStreamStatus status) {
        // A null status leaves the window unchanged.
        if (status == null) {
            return;
        }
        if (status.isVideoOn) {
            showFrame(view);
        } else {
            clearFrame(view);
        }
    }
}
