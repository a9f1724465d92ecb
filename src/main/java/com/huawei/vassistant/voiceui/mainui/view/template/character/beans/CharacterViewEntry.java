/*
 * Model for the character card. It holds the glyph images, radicals, stroke count, readings,
 * meanings, terms and idioms. From these it derives the flattened meaning rows, the line count for
 * the collapsed text, and the visibility of the view-more link and the term and idiom lists. A
 * view-more click runs executeAction and then the base report, unless it is a rapid click.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.beans;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CharacterViewEntry extends NativeCommonBean implements ClickAction {
    private static final int MAX_VISIBLE_VIEW_COUNT = 3;
    private String deepLink;
    private String fontGif;
    private String fontImage;
    private List<Term> idioms;
    private List<MeanInfo> means;
    private String pageUrl;
    private List<Pinyin> pinyin;
    private String radicals;
    private String strokeCount;
    private List<Term> terms;
    private String title;

    public CharacterViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void viewMoreClick(View view) {
        viewMoreClickReport(view, "more_jump");
    }

    @Override
    public void viewMoreClickReport(View view, String pageName) {
        // Rapid repeat clicks are dropped, skipping both the action and the report.
        if (!IaUtils.isRapidClick()) {
            executeAction();
            super.viewMoreClickReport(view, pageName);
        }
    }

    /**
     * "View more" is VISIBLE only when getLink() is non-empty, and GONE otherwise.
     */
    @Override
    public int viewMoreVisible() {
        return TextUtils.isEmpty(getLink()) ? View.GONE : View.VISIBLE;
    }

    /**
     * Flattens readings into rows; with null means the result is empty. With two or more readings,
     * each reading's heading comes before its meanings. For example, readings A with 2 meanings
     * and B with 1 give [A, m1, m2, B, m3]. A single reading gives only its meanings, with no
     * heading. Each MeanInfo must have a non-null mean array.
     */
    public List<CharacterMean> getCharacterMean() {
        List<CharacterMean> arrayList = new ArrayList<>();
        if (this.means == null) {
            return arrayList;
        }
        for (MeanInfo meanInfo : this.means) {
            if (this.means.size() > 1) {
                arrayList.add(new CharacterMean(meanInfo.getSpell(), true));
            }
            JsonArray mean = meanInfo.getMean();
            for (int i = 0; i < mean.size(); i++) {
                arrayList.add(new CharacterMean(mean.get(i).getAsString(), false));
            }
        }
        return arrayList;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public String getFontGifImage() {
        return this.fontGif;
    }

    public String getFontImage() {
        return this.fontImage;
    }

    public List<Term> getIdioms() {
        return this.idioms;
    }

    /**
     * Null or single-reading means give 3 lines. Otherwise readings are counted until their
     * meanings add up to 3, and that count is added to 3. For example, readings with 2 and 1
     * meanings stop at count 2 and give 5; four readings with 1 meaning each stop at count 3 and
     * give 6. If all meanings total fewer than 3, every reading is counted, and an empty list
     * gives 3.
     */
    public int getMaxCollapsedLines() {
        if (getMeans() == null) {
            return 3;
        }
        if (getMeans().size() == 1) {
            return 3;
        }
        int spellCount = 0;
        int meanCount = 0;
        for (MeanInfo meanInfo : getMeans()) {
            spellCount++;
            meanCount += meanInfo.getMean().size();
            if (meanCount >= 3) {
                break;
            }
        }
        return spellCount + 3;
    }

    public List<MeanInfo> getMeans() {
        return this.means;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public List<Pinyin> getPinyin() {
        return this.pinyin;
    }

    public String getRadicals() {
        return this.radicals;
    }

    public String getStrokeCount() {
        return this.strokeCount;
    }

    public List<Term> getTerms() {
        return this.terms;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setFontGifImage(String fontGif) {
        this.fontGif = fontGif;
    }

    public void setFontImage(String fontImage) {
        this.fontImage = fontImage;
    }

    public void setIdioms(List<Term> idioms) {
        this.idioms = idioms;
    }

    public void setMeans(List<MeanInfo> means) {
        this.means = means;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPinyin(List<Pinyin> pinyin) {
        this.pinyin = pinyin;
    }

    public void setRadicals(String radicals) {
        this.radicals = radicals;
    }

    public void setStrokeCount(String strokeCount) {
        this.strokeCount = strokeCount;
    }

    public void setTerms(List<Term> terms) {
        this.terms = terms;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * VISIBLE with at least one idiom, GONE otherwise.
     */
    public int visibleIdiomList() {
        return (getIdioms() == null || getIdioms().size() <= 0) ? View.GONE : View.VISIBLE;
    }

    /**
     * VISIBLE with at least one term, GONE otherwise.
     */
    public int visibleTermList() {
        return (getTerms() == null || getTerms().size() <= 0) ? View.GONE : View.VISIBLE;
    }
}
