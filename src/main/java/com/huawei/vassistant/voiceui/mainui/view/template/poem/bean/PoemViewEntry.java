/*
 * Card data for the poem template. It carries the poem either as a list of PoemItem rows of pinyin
 * tokens or as one text block, plus translation, analysis, author, dynasty, an optional video and
 * an audio URL. The media player is created lazily by autoPlayAudio, and the isAudioUsed flag
 * keeps playback to the first call. Every lifecycle override that touches the player (stop,
 * disable, setEnabled(false), destroy) first checks for null, then pauses or releases it. The
 * view-more click reports, then executes the inherited action, and is only visible when a link
 * exists.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem.bean;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.media.MediaProgressManger;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.Video;

import java.util.List;
import java.util.Optional;

/**
 * 诗人的bean
 *
 */
@Keep
public class PoemViewEntry extends NativeCommonBean implements ClickAction {
    /**
     * Single-block poem text; the card creator measures it only when poemContent is empty.
     */
    private String content;
    /**
     * One PoemItem per displayed row; the card creator counts rows to pick the expand state.
     */
    private List<PoemItem> poemContent;
    private String translation;
    private String analysis;
    private String about;
    /**
     * URL handed to startPlayUrl; when empty, the card creator treats the play button as hidden.
     */
    private String audio;
    private String author;
    private String dynasty;
    private Video video;

    private String title;

    /**
     * Passed as the second argument of startPlayUrl on the first auto play.
     */
    private boolean isAutoSpeak;
    /**
     * Becomes true after the first autoPlayAudio call, so later calls do not restart playback;
     * setAudioUsed(false) re-arms it.
     */
    private boolean isAudioUsed = false;

    @Override
    public void onClick(View view) {

    }

    /**
     * PoemViewEntry
     *
     * @param viewType   viewType
     * @param templateId templateId
     */
    public PoemViewEntry(int viewType, String templateId) {
        super(viewType, templateId);
    }

    /**
     * PoemItem
     */
    @Keep
    public static class PoemItem {
        /**
         * Tokens of one row, in display order, each drawn as a column by PoemItemView.
         */
        private List<PoemContent> poemContents;

        /**
         * PoemItem
         */
        public PoemItem() {
        }

        /**
         * PoemItem
         *
         * @param poemContents List<PoemContent>
         */
        public PoemItem(List<PoemContent> poemContents) {
            this.poemContents = poemContents;
        }

        /**
         * contentDescription
         *
         * @return String
         */
        public String getContentDescription() {
            // Joins the text of every token and drops the pinyin; for tokens "A" and "B" the
            // result is "AB". PoemItemView uses it as the accessibility description. A null or
            // empty list gives "".
            if (CollectionUtil.isEmpty(poemContents)) {
                return "";
            }
            StringBuilder result = new StringBuilder();
            for (PoemContent poemContent : poemContents) {
                result.append(poemContent.getText());
            }
            return result.toString();
        }

        public List<PoemContent> getPoemContents() {
            return poemContents;
        }

        public void setPoemContents(List<PoemContent> poemContents) {
            this.poemContents = poemContents;
        }
    }

    /**
     * Stays null until createMediaPlayer runs; each lifecycle method wraps it in Optional for that
     * reason.
     */
    private MediaProgressManger progressManger;

    /**
     * getTitle
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * setTitle
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * isAudioUsed
     *
     * @return boolean
     */
    public boolean isAudioUsed() {
        return isAudioUsed;
    }

    /**
     * setAudioUsed
     *
     * @param audioUsed audioUsed
     */
    public void setAudioUsed(boolean audioUsed) {
        isAudioUsed = audioUsed;
    }

    /**
     * createMediaPlayer
     *
     * @return MediaProgressManger
     */
    private MediaProgressManger createMediaPlayer() {
        // Builds the player once, on the TTS stream, and reuses it on later calls. The screen
        // stays on while it plays.
        if (progressManger == null) {
            GuideMediaManager player = GuideMediaManager.createWithFocusFlag(true,
                    BaseSoundConstant.STREAM_TTS, true);
            progressManger = new MediaProgressManger(player);
            progressManger.setKeepScreenOn(true);
        }
        return progressManger;
    }

    /**
     * 自动朗读
     */
    public void autoPlayAudio() {
        if (createMediaPlayer() == null) {
            return;
        }
        // Only the first call starts playback; setting the flag afterwards makes repeated calls,
        // for example on a rebind, no-ops.
        if (!isAudioUsed()) {
            progressManger.startPlayUrl(getAudio(), isAutoSpeak());
            setAudioUsed(true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the player only if one was ever created; entries that never played audio skip
        // this.
        Optional.ofNullable(progressManger).ifPresent(MediaProgressManger::release);
    }

    @Override
    public void stop() {
        super.stop();
        // Pauses rather than releases, so the same player object remains for the entry.
        Optional.ofNullable(progressManger).ifPresent(MediaProgressManger::pause);
    }

    @Override
    public void disable() {
        super.disable();
        Optional.ofNullable(progressManger).ifPresent(MediaProgressManger::pause);
    }

    /**
     * getContent
     *
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * setContent
     *
     * @param content content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * getTranslation
     *
     * @return String
     */
    public String getTranslation() {
        return translation;
    }

    /**
     * setTranslation
     *
     * @param translation translation
     */
    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * getAnalysis
     *
     * @return String
     */
    public String getAnalysis() {
        return analysis;
    }

    /**
     * setAnalysis
     *
     * @param analysis analysis
     */
    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * getAbout
     *
     * @return String
     */
    public String getAbout() {
        return about;
    }

    /**
     * setAbout
     *
     * @param about about
     */
    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * getAudio
     *
     * @return String
     */
    public String getAudio() {
        return audio;
    }

    /**
     * setAudio
     *
     * @param audio audio
     */
    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * getAuthor
     *
     * @return String
     */
    public String getAuthor() {
        return author;
    }

    /**
     * setAuthor
     *
     * @param author author
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * getDynasty
     *
     * @return String
     */
    public String getDynasty() {
        return dynasty;
    }

    /**
     * getAuthorWithDynasty
     *
     * @return String
     */
    public String getAuthorWithDynasty() {
        // Joins with a single space; when dynasty is null or empty only the author is returned.
        if (TextUtils.isEmpty(dynasty)) {
            return author;
        }
        return dynasty + " " + author;
    }

    /**
     * setDynasty
     *
     * @param dynasty dynasty
     */
    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    /**
     * @return List<PoemItem>
     */
    public List<PoemItem> getPoemContent() {
        return poemContent;
    }

    /**
     * setPoemContent
     *
     * @param poemContent List<PoemItem>
     */
    public void setPoemContent(List<PoemItem> poemContent) {
        this.poemContent = poemContent;
    }

    /**
     * getProgressManger
     *
     * @return MediaProgressManger
     */
    public MediaProgressManger getProgressManger() {
        return progressManger;
    }

    /**
     * set video
     *
     * @param video Video
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * get Video bean
     *
     * @return Video
     */
    public Video getVideo() {
        return video;
    }

    public boolean isAutoSpeak() {
        return isAutoSpeak;
    }

    public void setAutoSpeak(boolean autoSpeak) {
        isAutoSpeak = autoSpeak;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // Only disabling pauses; enabling again does not resume playback.
            Optional.ofNullable(progressManger).ifPresent(MediaProgressManger::pause);
        }
    }

    @Override
    public void viewMoreClickReport(View view, String code) {
        // A rapid repeated click drops both the report and the action.
        if (IaUtils.isRapidClick()) {
            return;
        }
        super.viewMoreClickReport(view, code);
        // Runs the click action only after the superclass report has been made.
        this.executeAction();
    }

    @Override
    public void viewMoreClick(View view) {
        viewMoreClickReport(view, "more_jump");
    }

    @Override
    public int viewMoreVisible() {
        // The more entry shows only when the inherited link is non-empty.
        return TextUtils.isEmpty(getLink()) ? View.GONE : View.VISIBLE;
    }
}
