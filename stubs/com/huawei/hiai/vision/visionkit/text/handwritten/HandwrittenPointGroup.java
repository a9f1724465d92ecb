// Stand-in for the maker's HiAI vision SDK HandwrittenPointGroup: the points of a handwriting input, and
// their Bundle form for the engine (float arrays "point_x" and "point_y").
package com.huawei.hiai.vision.visionkit.text.handwritten;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class HandwrittenPointGroup {
    private List<PointInfo> pointList = new ArrayList<>();

    public List<PointInfo> getPointList() {
        return pointList;
    }

    public void setPointList(List<PointInfo> pointList) {
        this.pointList = pointList;
    }

    public Bundle toBundle() {
        int size = pointList == null ? 0 : pointList.size();
        float[] pointX = new float[size];
        float[] pointY = new float[size];
        for (int i = 0; i < size; i++) {
            pointX[i] = pointList.get(i).getPointX();
            pointY[i] = pointList.get(i).getPointY();
        }
        Bundle bundle = new Bundle();
        bundle.putFloatArray("point_x", pointX);
        bundle.putFloatArray("point_y", pointY);
        return bundle;
    }
}
