// Stand-in for the maker's HiAI vision SDK face detection result: the face rectangle and head angles
// (pitch, roll, yaw). Only the vision engine fills these in, and it is not on this device.
package com.huawei.hiai.vision.visionkit.face;

public class Face {
    private final FaceRect faceRect = new FaceRect();
    private int pitch;
    private int roll;
    private int yaw;

    public FaceRect getFaceRect() {
        return faceRect;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRoll() {
        return roll;
    }

    public int getYaw() {
        return yaw;
    }

    public static class FaceRect {
        private int left;
        private int top;
        private int width;
        private int height;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
