/*
 * Adapts a SkillCenterRecommendCardViewEntry's skill list into rows of the card's vertical list
 * and turns a row tap into a skill-detail launch plus usage reports. onBindViewHolder fills each
 * row and stores its position as the view tag. onClick parses that tag back to an index, builds a
 * SkillTypeInfoBean from SkillCenterUtil lookups keyed by the item's getCardTitleOrId value,
 * reports the selection, then calls openSkillDetail. openSkillDetail leaves half-screen mode,
 * starts SkillDetailActivity and sends two more reports. Taps do nothing while the card entry is
 * disabled.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.activity.SkillDetailActivity;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * recommend card view adapter
 *
 **/
public class SkillCenterRecommendCardViewAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * 视图dataEntry
     */
    public ViewEntry cardEntry;

    /**
     * 列表
     */
    public List<SkillCenterCardInfo> skillList;

    public SkillCenterRecommendCardViewAdapter(Context context, SkillCenterRecommendCardViewEntry cardEntry) {
        this.context = context;
        this.cardEntry = cardEntry;
        // The list reference is taken once here, so a later setSkillList on the entry reaches rows
        // only when a new adapter is built.
        this.skillList = cardEntry.getSkillList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getSkillItemLayoutId(), parent, false);
        // This listener only logs; onBindViewHolder replaces it with the real click handler on
        // every bind.
        view.setOnClickListener(view1 -> {
            int position = (int) view.getTag();
            VaLog.debug("SkillCenterRecommendCardViewAdapter",
                    "[onCreateViewHolder][onClick] item click, position : {}", position);
        });
        return createSkillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The tag is written before the range check, so even an out-of-range row carries its
        // position for onClick.
        viewHolder.itemView.setTag(position);
        // Positions outside 0 to size-1 leave the row unfilled. For example, with 3 skills,
        // position 3 returns here.
        if (position < 0 || position > skillList.size() - 1) {
            return;
        }

        if (!(viewHolder instanceof SkillCenterViewHolder)) {
            return;
        }
        SkillCenterViewHolder holder = (SkillCenterViewHolder) viewHolder;
        // ActivityUtil decides the divider's visibility from the list size and this row's
        // position. The horizontal padding of the text block is then zeroed while its top and
        // bottom padding are kept.
        ActivityUtil.setLineViewVisibility(holder.dividerLine, skillList.size(), position);
        holder.twoLinesLayout.setPadding(0, holder.twoLinesLayout.getPaddingTop(), 0,
                holder.twoLinesLayout.getPaddingBottom());
        holder.iconView.setImageResource(skillList.get(position).getCardType());
        holder.titleView.setText(skillList.get(position).getCardIcon());
        holder.subtitleView.setText(skillList.get(position).getCardDescription());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When IaUtils reports a fast click, the tap is dropped and only logged, so
                // repeated taps do not open the detail page twice.
                if (IaUtils.isFastClick()) {
                    VaLog.i("SkillCenterRecommendCardViewAdapter", "click skill item too fast");
                    return;
                }
                SkillCenterRecommendCardViewAdapter.this.onClick(view);
            }
        });

    }

    private RecyclerView.ViewHolder createSkillViewHolder(View view) {
        return new SkillCenterViewHolder(view);
    }

    private int getSkillItemLayoutId() {
        return R.layout.va_listitem_skill;

    }

    @Override
    public int getItemCount() {
        return skillList.size();
    }

    public final void onClick(View view) {
        // A disabled entry, a missing view or a missing list ends the click with no launch and no
        // report.
        if (!cardEntry.isEnabled() || view == null || skillList == null) {
            return;
        }

        int position;
        try {
            // The tag holds the Integer set at bind time, so its string form parses back. For
            // example, tag 2 becomes "2", then 2. A tag that does not parse is logged and ignored.
            position = Integer.parseInt(String.valueOf(view.getTag()));
        } catch (NumberFormatException e) {
            VaLog.error("SkillCenterRecommendCardViewAdapter", "onClick,can not parse value to int: {}",
                    view.getTag());
            return;
        }

        // The range is checked again because the list may have changed size since the row was
        // bound.
        if (position >= 0 && position < skillList.size()) {
            SkillCenterCardInfo centerCardInfo = skillList.get(position);
            SkillTypeInfoBean skillTypeInfoBean = new SkillTypeInfoBean();
            // The big image, small image, title string and skill info list are all looked up by
            // the same getCardTitleOrId key.
            skillTypeInfoBean.setImageId(SkillCenterUtil.getBigImageId(context, centerCardInfo.getCardTitleOrId()));
            skillTypeInfoBean.setSmallImageId(
                    SkillCenterUtil.getSmallImageId(context, centerCardInfo.getCardTitleOrId()));
            String titleInfo = context.getString(
                    SkillCenterUtil.getSkillTitleId(context, centerCardInfo.getCardTitleOrId()));
            if (titleInfo != null) {
                skillTypeInfoBean.setAppTitle(titleInfo);
            }
            // setAppSkillInfoList is called only when the lookup returns a list, so otherwise the
            // bean keeps its default.
            if (SkillCenterUtil.getSkillInfoList(context, centerCardInfo.getCardTitleOrId()) != null) {
                skillTypeInfoBean.setAppSkillInfoList(
                        SkillCenterUtil.getSkillInfoList(context, centerCardInfo.getCardTitleOrId()));
            }
            skillTypeInfoBean.setSkillTypeStr(centerCardInfo.getCardTitleOrId());
            // The report carries every item's getCardIcon value, not just the tapped one, joined
            // by commas. For example, items A, B and C give "A,B,C".
            StringJoiner sj = new StringJoiner(",");
            for (SkillCenterCardInfo voiceIntentCardInfo : skillList) {
                sj.add(voiceIntentCardInfo.getCardIcon());
            }
            // 技能中心点击上报
            CommonOperationReport.setRecordType(cardEntry.getViewType());
            // The reported position is 1-based, so a tap on index 2 is sent as "3".
            CommonOperationReport.reportVoiceRecordEvent("2", "select", String.valueOf(position + 1),
                    sj.toString());
            // The tapped item's getCardDescription value is passed on as the card id for the click
            // report.
            openSkillDetail(skillTypeInfoBean, centerCardInfo.getCardDescription());
        }
    }

    /**
     * 列表项收入到详情
     *
     * @param skillTypeInfoBean
     * @param cardId
     */
    public final void openSkillDetail(SkillTypeInfoBean skillTypeInfoBean, String cardId) {
        VaLog.debug("SkillCenterRecommendCardViewAdapter", "cardId:{}", cardId);
        if (context == null || skillTypeInfoBean == null) {
            return;
        }
        // The half-screen exit is sent to the voice UI before the detail activity is started.
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        Intent intent = new Intent(context, SkillDetailActivity.class);
        intent.putExtra("skill_type", skillTypeInfoBean);
        AmsUtil.startActivity(context, intent);

        // The first report, event 66093, uses the app title as both appName and module and
        // includes the skill-center fragment session.
        Map<String, String> moreClick = new ArrayMap<>();
        moreClick.put("type", "3");
        moreClick.put("appName", skillTypeInfoBean.getAppTitle());
        moreClick.put("module", skillTypeInfoBean.getAppTitle());
        moreClick.put("reportSession", FusionReportUtils.getFragmentSession("SkillCenterActivity"));
        ReportUtils.reportWithMap(66093, moreClick);

        // 上报技能中心推荐列表项点击
        Map<String, String> clickContent = new ArrayMap<>();
        // The second report, event 65890, records the card id as the clicked word.
        clickContent.put("type", "1");
        clickContent.put("word", cardId);
        ReportUtils.reportWithMap(65890, clickContent);
    }

    public static class SkillCenterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public View dividerLine;
        public View twoLinesLayout;

        /**
         * The row views are looked up once per holder and reused on every bind.
         */
        public SkillCenterViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.text1);
            subtitleView = itemView.findViewById(R.id.text2);
            dividerLine = itemView.findViewById(R.id.line);
            twoLinesLayout = itemView.findViewById(R.id.twolines_layout);
        }
    }
}
