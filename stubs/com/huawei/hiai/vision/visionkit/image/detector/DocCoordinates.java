// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.image.detector;

public class DocCoordinates {
    public static <R> R toCoordinates(java.util.ArrayList<java.lang.Integer> p0) {
        return null;
    }
}
