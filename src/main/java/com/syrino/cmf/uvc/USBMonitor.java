package com.syrino.cmf.uvc;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * Finds attached USB (UVC) cameras and opens them; the opened device is handed to the native
 * capture as a UsbControlBlock.
 */
public class USBMonitor {

    private final UsbManager mUsbManager;

    public USBMonitor(Context context) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * First attached device with a video interface, or null.
     */
    public UsbDevice findVideoDevice() {
        if (mUsbManager == null) {
            return null;
        }
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                    return device;
                }
            }
        }
        return null;
    }

    public boolean hasPermission(UsbDevice device) {
        return mUsbManager.hasPermission(device);
    }

    public void requestPermission(UsbDevice device, PendingIntent permissionIntent) {
        mUsbManager.requestPermission(device, permissionIntent);
    }

    /**
     * Null when the device cannot be opened.
     */
    public UsbControlBlock openDevice(UsbDevice device) {
        UsbDeviceConnection connection = mUsbManager.openDevice(device);
        return connection == null ? null : new UsbControlBlock(device, connection);
    }

    /**
     * An opened USB device: its ids, device name and the file descriptor of its connection.
     */
    public static class UsbControlBlock {
        private final UsbDevice mDevice;
        private UsbDeviceConnection mConnection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public UsbDevice getDevice() {
            return mDevice;
        }

        public int getProductId() {
            return mDevice.getProductId();
        }

        public int getVenderId() {
            return mDevice.getVendorId();
        }

        /**
         * -1 once closed.
         */
        public int getFileDescriptor() {
            return mConnection == null ? -1 : mConnection.getFileDescriptor();
        }

        public String getDeviceName() {
            return mDevice.getDeviceName();
        }

        public void close() {
            if (mConnection != null) {
                mConnection.close();
                mConnection = null;
            }
        }
    }
}
