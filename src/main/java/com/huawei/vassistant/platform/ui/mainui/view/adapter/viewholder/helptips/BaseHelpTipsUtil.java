/*
 * Static helpers for help-tip chip rows. generateTipsEntry wraps a chip list in a HelpTipsEntry,
 * bindChips attaches a ChipsViewAdapter for that entry to a RecyclerView, and getHelpEntry reads
 * the entry back from the view. A chip click is dropped if it comes too fast or fails the in-call
 * check; otherwise it is passed to the entry's action listener. getTopChip and getReplaceChips
 * hand out unseen chips one at a time, and they mark each chip they return as shown.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class BaseHelpTipsUtil {
    /**
     * 胶囊类型
     */
    public static final int TYPE_CAPSULE = 1;

    /**
     * 图片类型
     */
    public static final int TYPE_IMAGE = 2;

    private static final String TAG = "HelpTipsUtil";

    /**
     * 绑定资源到RecyclerView
     *
     * @param recyclerView RecyclerView
     * @param context Context
     * @param helpTipsEntry HelpTipsEntry
     */
    public static void bindChips(RecyclerView recyclerView, Context context, final HelpTipsEntry helpTipsEntry) {
        if (recyclerView == null) {
            return;
        }
        final ChipsViewAdapter adapter = new ChipsViewAdapter(context, helpTipsEntry);
        adapter.setOnItemClickListener(new BaseChipsViewAdapter.OnChipsItemClickListener() {
            @Override
            public void onItemClick(View view, OperateChips chips, ViewEntry entry) {
                // Clicks closer together than the 800 interval, counted per TAG, are dropped.
                if (IaUtils.isRapidClickByTag(800, TAG)) {
                    VaLog.info(TAG, "click too quick");
                    return;
                }
                if (PhoneUtil.checkInCallError()) {
                    return;
                }
                VaLog.info(TAG, "chips onClick");
                // The chip is marked clicked and removed by its promotion trace id only when the
                // entry has an action listener; otherwise the click has no effect.
                if (helpTipsEntry.getOnActionListener() != null) {
                    ChipsUtil.markChipsClicked();
                    ChipsUtil.removeChipsByTraceId(chips.getPromotionTraceId());
                    helpTipsEntry.getOnActionListener().onItemClick(chips, entry);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A full refresh makes the new adapter draw the entry's current chips.
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据命令生成对应的胶囊数据
     *
     * @param helpType 帮助类型
     * @param operateChipsList 操作胶囊列表数据
     * @return Optional HelpTipsEntry
     */
    public static Optional<HelpTipsEntry> generateTipsEntry(int helpType, List<OperateChips> operateChipsList) {
        if (operateChipsList == null) {
            return Optional.empty();
        }
        final HelpTipsEntry helpTipsEntry = new HelpTipsEntry();
        helpTipsEntry.setHelpType(helpType);
        // Both lists hold the same chip objects, but as separate lists, so changing the command
        // list does not change the shown list or the reverse.
        final List<OperateChips> strContents = new ArrayList<>(operateChipsList.size());
        final List<OperateChips> showContents = new ArrayList<>(operateChipsList.size());
        for (OperateChips favChipItem : operateChipsList) {
            strContents.add(favChipItem);
            showContents.add(favChipItem);
        }
        helpTipsEntry.setCommandString(strContents);
        helpTipsEntry.setNeedShowString(showContents);
        return Optional.of(helpTipsEntry);
    }

    /**
     * 获取帮助信息
     *
     * @param recyclerView RecyclerView
     * @return Optional HelpTipsEntry
     */
    public static Optional<HelpTipsEntry> getHelpEntry(RecyclerView recyclerView) {
        if (recyclerView == null) {
            VaLog.warn(TAG, "recyclerView is null");
            return Optional.empty();
        }
        // An entry is returned only for a ChipsViewAdapter; any other adapter, or no adapter,
        // gives empty.
        if (recyclerView.getAdapter() instanceof  ChipsViewAdapter) {
            return Optional.of(((ChipsViewAdapter) recyclerView.getAdapter()).getHelpTipsEntry());
        }
        return Optional.empty();
    }

    /**
     * 获取第一个未展示过的非置顶胶囊，并标记为已展示
     *
     * @param operateChips 操作胶囊
     * @return Optional OperateChips
     */
    public static Optional<OperateChips> getReplaceChips(List<OperateChips> operateChips) {
        // Each call moves forward through the list, since a returned chip is marked shown. For [A
        // top "1", B, C] the calls give B, then C, then empty.
        for (OperateChips item : operateChips) {
            if (!item.isHasShow() && !TextUtils.equals(item.getTop(), "1")) {
                item.setHasShow(true);
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取第一个未展示过的置顶胶囊，并标记为已展示
     *
     * @param operateChips 操作胶囊
     * @return Optional OperateChips
     */
    public static Optional<OperateChips> getTopChip(List<OperateChips> operateChips) {
        // The counterpart of getReplaceChips for chips whose top is "1": for [A top "1", B], the
        // first call gives A and the next gives empty.
        for (OperateChips item : operateChips) {
            if (!item.isHasShow() && TextUtils.equals(item.getTop(), "1")) {
                item.setHasShow(true);
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }
}
