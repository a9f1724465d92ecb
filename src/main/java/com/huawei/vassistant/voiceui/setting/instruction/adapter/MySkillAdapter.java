/*
 * Binds MySkillBean entries to card rows in a RecyclerView. Each card shows the skill's first
 * invoke phrase as its title and a pluralised count of its intents as its subtitle.
 * onCreateViewHolder inflates the card, and onBindViewHolder range-checks the position and hands
 * the bean to bindSkillCard, which sets the texts and installs two click handlers. Both handlers
 * drop clicks that IaUtils reports as rapid, then forward the bound position and bean to the
 * shared MySkillClickListener.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.listener.MySkillClickListener;

import java.util.List;

/**
 * 我的技能adapter
 *
 */
public class MySkillAdapter extends RecyclerView.Adapter<MySkillAdapter.SkillCardViewHolder> {
    private static final String TAG = MySkillAdapter.class.getSimpleName();
    private List<MySkillBean> skills;
    private Context context;
    private MySkillClickListener clickListener;

    public MySkillAdapter(Context context, List<MySkillBean> skills, MySkillClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.skills = skills;
    }

    private void bindSkillCard(SkillCardViewHolder holder, MySkillBean bean, int position) {
        if (bean == null) {
            VaLog.debug(TAG, "bean is null");
            return;
        }
        if (holder == null) {
            VaLog.debug(TAG, "holder is null");
            return;
        }
        // Only the first invoke phrase is shown. A null or empty list clears the title, so a
        // recycled card does not keep the previous skill's text.
        if (bean.getSkillInvoke() != null && bean.getSkillInvoke().size() > 0) {
            holder.titleText.setText(bean.getSkillInvoke().get(0));
        } else {
            holder.titleText.setText("");
        }

        List<MySkillBean.IntentListBean> intentList = bean.getIntentList();
        // A null intent list counts as zero. For example, three intents select the plural form for
        // 3 and format 3 into it.
        int intentSize = 0;
        if (intentList != null) {
            intentSize = intentList.size();
        }
        holder.subTitleText.setText(context.getResources()
                .getQuantityString(R.plurals.skill_response_count, intentSize, intentSize));

        // The listeners are replaced on every bind, so a recycled holder never reports its earlier
        // bean. The position they pass is the one captured at bind time.
        holder.cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                if (IaUtils.isRapidClick()) {
                    VaLog.debug(TAG, "click too quick");
                    return;
                }
                clickListener.onItemClickMySkill(position, bean);
            }
        });
        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                if (IaUtils.isRapidClick()) {
                    VaLog.debug(TAG, "click too quick");
                    return;
                }
                // Besides the position and bean, the more icon view itself is passed on.
                clickListener.onItemMoreClick(holder.moreImage, position, bean);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull SkillCardViewHolder holder, int position) {
        // A position outside the list binds nothing, and the holder keeps whatever it showed
        // before.
        if (position < 0 || position > skills.size() - 1) {
            return;
        }
        bindSkillCard(holder, skills.get(position), position);
    }

    @NonNull
    @Override
    public SkillCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_my_skill, parent, false);
        return new SkillCardViewHolder(cardView);
    }

    @Override
    public int getItemCount() {
        if (skills == null) {
            return 0;
        }
        return skills.size();
    }

    /**
     * Looks up the card's four views once at creation, so binds only set text and listeners.
     */
    public static final class SkillCardViewHolder extends RecyclerView.ViewHolder {
        private HwTextView titleText;
        private HwTextView subTitleText;
        private ImageView moreImage;
        private View cardContainer;

        public SkillCardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.cardContainer);
            moreImage = itemView.findViewById(R.id.moreImage);
            titleText = itemView.findViewById(R.id.skillTitleText);
            subTitleText = itemView.findViewById(R.id.skillSubTitleText);
        }
    }

}
