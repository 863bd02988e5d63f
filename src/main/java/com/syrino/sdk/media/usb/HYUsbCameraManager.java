/*
 * Opens a USB video device and hands it to capture through one process-wide instance. bindApp must
 * run first, because it creates the monitor and registers the permission receiver.
 * requestUseUSBCamera notes whether capture was idle, then either opens the device at once or asks
 * permission and returns, letting the receiver finish. Both paths end in onUsbCameraReady, which
 * starts capture or switches the running capture to the USB camera. The open control block is
 * shared state, read by getUSBControlBlock and released by disconnectUSBCamera.
 */
package com.syrino.sdk.media.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.syrino.cmf.uvc.USBMonitor;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.$$HYCaptureImpl;
import com.syrino.sdk.media.capture.HYCapture;

/**
 * USB摄像头管理：请求权限并打开设备，然后开始采集或把正在进行的采集切换过去。
 * 没有可用的USB摄像头时，采集参数会退回上一个摄像头。
 */
public class HYUsbCameraManager {

    /**
     * The same action is used for the receiver's filter and for the permission PendingIntent, so
     * the two must stay equal.
     */
    static final String ACTION_USB_PERMISSION = "com.syrino.sdk.USB_PERMISSION";

    public static HYUsbCameraManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Loaded on the first get call, so class initialization builds the instance lazily and only
     * once.
     */
    static class Holder {
        static HYUsbCameraManager INSTANCE = new HYUsbCameraManager();
    }

    Context mContext;
    USBMonitor mUSBMonitor;
    USBMonitor.UsbControlBlock mControlBlock;
    /**
     * Whether the pending request was made by a capture start rather than a camera switch.
     */
    boolean isRequestForStart;

    private HYUsbCameraManager() {
    }

    /**
     * Runs on both grant and denial; on denial the block stays as it was, yet onUsbCameraReady
     * still runs so a waiting start goes ahead.
     */
    final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                mControlBlock = mUSBMonitor.openDevice(device);
            }
            Logger.log("HYUsbCameraManager permission result, block " + mControlBlock);
            onUsbCameraReady();
        }
    };

    public void bindApp(Context context) {
        // Only the first call binds; later calls, even with another context, are ignored.
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mUSBMonitor = new USBMonitor(mContext);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mPermissionReceiver, filter);
        }
    }

    /**
     * Opens the first USB camera, asking the user's permission when needed, then starts the
     * waiting capture or switches the running one to it.
     */
    public void requestUseUSBCamera() {
        // Decided now, before any permission dialog, so the later callback acts on the capture
        // state at request time.
        isRequestForStart = !HYClient.getHYCapture().isCapturing();
        if (mControlBlock == null && mUSBMonitor != null) {
            UsbDevice device = mUSBMonitor.findVideoDevice();
            if (device != null) {
                if (!mUSBMonitor.hasPermission(device)) {
                    Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
                    // From Android 12 a PendingIntent must declare mutability; mutable lets the
                    // system add the device and grant extras the receiver reads.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                    mUSBMonitor.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, intent, flags));
                    return;
                }
                mControlBlock = mUSBMonitor.openDevice(device);
            }
        }
        // Also reached when no video device is found, so the start or switch still runs with no
        // open block.
        onUsbCameraReady();
    }

    void onUsbCameraReady() {
        if (isRequestForStart) {
            (($$HYCaptureImpl) $$HYCaptureImpl.get()).startCaptureCore();
        } else if (HYClient.getHYCapture().isCapturing()) {
            HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig();
            config.setCameraIndex(HYCapture.Camera.USB);
            HYClient.getHYCapture().switchCaptureConfig(config);
        }
    }

    /**
     * Closes the USB camera; a running capture moves to the camera index already set in its config.
     */
    public void disconnectUSBCamera() {
        // Nulling the block makes the next requestUseUSBCamera look up and open a device again.
        if (mControlBlock != null) {
            mControlBlock.close();
            mControlBlock = null;
        }
        if (HYClient.getHYCapture().isCapturing()) {
            HYClient.getHYCapture().switchCaptureConfig(HYClient.getHYCapture().getCapturingConfig());
        }
    }

    /**
     * Null when no USB camera is open.
     */
    public USBMonitor.UsbControlBlock getUSBControlBlock() {
        return mControlBlock;
    }
}
