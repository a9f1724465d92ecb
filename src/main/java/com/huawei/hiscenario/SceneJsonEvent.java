package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * Opens a card's detail page from its id (the card's stored JSON) or from the JSON itself.
 */
public class SceneJsonEvent extends Command {
    private final String source;

    public SceneJsonEvent(String source) {
        this.source = source;
    }

    @Override
    public void execute(Object host) {
        String json = ((CardDataHost) host).getViewModel().getCardJson(source);
        ((MineCardCallback) host).onCardClicked(TextUtils.isEmpty(json) ? source : json);
    }
}
