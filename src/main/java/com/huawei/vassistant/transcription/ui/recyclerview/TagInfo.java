/*
 * Value object for a tag. It carries either a timestamp with optional text and icon, or an anchor
 * view with an x/y position and text. Instances sort by timestamp.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Tag Model
 *
 */
public class TagInfo implements Comparable<TagInfo> {
    public long timestamp;

    public String text;

    public Bitmap icon;

    public View anchorView;

    public int positionX;
    public int positionY;

    public TagInfo() {}

    public View getAnchorView() {
        return anchorView;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public String getText() {
        return text;
    }

    public TagInfo(long timestamp) {
        this.timestamp = timestamp;
    }

    public TagInfo(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }

    public TagInfo(long timestamp, String text, Bitmap icon) {
        this.timestamp = timestamp;
        this.text = text;
        this.icon = icon;
    }

    /**
     * Sets no timestamp, so such tags keep 0 and sort before any timed tag with a positive
     * timestamp.
     */
    public TagInfo(View v, int positionX, int positionY, String text) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.anchorView = v;
        this.text = text;
    }

    @Override
    public int compareTo(TagInfo o) {
        return Long.compare(this.timestamp, o.timestamp);
    }
}
