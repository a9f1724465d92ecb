/*
 * Binds a TermViewEntry to the term card layout. updateCardData is the entry point: it stores the
 * entry, binds it, builds the pinyin row, schedules video sizing after layout, builds the meanings
 * and wires the click and expand listeners. currentEntry is shared with every click handler, and
 * pinyinList remembers the last list rendered so an unchanged list is not rebuilt. Each Pinyin's
 * isPlay field is set by playPinyinTts and cleared by resetPlayState when message-bus events
 * arrive. The bus listener is registered when the card becomes visible and removed in onDestroy.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.term.card;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.TermCardViewBinding;
import com.huawei.vassistant.voiceui.databinding.TermPinyinItemBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.Expandable;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.CharacterMean;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermPinyin;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry;

import java.util.ArrayList;
import java.util.List;

public class TermViewHolder extends BaseViewHolder {
    public final TermCardViewBinding binding;
    /**
     * Null until the first updateCardData; every handler checks it before use.
     */
    public TermViewEntry currentEntry;
    /**
     * The pinyin list last rendered by bindPinyin, compared with List.equals to skip rebuilding
     * the row.
     */
    public List<Pinyin> pinyinList = new ArrayList<>();

    /**
     * Stored once so that registerListener and unregisterListener receive the same listener
     * object.
     */
    public final VaEventListener messageListener = this::onMessage;

    public TermViewHolder(TermCardViewBinding binding, int cardPos) {
        super(binding.getRoot(), cardPos);
        this.binding = binding;
        pinyinList.clear();
        ViewUtil.applyCardBackground(binding.getRoot());
    }

    private void onMessage(VaMessage message) {
        VaEvent eventEnum = VaEvent.findEvent(message.getEvent().type());

        switch (eventEnum) {
            // Starting to record, TTS completion or error, and recognizer cancel all clear the
            // play flags; all other events are ignored.
            case START_RECORD:
            case ON_TTS_COMPLETE:
            case ON_TTS_ERROR:
            case ON_RECOGNIZER_CANCEL:
                resetPlayState();
                break;
            default:
                //do nothing;
        }
    }

    private void resetPlayState() {
        // Clears isPlay on every non-null Pinyin; the play indicators see it through getIndexPlay.
        if (currentEntry != null && currentEntry.getPinyin() != null) {
            List<Pinyin> pinyins = currentEntry.getPinyin();
            for (Pinyin py : pinyins) {
                if (py != null) {
                    py.isPlay.set(false);
                }
            }
        }
    }

    /**
     * Returns how many items to show while collapsed. The limit is 50 in vertical phone mode, 70
     * in phone landscape and 100 otherwise. Only non-spell text counts, and the limit is checked
     * before an item is added, so the item that passes it is still shown. For example, with limit
     * 50 and items [spell, 30 chars, spell, 30 chars, spell, 10 chars], the running length reaches
     * 60 after item 4, so the result is 4.
     */
    public final int calculateCollapsedLines(List<CharacterMean> items) {
        int maxLength = VaUtils.isPhoneVertical() ? 50 : VaUtils.isPhoneLandscape(context) ? 70 : 100;
        int length = 0;
        int i = 0;
        for (CharacterMean meanItem: items) {
            if (length > maxLength) {
                return i;
            }
            if (!meanItem.isSpell()) {
                length += meanItem.getMean().length();
            }
            i++;
        }
        return i;
    }

    public final void bindMeans() {
        List<CharacterMean> pinyinItems = currentEntry.getTermMeans();
        // getTermMeans never returns null, so this case arises when the entry has no meanings.
        if (pinyinItems == null || pinyinItems.size() == 0) {
            return;
        }
        // A single entry means exactly one MeanInfo and no header, so plain expandable text is
        // used instead of the item layout.
        if (pinyinItems.size() == 1) {
            binding.expandableTextView.setText(pinyinItems.get(0).getMean());
            binding.expandableTextView.setOnClickListener(this::onMeansClick);
            binding.expandableTextView.setExpandStateChangeListener(this::onMeansExpandChanged);
            return;
        }
        // The cs_2_dp dimension is the spacing between meaning items.
        int space = context.getResources().getDimensionPixelOffset(R.dimen.cs_2_dp);
        binding.meanLayout.setMaxCollapsedLines(calculateCollapsedLines(pinyinItems));
        binding.meanLayout.populateItems(pinyinItems, R.layout.mean_item_layout, space,
                (view, mean) -> bindMeanItem(pinyinItems, view, mean));
        binding.meanLayout.setExpandStateChangeListener(this::onMeanLayoutExpandChanged);
    }

    public final void bindPinyin() {
        // Returns early when there is no pinyin, or when the list equals the one already rendered,
        // so rebinding the same entry keeps the existing item views.
        if (currentEntry.getPinyin() == null || currentEntry.getPinyin().isEmpty() || currentEntry.getPinyin().equals(pinyinList)) {
            VaLog.debug("TermViewHolder", "same data ,return");
            return;
        }
        // Recorded before rebuilding so the next call can detect unchanged data.
        pinyinList = currentEntry.getPinyin();
        binding.pinyinLayout.removeAllViews();

        List<String> imageList = currentEntry.getFontImages();
        // This local shadows the field but refers to the same list assigned just above.
        List<Pinyin> pinyinList = currentEntry.getPinyin();
        // One item view per font image. Image j is paired with syllable j of every reading. For
        // example, the readings "hǎo chī" and "hào chī" give ["hǎo","hào"] for j=0 and
        // ["chī","chī"] for j=1. A reading with fewer syllables than j+1 adds nothing at that
        // position.
        for (int j = 0; j < imageList.size(); j++) {
            // binding.content only supplies layout params; the view is not attached here but added
            // to pinyinLayout at the end of the loop.
            TermPinyinItemBinding terimBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.term_pinyin_item, binding.content, false);
            //设置汉字对应字体
            terimBinding.setImage(imageList.get(j));
            //设置汉字字体对应拼音
            TermPinyin tPinyin = new TermPinyin();
            List<String> pinyins = new ArrayList<>();
            for (Pinyin py : pinyinList) {
                // 当词语没有拼音时过滤
                if (TextUtils.isEmpty(py.getText())) {
                    continue;
                }
                String[] pyArray = py.getText().split(" ");
                if (j < pyArray.length) {
                    pinyins.add(pyArray[j]);
                }
            }
            tPinyin.setImage(imageList.get(j));
            tPinyin.setPinyin(pinyins);
            terimBinding.setInfo(tPinyin);
            // The entry is bound so the item layout can read the play state of each reading
            // through getIndexPlay.
            terimBinding.setEntry(currentEntry);
            // True only for the last image in the row.
            terimBinding.setShowLastImageView(j == imageList.size() - 1);
            terimBinding.fontImage.setOnClickListener(this::onMainWordClick);
            // When FeatureCustUtil.isXiaoyiApp is set, the first play button loses its start
            // margin, but only if its params are ConstraintLayout params.
            if (FeatureCustUtil.isXiaoyiApp && terimBinding.playTTS.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) terimBinding.playTTS.getLayoutParams();
                param.setMarginStart(0);
            }
            // The three buttons play reading positions 0, 1 and 2, so at most three readings can
            // be played from one item.
            terimBinding.playTTS.setOnClickListener(this::onFirstTtsClick);
            terimBinding.playTTSTwo.setOnClickListener(this::onSecondTtsClick);
            terimBinding.playTTSThree.setOnClickListener(this::onThirdTtsClick);
            // Applies the bound values before the view is added to the row.
            terimBinding.executePendingBindings();
            binding.pinyinLayout.addView(terimBinding.getRoot());
        }
    }

    public final void postVideoLayout() {
        // Posted so that updateVideoLayout runs after layout, when rootCardView has a measured
        // width.
        binding.video.post(this::updateVideoLayout);
    }

    public final void onMeansClick(View view) {
        if (currentEntry != null) {
            currentEntry.viewMoreClickReport(view, "means_jump");
        }
    }

    public final void onMeansExpandChanged(Expandable view, boolean isExpand) {
        reportExpand(isExpand);
    }

    /**
     * Spell headers get the medium font family. Each header after the first also gets a 4dp top
     * padding to separate its group; the position is found with indexOf, which compares with
     * equals.
     */
    public final void bindMeanItem(List items, View itemView, CharacterMean item) {
        HwTextView textView = itemView.findViewById(R.id.text);
        textView.setText(item.getMean());
        SuperFontSizeUtil.scaleTextSize(textView, 1.3f);
        if (item.isSpell()) {
            textView.setTypeface(Typeface.create(context.getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
            if (items.indexOf(item) > 0) {
                textView.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.cs_4_dp), 0, 0);
            }
        }
    }

    public final void onMeanLayoutExpandChanged(Expandable view, boolean isExpand) {
        reportExpand(isExpand);
    }

    public final void onMainWordClick(View view) {
        if (currentEntry != null) {
            currentEntry.viewMoreClickReport(view, "mainword_jump");
        }
    }

    public final void onFirstTtsClick(View view) {
        playPinyinTts(0);
    }

    public final void onSecondTtsClick(View view) {
        playPinyinTts(1);
    }

    public final void onThirdTtsClick(View view) {
        playPinyinTts(2);
    }

    public final void updateVideoLayout() {
        ViewGroup.LayoutParams videoLayoutParam = binding.video.getLayoutParams();
        // The video is the card width minus 24dp, at a 21:9 ratio. Integer division happens before
        // the multiply, so for 1000 px the height is 1000 / 21 = 47, then 47 * 9 = 423 px.
        videoLayoutParam.width = binding.rootCardView.getMeasuredWidth() - IaUtils.dpToPx(context, 24.0f);
        videoLayoutParam.height = videoLayoutParam.width / 21 * 9;
        binding.video.setLayoutParams(videoLayoutParam);
        binding.video.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public final void onAllusionClick(View view) {
        if (currentEntry != null) {
            currentEntry.viewMoreClickReport(view, "allusion_jump");
        }
    }

    public final void onStoryExpandChanged(Expandable view, boolean isExpand) {
        reportExpand(isExpand);
    }

    public final void onSourceClick(View view) {
        if (currentEntry != null) {
            currentEntry.viewMoreClickReport(view, "from_jump");
        }
    }

    public final void onSourceExpandChanged(Expandable view, boolean isExpand) {
        reportExpand(isExpand);
    }

    /**
     * 播放拼音
     *
     * @param pinyinPos pinyinPos
     */
    public final void playPinyinTts(int pinyinPos) {
        VaLog.d("TermViewHolder", "onclick playTTS {}", pinyinPos);
        if (currentEntry == null) {
            return;
        }

        // Clearing all flags first means only one reading is marked as playing at a time.
        resetPlayState();
        List<Pinyin> pinyins = this.currentEntry.getPinyin();

        // A position beyond the list, or a null Pinyin, plays nothing and reports nothing.
        if (pinyins == null || pinyins.size() < pinyinPos + 1) {
            return;
        }
        if (pinyins.get(pinyinPos) == null) {
            return;
        }
        pinyins.get(pinyinPos).isPlay.set(true);
        // Speaks the reading's own TTS text, not its display text.
        AppManager.SDK.textToSpeak(pinyins.get(pinyinPos).getTts(), null);
        CommonOperationReport.setRecordType("encyclopedia-term");
        CommonOperationReport.reportVoiceRecordEvent("2", "2", "voice_click", "");
    }

    public final void reportExpand(boolean isExpand) {
        // Only expansions are reported; collapses send nothing.
        if (isExpand) {
            CommonOperationReport.setRecordType("encyclopedia-term");
            CommonOperationReport.reportVoiceRecordEvent("2", "2", "unfold_click", "");
        }
    }

    @Override
    public String getCardLabel() {
        return "Terms";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onVisibleChange, using the same stored listener
        // object.
        VaMessageBus.unregisterListener(VaUnitName.ACTION, messageListener);
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // Registers only when the card becomes visible; hiding does not unregister, removal
        // happens in onDestroy.
        if (isVisible) {
            VaMessageBus.registerListener(VaUnitName.ACTION, messageListener);
        }
    }

    @Override
    public void updateCardData(ViewEntry cardData) {
        // Other entry types are ignored, and the holder keeps its previous state.
        if (!(cardData instanceof TermViewEntry)) {
            return;
        }
        CommonOperationReport.setRecordType("encyclopedia-term");
        // Must be set before bindPinyin and bindMeans, which both read currentEntry.
        currentEntry = (TermViewEntry) cardData;
        binding.setInfo((TermViewEntry) cardData);
        bindPinyin();
        postVideoLayout();
        bindMeans();
        binding.storyText.setOnClickListener(this::onAllusionClick);
        binding.storyText.setExpandStateChangeListener(this::onStoryExpandChanged);
        binding.sourceText.setOnClickListener(this::onSourceClick);
        binding.sourceText.setExpandStateChangeListener(this::onSourceExpandChanged);
        // The synonym and antonym views follow the card's enabled state.
        binding.synonymView.setIsEnable(cardData.isEnabled());
        binding.antonymView.setIsEnable(cardData.isEnabled());

        // Applies the pending bindings now so the card shows the new entry at once.
        binding.executePendingBindings();
    }
}
