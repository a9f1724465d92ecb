/*
 * Shows the suggested reply chips during a call and turns taps into spoken replies or auto-answer
 * mode. addChip() and setChips() replace the chip list through DiffUtil, so only changed rows are
 * rebound. onBindViewHolder sets each chip's text, then bindChipState() chooses alpha, icon, red
 * dot and click handler from chipsEnabled, network availability, and whether position 0 is the
 * auto-answer chip on an incoming call. Taps go through onChipClick() or onAutoAnswerClick() to
 * sendChip(), which posts the text, a speak event and a remove-waiting event on VaBus.
 */
package com.huawei.vassistant.callassistant.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.CallAssistantState;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * chips适配器
 */
public class AiCallChipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Current chip texts in display order. Each diff update replaces this with a new list, so an
     * earlier reference goes stale.
     */
    public List<String> chips = new ArrayList<>();
    /**
     * Set to true when auto-answer mode is entered from the first chip.
     */
    public boolean autoAnswering = false;
    /**
     * When false, onAutoAnswerClick ignores every tap, including taps on ordinary chips.
     */
    public boolean autoAnswerEnabled = true;
    /**
     * When false, sendChip posts nothing and every chip except the first is drawn at 40% alpha.
     */
    public boolean chipsEnabled = true;

    /**
     * 插入一个chip
     *
     * @param chip 内容
     * @param position 位置
     */
    public void addChip(String chip, int position) {
        // Skips text that is already present, so this method never adds a duplicate. An in-range
        // position replaces the chip there rather than inserting: with [a, b, c], adding d at 1
        // gives [a, d, c], while adding at 5 or -1 gives [a, b, c, d].
        if (chips.contains(chip)) {
            return;
        }
        List<String> newList = new ArrayList<>(chips);
        if (position >= 0 && position < newList.size()) {
            newList.set(position, chip);
        } else {
            newList.add(chip);
        }

        // The diff is computed against the old list before chips is swapped, then dispatched so
        // the RecyclerView animates only the rows that changed.
        DiffUtil.DiffResult changeItem = DiffUtil.calculateDiff(new ChipsCallBack(chips, newList), true);
        chips = new ArrayList<>(newList);
        changeItem.dispatchUpdatesTo(this);
    }

    /**
     * The first chip always stays fully opaque. Offline, the auto-answer icon is hidden, the red
     * dot shows only on position 0, and only rows other than 0 get the send-chip listener. Online,
     * every row uses the auto-answer handler, which falls back to sending the chip for rows that
     * are not the auto-answer chip.
     */
    public final void bindChipState(int position, ChipsViewHolder chipsViewHolder) {
        if (chipsEnabled || position == 0) {
            chipsViewHolder.itemView.setAlpha(1.0F);
        } else {
            chipsViewHolder.itemView.setAlpha(0.4F);
        }

        boolean available = VaNetWorkUtil.queryNetworkAvailable();
        if (!available) {
            chipsViewHolder.itemView.setClickable(false);
            ChipsViewHolder.getChipIcon(chipsViewHolder).setVisibility(View.GONE);
            ChipsViewHolder.getChipRedDot(chipsViewHolder).setVisibility(
                position == 0 ? View.VISIBLE : View.GONE);
            chipsViewHolder.itemView.setClickable(position != 0);
            if (chipsViewHolder.getAdapterPosition() != 0) {
                chipsViewHolder.itemView.setOnClickListener(view -> onChipClick(chipsViewHolder, view));
            }
        } else {
            ChipsViewHolder.getChipIcon(chipsViewHolder)
                .setImageResource(PropertyUtil.isHonor()
                    ? R.drawable.auto_answer_ball_yoyo : R.drawable.auto_answer_ball);
            ChipsViewHolder.getChipIcon(chipsViewHolder).setVisibility(
                isAutoAnswerPosition(position) ? View.VISIBLE : View.GONE);
            ChipsViewHolder.getChipRedDot(chipsViewHolder).setVisibility(View.GONE);
            chipsViewHolder.itemView.setClickable(true);
            chipsViewHolder.itemView.setOnClickListener(view -> onAutoAnswerClick(chipsViewHolder, view));
        }
    }

    /**
     * Posts the chip as assistant text, reports its 1-based position, then asks the call assistant
     * unit to speak the text and drop the waiting chips. Out-of-range positions are ignored,
     * including -1 from a holder that is no longer in the list.
     */
    public final void sendChip(int position) {
        if (!chipsEnabled) {
            return;
        }
        VaLog.info("AiCallChipsAdapter", "position:{},strings:{}", position, chips);
        if (position < 0 || position >= chips.size()) {
            return;
        }
        String text = chips.get(position);
        CallAssistantUtil.postAssistantText(text, 2, 2, true);
        Intent intent = new Intent();
        intent.putExtra("text", text);
        CallAssistantReportUtil.reportMotionDetail("4", "", "", String.valueOf(position + 1));
        VaBus.post(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.START_SPEAK, intent));
        VaBus.post(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.REMOVE_WAITING_CHIPS));
    }

    @Override
    public int getItemCount() {
        return chips.size();
    }

    /**
     * 是否处于自动应答闪动状态
     *
     * @return true标识处于闪动状态
     */
    public boolean isAutoAnswering() {
        return autoAnswering;
    }

    /**
     * Only the first chip, and only during an incoming call, acts as the auto-answer switch;
     * during other calls it behaves like a normal chip.
     */
    public final boolean isAutoAnswerPosition(int position) {
        return position == 0
            && CallAssistantUtil.isIncomingCall();
    }

    public final void onChipClick(ChipsViewHolder chipsViewHolder, View view) {
        int position = chipsViewHolder.getAdapterPosition();
        sendChip(position);
    }

    public final void onAutoAnswerClick(ChipsViewHolder chipsViewHolder, View view) {
        if (IaUtils.isFastClick()) {
            return;
        }

        if (!autoAnswerEnabled) {
            return;
        }

        int position = chipsViewHolder.getAdapterPosition();
        // Entering auto-answer rewrites chip 0 both in the list and directly on the holder's
        // TextView. It then posts ENTER_AUTO_ANSWER with isNeedStopBusiness set to false, and sets
        // the brief state, the call mode and the session flag before reporting.
        if (isAutoAnswerPosition(position)) {
            autoAnswering = true;

            // 进入自动应答状态
            if (!chips.isEmpty()) {
                chips.set(0, CallAssistantSettingUtils.getStringWithCurrentName(R.string.chips_one_other));
            }
            Intent intent = new Intent();
            intent.putExtra("isNeedStopBusiness", false);
            VaBus.post(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.ENTER_AUTO_ANSWER, intent));
            CallAssistantUtil.postAssistantText(CallAssistantSettingUtils
                    .getStringWithSettingTitle(R.string.enter_auto_answer_mode_tip),
                3, 2, false);
            CallAssistantState.setBriefState(4);
            CallAssistantState.setAssistantCallMode(2);
            VoiceSession.setCallAssistantAutoAnswer(true);
            CallAssistantReportUtil.reportMotion("22");

            //更新界面
            ChipsViewHolder.getChipText(chipsViewHolder)
                .setText(CallAssistantSettingUtils.getStringWithCurrentName(R.string.chips_one_other));
        } else {
            sendChip(position);
        }
    }

    /**
     * 使能action
     *
     * @param chipsEnabled 是否可用
     */
    public void setChipsEnabled(boolean chipsEnabled) {
        this.chipsEnabled = chipsEnabled;
    }

    /**
     * 设置chip
     *
     * @param inputChips 新的chip内容
     */
    public void setChips(List<String> inputChips) {
        // The input must be non-null. An empty list is cleared in place with a full refresh.
        // Otherwise the diff runs against the current list and chips becomes a copy of the input,
        // so later changes to inputChips do not reach the adapter.
        if (inputChips.isEmpty()) {
            chips.clear();
            notifyDataSetChanged();
        } else {
            DiffUtil.DiffResult changeItem =
                DiffUtil.calculateDiff(new ChipsCallBack(chips, inputChips), true);
            chips = new ArrayList<>(inputChips);
            changeItem.dispatchUpdatesTo(this);
        }
    }

    /**
     * 是否使能自动应答
     *
     * @param autoAnswerEnabled 是否可用
     */
    public void setAutoAnswerEnabled(boolean autoAnswerEnabled) {
        this.autoAnswerEnabled = autoAnswerEnabled;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChipsViewHolder) {
            ChipsViewHolder chipsViewHolder = (ChipsViewHolder) holder;
            // A position outside the list leaves the holder's previous text and state untouched.
            if (position >= 0 && position < chips.size()) {
                ChipsViewHolder.getChipText(chipsViewHolder).setText(chips.get(position));
                bindChipState(position, chipsViewHolder);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View chipItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_assistant_chips_item,
            parent, false);
        return new ChipsViewHolder(chipItemView);
    }

    /**
     * Caches the chip row's views once per inflated row; the static getters read those fields.
     */
    public static class ChipsViewHolder extends RecyclerView.ViewHolder {
        public final TextView chipText;
        public final ImageView chipIcon;
        public final ImageView chipRedDot;
        public final LinearLayout chipContainer;

        public ChipsViewHolder(View view) {
            super(view);
            chipText = view.findViewById(R.id.chips_text);
            chipIcon = view.findViewById(R.id.chip_icon);
            chipRedDot = view.findViewById(R.id.chip_red_dot);
            chipContainer = view.findViewById(R.id.chips_item_ll);

        }

        public static ImageView getChipIcon(ChipsViewHolder holder) {
            return holder.chipIcon;
        }

        public static TextView getChipText(ChipsViewHolder chipsViewHolder) {
            return chipsViewHolder.chipText;
        }

        public static ImageView getChipRedDot(ChipsViewHolder chipsViewHolder) {
            return chipsViewHolder.chipRedDot;
        }
    }

    /**
     * Compares chips by text only, and content equality delegates to item equality, so a chip
     * whose text is unchanged is not rebound. A null list counts as empty.
     */
    public static class ChipsCallBack extends DiffUtil.Callback {
        public final List<String> oldList;
        public final List<String> newList;

        public ChipsCallBack(List<String> oldList, List<String> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        /**
         * Checks against the list passed in, which shadows the field of the same name.
         */
        public final boolean isInRange(int position, List<String> newList) {
            return position >= 0 && position < newList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return areItemsTheSame(oldItemPosition, newItemPosition);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            if (isInRange(oldItemPosition, oldList) && isInRange(newItemPosition, newList)) {
                return TextUtils.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
            }
            return false;
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }
    }
}
