/*
 * Holds the parsed terms of a term-list card and handles its "view more" action. A tap on the card
 * body does nothing, and "view more" appears only when the entry has a link.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.termlist.bean;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

import java.util.List;

/**
 * TermList view entry param
 */
@Keep
public class TermListViewEntry extends NativeCommonBean implements ClickAction {
    private List<Term> items;

    public TermListViewEntry(int viewType, String viewName) {
        super(viewType, viewName);
    }

    public List<Term> getItems() {
        return items;
    }

    public void setItems(List<Term> items) {
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        // card body click, do nothing.
    }

    /**
     * 查看更多部分点击时调用基类的方法上报数据
     *
     * @param view 点击控件
     */
    @Override
    public void viewMoreClick(View view) {
        viewMoreClickReport(view, "more_jump");
    }

    /**
     * A rapid repeat tap is dropped before anything runs. Otherwise the entry's click action runs
     * first and then the base class reports the click with the given open mode.
     */
    @Override
    public void viewMoreClickReport(View view, String openMode) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        executeAction();
        super.viewMoreClickReport(view, openMode);
    }

    @Override
    public int viewMoreVisible() {
        // A null or empty link hides "view more". This covers entries whose first item set no
        // link.
        return TextUtils.isEmpty(getLink()) ? View.GONE : View.VISIBLE;
    }
}
