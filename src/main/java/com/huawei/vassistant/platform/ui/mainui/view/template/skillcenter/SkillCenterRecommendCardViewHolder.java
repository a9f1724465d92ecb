/*
 * Holds the skill-center recommendation card. The card has a vertical list of skills and a "more"
 * button that opens SkillCenterActivity. The constructor wires the button and a linear layout
 * manager. updateCardData must run before the button does anything, because it stores the entry
 * that the button checks. Each updateCardData call with a SkillCenterRecommendCardViewEntry
 * installs a fresh SkillCenterRecommendCardViewAdapter built from that entry.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * recommend card view holder
 *
 **/

public class SkillCenterRecommendCardViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public ViewEntry entry;

    public SkillCenterRecommendCardViewHolder(@NonNull View itemView, int position) {
        super(itemView, position);
        initViews();
    }

    private int getOrientation() {
        return RecyclerView.VERTICAL;
    }

    private void initViews() {
        itemView.findViewById(R.id.btn_more).setOnClickListener(new MultiClickListener() {
            @Override
            public void onNoMultiClick(View view) {
                // The button is ignored until updateCardData has stored an entry, and while that
                // entry is disabled.
                if (entry == null || !entry.isEnabled()) {
                    return;
                }
                openSkillCenter(context);
            }
        });

        recyclerView = itemView.findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // The layout manager is vertical and not reversed, so skills are stacked top to
            // bottom.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, getOrientation(), false);
            recyclerView.setLayoutManager(mLayoutManager);
        }
    }

    @Override
    public void updateCardData(ViewEntry dataEntry) {
        // Entries of any other type are ignored. The previous adapter and entry then stay in
        // place.
        if (dataEntry instanceof SkillCenterRecommendCardViewEntry) {
            SkillCenterRecommendCardViewEntry cardEntry = (SkillCenterRecommendCardViewEntry) dataEntry;
            this.entry = dataEntry;
            // A new adapter is built on every update, so it picks up the entry's current skill
            // list.
            RecyclerView.Adapter<?> adapter = createAdapter(context, cardEntry);
            recyclerView.setAdapter(adapter);
        }
    }

    public final SkillCenterRecommendCardViewAdapter createAdapter(Context context,
                                                                   SkillCenterRecommendCardViewEntry viewEntry) {
        return new SkillCenterRecommendCardViewAdapter(context, viewEntry);
    }

    /**
     * 技能中心更多按钮点击后跳转技能中心界面
     *
     */
    public final void openSkillCenter(Context context) {
        if (context == null) {
            return;
        }
        // The voice UI leaves half-screen mode before SkillCenterActivity is launched with the
        // from_last_page extra.
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);

        Intent intent = new Intent(context, SkillCenterActivity.class);
        intent.putExtra("from_last_page", "");
        AmsUtil.startActivity(context, intent);

        // Event 66092 is reported twice: once through reportCustom with type "3", and once through
        // reportByType.
        ReportUtils.reportCustom(66092, "type", "3");

        ReportUtils.reportByType(66092);
    }
}
