// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.face.Face:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.face;

public class Face {
    public static com.huawei.hiai.vision.visionkit.face.Face.FaceRect getFaceRect() {
        return null;
    }

    public static int getPitch() {
        return 0;
    }

    public static void getRoll() {
    }

    public static int getYaw() {
        return 0;
    }

    public static class FaceRect {
        public static <R> R getHeight() {
            return null;
        }

        public static void getWidth() {
        }

        public static <R> R getLeft() {
            return null;
        }

        public static void getTop() {
        }
    }
}
