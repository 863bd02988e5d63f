/*
 * Callback that reports download progress as an int and signals failure.
 */
package com.syrino.ecs_c04.ui.meet;

public interface DownloadCallback {
    void onProcess(int progress);

    void onError();
}
