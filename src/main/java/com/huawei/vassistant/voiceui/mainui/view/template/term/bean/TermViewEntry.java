/*
 * Data-binding bean for the term card, filled by TermParser and read by TermViewHolder and the
 * layouts. Its helpers accept null lists and return a visibility flag, an indexed value with a
 * fallback, or a flattened list of meaning lines. A "view more" tap is ignored when IaUtils
 * reports a rapid click; otherwise it runs executeAction and then the parent's report.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.term.bean;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.databinding.ObservableField;

import com.google.gson.JsonArray;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.CharacterMean;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.MeanInfo;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

import java.util.ArrayList;
import java.util.List;

@Keep
public class TermViewEntry extends NativeCommonBean implements ClickAction {
    private String title;
    private String voice;
    private String story;
    private String source;
    private String deepLink;
    private String pageUrl;
    private List<Video> video;
    private List<MeanInfo> means;
    private List<Pinyin> pinyin;
    private List<Term> antonym;
    private List<Term> synonym;
    private List<String> zaoju;
    private List<String> fontImages; //汉字字体数据

    /**
     * TermParser passes template id 129 and card type "encyclopedia-term", the same values
     * TermCardTemplateCreator registers.
     */
    public TermViewEntry(int templateId, String cardType) {
        super(templateId, cardType);
    }

    public int antonymViewVisible() {
        // Visible only for a non-null, non-empty list.
        return antonym != null && antonym.size() > 0 ? View.VISIBLE : View.GONE;
    }

    public List<Term> getAntonym() {
        return antonym;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public List<String> getFontImages() {
        return fontImages;
    }

    // 根据下标取值
    public ObservableField<Boolean> getIndexPlay(int index) {
        // An index out of range gets a new field holding false that no Pinyin shares. An index in
        // range returns the Pinyin's own isPlay field, which TermViewHolder sets and clears, so
        // the binding sees those changes.
        if (pinyin == null || pinyin.size() < index + 1) {
            return new ObservableField<>(false);
        }
        return pinyin.get(index).isPlay;
    }

    public List<MeanInfo> getMeans() {
        return means;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public List<Pinyin> getPinyin() {
        return pinyin;
    }

    //根据下标取值
    public String getSentences(int index) {
        // Same bounds check as getIndexPlay; a missing sentence is "".
        if (zaoju == null || zaoju.size() < index + 1) {
            return "";
        }
        return zaoju.get(index);
    }

    public String getSource() {
        return source;
    }

    public String getStory() {
        return story;
    }

    public List<Term> getSynonym() {
        return synonym;
    }

    /**
     * Flattens the meanings into display lines. With more than one MeanInfo, each is preceded by a
     * spell header entry (isSpell true). With exactly one there is no header, so two readings give
     * four entries and one reading gives one. TermViewHolder.bindMeans relies on that size of 1.
     */
    public List<CharacterMean> getTermMeans() {
        List<CharacterMean> cMeans = new ArrayList<>();
        if (means == null) {
            return cMeans;
        }
        for (MeanInfo mean : means) {
            if (means.size() > 1) {
                cMeans.add(new CharacterMean(mean.getSpell(), true));
            }
            JsonArray meanInfo = mean.getMean();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < meanInfo.size(); i++) {
                // The array's parts are joined with no separator; for example, ["a","b"] becomes
                // "ab".
                sb.append(meanInfo.get(i).getAsString());
            }
            cMeans.add(new CharacterMean(sb.toString(), false));
        }
        return cMeans;
    }

    public String getTitle() {
        return title;
    }

    public List<Video> getVideo() {
        return video;
    }

    public String getVoice() {
        return voice;
    }

    public List<String> getZaoju() {
        return zaoju;
    }

    public int meanSize() {
        // Returns 0 for a null list.
        return means != null ? means.size() : 0;
    }

    /**
     * Does nothing; taps on the card are handled through the viewMore methods instead.
     */
    @Override
    public void onClick(View view) {
    }

    public void setAntonym(List<Term> antonym) {
        this.antonym = antonym;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setFontImages(List<String> mFontImages) {
        this.fontImages = mFontImages;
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

    public void setSource(String source) {
        this.source = source;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setSynonym(List<Term> synonym) {
        this.synonym = synonym;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(List<Video> video) {
        this.video = video;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setZaoju(List<String> zaoju) {
        this.zaoju = zaoju;
    }

    public int synonymViewVisible() {
        return synonym != null && synonym.size() > 0 ? View.VISIBLE : View.GONE;
    }

    /**
     * 取出第一个视频的封面
     *
     * @return 视频封面
     */
    public String videoUrl() {
        // Returns the first video's cover, or "" when the list is null or empty.
        return video != null && video.size() >= 1 ? video.get(0).getCover() : "";
    }

    @Override
    public void viewMoreClick(View view) {
        // Uses the event name "more_jump"; TermViewHolder calls viewMoreClickReport directly with
        // other names.
        this.viewMoreClickReport(view, "more_jump");
    }

    @Override
    public void viewMoreClickReport(View view, String eventName) {
        // When IaUtils reports a rapid click, both the action and the report are skipped.
        if (IaUtils.isRapidClick()) {
            return;
        }
        // The action runs before the parent records the event.
        executeAction();
        super.viewMoreClickReport(view, eventName);
    }

    @Override
    public int viewMoreVisible() {
        // Depends on the link held by the parent bean, not on the deepLink or pageUrl fields here.
        return TextUtils.isEmpty(getLink()) ? View.GONE : View.VISIBLE;
    }
}
