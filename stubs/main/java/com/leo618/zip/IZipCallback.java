// Stand-in for the zip library com.leo618.zip: hears how a zip job goes, on the main thread.
package com.leo618.zip;

public interface IZipCallback {

    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
