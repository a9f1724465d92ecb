package com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

import java.util.List;

/**
 * 诗词卡片数据类
 *
 */
@Keep
public class PoemListViewEntry extends NativeCommonBean implements ClickAction {
    private List<PoemInfo> items;
    /**
     * Stays null when the first item has no "voice" field.
     */
    private String voice;

    /**
     * 构造方法
     *
     * @param templateType 模板type
     * @param templateName 模板 name
     */
    public PoemListViewEntry(int templateType, String templateName) {
        super(templateType, templateName);
    }

    @Override
    public int viewMoreVisible() {
        // "View more" is shown only when a link is present.
        return TextUtils.isEmpty(getLink()) ? View.GONE : View.VISIBLE;
    }

    /**
     * 查看更多点击事件
     *
     * @param view view
     */
    @Override
    public void viewMoreClick(View view) {
        viewMoreClickReport(view, "more_jump");
    }

    /**
     * 查看更多点击事件
     *
     * @param view view
     * @param reportEvent 埋点事件
     */
    @Override
    public void viewMoreClickReport(View view, String reportEvent) {
        // A rapid click drops both the action and the report.
        if (IaUtils.isRapidClick()) {
            return;
        }
        // The action runs before the base-class report.
        executeAction();
        super.viewMoreClickReport(view, reportEvent);
    }

    /**
     * 卡片点击事件，无需处理
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 获取内容列表
     *
     * @return 内容列表
     */
    public List<PoemInfo> getItems() {
        // Null until setItems is called. The parser leaves it null when the response has no items.
        return items;
    }

    /**
     * 获取voice
     *
     * @return voice
     */
    public String getVoice() {
        return voice;
    }

    /**
     * 设置内容列表
     *
     * @param items 内容列表
     */
    public void setItems(List<PoemInfo> items) {
        this.items = items;
    }

    /**
     * 设置voice
     *
     * @param voice voice
     */
    public void setVoice(String voice) {
        this.voice = voice;
    }
}
