// Stand-in for the maker's ad SDK (openalliance) record of one click on an ad view: where it was
// (view coordinates) and when.
package com.huawei.openalliance.ad.inter.data;

public class ClickInfo {
    private final float x;
    private final float y;
    private final long time;

    public ClickInfo(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public long getTime() {
        return time;
    }
}
