/*
 * Holds fixed tables of device model names and lookups that decide, per model, whether landscape
 * or navigation handling applies. For two models, the orientation methods also set the capture
 * orientation on the HYClient capture object. Every lookup is an exact, case-sensitive match
 * against these names, so any model not listed gets false or no action.
 */
package com.syrino.ecs_c04.util;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.media.capture.HYCapture;

import java.util.Arrays;
import java.util.List;

public class DeviceFit {
    public static final String[] deviceArray = {"Hisense Z1", "5V", "T6B", "T6D", "T6S",
            "T11", "DSJ-HIKN1A1/32G/GLE", "zn185", "4G_camera", "T91"};
    /**
     * Arrays.asList returns a fixed-size view backed by the array, so contains is a linear
     * exact-match scan.
     */
    public static final List<String> deviceList = Arrays.asList(deviceArray);

    public static final String[] landscapeArray = {"Hisense Z1", "5V", "T6B","T6S",
            "T11", "zn185", "T91"};
    public static final List<String> landscapeList = Arrays.asList(landscapeArray);

    public static final String[] NavigationDeviceArray = {"ALE-UL00", "ALP-AL00"};
    public static final List<String> NavigationDeviceList = Arrays.asList(NavigationDeviceArray);

    public static void setOrientationLandScapeLeft(String model) {
        // A null model throws NullPointerException at a String switch; models other than the two
        // listed are ignored.
        switch (model) {
            case "5V":
            case "T11":
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT);
                break;
        }
    }

    public static void setOrientationPortrait(String model) {
        switch (model) {
            case "5V":
            case "T11":
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * For example, "T6B" is listed and not excluded, so the result is true. "5V" is listed but
     * excluded, so the result is false. "Hisense Z2" is not listed, so the result is false.
     */
    public static boolean isNeedLandScape(String model) {
        if (!deviceList.contains(model)){
            return false;
        }
        switch (model) {
            case "5V":
            case "T11":
                return false;
            default:
                return true;
        }
    }

    public static boolean isNeedNavigation(String model) {
        if (!NavigationDeviceList.contains(model)){
            return false;
        }else {
            return true;
        }

    }

}
