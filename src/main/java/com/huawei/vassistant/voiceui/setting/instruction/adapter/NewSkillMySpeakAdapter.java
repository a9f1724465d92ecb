/*
 * Lists the user's MySpeakBean phrases as tappable text rows, each with a delete icon, and opens a
 * SkillAddClaimDialog to edit the phrases. onBindViewHolder wires the row click to showInputDialog
 * and the delete icon to AddShowListener. The dialog's completion callback writes the entered text
 * back into the row through resetInput. At most one dialog is held in addClaimDialog:
 * showInputDialog does nothing while it is set, resetInput clears it, and every bind pushes the
 * current list into it. The setMySpeakData methods swap the list and flags, then rebind every row.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.dialog.SkillAddClaimDialog;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySpeakBean;
import com.huawei.vassistant.voiceui.setting.instruction.util.MySkillUtil;

import java.util.List;

/**
 * 我的表述界面
 *
 */
public class NewSkillMySpeakAdapter extends RecyclerView.Adapter<BaseCustomSkillViewHolder> {
    private Context context;

    /**
     * Host callbacks: onMySpeakItemDelete receives the row position, and the listener is also
     * passed to the dialog.
     */
    public interface AddShowListener {
        void onMySpeakItemDelete(int position);
        void updateMySpeakData(int position, String str, MySpeakBean bean);
    }

    private AddShowListener listener;
    private List<MySpeakBean> mySpeaks;
    private SkillAddClaimDialog addClaimDialog;
    private int mySpeakPosition;
    private int skillIndex;
    /**
     * When true, binds leave each row's hint and text untouched, so text already shown in a row is
     * not overwritten from the list.
     */
    private boolean textFixed = false;

    public NewSkillMySpeakAdapter(Context context, List<MySpeakBean> mySpeaks, AddShowListener listener) {
        this.listener = listener;
        this.context = context;
        this.mySpeaks = mySpeaks;
    }

    private void bindDeleteClick(ImageView garbage, int position) {
        garbage.setOnClickListener(view -> onDeleteClick(position, view));
    }

    private void onDeleteClick(int position, View view) {
        listener.onMySpeakItemDelete(position);
    }

    @Override
    public int getItemCount() {
        return mySpeaks.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Empty input keeps the row's current text. In either case the normal background is restored
     * and the dialog reference is cleared, so the next tap can open a new dialog.
     */
    private void resetInput(HwTextView item, String input) {
        if (!TextUtils.isEmpty(input)) {
            item.setHint(input);
            item.setText(input);
            MySkillUtil.alignTextByLineCount(item);
        }
        item.setBackground(context.getDrawable(R.drawable.skill_textview_bg));
        addClaimDialog = null;
    }

    private void showInputDialog(int position, HwTextView item, View view) {
        VaLog.debug("NewSkillMySpeakAdapter", "inputText click");
        // A second tap while a dialog is open is ignored. The pressed background marks the edited
        // row until input completes.
        if (addClaimDialog == null) {
            addClaimDialog = new SkillAddClaimDialog(context, position, mySpeaks, listener);
            addClaimDialog.setOnInputCompleteListener(input -> resetInput(item, input));
            item.setBackground(context.getDrawable(R.drawable.skill_press_textview_bg));
            addClaimDialog.show();
        }
    }

    @Override
    public void onBindViewHolder(BaseCustomSkillViewHolder holder, int position) {
        HwTextView item = holder.getView(R.id.item_layout_create_skill_edit);
        // The position is captured at bind time and given to the dialog.
        item.setOnClickListener(view -> showInputDialog(position, item, view));

        ImageView garbage = holder.getView(R.id.item_layout_my_speak_garbage);
        // With a single row, the icon is faded to 0.4 and this bind installs no delete listener. A
        // listener set by an earlier bind of the same view is not removed.
        if (getItemCount() > 1) {
            bindDeleteClick(garbage, position);
            garbage.setAlpha(1);
        } else {
            garbage.setAlpha(0.4f);
        }
        View itemView = holder.getView(R.id.item_layout_create_skill_space);
        // The spacer is hidden only below the last row. For example, with 3 items, row 2 hides it
        // and rows 0 and 1 show it.
        if (getItemCount() - 1 == position) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        String mySpeakText = mySpeaks.get(position).getMySpeak();
        if (!textFixed) {
            // An empty phrase shows the resource hint; otherwise the hint mirrors the phrase text.
            if (TextUtils.isEmpty(mySpeakText)) {
                item.setHint(R.string.create_skill_speak_edit_hint);
            } else {
                item.setHint(mySpeakText);
            }
            item.setText(mySpeakText);
            MySkillUtil.alignTextByLineCount(item);
        }
        // Keeps an open dialog's list in step with the rebound data.
        if (addClaimDialog != null) {
            addClaimDialog.refreshData(mySpeaks);
        }
    }

    @Override
    @NonNull
    public BaseCustomSkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseCustomSkillViewHolder baseCustomSkillViewHolder = BaseCustomSkillViewHolder.create(parent.getContext(),
                R.layout.item_layout_create_skill, parent);
        // Holders are never recycled, so each row keeps its own views and click state.
        baseCustomSkillViewHolder.setIsRecyclable(false);
        return baseCustomSkillViewHolder;
    }

    /**
     * 更新我的表述视图
     *
     * @param list 我的表述列表
     * @param type item类型
     */
    public void setMySpeakDataWithPosition(List<MySpeakBean> list, int type) {
        // notifyDataSetChanged rebinds every row against the new list.
        this.mySpeaks = list;
        this.mySpeakPosition = type;
        notifyDataSetChanged();
    }

    /**
     * 修改态更新东西
     *
     * @param list 数据
     * @param type item类型
     * @param index 第几个技能
     * @param fixed 为true时绑定时不刷新文本
     */
    public void setMySpeakDataWithMode(List<MySpeakBean> list, int type, int index, boolean fixed) {
        this.mySpeaks = list;
        this.mySpeakPosition = type;
        this.skillIndex = index;
        this.textFixed = fixed;
        notifyDataSetChanged();
    }

    /**
     * 更新修改态更新东西
     *
     * @param list 数据
     * @param index 为true时绑定时不刷新文本
     */
    public void setMySpeakDataWithTextFixed(List<MySpeakBean> list, boolean index) {
        // The parameter named index is the textFixed flag, not a position.
        this.mySpeaks = list;
        this.textFixed = index;
        notifyDataSetChanged();
    }
}
