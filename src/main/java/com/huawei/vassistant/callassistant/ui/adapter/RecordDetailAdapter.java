/*
 * Feeds a RecyclerView with the text rows of a call record, choosing a layout for each row from
 * its bean's type and animating text as rows change. setBeans replaces the list and does a full
 * refresh. updateBeans instead compares the new list with shownBeans, the map of what
 * onBindViewHolder last bound at each position, and sends per-row change, insert and remove
 * notifications. The bind methods read that same map to animate robot text from its previous
 * value. Human-text rows report animation start, end and cancel back to this adapter, which
 * cancels the earlier row's animator when a new one starts.
 */
package com.huawei.vassistant.callassistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.LeftAutoTextLayout;
import com.huawei.vassistant.platform.ui.common.widget.UserInputTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 来电记录详情 adapter
 *
 */
public class RecordDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements UserInputTextView.UserInputAnimatorListener {
    private static final String TAG = "RecordDetailAdapter";

    /**
     * Rows backing the list; setBeans and updateBeans replace it with a new ArrayList built from
     * the caller's list.
     */
    public List<CallAssistantTextBean> beans = new ArrayList<>();
    /**
     * Human-text view whose animation started last; cleared on end or cancel only if it is still
     * that same view.
     */
    public UserInputTextView lastTextView;
    /**
     * Taken from the parent in onCreateViewHolder; the animation callbacks read colours from it,
     * so they rely on a view holder having been created first.
     */
    public Context context;
    /**
     * Position to the bean last bound there; findChangedIndexes compares against it and
     * bindOtherViewHolder takes the old text from it.
     */
    public Map<Integer, CallAssistantTextBean> shownBeans = new HashMap<>();


    /**
     * beans刷新之前，找到内容更新的项.
     *
     * @param currentBeans current beans
     * @param beans        to be refreshed beans
     * @return changed index set
     */
    public final List<Integer> findChangedIndexes(Map<Integer, CallAssistantTextBean> currentBeans,
                                             List<CallAssistantTextBean> beans) {
        // Returns the positions in the new list whose rows differ from what was last shown; a null
        // or empty new list yields no positions.
        List<Integer> changed = new ArrayList<>();
        if (beans == null || beans.isEmpty()) {
            return changed;
        }

        for (int index = 0; index < beans.size(); index++) {
            // Compares with the map's size rather than its keys, so every index at or past that
            // size counts as changed.
            if (index >= currentBeans.size()) {
                changed.add(index);
                continue;
            }
            if (currentBeans.get(index) == null) {
                changed.add(index);
                continue;
            }
            // A shown bean with null text is never reported, even if its state has changed.
            if (currentBeans.get(index).getText() == null) {
                continue;
            }
            // Example: shown {0:"hi", 1:"ok"} and new ["hi", "okay", "new"] gives [1, 2]: index 1
            // because its text differs, index 2 because it is past the map size.
            if (!currentBeans.get(index).getText().equals(beans.get(index).getText())) {
                changed.add(index);
                continue;
            }
            // Same text with a different state still counts, so a state change alone causes a
            // rebind.
            if (currentBeans.get(index).getState() != beans.get(index).getState()) {
                changed.add(index);
            }
        }
        return changed;
    }

    /**
     * 获取index位置的文字
     *
     * @param index  对应位置
     * @return String 对应消息
     */
    public String getTextAt(int index) {
        // Any out-of-range index gives an empty string instead of throwing.
        if (beans == null || beans.size() == 0 || index < 0 || index >= beans.size()) {
            return "";
        }
        return beans.get(index).getText();
    }

    /**
     * 删除index位置的Item
     *
     * @param index  对应位置
     */
    public void removeItem(int index) {
        if (beans == null || beans.size() == 0 || index < 0 || index >= beans.size()) {
            return;
        }
        // Only this row is notified; rows after it move up one position.
        beans.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for the animation callbacks, which have no parent of their own.
        context = parent.getContext();
        // Type 1 is a robot row, 4 a network notice and 3 a text notice; every other value,
        // including the 0 and 2 that getItemViewType returns for missing rows, gets the human
        // layout.
        if (viewType == 1) {
            View chatView = LayoutInflater.from(context).inflate(R.layout.va_call_assist_listitem_message_robot_default, parent, false);
            // The end margin is message_robot_margin_end minus the default end dimension, applied
            // only in vertical phone orientation and only when the text sits in a RelativeLayout.
            int marginEnd = context.getResources().getDimensionPixelSize(R.dimen.message_robot_margin_end)
                    - context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_end);
            View tvRobotText = chatView.findViewById(R.id.tv_robot_text);
            if(VaUtils.isPhoneVertical()) {
                ViewGroup.LayoutParams layoutParams = tvRobotText.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) layoutParams;
                    relativeLp.setMarginEnd(marginEnd);
                    tvRobotText.setLayoutParams(relativeLp);
                }
            }
            return new OtherViewHolder(chatView);
        } else if (viewType == 4) {
            View chatView = LayoutInflater.from(context).inflate(R.layout.item_network_notice, parent, false);
            TextView text = chatView.findViewById(R.id.tv_msg);
            // The notice text is set once here, because onBindViewHolder binds nothing into a
            // NetworkNoticeHolder.
            text.setText(R.string.network_notice_stop);
            return new NetworkNoticeHolder(chatView);
        } else if (viewType == 3) {
            View chatView = LayoutInflater.from(context).inflate(R.layout.item_text_notice, parent, false);
            return new TextNoticeHolder(chatView);
        } else {
            // 真人对话消息
            View chatView = LayoutInflater.from(context).inflate(R.layout.call_message_human_default, parent, false);
            // Start margin for human rows, worked out the same way as the robot end margin.
            int marginStart = context.getResources().getDimensionPixelSize(R.dimen.message_human_margin_start)
                    - context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_start);
            View messageHumanLl = chatView.findViewById(R.id.message_human_ll);
            if(VaUtils.isPhoneVertical()) {
                ViewGroup.LayoutParams layoutParams = messageHumanLl.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) layoutParams;
                    relativeLp.setMarginStart(marginStart);
                    messageHumanLl.setLayoutParams(relativeLp);
                }
            }
            return new SelfViewHolder(chatView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report 0 and null beans report 2; onCreateViewHolder inflates
        // both as human rows.
        if (position < 0 || position >= beans.size()) {
            return 0;
        }
        CallAssistantTextBean bean = beans.get(position);
        if (bean == null) {
            return 2;
        }
        return bean.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= beans.size()) {
            return;
        }
        CallAssistantTextBean textBean = beans.get(position);
        if (holder instanceof OtherViewHolder) {
            bindOtherViewHolder((OtherViewHolder) holder, position, textBean);
        } else if (holder instanceof SelfViewHolder) {
            bindSelfViewHolder((SelfViewHolder) holder, position, textBean);
        } else if (holder instanceof TextNoticeHolder) {
            ((TextNoticeHolder) holder).setNoticeText(textBean.getText());
        }
        // Recorded after binding, because the bind methods need the entry for this position from
        // before this bind.
        shownBeans.put(position, textBean);
    }

    public final void bindOtherViewHolder(OtherViewHolder holder, int position, CallAssistantTextBean data) {
        // 停止动画
        LeftAutoTextLayout textView = holder.textLayout;
        // A recycled view may still be animating, so it is stopped before animating from the text
        // last shown here (empty when none) to the new text.
        textView.stopAnimator();
        CallAssistantTextBean oldData = shownBeans.get(position);
        String oldText = oldData == null ? "" : oldData.getText();
        textView.startAsrAnimator(oldText, data.getText());
    }

    public final void bindSelfViewHolder(SelfViewHolder holder, int position, CallAssistantTextBean data) {
        UserInputTextView textView = holder.textInput;
        textView.setText(data.getText());
        textView.setAnimatorListener(this);
        // Only the last row, and only if its type is animatable, may animate; every other row
        // shows primary-colour text with animation off.
        if (position != getItemCount() - 1 || !CallAssistantUtil.isAnimatableTextType(data.getType())) {
            textView.setCanShowAnim(false);
            textView.setTextColor(AppConfig.getAppContext().getColor(R.color.emui_text_primary));
            return;
        }

        // The flag is one-shot: it is cleared before starting, so a later rebind of the same bean
        // does not restart the animation.
        if (data.isNeedShowAnimator()) {
            data.setNeedShowAnimator(false);
            textView.setTextColor(AppConfig.getAppContext().getColor(R.color.emui_color_text_tertiary));
            textView.setCanShowAnim(true);
            textView.startAnimator();
        } else if (textView.isAnimatorRunning()) {
            textView.setCanShowAnim(true);
            textView.setTextColor(AppConfig.getAppContext().getColor(R.color.emui_color_text_tertiary));
        } else {
            textView.setCanShowAnim(false);
            textView.setTextColor(AppConfig.getAppContext().getColor(R.color.emui_text_primary));
        }
    }

    /**
     * 设置Item列表 设置adpter数据
     *
     * @param items  item列表
     */
    public void setBeans(List<CallAssistantTextBean> items) {
        if (items == null || items.size() == 0) {
            // shownBeans is left as it is, so a later updateBeans still compares against the rows
            // bound before this refresh.
            beans = new ArrayList<>();
        } else {
            beans = new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置Item列表 设置adpter数据
     *
     * @param items  item列表
     */
    public void updateBeans(List<CallAssistantTextBean> items) {
        // This must run before beans is replaced, because it compares against shownBeans, which
        // holds what was last bound. Returned positions inside the old list get notifyItemChanged;
        // rows added or dropped at the end are signalled as inserted or removed.
        List<Integer> changedIndex = findChangedIndexes(shownBeans, items);
        // Size of the old list, read before it is replaced. Example: old size 3, new size 5 and
        // changed [1, 3, 4] gives notifyItemChanged(1) and then notifyItemRangeInserted(3, 2); a
        // new size of 1 gives notifyItemRangeRemoved(1, 2).
        int oldSize = beans.size();
        if (items == null || items.size() == 0) {
            beans = new ArrayList<>();
        } else {
            beans = new ArrayList<>(items);
        }
        changedIndex.stream().filter(index -> index < oldSize).forEach(this::notifyItemChanged);
        if (beans.size() > oldSize) {
            notifyItemRangeInserted(oldSize, beans.size() - oldSize);
        } else if (beans.size() < oldSize) {
            notifyItemRangeRemoved(beans.size(), oldSize - beans.size());
        }
    }

    @Override
    public void onAnimationCancel(UserInputTextView view) {
        // Clears the slot only if this view holds it, so a late callback from an older view cannot
        // clear a newer one; the colour is reset either way.
        if (lastTextView == view) {
            VaLog.d(TAG, "onAnimationCancel set lastTextView null");
            lastTextView = null;
        }
        view.setTextColor(context.getColor(R.color.emui_text_primary));
    }

    @Override
    public void onAnimationEnd(UserInputTextView view) {
        // Same handling as cancel.
        if (lastTextView == view) {
            VaLog.d(TAG, "onAnimationEnd set lastTextView null");
            lastTextView = null;
        }
        view.setTextColor(context.getColor(R.color.emui_text_primary));
    }

    @Override
    public void onAnimationStart(UserInputTextView view) {
        // Cancels the animator of the view that started before this one, then records this view as
        // the running one.
        if (lastTextView != null) {
            VaLog.d(TAG, "onAnimationStart cancel lastTextView ");
            lastTextView.cancelAnimator();
        }
        lastTextView = view;
    }

    public static class SelfViewHolder extends RecyclerView.ViewHolder {
        public UserInputTextView textInput;

        public SelfViewHolder(@NonNull View view) {
            super(view);
            // Human text view inside call_message_human_default.
            textInput = view.findViewById(R.id.tv_human_text);
        }
    }

    public static class OtherViewHolder extends RecyclerView.ViewHolder {
        public LeftAutoTextLayout textLayout;

        public OtherViewHolder(@NonNull View view) {
            super(view);
            // Robot text view, the same tv_robot_text whose margin onCreateViewHolder adjusts.
            textLayout = view.findViewById(R.id.tv_robot_text);
        }
    }

    public static class TextNoticeHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextNoticeHolder(@NonNull View view) {
            super(view);
            textView = view.findViewById(R.id.tv_notice);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setNoticeText(String value) {
            // Null-checked because the layout may lack tv_notice; the text is then simply not
            // shown.
            if (textView != null) {
                textView.setText(value);
            }
        }
    }

    public static class NetworkNoticeHolder extends RecyclerView.ViewHolder {
        public NetworkNoticeHolder(@NonNull View view) {
            super(view);
        }
    }
}
