// Stand-in for the maker's HiAI vision SDK DocCoordinates: the four corners of a detected document,
// from the engine's list of eight numbers (x, y of top left, top right, bottom right, bottom left); a shorter
// list throws IndexOutOfBoundsException.
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Point;

import java.util.ArrayList;

public class DocCoordinates {
    private final Point topLeft;
    private final Point topRight;
    private final Point bottomRight;
    private final Point bottomLeft;

    private DocCoordinates(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public static DocCoordinates toCoordinates(ArrayList<Integer> coordinates) {
        return new DocCoordinates(new Point(coordinates.get(0), coordinates.get(1)),
            new Point(coordinates.get(2), coordinates.get(3)), new Point(coordinates.get(4), coordinates.get(5)),
            new Point(coordinates.get(6), coordinates.get(7)));
    }
}
