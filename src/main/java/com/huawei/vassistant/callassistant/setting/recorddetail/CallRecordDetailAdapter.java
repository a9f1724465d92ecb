/*
 * Turns a list of CallAssistantTextBean entries into rows of a call transcript list, picking a
 * holder layout from each bean's type: 1 robot, 2 human, 5–7 editable prologue, 8 brief, 9
 * evaluation, and any other value a text notice. onCreateViewHolder builds the holder and, for
 * type 1 or any type CallAssistantUtil.isLocalType accepts, sends taps through dispatchItemClick
 * to the listener given to setListener; onBindViewHolder then fills in the text. Tapping a
 * prologue's edit control opens the greeting or answer settings when the assistant is on.
 * Otherwise it shows a dialog offering the main settings, and the dialog is kept in a field so the
 * cancel button can dismiss it.
 */
package com.huawei.vassistant.callassistant.setting.recorddetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.databinding.BriefLayoutBinding;
import com.huawei.vassistant.callassistant.databinding.CallRecordEvaluateBinding;
import com.huawei.vassistant.callassistant.databinding.CallRecordHumanBinding;
import com.huawei.vassistant.callassistant.databinding.CallRecordHumanWithEditBinding;
import com.huawei.vassistant.callassistant.databinding.CallRecordRobotBinding;
import com.huawei.vassistant.callassistant.databinding.ItemTextNoticeBinding;
import com.huawei.vassistant.callassistant.setting.answer.CallAssistantAnswerActivity;
import com.huawei.vassistant.callassistant.setting.greeting.CallAssistantGreetingActivity;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingActivity;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.ui.adapter.RecordDetailAdapter;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.common.widget.VaSimpleItemTouchListener;

import java.util.List;

public class CallRecordDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, kept by reference rather than copied; item count, view types and binding all
     * read it directly, so changes to it need a matching notify call.
     */
    public final List<CallAssistantTextBean> beans;
    /**
     * Stays null until setListener is called; while null, dispatchItemClick drops every tap.
     */
    public VaSimpleItemTouchListener.OnItemClickListener itemClickListener;
    /**
     * Used only when a type-9 row is created, where it is handed to EvaluateHolder.
     */
    public final CallRecordBean recordBean;
    /**
     * Holds the last dialog created by showOpenSwitchDialog; each call replaces it, and
     * dismissDialog closes only this one.
     */
    public AlertDialog dialog;

    public CallRecordDetailAdapter(@NonNull List<CallAssistantTextBean> list, CallRecordBean callRecordBean) {
        this.beans = list;
        this.recordBean = callRecordBean;
    }

    /**
     * Base for rows whose content is one TextView; onCreateViewHolder checks for this type to also
     * put the click listener on the text itself.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public TextViewHolder(@NonNull View view, TextView textView) {
            super(view);
            this.textView = textView;
        }
    }

    public static class RobotViewHolder extends TextViewHolder {

        public RobotViewHolder(@NonNull View view) {
            super(view, view.findViewById(R.id.tv_robot_text));
        }
    }

    public static class HumanViewHolder extends TextViewHolder {

        public HumanViewHolder(@NonNull View view) {
            super(view, view.findViewById(R.id.tv_human_text));
        }
    }

    /**
     * Used for types 5–7; it shares the human row's text view id and adds a separate edit control
     * that leads to onPrologueClick.
     */
    public static class PrologueHolder extends TextViewHolder {
        public final TextView editText;

        public PrologueHolder(@NonNull View view) {
            super(view, view.findViewById(R.id.tv_human_text));
            editText = view.findViewById(R.id.edit_txt);
        }
    }

    /**
     * Sets a 2.5 dp bottom margin, converted to pixels, only when the view's params are
     * FrameLayout params; any other params are left unchanged.
     */
    public final void adjustBottomMargin(TextView textView) {
        if (textView == null) {
            return;
        }
        if (textView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            params.bottomMargin = IaUtils.dpToPx(AppConfig.getAppContext(), 2.5f);
            textView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * An out-of-range position or a null bean reports type 1, so it gets a robot holder;
     * onBindViewHolder then skips binding for it.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= beans.size()) {
            return 1;
        }
        CallAssistantTextBean bean = beans.get(position);
        return bean == null ? 1 : bean.getType();
    }

    /**
     * The click listener is set again on every bind, so a recycled holder always acts on the bean
     * it currently shows.
     */
    public final void bindPrologueHolder(PrologueHolder prologueHolder, CallAssistantTextBean bean) {
        prologueHolder.textView.setText(bean.getText());
        prologueHolder.editText.setOnClickListener(v -> onPrologueClick(bean, prologueHolder, v));
    }

    public List<CallAssistantTextBean> getBeans() {
        return beans;
    }

    /**
     * The fast-click guard runs before the report, so rapid repeat taps report nothing. The
     * activity is found from the edit control's context, and the method returns after reporting if
     * there is none. Type 7 opens the greeting screen; types 5 and 6 open the answer screen, with
     * isDefault true only for 5.
     */
    public final void onPrologueClick(CallAssistantTextBean bean, PrologueHolder prologueHolder, View view) {
        if (IaUtils.isFastClick()) {
            return;
        }
        int type = bean.getType();
        CallAssistantReportUtil.reportMotion("13");
        Activity activity = (Activity) ActivityUtil.findActivity(prologueHolder.editText.getContext()).orElse(null);
        if (activity == null) {
            return;
        }
        if (CallAssistantUtil.isCallAssistantOn()) {
            Intent intent = new Intent();
            if (type == 7) {
                intent.setClass(activity, CallAssistantGreetingActivity.class);
                AmsUtil.startActivity(activity, intent);
            }
            if (type == 5 || type == 6) {
                intent.setClass(activity, CallAssistantAnswerActivity.class);
                intent.putExtra("isDefault", type == 5);
                AmsUtil.startActivity(activity, intent);
            }
        } else {
            showOpenSwitchDialog(activity);
        }
    }

    /**
     * The position is read at tap time with getBindingAdapterPosition rather than fixed at bind
     * time, so the index follows later inserts or removals.
     */
    public final void dispatchItemClick(RecyclerView.ViewHolder holder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, holder.getBindingAdapterPosition());
        }
    }

    /**
     * Has the DialogInterface.OnClickListener signature so it can be passed as a method reference
     * for the negative button.
     */
    public final void dismissDialog(DialogInterface dialogInterface, int i) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The message comes from getStringWithCurrentName. setCanceledOnTouchOutside(false) keeps a
     * tap outside the dialog from closing it.
     */
    public final void showOpenSwitchDialog(Activity activity) {
        VaLog.d("CallRecordDetailAdapter", "showOpenSwitchDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(null);
        builder.setMessage(CallAssistantSettingUtils.getStringWithCurrentName(R.string.key_call_assistant_prologue_dialog_content));
        builder.setPositiveButton(R.string.key_call_assistant_prologue_dialog_open,
                (dialog, which) -> openSettings(activity, dialog, which));
        builder.setNegativeButton(R.string.profile_canceled, this::dismissDialog);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the main settings screen; the dialog and button arguments are unused and exist only to
     * fit the listener signature.
     */
    public static void openSettings(Activity activity, DialogInterface dialogInterface, int i) {
        AmsUtil.startActivity(activity, new Intent(activity, CallAssistantSettingActivity.class));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (position < 0 || position >= beans.size()) {
            return;
        }
        CallAssistantTextBean bean = beans.get(position);
        if (bean == null) {
            return;
        }
        // PrologueHolder extends TextViewHolder but not the robot or human holders, so the order
        // of these checks cannot send a prologue row down the wrong branch; EvaluateHolder has no
        // branch here and gets no binding.
        if (viewHolder instanceof RobotViewHolder) {
            RobotViewHolder robotViewHolder = (RobotViewHolder) viewHolder;
            robotViewHolder.textView.setText(bean.getText());
        } else if (viewHolder instanceof HumanViewHolder) {
            HumanViewHolder humanViewHolder = (HumanViewHolder) viewHolder;
            humanViewHolder.textView.setText(bean.getText());
        } else if (viewHolder instanceof RecordDetailAdapter.TextNoticeHolder) {
            RecordDetailAdapter.TextNoticeHolder textNoticeHolder = (RecordDetailAdapter.TextNoticeHolder) viewHolder;
            textNoticeHolder.setNoticeText(bean.getText());
            // Notice rows get the smaller bottom margin each time they are bound.
            adjustBottomMargin(textNoticeHolder.getTextView());
        } else if (viewHolder instanceof PrologueHolder) {
            PrologueHolder prologueHolder = (PrologueHolder) viewHolder;
            bindPrologueHolder(prologueHolder, bean);
        } else if (viewHolder instanceof VoiceBriefHolder) {
            VoiceBriefHolder voiceBriefHolder = (VoiceBriefHolder) viewHolder;
            voiceBriefHolder.showBrief(bean.getText());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // The type-to-layout mapping must match getItemViewType's values; for example, type 6
        // falls in the 5–7 range and gets the prologue layout with an edit control.
        if (viewType == 1) {
            holder = new RobotViewHolder(CallRecordRobotBinding.inflate(from, parent, false).getRoot());
        } else if (viewType == 2) {
            holder = new HumanViewHolder(CallRecordHumanBinding.inflate(from, parent, false).getRoot());
        } else if (viewType >= 5 && viewType <= 7) {
            holder = new PrologueHolder(CallRecordHumanWithEditBinding.inflate(from, parent, false).getRoot());
        } else if (viewType == 8) {
            holder = new VoiceBriefHolder(BriefLayoutBinding.inflate(from, parent, false));
        } else if (viewType == 9) {
            holder = new EvaluateHolder(CallRecordEvaluateBinding.inflate(from, parent, false), recordBean);
        } else {
            holder = new RecordDetailAdapter.TextNoticeHolder(ItemTextNoticeBinding.inflate(from, parent, false).getRoot());
        }

        // Only type 1 and local types are clickable; the lambda captures this holder so the tap
        // reports the holder's current position.
        if (viewType == 1 || CallAssistantUtil.isLocalType(viewType)) {
            View.OnClickListener listener = v -> dispatchItemClick(holder, v);
            holder.itemView.setOnClickListener(listener);
            // The text view gets the same listener so that taps landing on the text also reach
            // dispatchItemClick.
            if (holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).textView.setOnClickListener(listener);
            }
        }
        return holder;
    }

    /**
     * 设置监听器
     *
     * @param listener  listener
     */
    public void setListener(VaSimpleItemTouchListener.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
