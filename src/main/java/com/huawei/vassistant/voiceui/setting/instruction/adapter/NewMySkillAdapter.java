/*
 * Binds the user's custom skills into RecyclerView rows, each showing the first spoken command in
 * quotes, the first reply and an icon for the reply kind. The split flag picks one of two row
 * layouts when holders are created, so it must be set before rows are built to affect them. Row
 * taps reach MySkillClickListener with the bound position and skill, after a fast-click guard.
 * onClick offers the same path for views tagged with an Integer position.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.listener.MySkillClickListener;

import java.util.List;

public class NewMySkillAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String logTag = NewMySkillAdapter.class.getSimpleName();

    /**
     * Used only to inflate row layouts.
     */
    private Context appContext;
    private MySkillClickListener clickListener;
    private List<MySkillBean> skills;
    /**
     * True selects item_layout_my_skill and false the not-split layout. It is read only when a
     * holder is created, so existing holders keep their layout.
     */
    private boolean split;

    public NewMySkillAdapter(Context context, List<MySkillBean> skills,
            MySkillClickListener clickListener) {
        this.appContext = context;
        this.clickListener = clickListener;
        this.skills = skills;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Assumes every holder is a BaseViewHolder, which createBaseViewHolder provides for
        // holders made here.
        bindItemAt((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder createBaseViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (split) {
            return BaseViewHolder.create(appContext, R.layout.item_layout_my_skill, parent, viewType);
        } else {
            return BaseViewHolder.create(appContext, R.layout.item_layout_my_skill_not_split, parent, viewType);
        }
    }

    public void bindItemAt(@NonNull BaseViewHolder holder, int position) {
        final int clickPosition = position;
        // Positions outside 0..size-1 leave the holder unchanged.
        if (clickPosition < 0 || clickPosition > skills.size() - 1) {
            return;
        }
        MySkillBean skill = skills.get(clickPosition);
        bindSkill(holder, skill, clickPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        int count = 0;
        if (skills != null) {
            count = skills.size();
        }
        return count;
    }

    @Override
    public void onClick(View view) {
        // Views without an Integer tag, or with a tag outside the list, are ignored.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }
        int position = (int) view.getTag();
        if (position < 0 || position >= skills.size()) {
            return;
        }
        MySkillBean bean = skills.get(position);
        if (clickListener != null) {
            // The fast-click check runs only when a listener is set; a click it rejects is dropped
            // and logged.
            if (IaUtils.isFastClick()) {
                VaLog.log(logTag, "click too quick");
                return;
            }
            clickListener.onItemClickMySkill(position, bean);
        }
    }

    private void bindSkill(BaseViewHolder baseViewHolder,final MySkillBean bean, final int clickPosition) {
        if (bean == null) {
            VaLog.log(logTag, "bean is null");
            return;
        }
        //显示第一句口令
        List<String> results = bean.getSkillInvoke();
        // With no commands the text is cleared, so a reused holder shows nothing stale.
        if (results != null && results.size() > 0) {
            String skillInvoke = results.get(0);
            baseViewHolder.setText2(R.id.my_skill_speak_content, "\"" + skillInvoke + "\"");
        } else {
            baseViewHolder.setText2(R.id.my_skill_speak_content, "");
        }

        List<MySkillBean.IntentListBean> responses = bean.getIntentList();
        if (responses != null && !responses.isEmpty()) {
            // Only the first reply sets the text and the icon. With no replies, both are cleared.
            MySkillBean.IntentListBean response = bean.getIntentList().get(0);
            baseViewHolder.setText2(R.id.my_skill_response_content, response.getSentence());

            int imgRes;
            // Icon choice, checked in order: a learning skill gets the touch icon, a reply without
            // an intent name gets the words icon, and any other reply gets the apps icon.
            if (bean.isLearning()) {
                imgRes = R.drawable.ic_hivoice_skill_creat_touch;
            } else if (TextUtils.isEmpty(response.getIntentName())) {
                imgRes = R.drawable.ic_hivoice_skill_creat_words;
            } else {
                imgRes = R.drawable.ic_hivoice_skill_creat_apps;
            }
            baseViewHolder.setImageResource(R.id.my_skill_img, imgRes);
        } else {
            baseViewHolder.setText2(R.id.my_skill_response_content, "");
            baseViewHolder.setImageResource(R.id.my_skill_img, 0);
        }

        // The listener keeps the position and bean captured at bind time until the row is bound
        // again.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    if (IaUtils.isFastClick()) {
                        VaLog.log(logTag, "click too quick");
                        return;
                    }
                    clickListener.onItemClickMySkill(clickPosition, bean);
                }
            }
        });
    }
}
