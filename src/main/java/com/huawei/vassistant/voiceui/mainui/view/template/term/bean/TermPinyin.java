/*
 * Holds the pinyin for one font image in the term card's pinyin row: its image and one syllable
 * per reading. The indexed lookups check bounds so the layout can ask for any position without an
 * exception.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.term.bean;

import android.view.View;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TermPinyin {
    private String image; //字体
    private List<String> pinyin; //拼音

    public String getImage() {
        return image;
    }

    // 根据下标取值
    public String getIndexPinyin(int index) {
        // A list of size n covers indexes 0 to n-1; for example, with two readings index 2 gives
        // "".
        if (null == pinyin || pinyin.size() < index + 1) {
            return "";
        }
        return pinyin.get(index);
    }

    public List<String> getPinyin() {
        return pinyin;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPinyin(List<String> pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * 根据拼音是否有显示对应图片展示
     *
     * @param expand 是否展开
     * @param index  图片序号
     * @return 可见/ 隐藏
     */
    public int visibleImage(boolean expand, int index) {
        // Visible only when expanded and a syllable exists at index; for example, expanded with
        // one syllable, index 1 gives GONE.
        return expand && null != pinyin && pinyin.size() >= index + 1 ? View.VISIBLE : View.GONE;
    }
}
