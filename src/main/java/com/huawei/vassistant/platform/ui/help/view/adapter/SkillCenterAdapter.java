/*
 * Binds each skill-center card: a title, a "more" button and a view pager holding the card's skill
 * entries. Taps on entries, try buttons and the more button go to the presenter and to analytics
 * reports. convert drives the flow: it binds the title and more button, pads the pager, then
 * bindSkillViewPager picks a layout by grid column count. That layout is either one entry per row
 * for up to three entries, or two entries per row for up to four. Entry views are inflated fresh
 * on every bind, and the anonymous click listeners reach the instance report methods through the
 * static dispatch helpers. Both populate methods build at most one page, because the input is
 * capped before the page loop runs.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.WrapContentHeightViewPager;
import com.huawei.vassistant.platform.ui.help.data.CardAction;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.data.SubListCardData;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillOperateUtil;
import com.huawei.vassistant.platform.ui.help.presenter.SkillContract;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseSkillViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 技能中心中卡片列表适配器
 */
public class SkillCenterAdapter extends BaseAdapter<SubListCardData, BaseSkillViewHolder> {
    private static final String TAG = "SkillCenterAdapter";

    /**
     * Receives entry clicks and more-button clicks. When it is null, those presenter calls are
     * skipped but the analytics reports are still sent.
     */
    public SkillContract.Presenter presenter;
    /**
     * Source page name handed to the presenter with each entry click and more-button click.
     */
    public String fromPage;
    /**
     * Used to inflate entry layouts, read dimensions and load images, so it must be set before any
     * bind.
     */
    public Context context;
    /**
     * Handed to the presenter on clicks; it is separate from the context used for inflation.
     */
    public Context hostContext;
    /**
     * Number of entries shown by the last populateFourItemPager call. Each entry's background type
     * is chosen from this value and the entry index, so it has to match the list being built.
     */
    public int showCount;

    protected SkillCenterAdapter() {
        super(null);
    }

    /**
     * Order: title, more button, carousel padding, then pager contents. bindSkillViewPager clears
     * this padding again when it picks the two-per-row layout. A null item still hides the more
     * button and leaves the pager untouched.
     */
    @Override
    public void convert(BaseSkillViewHolder viewHolder, int layoutPosition, SubListCardData item) {
        if (viewHolder == null) {
            return;
        }
        //卡片标题
        ClassUtil.cast(viewHolder.getView(R.id.title_left), TextView.class).ifPresent(leftTitle -> {
            bindCardTitle(item, leftTitle);
        });
        //查看更多
        bindMoreButton(viewHolder, item);
        // Despite the name, this holds the grid column count; bindSkillViewPager switches to the
        // two-per-row layout when it is over 4.
        int windowWidth = ScreenSizeUtil.getGridColumnCount(context);
        // 绑定一个轮播控件
        View carousel = viewHolder.getView(R.id.skill_vp);
        int padding1 = (int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_start);
        int padding2 = (int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_top);
        int padding3 = (int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_end);
        int padding4 = (int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_bottom);
        carousel.setPadding(padding1, padding2, padding3, padding4);
        // The pager is only filled when the view really is a WrapContentHeightViewPager; otherwise
        // only the padding is applied.
        ClassUtil.cast(carousel, WrapContentHeightViewPager.class).ifPresent(skillVp -> {
            bindSkillViewPager(item, windowWidth, carousel, skillVp);
        });
    }

    /**
     * 加载头标题
     *
     * @param item 数据源
     * @param cardTitle 卡片头
     */
    public static void bindCardTitle(SubListCardData item, TextView cardTitle) {
        if (item != null) {
            cardTitle.setText(item.getCardTitle());
        }
        // Zeroes the left padding even for a null item. The end padding is passed as the right
        // value, and top and bottom are kept.
        cardTitle.setPadding(0, cardTitle.getPaddingTop(),
                cardTitle.getPaddingEnd(), cardTitle.getPaddingBottom());
    }

    /**
     * 创建一个技能卡片布局文件
     *
     * @param skillType 技能类型
     * @param cardData 技能类型的卡片列表
     * @param showLine 是否显示分割线
     * @param position 技能卡片列表中显示的位置
     * @param cardTitle 卡片标题
     * @return AppView
     */
    public final View createSkillItemView(String skillType, List<OperationCardData> cardData, boolean showLine,
                                          int position, String cardTitle) {
        VaLog.d(TAG, "isShowLine :{}", showLine);
        View appView;
        // 大字体适配布局
        if (SuperFontSizeUtil.isSuperFontSize()) {
            appView = LayoutInflater
                    .from(context).inflate(R.layout.item_skill_type_info_super_text_size, null);
            appView.setMinimumHeight(context
                    .getResources().getDimensionPixelSize(R.dimen.skill_item_height));
        } else {
            appView = LayoutInflater
                    .from(context).inflate(R.layout.item_skill_type_info, null);
            int height = context.getResources().getDimensionPixelSize(R.dimen.skill_item_height);
            appView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        // A position past the end of the list returns the inflated layout with no text, image,
        // click listener or try button bound. The position is both the list index and the position
        // used in the reports.
        if (cardData != null && cardData.size() > position) {
            final OperationCardData item = cardData.get(position);
            ImageView icon = appView.findViewById(R.id.skill_icon_iv);
            TextView title = appView.findViewById(R.id.skill_title_tv);
            TextView info = appView.findViewById(R.id.skill_info_tv);
            View line = appView.findViewById(R.id.line);
            loadBackgroundImage(icon, item);
            title.setText(item.getCardTitle());
            info.setText(item.getSubTitle());
            if (!showLine) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // A tap goes through dispatchSkillDetail with this entry's list index as the reported
            // position.
            appView.setOnClickListener(new MultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    dispatchSkillDetail(SkillCenterAdapter.this, skillType, item, cardTitle, position);
                }
            });
            // The try button is labelled and wired from the entry's first operation item, then
            // resized and given margins based on font size.
            TextView tryButton = appView.findViewById(R.id.try_tv);
            bindTryButton(skillType, tryButton, item, position);
            SkillCenterUtil.adjustTextSize(tryButton);
            // 大字体适配
            SuperFontSizeUtil.setMarginsByFontSize(icon, tryButton);
        }
        return appView;
    }

    /**
     * 获取第一个 operationItem
     *
     * @param skillCardData 在查看更多里的卡片数据
     * @return OperationItemData 第一个 operationItem
     */
    public final OperationItemData getFirstOperationItem(OperationCardData skillCardData) {
        // A null card or an empty item list gives null. The item list itself is read without a
        // null check, so the card must always supply one.
        if (skillCardData != null && !skillCardData.getOperationItemList().isEmpty()) {
            return skillCardData.getOperationItemList().get(0);
        }
        return null;
    }

    /**
     * 跳转技能详情
     *
     * @param skillType String
     * @param skillCardData 卡片数据
     * @param moduleName String
     * @param position int
     */
    public final void goToSkillDetail(String skillType, OperationCardData skillCardData, String moduleName,
                                      int position) {
        VaLog.d(TAG, "goToSkillDetail--skillType: {} cardTitle : {}", skillType, moduleName);
        // The presenter gets the host context and a fixed page name. Both reports below are sent
        // whether or not a presenter is set, and skillCardData must be non-null because its fields
        // are read directly.
        if (presenter != null) {
            presenter.onSkillCardClick(hostContext, skillCardData, "SkillCenterActivity", fromPage);
        }
        Map<String, Object> contentPara = new ArrayMap<>();
        // Event 66093 with type "3" marks an entry tap. onMoreClick sends the same event id with
        // type "2" and no appName.
        contentPara.put("type", "3");
        contentPara.put("appName", skillCardData.getCardTitle());
        contentPara.put("module", moduleName);
        contentPara.put("reportSession", FusionReportUtils.getFragmentSession("SkillCenterActivity"));
        ReportUtils.reportWithMap(66093, contentPara);
        // The second report names the entry by its title, content id and command key, with kind
        // "SCENE". The list index is sent as a string position.
        CommonClickAndShowReportBean reportBean =
                new CommonClickAndShowReportBean(skillCardData.getCardTitle(),
                        skillCardData.getContentId(),
                        skillCardData.getCommandKey(),
                        "SkillCenterActivity",
                        "SCENE");
        reportBean.setPosition(String.valueOf(position));
        AssistantReportUtils.reportMotionClick(reportBean);
    }

    /**
     * 第二个控件是否绑定数据
     *
     * @param itemView 显示的层叠布局文件
     * @param skillType 卡片所在技能类型
     * @param cardDataList 卡片显示列表
     * @param position 卡片在列表中的位
     */
    public final void bindSecondSkillItem(View itemView, String skillType, List<OperationCardData> cardDataList,
                                          int position, String cardTitle) {
        RelativeLayout itemView2 = itemView.findViewById(R.id.skill_layout2);
        // Pushes the second slot right by the gutter from CardItemAdapterUtil. This only happens
        // when its layout params support margins.
        int marginStart = CardItemAdapterUtil.getGutter2(context);
        ViewGroup.LayoutParams params = itemView2.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            layoutParams.setMarginStart(marginStart);
            itemView2.setLayoutParams(layoutParams);
        }
        //第二个视图数据源
        int index = position * 2 + 1;
        if (cardDataList.size() > index) {
            itemView2.setVisibility(View.VISIBLE);
            final OperationCardData mSkillCardData2 = cardDataList.get(index);
            ImageView skillIconIv1 = itemView.findViewById(R.id.skill_icon_iv2);
            TextView skillTitle2 = itemView.findViewById(R.id.skill_title_tv2);
            TextView skillText2 = itemView.findViewById(R.id.skill_info_tv2);
            loadBackgroundImage(skillIconIv1, mSkillCardData2);
            skillTitle2.setText(mSkillCardData2.getCardTitle());
            skillText2.setText(mSkillCardData2.getSubTitle());
            itemView2.setOnClickListener(new MultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    // Reports the entry index (2p+1), not the row number, as the position.
                    dispatchSkillDetail(SkillCenterAdapter.this, skillType, mSkillCardData2, cardTitle, index);
                }
            });
            HwButton tryButton2 = itemView.findViewById(R.id.try_tv2);
            bindTryButton(skillType, tryButton2, mSkillCardData2, index);
            SkillCenterUtil.adjustTextSize(tryButton2);
            // showCount must already describe the current list. populateFourItemPager sets it
            // before it builds any row.
            int type = CardItemAdapterUtil.getItemBackgroundTypeByCount(showCount, index);
            CardItemAdapterUtil.setItemBackground(context, itemView2, type);

            // 大字体适配
            SuperFontSizeUtil.setMarginsByFontSize(skillIconIv1, tryButton2);
        } else {
            // INVISIBLE rather than GONE, so an odd last entry leaves this slot holding its space
            // in the row.
            itemView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建连续的两个数据图，显示图
     *
     * @param skillType 卡片所在技能类型
     * @param cardData 卡片显示列表
     * @param position 卡片在列表中坐标的个数
     * @return 布局文件最外层的 View
     */
    public final View createSkillRow(String skillType, List<OperationCardData> cardData, int position,
                                     String cardTitle) {
        View appView;
        // 大字体适配布局
        if (SuperFontSizeUtil.isSuperFontSize()) {
            appView = LayoutInflater.from(context).inflate(R.layout.item_skill_type_info_land_super_text_size, null);
            appView.setMinimumHeight(context
                    .getResources().getDimensionPixelSize(R.dimen.skill_item_height));
        } else {
            appView = LayoutInflater.from(context).inflate(R.layout.item_skill_type_info_land, null);
            int height = context.getResources().getDimensionPixelSize(R.dimen.skill_item_height);
            appView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        RelativeLayout itemView1 = appView.findViewById(R.id.skill_layout1);
        // The first slot shows entry 2p. If 2p is past the end, the slot stays as inflated, with
        // no data or listener.
        int start = position * 2;
        if (cardData.size() > start) {
            final OperationCardData cardItem1 = cardData.get(start);
            ImageView skillIconIv1 = appView.findViewById(R.id.skill_icon_iv1);
            TextView skillTitle1 = appView.findViewById(R.id.skill_title_tv1);
            TextView skillText1 = appView.findViewById(R.id.skill_info_tv1);
            loadBackgroundImage(skillIconIv1, cardItem1);
            skillTitle1.setText(cardItem1.getCardTitle());
            skillText1.setText(cardItem1.getSubTitle());
            itemView1.setOnClickListener(new MultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    // Reports the entry index 2p as the position.
                    dispatchSkillDetail(SkillCenterAdapter.this, skillType, cardItem1, cardTitle, start);
                }
            });
            HwButton tryButton1 = appView.findViewById(R.id.try_tv1);
            bindTryButton(skillType, tryButton1, cardItem1, start);
            SkillCenterUtil.adjustTextSize(tryButton1);
            // The background type comes from showCount and the entry index, the same way as for
            // the second slot.
            int type = CardItemAdapterUtil.getItemBackgroundTypeByCount(showCount, start);
            CardItemAdapterUtil.setItemBackground(context, itemView1, type);

            // 大字体适配
            SuperFontSizeUtil.setMarginsByFontSize(skillIconIv1, tryButton1);
        }
        // The second slot is bound every time, so past the data it ends up INVISIBLE.
        bindSecondSkillItem(appView, skillType, cardData, position, cardTitle);
        return appView;
    }

    public final void bindTryButton(String skillType, TextView tryView,
                                    OperationCardData skillCardData, int position) {
        // Both the label and the click action come from the first operation item. A missing item
        // or empty text hides the button but keeps its space.
        OperationItemData operationItemData = getFirstOperationItem(skillCardData);
        String buttonText = Optional.ofNullable(operationItemData).map(OperationItemData::getButtonText).orElse("");
        if (!TextUtils.isEmpty(buttonText)) {
            tryView.setText(buttonText);
            tryView.setVisibility(View.VISIBLE);
        } else {
            tryView.setVisibility(View.INVISIBLE);
        }
        // The listener is set even when the button is hidden. The captured item may be null;
        // tryButtonClick accepts that and then only sends the generic reports.
        tryView.setOnClickListener(new MultiClickListener() {
            @Override
            public void onNoMultiClick(View view) {
                dispatchTryButtonClick(SkillCenterAdapter.this, skillType, skillCardData, operationItemData, position);
            }
        });
    }

    /**
     * 填装三栏布局
     *
     * @param skillType 卡片所在技能类型
     * @param viewPager 轮播控件
     * @param dataSource 卡片数据
     */
    public final void populateThreeItemPager(String skillType, WrapContentHeightViewPager viewPager,
                                             List<OperationCardData> dataSource, String cardTitle) {
        List<View> pageViews = new ArrayList<>(0);
        // Shows at most three entries. A new page starts only when i is 0, so all of them share
        // one vertical page, and an empty list gives no pages.
        int singleSize = 3;
        int maxsize = Math.min(dataSource.size(), singleSize);

        LinearLayout pageView = null;
        for (int i = 0; i < maxsize; i++) {
            if (i % singleSize == 0) {
                pageView = new LinearLayout(context);
                pageView.setOrientation(LinearLayout.VERTICAL);
                pageViews.add(pageView);
            }
            int nextIndex = i + 1;
            // Every shown entry except the last gets a divider. With 5 entries maxsize is 3, so
            // entries 0 and 1 get lines and entry 2 does not. With 2 entries only entry 0 does.
            boolean showLineInAppView = nextIndex % singleSize != 0 && nextIndex != maxsize;
            View appView = createSkillItemView(skillType, dataSource, showLineInAppView, i, cardTitle);
            if (pageView != null) {
                pageView.addView(appView);
            }
        }
        VaLog.d(TAG, "SkillVp pageSize :{}", pageViews.size());

        // The page list goes to the pager directly and through a new SkillTypePagerAdapter, and a
        // new adapter is set on every bind.
        viewPager.setPagerViews(pageViews);
        SkillTypePagerAdapter pagerAdapter = new SkillTypePagerAdapter(context, pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 填装多栏布局
     *
     * @param skillType 卡片所在技能类型
     * @param viewPager 轮播控件
     * @param dataSource 卡片数据
     */
    public final void populateFourItemPager(String skillType, WrapContentHeightViewPager viewPager,
                                            List<OperationCardData> dataSource, String cardTitle) {
        viewPager.setBackgroundColor(Color.TRANSPARENT);
        int singleSize = 3;
        List<View> pageViews = new ArrayList<>(0);
        // At most four entries, two per row. maxsize is the row count rounded up, so 1 entry gives
        // 1 row, 3 give 2 rows and 4 give 2 rows.
        int sizeNeedToShow = Math.min(dataSource.size(), singleSize + 1);
        int maxsize = (sizeNeedToShow % 2 > 0) ? (sizeNeedToShow / 2) + 1 : sizeNeedToShow / 2;
        VaLog.d(TAG, "sizeNeedToShow : {}", sizeNeedToShow);
        // Stored before any row is created, because createSkillRow and bindSecondSkillItem pick
        // backgrounds from it.
        this.showCount = sizeNeedToShow;
        LinearLayout pageView = null;
        for (int i = 0; i < maxsize; i++) {
            // There are at most two rows, so only i == 0 creates a page, and pageView is always
            // set before the addView below.
            if (i % singleSize == 0) {
                pageView = new LinearLayout(context);
                pageView.setOrientation(LinearLayout.VERTICAL);
                pageViews.add(pageView);
            }
            View appView = createSkillRow(skillType, dataSource, i, cardTitle);
            RelativeLayout item2 = appView.findViewById(R.id.skill_layout2);
            // The last row loses both dividers; divider2 is hidden only when its second slot shows
            // an entry.
            if (i == (maxsize - 1)) {
                if (item2.getVisibility() == View.VISIBLE) {
                    item2.findViewById(R.id.divider2).setVisibility(View.GONE);
                }
                appView.findViewById(R.id.divider1).setVisibility(View.GONE);
            }
            // With exactly three entries, the first row's second slot also loses divider2. The
            // last row's second slot is invisible, so only row 0 changes.
            if (sizeNeedToShow == 3 && item2.getVisibility() == View.VISIBLE) {
                item2.findViewById(R.id.divider2).setVisibility(View.GONE);
            }
            pageView.addView(appView);
        }

        VaLog.d(TAG, "SkillVp pageSize :{}", pageViews.size());
        viewPager.setPagerViews(pageViews);
        SkillTypePagerAdapter pagerAdapter = new SkillTypePagerAdapter(context, pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    public final void onMoreClick(SubListCardData item) {
        // Rapid repeated taps are dropped before anything else runs.
        if (IaUtils.isFastClick()) {
            VaLog.i(TAG, "click cl_more too fast");
            return;
        }
        // Only cards flagged for more info react. The presenter gets the column id and title, and
        // the 66093 report is sent even when there is no presenter.
        if (item != null && item.isMoreInfoFlag()) {
            if (presenter != null) {
                presenter.onMoreButtonClick(hostContext, fromPage, item.getColumnId(), item.getCardTitle());
            }
            Map<String, Object> contentPara = new ArrayMap<>();
            contentPara.put("module", item.getCardTitle());
            contentPara.put("type", "2");
            contentPara.put("reportSession", FusionReportUtils.getFragmentSession("SkillCenterActivity"));
            ReportUtils.reportWithMap(66093, contentPara);
        }
    }

    /**
     * 绑定更多按钮
     *
     * @param viewHolder viewHolder
     * @param item item
     */
    public final void bindMoreButton(BaseSkillViewHolder viewHolder, SubListCardData item) {
        // The label is reset on every bind. The button becomes INVISIBLE rather than GONE when the
        // card has no more info, so the header keeps its layout.
        viewHolder.setTextById(R.id.more_text, context.getResources().getString(R.string.btn_more));
        if (item != null && item.isMoreInfoFlag()) {
            viewHolder.getView(R.id.cl_more).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.cl_more).setVisibility(View.INVISIBLE);
        }
        // The listener is attached whatever the visibility; onMoreClick checks the flag again and
        // does nothing for cards without more info.
        viewHolder.setViewClickListener(R.id.cl_more, () -> {
            onMoreClick(item);
        });
    }

    private void loadBackgroundImage(ImageView imageView, OperationCardData OperationCardData) {
        // A missing background image or an empty URL leaves the icon as inflated; only a non-empty
        // URL is passed to GlideUtils. The card itself must be non-null.
        String imageUrl =
                OperationCardData.getBackgroundImage() != null ? OperationCardData.getBackgroundImage().getUrl() : "";
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.displayImageUrl(context, imageUrl, imageView);
        }
    }

    /**
     * 绑定数据源到 SkillView pager 上
     *
     * @param item SubListCardData
     * @param windowWidth int
     * @param carousel View
     * @param skillVp WrapContentHeightViewPager
     */
    public final void bindSkillViewPager(SubListCardData item, int windowWidth, View carousel,
                                         WrapContentHeightViewPager skillVp) {
        if (item != null) {
            List<OperationCardData> cardDataList = item.getOperationCardDataList();
            // Over four grid columns, the padding from convert is cleared and
            // populateFourItemPager lays out up to four entries two per row; otherwise
            // populateThreeItemPager shows up to three. A null item leaves the pager as it was.
            if (windowWidth > 4) {
                carousel.setPadding(0, 0, 0, 0);
                populateFourItemPager(item.getSkillType(), skillVp, cardDataList, item.getCardTitle());
            } else {
                populateThreeItemPager(item.getSkillType(), skillVp, cardDataList, item.getCardTitle());
            }
        }
    }

    /**
     * Static forwarder used by the anonymous entry listeners; it only calls goToSkillDetail on the
     * given adapter, which must be non-null.
     */
    public static void dispatchSkillDetail(SkillCenterAdapter adapter, String skillType,
                                           OperationCardData cardData, String cardTitle, int position) {
        adapter.goToSkillDetail(skillType, cardData, cardTitle, position);
    }

    /**
     * Static forwarder used by try-button listeners; operationItemData may be null.
     */
    public static void dispatchTryButtonClick(SkillCenterAdapter adapter, String skillType,
                                              OperationCardData cardData, OperationItemData operationItemData,
                                              int position) {
        adapter.tryButtonClick(skillType, cardData, operationItemData, position);
    }

    public final void tryButtonClick(String skillType, OperationCardData cardData, OperationItemData operationItemData,
                                     int position) {
        VaLog.d(TAG, "tryButtonClick--skillType : {} operationItemData : {}", skillType, operationItemData);
        // The action is opened and reported only when an operation item exists and has an action.
        // The reports below are sent on every tap.
        Optional.ofNullable(operationItemData)
                .map(OperationItemData::getItemAction)
                .ifPresent(action -> reportCommandClick(operationItemData, position, action));
        // cardData must be non-null, because its title and subtitle fill appName and word.
        Map<String, Object> contentPara = new ArrayMap<>();
        contentPara.put("module", skillType);
        contentPara.put("appName", cardData.getCardTitle());
        contentPara.put("word", cardData.getSubTitle());
        contentPara.put("motion", "1");
        contentPara.put("from", "2");
        contentPara.put("reportSession", FusionReportUtils.getFragmentSession("SkillCenterActivity"));
        ReportUtils.reportWithMap(66094, contentPara);
        // The start type is set right before the inner-assistant start report.
        CommonOperationReport.setStartType("30");
        CommonOperationReport.reportInnerAssistantStart();
    }

    public static void reportCommandClick(OperationItemData itemData, int position, CardAction action) {
        // The card action is opened first, then a "COMMAND" click is reported, named by the
        // action's voice skill value and the item's content id. Both itemData and action must be
        // non-null.
        SkillOperateUtil.openCardAction(action);
        CommonClickAndShowReportBean commonClickAndShowReportBean =
                new CommonClickAndShowReportBean(action.getVoiceSkillValue(),
                        itemData.getContentId(),
                        action.getCommandKey(),
                        "SkillCenterActivity",
                        "COMMAND");
        commonClickAndShowReportBean.setPosition(String.valueOf(position));
        AssistantReportUtils.reportMotionClick(commonClickAndShowReportBean);
    }
}
