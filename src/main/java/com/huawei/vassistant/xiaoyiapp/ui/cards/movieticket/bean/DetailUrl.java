package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean;

import androidx.annotation.Keep;

/**
 * Detail link of a movie ticket card.
 */
@Keep
public class DetailUrl {
    private MovieFaLink faLink;

    public MovieFaLink getFaLink() {
        return faLink;
    }
}
