/*
 * Binds a Chinese-character card: the data-bound layout receives the CharacterViewEntry, a
 * collapsible list of meanings is filled in, and five pinyin buttons play pronunciation audio.
 * Audio goes through one GuideMediaManager kept as the root view's tag, so any method can find it
 * and it survives rebinding; updateCardData creates it only for entries from the recycler, and
 * onDestroy releases it and clears the tag. Starting a clip stops the previous one, clears every
 * pinyin's playing flag, marks the chosen one and cancels assistant speech; completion clears all
 * flags again.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.card;

import android.graphics.Typeface;
import android.view.View;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.media.MediaManagerListener;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.CharacterCardViewBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.Expandable;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.CharacterMean;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.CharacterViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;

import java.util.List;

/**
 * 汉字卡片 VH
 *
 */
public class CharacterViewHolder extends BaseViewHolder {
    private static final String TAG = "CharacterViewHolder";
    public final CharacterCardViewBinding binding;

    /**
     * CharacterViewHolder
     *
     * @param binding binding
     * @param cardViewType cardViewType
     */
    public CharacterViewHolder(CharacterCardViewBinding binding, int cardViewType) {
        super(binding.getRoot(), cardViewType);
        this.binding = binding;
        ViewUtil.applyCardBackground(binding.getRoot());
    }

    private void initMediaManager() {
        // The tag check keeps one manager per root view, so rebinding the same view reuses it
        // instead of creating another.
        if (binding.getRoot().getTag() == null) {
            GuideMediaManager guideMediaManager =
                    GuideMediaManager.createWithFocusFlag(
                            false, BaseSoundConstant.STREAM_TTS, true);
            binding.getRoot().setTag(guideMediaManager);
        }
    }

    /**
     * Returns null if no manager was ever created or if onDestroy has cleared the tag, so every
     * caller checks for null.
     */
    public final GuideMediaManager getMediaManager() {
        Object object = binding.getRoot().getTag();
        if (object instanceof GuideMediaManager) {
            return (GuideMediaManager) object;
        }
        return null;
    }

    public final void bindExpandLayout(CharacterViewEntry viewEntry) {
        List<CharacterMean> mean = viewEntry.getCharacterMean();
        // Collapsing is limited to the entry's line count, and the bound expand button toggles the
        // rest.
        binding.expandLayout.setMaxCollapsedLines(viewEntry.getMaxCollapsedLines());
        int verticalSpaceHeight =
                context.getResources().getDimensionPixelOffset(R.dimen.cs_2_dp);
        // Each meaning gets one mean_item_layout row with 2 dp between rows; the callback captures
        // the whole list so bindMeanItem can find each row's position.
        binding.expandLayout.populateItems(
                mean,
                R.layout.mean_item_layout,
                verticalSpaceHeight,
                (view, data) -> bindMeanItem(mean, view, data));
        binding.expandLayout.bindExpandButton(binding.expandableButton);
        binding.expandLayout.setExpandStateChangeListener(CharacterViewHolder::onUnfoldChanged);
        // This runs after updateCardData has created the media manager, because bindPinyinClicks
        // sets the completion listener only if a manager is found.
        bindPinyinClicks(viewEntry);
    }

    /**
     * The five pinyin slots are fixed views, and each click plays the Pinyin held by that slot's
     * own binding rather than one looked up from the entry.
     */
    public final void bindPinyinClicks(CharacterViewEntry a) {
        binding
                .pinyinOne
                .playMp3
                .setOnClickListener(v -> onPinyinOneClick(a, v));
        binding
                .pinyinTwo
                .playMp3
                .setOnClickListener(v -> onPinyinTwoClick(a, v));
        binding
                .pinyinThree
                .playMp3
                .setOnClickListener(v -> onPinyinThreeClick(a, v));
        binding
                .pinyinFour
                .playMp3
                .setOnClickListener(v -> onPinyinFourClick(a, v));
        binding
                .pinyinFive
                .playMp3
                .setOnClickListener(v -> onPinyinFiveClick(a, v));
        // With no manager (the entry is not from the recycler and no earlier tag exists), no
        // completion listener is set, and clicks only log an error.
        GuideMediaManager mediaManager = getMediaManager();
        if (mediaManager != null) {
            mediaManager.setMediaManagerListener(
                    new MediaManagerListener() {
                        @Override
                        public void onComplete() {
                            VaLog.debug(TAG, "onComplete");
                            onPlayComplete(CharacterViewHolder.this, a);
                        }
                    });
        }
    }

    /**
     * Clearing every playing flag when playback completes returns all pinyin buttons to their idle
     * state.
     */
    public static void onPlayComplete(CharacterViewHolder holder, CharacterViewEntry viewEntry0) {
        holder.resetPinyinStates(viewEntry0);
    }

    public final void bindMeanItem(List<CharacterMean> mean, View view, CharacterMean data) {
        HwTextView meanText = view.findViewById(R.id.text);
        SuperFontSizeUtil.scaleTextSize(meanText, 1.3f);
        meanText.setText(data.getMean());
        // Spell rows use the medium font family, and those past position 0 also get 4 dp of top
        // padding; for example, a spell item at index 3 is padded but one at index 0 is not.
        // indexOf matches by equals, so a duplicate item gets the index of its first match.
        if (data.isSpell()) {
            meanText.setTypeface(Typeface.create(context.getString(R.string.emui_text_font_family_medium), 0));
            if (mean != null && mean.indexOf(data) > 0) {
                meanText.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.cs_4_dp), 0, 0);
            }
        }
    }

    public final void onPinyinOneClick(CharacterViewEntry viewEntry, View view) {
        playPinyinMp3(viewEntry, binding.pinyinOne.getInfo());
    }

    public final void onPinyinTwoClick(CharacterViewEntry viewEntry, View view) {
        playPinyinMp3(viewEntry, binding.pinyinTwo.getInfo());
    }

    public final void onPinyinThreeClick(CharacterViewEntry viewEntry, View view) {
        playPinyinMp3(viewEntry, binding.pinyinThree.getInfo());
    }

    public final void onPinyinFourClick(CharacterViewEntry viewEntry, View view) {
        playPinyinMp3(viewEntry, binding.pinyinFour.getInfo());
    }

    public final void onPinyinFiveClick(CharacterViewEntry viewEntry, View view) {
        playPinyinMp3(viewEntry, binding.pinyinFive.getInfo());
    }

    public final void playPinyinMp3(CharacterViewEntry viewEntry, Pinyin pinyin) {
        VaLog.debug(TAG, "playPinyinMp3 {}", pinyin.getText());
        GuideMediaManager guideMediaManager = getMediaManager();
        if (guideMediaManager == null) {
            VaLog.error(TAG, "guideMediaManager is null");
            return;
        }
        // Stopping first and resetting all flags means only the clicked slot shows as playing;
        // cancelSpeak keeps assistant speech from overlapping the clip.
        guideMediaManager.stop();
        resetPinyinStates(viewEntry);
        pinyin.isPlay.set(true);
        AppManager.SDK.cancelSpeak();
        guideMediaManager.startPlayUrl(pinyin.getMp3());
        // The record type is set right before each report so the click event is counted under this
        // card.
        CommonOperationReport.setRecordType("encyclopedia-character");
        CommonOperationReport.reportVoiceRecordEvent("2", "2", "voice_click", "");
    }

    /**
     * Reports only when the list expands; collapsing sends no event.
     */
    public static void onUnfoldChanged(Expandable expandable, boolean unfold) {
        if (unfold) {
            CommonOperationReport.setRecordType("encyclopedia-character");
            CommonOperationReport.reportVoiceRecordEvent("2", "2", "unfold_click", "");
        }
    }

    public final void resetPinyinStates(CharacterViewEntry viewEntry) {
        // An entry without pinyin has nothing to reset, and null items in the list are skipped.
        if (viewEntry.getPinyin() == null) {
            return;
        }
        for (Pinyin pinyin : viewEntry.getPinyin()) {
            if (pinyin != null) {
                pinyin.isPlay.set(false);
            }
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // Entries of any other type are ignored, which leaves the previous binding on screen.
        if (!(viewEntry instanceof CharacterViewEntry)) {
            return;
        }
        CommonOperationReport.setRecordType("encyclopedia-character");
        CharacterViewEntry characterViewEntry = (CharacterViewEntry) viewEntry;
        binding.setInfo(characterViewEntry);
        // Only recycler entries create a media manager; other entries rely on one already tagged
        // on the view.
        if (viewEntry.isFromRecycler()) {
            initMediaManager();
        }
        bindExpandLayout(characterViewEntry);
        // Term and idiom views follow the entry's enabled state, and TermView also applies it to
        // rows it adds later.
        binding.termView.setIsEnable(viewEntry.isEnabled());
        binding.idiomView.setIsEnable(viewEntry.isEnabled());
        // Applies pending data-binding changes now instead of waiting for the next frame.
        binding.executePendingBindings();
    }

    @Override
    public void onDestroy() {
        // Releasing the manager and clearing the tag lets a later updateCardData on the same view
        // create a new manager instead of reusing the released one.
        GuideMediaManager guideMediaManager = getMediaManager();
        if (guideMediaManager != null) {
            guideMediaManager.release();
            binding.getRoot().setTag(null);
        }
    }

    @Override
    public String getCardLabel() {
        return "ChineseCharacter";
    }
}
