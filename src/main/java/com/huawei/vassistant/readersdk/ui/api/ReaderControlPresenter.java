package com.huawei.vassistant.readersdk.ui.api;

import com.huawei.vassistant.readersdk.ui.model.ReaderViewModel;

/**
 * Playback controls the reader views (float ball, panel, melody bars) call. ReaderUiPresenterImpl
 * implements it and hands itself out through ReaderUiPresenter.getReaderControl().
 */
public interface ReaderControlPresenter {
    void changeArticle(String articleId);

    void clickFast();

    void clickNext();

    void clickPausePlay();

    void clickPrevious();

    void clickSlow();

    ReaderViewModel getReaderViewModel();

    void seekTo(int seekTo);

    void showArticleList();

    void updateSpeed(float speed);
}
