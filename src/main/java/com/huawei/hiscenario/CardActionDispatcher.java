package com.huawei.hiscenario;

import android.content.Context;
import android.view.View;

import com.huawei.hiscenario.mine.utils.CardOperUtil;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

/**
 * The actions a mine card offers, for the older mine page: running a manual card and opening a
 * card's detail through the page's handler. The work is CardOperUtil's.
 */
public final class CardActionDispatcher {
    private CardActionDispatcher() {
    }

    /**
     * Runs a manual card; the handler shows the toast of a refused run.
     */
    public static void executeCard(View view, MineUICard card,
        com.huawei.hiscenario.common.jdk8.BiFunction<String, Integer, Boolean> toastHandler) {
        CardOperUtil.executeManualCard(view, card, toastHandler);
    }

    public static Boolean handleAction(String ignoreSceneCloudStr, Integer resNo) {
        return CardOperUtil.showToastTip(ignoreSceneCloudStr, resNo);
    }

    public static Boolean onExecuteResult(String ignoreSceneCloudStr, Integer resNo) {
        return handleAction(ignoreSceneCloudStr, resNo);
    }

    /**
     * Opens the card's detail: the handler gets the scene (JSON, or the card id when none is
     * stored) and the page it is opened from.
     */
    public static void openCardDetail(Context context, MineUICard card, String from, SceneHandler handler) {
        CardOperUtil.openMyScenarioByClick(context, card, from, "",
            (ctx, scene, source, status, roomId) -> handler.handle(ctx, scene, source));
    }

    public static void dispatchCardAction(Context context, MineUICard card, String from, SceneHandler handler) {
        openCardDetail(context, card, from, handler);
    }

    /**
     * A card's menu leads to its detail page.
     */
    public static void dispatchMenu(View view, MineUICard card, SceneHandler handler) {
        openCardDetail(view.getContext(), card, "cardInMinePage", handler);
    }

    public interface SceneHandler {
        boolean handle(Context context, String scene, String from);
    }
}
