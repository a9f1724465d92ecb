/*
 * Shows the notice row of the discovery list. It inflates a notice view for the first NoticeInfo
 * of the first TabInfo, with an icon, marquee text and a cancel button, and registers the view for
 * exposure tracking. Taps on the text and on the left image both report "CONTENT" to the host
 * DiscoveryFragment, and they share a static one-second debounce. Cancel reports "CANCEL", stores
 * the dismissed notice as JSON under the tab id and logs a BI event.
 */
package com.huawei.hiscenario.discovery.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.view.ExRelativeLayout;
import com.huawei.hiscenario.discovery.view.MaqueeTextView;
import com.huawei.hiscenario.service.bean.discovery.NoticeInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.GlideUtils;

import java.util.List;
import java.util.Objects;

public class NoticeViewHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    private static final long DOUBLE_CLICK_INTERVAL_MILLIS = 1_000L;

    public static long lastClickTime;

    public final Context context;

    public final LinearLayout container;

    public List<TabInfo> tabInfos;

    public View noticeView;

    public RelativeLayout leftImageView;

    public MaqueeTextView tipText;

    public ScreenType screenType;

    public NoticeViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        container = FindBugs.cast(itemView);
    }

    @Override
    public final void bindData(List data, int position, long layoutId) {
        updateNotice(data, position, layoutId);
    }

    public final void updateNotice(List<TabInfo> tabInfos, int tabPosition, long layoutId) {
        AutoScreenColumn col = new AutoScreenColumn(context);
        // The list and screen type are stored before the null checks. After an early return the
        // previous views stay in the container, and binding the same list again skips this branch
        // until the screen type changes.
        if (!Objects.equals(this.tabInfos, tabInfos) || !col.getScreenType().equals(this.screenType)) {
            this.screenType = col.getScreenType();
            this.tabInfos = tabInfos;
            if (tabInfos == null || tabInfos.get(0) == null) {
                return;
            }
            TabInfo tabInfo = tabInfos.get(0);
            if (tabInfo == null || tabInfo.getNoticeInfo() == null) {
                return;
            }
            container.removeAllViews();
            // 添加通知消息
            noticeView = LayoutInflater.from(context).inflate(R.layout.hiscenario_itemview_discovery_notice_view, null);
            LinearLayout noticeLayout = FindBugs.cast(noticeView.findViewById(R.id.discovery_notice_layout));
            AutoScreenColumn col2 = new AutoScreenColumn(context);
            int margin = col2.getBasicLRMargin();
            RelativeLayout.LayoutParams params = FindBugs.cast(noticeLayout.getLayoutParams());
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            // Only the first notice is shown, even if the tab carries several.
            NoticeInfo noticeInfo = tabInfo.getNoticeInfo().get(0);
            ImageView defaultIcon = noticeView.findViewById(R.id.default_notice_icon);
            GlideUtils.loadWithPlaceholder(noticeInfo.getIcon(), defaultIcon,
                    R.drawable.hiscenario_ic_discovery_placeholder_full);
            leftImageView = noticeView.findViewById(R.id.tip_view_left_img);
            tipText = noticeView.findViewById(R.id.tip_view);
            // The content text and the left image report the same "CONTENT" action, and each is
            // debounced through the shared lastClickTime.
            tipText.setOnClickListener(v -> onNoticeContentClick(tabPosition, tabInfo, v));
            leftImageView.setOnClickListener(v -> onNoticeTipClick(tabPosition, tabInfo, v));
            tipText.setText(noticeInfo.getContent());
            ImageView defaultCancel = noticeView.findViewById(R.id.default_notice_cancel);
            // The cancel button is not debounced. The fragment is told first, then the notice is
            // stored, then the BI event records the full notice as JSON.
            defaultCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (noticeView != null) {
                        ((DiscoveryFragment) host).onNoticeItemClick(tabInfo, tabPosition, "CANCEL");
                        NoticeViewHolder.this.onNoticeCancel(tabInfo);
                        BiUtils.getHiScenarioClick("click_discover_notice_cancel_scenario",
                                "page_discover_scenario", "", GsonUtils.toJson(noticeInfo), "succ", "", "");
                    }
                }
            });
            container.addView(noticeView);
            final ExRelativeLayout exRelativeLayout = noticeView.findViewById(R.id.discovery_notice);
            // Exposure is keyed to the notice id and titled with the notice content.
            ExposureTracker.getInstace().initExposureView(exRelativeLayout,
                    BiExposureBean.builder()
                            .pageView("exposure_discover_notice_view")
                            .pageId("page_discover_notice_scenario")
                            .cardId(String.valueOf(noticeInfo.getId()))
                            .title(noticeInfo.getContent())
                            .build());
        }
    }

    /**
     * Strict debounce: accepted only when more than 1000 ms have passed since the last accepted
     * content or tip click. Only accepted clicks move lastClickTime.
     */
    public final void onNoticeContentClick(int tabPosition, TabInfo tabInfo, View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > DOUBLE_CLICK_INTERVAL_MILLIS) {
            ((DiscoveryFragment) host).onNoticeItemClick(tabInfo, tabPosition, "CONTENT");
            lastClickTime = currentTime;
        }
    }

    public final void onNoticeTipClick(int tabPosition, TabInfo tabInfo, View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > DOUBLE_CLICK_INTERVAL_MILLIS) {
            ((DiscoveryFragment) host).onNoticeItemClick(tabInfo, tabPosition, "CONTENT");
            lastClickTime = currentTime;
        }
    }

    /**
     * Stores the first notice as JSON in DataStore under the tab id as a string; for example, tab
     * 12 is stored under the key "12". A null tab or a null notice list writes nothing.
     */
    private void onNoticeCancel(TabInfo tabInfo) {
        if (tabInfo != null && tabInfo.getNoticeInfo() != null) {
            NoticeInfo noticeInfo = tabInfo.getNoticeInfo().get(0);
            String key = String.valueOf(tabInfo.getTabId());
            DataStore.getInstance().putString(key, GsonUtils.toJson(noticeInfo));
        }
    }
}
