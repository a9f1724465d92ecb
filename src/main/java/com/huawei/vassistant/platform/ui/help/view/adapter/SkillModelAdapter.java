/*
 * Binds each skill-type row: it sets the title, then fills a flow layout with one inflated text
 * chip per key phrase. When phrases exist, the flow layout is then given full width, wrapped
 * height and a bottom margin.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.FlowLayout;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseSkillViewHolder;

import java.util.List;

/**
 * 技能详情适配器
 */
public class SkillModelAdapter extends BaseAdapter<SkillTypeInfoBean, BaseSkillViewHolder> {
    /**
     * Application context, used here only to read the bottom margin dimension.
     */
    public Context context = AppConfig.getAppContext();

    public SkillModelAdapter(@IdRes int itemLayoutId, List<SkillTypeInfoBean> data) {
        super(itemLayoutId, data);
    }

    @Override
    public void convert(BaseSkillViewHolder viewHolder, int layoutPosition, SkillTypeInfoBean item) {
        if (viewHolder == null) {
            return;
        }
        View flView = viewHolder.getView(R.id.skill_info_fl);
        // Holders without a FlowLayout under skill_info_fl are skipped completely, including their
        // title.
        if (!(flView instanceof FlowLayout)) {
            return;
        }
        FlowLayout flowLayout = (FlowLayout) flView;
        List<String> keyPharses = null;
        if (item != null) {
            viewHolder.setTextById(R.id.skill_title_tv, item.getAppTitle());
            keyPharses = item.getAppSkillInfoList();
        }

        // Old chips are removed only when there are new phrases. A null item or an empty list
        // leaves the flow layout as it was last bound.
        if (keyPharses != null && keyPharses.size() > 0) {
            flowLayout.removeAllViews();
            for (String phrase : keyPharses) {
                // Inflated against the flow layout to get its layout params but not attached, so
                // addView below adds it once. Results that are not a TextView are dropped.
                View appBannerPhrase =
                        viewHolder.getInflater().inflate(R.layout.help_skill_banner_tips_keyphrase,
                                flowLayout, false);
                if (appBannerPhrase instanceof TextView) {
                    TextView phraseText = (TextView) appBannerPhrase;
                    phraseText.setText(phrase);
                    flowLayout.addView(phraseText);
                }
            }
            // New LinearLayout params replace the existing ones; the help_margin_8 dimension is
            // cut to whole pixels by the int cast.
            LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            spaceParam.bottomMargin = (int) context.getResources()
                    .getDimension(R.dimen.help_margin_8);
            flowLayout.setLayoutParams(spaceParam);
        }
    }
}
