package io.noties.markwon.ext.imagewall.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One picture of an image wall: its full image, thumbnail, title and the site it comes from.
 * Serializable, since the list is handed to the detail screen in an intent.
 */
@Keep
public class ImageWallInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    private String thumb;

    private String name;

    private String siteName;

    private String deeplink;

    private String sourceFrom;

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }
}
