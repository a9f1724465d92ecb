package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

/**
 * These are the actions the share and download toolbar runs on the current image.
 * saveBitmapToAlbum reports whether the save succeeded.
 */
public interface ShareAndSaveViewInterface {

    /**
     * save the selected image to album.
     *
     */
    boolean saveBitmapToAlbum();

    /**
     * share the selected image to others.
     *
     */
    void startShare();

    /**
     * report download uba log.
     */
    void reportDownload();

    /**
     * report share uba log.
     */
    void reportShare();
}
