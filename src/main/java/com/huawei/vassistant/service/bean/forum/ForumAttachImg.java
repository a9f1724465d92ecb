/*
 * Holds one forum image attachment: a path, a thumbnail path, and a width and height.
 */
package com.huawei.vassistant.service.bean.forum;

/**
 * 描述         图片信息
 *
 */
public class ForumAttachImg {
    private String path;

    private String thumbPath;

    /**
     * Width and height are kept as strings, not numbers, so a caller must parse them before doing
     * size arithmetic; both are null until set.
     */
    private String width;

    private String height;

    public String getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
