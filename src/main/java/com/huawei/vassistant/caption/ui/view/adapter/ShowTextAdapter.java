/*
 * Displays a running caption conversation as a list of DialogSentence rows, where each sentence's
 * type picks the row layout: 13 right, 14 center, 15 warning, and any other value, including 12,
 * the left layout. Sentences are only appended at the end; at most one is held as pending, it
 * stays the last item while held, a new sentence replaces it, and resetSentences keeps it. The
 * adapter also listens to right-row animations so only one runs at a time. Every bind applies the
 * current caption font size in pixels, and a left row at the newest non-pending position is fully
 * white while other left rows fade.
 */
package com.huawei.vassistant.caption.ui.view.adapter;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.ui.bean.DialogSentence;
import com.huawei.vassistant.caption.ui.view.AiCaptionLeftAutoTextLayout;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.widget.UserInputTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 显示文本的适配器
 *
 */
public class ShowTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements UserInputTextView.UserInputAnimatorListener {
    /**
     * The right-row view whose animation is running, or null when none is.
     */
    private UserInputTextView lastTextView;

    @Override
    public void onAnimationCancel(UserInputTextView view) {
        // Only the current view may clear the field, so a late callback from an older view cannot
        // drop the newer one.
        if (lastTextView == view) {
            VaLog.d("ShowTextItemAdapter", "onAnimationCancel set lastTextView null");
            lastTextView = null;
        }
    }

    @Override
    public void onAnimationEnd(UserInputTextView view) {
        if (lastTextView == view) {
            VaLog.d("ShowTextItemAdapter", "onAnimationEnd set lastTextView null");
            lastTextView = null;
        }
    }

    @Override
    public void onAnimationStart(UserInputTextView view) {
        // Cancels the previous animation before tracking the new one; whatever that cancel does to
        // the field, the assignment below makes the new view current.
        if (lastTextView != null) {
            VaLog.d("ShowTextItemAdapter", "onAnimationStart cancel lastTextView ");
            lastTextView.cancelAnimator();
        }
        lastTextView = view;
    }

    /**
     * 左侧文本的视图持有者
     */
    public static class ViewHolderLeft extends RecyclerView.ViewHolder {
        private AiCaptionLeftAutoTextLayout leftLayout;

        public ViewHolderLeft(@NonNull View itemView) {
            super(itemView);
            leftLayout = itemView.findViewById(R.id.ids_item_left);
        }
    }

    public static class ViewHolderRight extends RecyclerView.ViewHolder {
        private UserInputTextView inputText;
        private ImageView readIcon;

        public ViewHolderRight(@NonNull View itemView) {
            super(itemView);
            inputText = itemView.findViewById(R.id.ids_item_right);
            readIcon = itemView.findViewById(R.id.iv_read);
        }
    }

    public static class ViewHolderCenter extends RecyclerView.ViewHolder {
        private TextView centerText;

        public ViewHolderCenter(@NonNull View itemView) {
            super(itemView);
            centerText = itemView.findViewById(R.id.ids_item_center);
        }
    }

    public static class ViewHolderWarn extends RecyclerView.ViewHolder {
        private TextView warnText;
        private ImageView warnIcon;

        public ViewHolderWarn(@NonNull View itemView) {
            super(itemView);
            warnText = itemView.findViewById(R.id.ids_item_warn);
            warnIcon = itemView.findViewById(R.id.iv_warn);
        }
    }

    /**
     * Adapter positions are indices into this list.
     */
    private List<DialogSentence> sentences = new ArrayList<>();

    // 待定的句子
    private DialogSentence pendingSentence;

    /**
     * 添加一个新句子
     */
    public void addSentence(DialogSentence newSentence) {
        if (newSentence == null) {
            return;
        }
        // Dropping the pending sentence first lets a confirmed sentence take its place: [A, P]
        // plus B becomes [A, B] with nothing pending.
        removePendingSentence();
        // 放入最后一个位置
        sentences.add(newSentence);
        // 通知插入
        notifyItemInserted(sentences.size() - 1);
    }

    /**
     * 添加一个新句子，标记为pending
     */
    public void addPendingSentence(DialogSentence newSentence) {
        if (newSentence == null) {
            return;
        }
        // A new pending sentence replaces any earlier one, so at most one is held.
        removePendingSentence();
        // 放入最后一个位置
        sentences.add(newSentence);
        // 通知插入
        notifyItemInserted(sentences.size() - 1);
        // Recorded only after insertion, so the removal above never removes this new sentence.
        pendingSentence = newSentence;
    }

    /**
     * Clears every confirmed sentence but keeps the pending one, leaving zero or one items, and
     * rebinds everything.
     */
    public void resetSentences() {
        sentences.clear();
        if (pendingSentence != null) {
            sentences.add(pendingSentence);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取指定位置的句子，索引越界时返回空Optional
     */
    public Optional<DialogSentence> getSentenceAt(int index) {
        if (index >= 0 && index < sentences.size()) {
            return Optional.ofNullable(sentences.get(index));
        }
        return Optional.empty();
    }

    @Override
    public int getItemCount() {
        return sentences == null ? 0 : sentences.size();
    }

    /**
     * 定制每个item的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to 12, which onCreateViewHolder maps to the left
        // layout.
        if (position >= 0 && position < sentences.size()) {
            return sentences.get(position).getType();
        }
        // 默认为左侧文本类型
        return 12;
    }

    public int indexOfSentence(DialogSentence sentence) {
        // Matches with equals, returning -1 when absent.
        return sentences.indexOf(sentence);
    }

    /**
     * Text is sized and set on every bind; the color depends on whether this row is the newest
     * non-pending item.
     */
    private void bindLeftItem(ViewHolderLeft holder, DialogSentence dialogSentence, int position) {

        AiCaptionLeftAutoTextLayout aiCaptionTextView = holder.leftLayout;

        applyTextSize(aiCaptionTextView);
        // Every occurrence of the literal &#12288; sequence is removed from the displayed text.
        aiCaptionTextView.setText(dialogSentence.getDisplayText().replace("&#12288;", ""));
        int lastIndex = getItemCount() - 1;
        // With a pending sentence the newest confirmed one sits one before the end: 5 items with
        // pending make position 3 the latest, without pending position 4.
        boolean isLastSentence = pendingSentence != null ? lastIndex - 1 == position : lastIndex == position;
        if (isLastSentence) {
            aiCaptionTextView.setTextColor(aiCaptionTextView.getContext().getColor(R.color.white_color_txt_alpha_100));
        } else {
            // Older rows animate from the alpha_100 white to the alpha_70 white instead of
            // switching at once.
            aiCaptionTextView.animateTextColor(
                    aiCaptionTextView.getContext().getColor(R.color.white_color_txt_alpha_100),
                    aiCaptionTextView.getContext().getColor(R.color.white_color_txt_alpha_70));
        }
    }

    /**
     * 初始化自定义的组件
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        // Guards against a position that is no longer in the list, logging and leaving the row as
        // it was.
        if (position < 0 || position >= sentences.size()) {
            VaLog.i("ShowTextItemAdapter", "onBindViewHolder position out of index {} size {}", position, sentences.size());
            return;
        }
        DialogSentence dialogSentence = sentences.get(position);
        // The holder classes are distinct, so exactly one of these branches runs for any holder
        // this adapter creates.
        if (holder instanceof ViewHolderLeft) {
            bindLeftItem((ViewHolderLeft) holder, dialogSentence, position);
        }
        if (holder instanceof ViewHolderRight) {
            VaLog.d("ShowTextItemAdapter", "onBindViewHolder right {}", position);
            ViewHolderRight rightHolder = (ViewHolderRight) holder;
            UserInputTextView textView = rightHolder.inputText;
            applyTextSize(textView);
            textView.setText(dialogSentence.getDisplayText());
            // Registering this adapter lets onAnimationStart cancel any animation still running in
            // another right row.
            textView.setAnimatorListener(this);
            if (dialogSentence.isNeedShowAnimator()) {
                // The flag is cleared before starting, so rebinding the same sentence, such as
                // after scrolling, does not replay the animation.
                dialogSentence.setNeedShowAnimator(false);
                textView.startAnimator();
            }
            updateReadIcon(rightHolder.readIcon, dialogSentence.isCallModeText());
        }
        if (holder instanceof ViewHolderCenter) {
            ViewHolderCenter centerHolder = (ViewHolderCenter) holder;
            TextView textView = centerHolder.centerText;
            applyTextSize(textView);
            textView.setText(dialogSentence.getDisplayText());
            textView.setTextColor(textView.getContext().getColor(R.color.white_color_txt_alpha_87));
        }
        if (holder instanceof ViewHolderWarn) {
            VaLog.d("ShowTextItemAdapter", "onBindViewHolder right");
            ViewHolderWarn warnHolder = (ViewHolderWarn) holder;
            TextView warnText = warnHolder.warnText;
            // The icon variant depends on the ROM SDK check, the same check used for the read
            // icon.
            if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                warnHolder.warnIcon.setImageResource(R.drawable.ic_tips_harmony);
            } else {
                warnHolder.warnIcon.setImageResource(R.drawable.ic_tips);
            }
            applyTextSize(warnText);
            warnText.setText(dialogSentence.getDisplayText());
        }
    }

    // 读图标：通话模式文本时隐藏，否则显示
    private void updateReadIcon(ImageView readIcon, boolean isCallModeText) {
        VaLog.d("ShowTextItemAdapter", "userInputIconShow:{}", isCallModeText);
        if (isCallModeText) {
            readIcon.setVisibility(View.GONE);
        } else {
            readIcon.setVisibility(View.VISIBLE);
            if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                readIcon.setImageResource(R.drawable.ic_read_filled_harmony);
            } else {
                readIcon.setImageResource(R.drawable.ic_read);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        // Types must match getItemViewType; 13, 14 and 15 pick their layouts and any other value
        // falls through to the left layout.
        if (type == 13) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.show_text_right, viewGroup, false);
            holder = new ViewHolderRight(view);
        } else if (type == 14) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.show_text_center, viewGroup, false);
            holder = new ViewHolderCenter(view);
        } else if (type == 15) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.show_text_warn, viewGroup, false);
            holder = new ViewHolderWarn(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.show_text_left, viewGroup, false);
            holder = new ViewHolderLeft(view);
        }
        return holder;
    }

    /**
     * 是否有界面的句子
     */
    public boolean hasSentences() {
        return sentences == null ? false : sentences.size() != 0;
    }

    /**
     * 是否有pending的句子
     */
    public boolean hasPendingSentence() {
        return this.pendingSentence != null;
    }

    /**
     * 移除pendingSentence的句子
     */
    public void removePendingSentence() {
        // Notifies only when the sentence is still in the list, but clears the pending field
        // either way.
        if (pendingSentence != null) {
            int index = sentences.indexOf(pendingSentence);
            if (index >= 0) {
                sentences.remove(pendingSentence);
                notifyItemRemoved(index);
            }
            pendingSentence = null;
        }
    }

    /**
     * 移除一段句子
     * @param first 起始索引
     * @param last 目标索引
     */
    public void removeSentenceRange(int first, int last) {
        // Removes positions from first up to but not including last, e.g. 1 and 3 on five items
        // removes indices 1 and 2 and notifies two removals; equal indices remove nothing. Because
        // last must be below the size, the final item is never removed here, so a held pending
        // sentence stays last.
        if (first > last) {
            return;
        }
        if (last >= sentences.size()) {
            return;
        }
        sentences.subList(first, last).clear();
        notifyItemRangeRemoved(first, last - first);
    }

    /**
     * 左侧文本的总长度
     */
    public int getTotalTextLength() {
        // Sums only type 12 sentences, measuring the raw display text, including any sequence
        // bindLeftItem strips.
        int length = 0;
        for (DialogSentence sentence : sentences) {
            if (sentence.getType() == 12) {
                length += sentence.getDisplayText().length();
            }
        }
        return length;
    }
    /**
     * 计算左侧文本句数
     */
    public int countTextSentences() {
        // Counts the same type 12 sentences that getTotalTextLength measures.
        int count = 0;
        for (DialogSentence sentence : sentences) {
            if (sentence.getType() == 12) {
                count++;
            }
        }
        return count;
    }

    /**
     * The font size is applied in pixels, the same unit getOneLineHeight uses when sizing its
     * Paint.
     */
    private void applyTextSize(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                CaptionSettingUtil.getCurrentFontSize());
    }
}
