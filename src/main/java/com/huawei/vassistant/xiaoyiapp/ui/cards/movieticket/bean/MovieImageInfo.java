package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean;

import androidx.annotation.Keep;

/**
 * Poster image of a movie.
 */
@Keep
public class MovieImageInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
