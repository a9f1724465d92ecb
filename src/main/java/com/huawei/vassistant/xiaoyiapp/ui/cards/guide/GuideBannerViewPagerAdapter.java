/*
 * Fills a horizontal banner of guide pages, each showing a title, subtitle, background image and a
 * row of buttons whose text size, padding and width depend on how many buttons the page has.
 * onBindView drives each page: addButtons builds buttons through createButton, which styles and
 * sizes them and, when an action is present, wires them through setClickAction; the page view
 * itself is wired the same way. A click parses the action JSON into two bean forms, starts either
 * a text-creation request or a service link, reports the click and any required receipt, and then
 * deletes the whole card through the view holder. Cancelling a page drops it from dataList, and
 * the card is deleted once no pages remain.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.ClickAction;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ActionUtil;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ServiceLink;
import com.huawei.vassistant.platform.ui.mainui.view.template.banner.BannerBindInterface;
import com.huawei.vassistant.platform.ui.mainui.view.template.banner.HwReusableViewPagerAdapter;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideButtonInfo;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideClickAction;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideContentInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * 引导banner页的banner adapter
 *
 */
public class GuideBannerViewPagerAdapter extends HwReusableViewPagerAdapter<GuideContentInfo>
    implements BannerBindInterface {
    private static final String TAG = "GuideBannerViewPagerAdapter";
    /**
     * Scene value sent with every button or page click report.
     */
    private static final String GUIDE_CARD_SCENE_READ_TEXT = "guide_card";
    /**
     * Action type compared case-insensitively in onButtonClicked; a match sends the action text
     * for recognition instead of opening a service link.
     */
    private static final String AIGC = "AIGC";
    private static final String N2P_SOURCE = "native";
    private static final int DP_RES_154 = 154;
    private static final int DP_RES_24 = 24;
    /**
     * Five buttons get the narrower 6dp end margin in setButtonLayoutParams; every other count of
     * two or more gets 12dp.
     */
    private static final int MAX_BUTTON_NUM = 5;
    private static final int DP_RES_6 = 6;
    private static final int DP_RES_12 = 12;

    /**
     * Used to create buttons, resolve colors, drawables and dp sizes, and read the banner span.
     */
    public Context context;

    public HwViewPager viewPager;
    /**
     * Supplies the recycler view used for page width and performs deleteCard after a click or the
     * last cancel.
     */
    public GuideBannerViewHolder viewHolder;
    /**
     * Sent as page_id in click reports; stays null until setPageId is called.
     */
    public String pageId;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param viewPager HwViewPager
     * @param viewHolder view holder
     */
    public GuideBannerViewPagerAdapter(
        Context context, HwViewPager viewPager, @NonNull GuideBannerViewHolder viewHolder) {
        super(viewPager);

        this.viewPager = viewPager;
        this.context = context;
        this.viewHolder = viewHolder;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // Reports zero pages while dataList has not been set yet.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 获取item布局资源id
     *
     * @return 布局资源id
     */
    @Override
    public int getLayoutId() {
        return R.layout.guide_banner_item_layout;
    }

    /**
     * 获取每页宽度占比
     *
     * @param position 位置
     * @return 每页宽度占比
     */
    @Override
    public float getPageWidth(int position) {
        // Splits the recycler view's inner width among span pages, minus the margins between them.
        // Example: 1000px inner width, 20px page margin, span 2 gives (1000 - 20) / 1000 = 0.98,
        // then 0.98 / 2 = 0.49 per page.
        float widthPercent;
        float count;
        if (viewHolder.findRecyclerView() != null && viewHolder.findRecyclerView().get() != null) {
            int rvWidth =
                viewHolder.findRecyclerView().get().getWidth()
                    - (viewHolder.findRecyclerView().get().getPaddingStart()
                    + viewHolder.findRecyclerView().get().getPaddingEnd());
            int pageMargin = viewPager.getPageMargin();
            // Width is zero or less before layout, so the margin correction is skipped and each
            // page simply takes 1/span.
            if (rvWidth > 0) {
                widthPercent =
                    (float)
                        (rvWidth
                            - ((GuideBannerUtils.getBannerSpan(context) > 1)
                            ? pageMargin * (GuideBannerUtils.getBannerSpan(context) - 1)
                            : 0))
                        / rvWidth;
                count = (float) (GuideBannerUtils.getBannerSpan(context));
            } else {
                widthPercent = 1;
                count = (float) (GuideBannerUtils.getBannerSpan(context));
            }
        } else {
            widthPercent = 1;
            count = (float) (GuideBannerUtils.getBannerSpan(context));
        }
        return widthPercent / count;
    }

    @Override
    @NonNull
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches only when the object kept for it is the view itself.
        return view == object;
    }

    /**
     * 上报点击事件
     *
     * @param activityId activityId
     */
    public static void reportHagCardItemClick(final String activityId) {
        VaLog.debug(TAG, "reportHagCardItemClick:{}", activityId);
        // Records a USE receipt for the activity id; reportHagCard calls this only for content
        // that asks for a receipt.
        HagReportUtil.reportActivityReceipt(activityId, HagReportUtil.ActionType.USE);
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }


    public final void addButtons(View item, GuideContentInfo guideContentInfo) {
        ViewGroup buttonContainer = item.findViewById(R.id.button_container);
        // Buttons from an earlier bind are removed first so rebinding the same view does not stack
        // them; a null list leaves the row empty.
        buttonContainer.removeAllViews();

        List<GuideButtonInfo> buttonInfoList = guideContentInfo.getButtonInfos();
        if (buttonInfoList == null) {
            return;
        }

        VaLog.debug(TAG, "buttonInfoList size:{}", buttonInfoList.size());
        for (int i = 0; i < buttonInfoList.size(); i++) {
            // Each button receives the total count, so every button on a page shares the same
            // style and layout case.
            buttonContainer.addView(createButton(guideContentInfo.getContentId(),
                buttonInfoList.get(i), guideContentInfo, buttonInfoList.size()));
        }
    }

    public final HwButton createButton(String contentId, GuideButtonInfo buttonInfo,
        GuideContentInfo guideContentInfo, int buttonNum) {
        HwButton newButton = new HwButton(context);
        // Text is set before styleButton because the four- and five-button cases shorten the
        // current text.
        newButton.setText(buttonInfo.getButtonText());
        newButton.setVisibility(View.VISIBLE);
        newButton.setTextColor(getContext().getColor(R.color.black));
        newButton.setMaxLines(2);
        newButton.setEllipsize(TextUtils.TruncateAt.END);
        newButton.setBackground(context.getDrawable(R.drawable.guide_gradation_button_style));
        styleButton(buttonInfo, buttonNum, newButton);
        // Buttons with no click action are still shown but get no listener.
        Optional.ofNullable(buttonInfo.getClickAction()).ifPresent(clickAction ->
            bindButtonClick(contentId, buttonInfo, guideContentInfo, newButton, clickAction));
        setButtonLayoutParams(buttonNum, newButton);
        return newButton;
    }

    public final void styleButton(GuideButtonInfo buttonInfo, int buttonNum, HwButton newButton) {
        // Example: four buttons labelled "Translate this" become "Transl" (six characters) with no
        // padding and 12 text size; with two buttons the same label, ten or more characters long,
        // gets 10 text size instead of 14.
        switch (buttonNum) {
            case 1:
                SuperFontSizeUtil.scaleTextSizeFromRes(newButton, R.dimen.text_size_14, 1.0f);
                newButton.setPadding(ScreenSizeUtil.dpToPx((float) DP_RES_24, context), 0,
                    ScreenSizeUtil.dpToPx((float) DP_RES_24, context), 0);
                break;
            case 2:
                // The two-button case measures the text from buttonInfo, whereas cases 4 and 5
                // measure the button's current text.
                if (buttonInfo.getButtonText().length() < 10) {
                    SuperFontSizeUtil.scaleTextSizeFromRes(newButton, R.dimen.text_size_14, 1.0f);
                } else {
                    SuperFontSizeUtil.scaleTextSizeFromRes(newButton, R.dimen.text_size_10, 1.0f);
                }
                break;
            case 3:
                SuperFontSizeUtil.scaleTextSizeFromRes(newButton, R.dimen.text_size_12, 1.0f);
                break;
            case 4:
                if (newButton.getText().length() > 6) {
                    newButton.setText(newButton.getText().subSequence(0, 6));
                }
                resetButtonStyle(newButton);
                break;
            case 5:
                if (newButton.getText().length() > 4) {
                    newButton.setText(newButton.getText().subSequence(0, 4));
                }
                resetButtonStyle(newButton);
                break;
            default:
                resetButtonStyle(newButton);
        }
    }

    public final void setButtonLayoutParams(int buttonNum, HwButton newButton) {
        // Default width 0 with weight 1 makes buttons share the row equally; only a single button
        // wraps its content, capped at 154dp.
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (buttonNum) {
            case 1:
                layoutParams =
                    new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                newButton.setMaxWidth(ScreenSizeUtil.dpToPx((float) DP_RES_154,
                    context));
                break;
            case MAX_BUTTON_NUM:
                layoutParams.weight = 1;
                layoutParams.setMarginEnd(ScreenSizeUtil.dpToPx((float) DP_RES_6, context));
                break;
            default:
                layoutParams.weight = 1;
                layoutParams.setMarginEnd(ScreenSizeUtil.dpToPx((float) DP_RES_12, context));
                break;
        }
        // Buttons sit at the bottom of the row when their heights differ, for example when some
        // labels wrap to two lines.
        layoutParams.gravity = Gravity.BOTTOM;
        newButton.setLayoutParams(layoutParams);
    }

    /**
     * Used for four or more buttons: removes padding and applies 12 text size.
     */
    public final void resetButtonStyle(HwButton newButton) {
        newButton.setPadding(0, 0, 0, 0);
        SuperFontSizeUtil.scaleTextSizeFromRes(newButton, R.dimen.text_size_12, 1.0f);
    }

    public final void bindButtonClick(String contentId, GuideButtonInfo buttonInfo,
        GuideContentInfo guideContentInfo, HwButton newButton, JsonObject clickAction) {
        // The button text becomes the label reported when this button is clicked.
        setClickAction(contentId, buttonInfo.getButtonText(), guideContentInfo, newButton, clickAction);
    }

    public final void loadBackground(ImageView imageView, String imageUrl) {
        GlideUtils.displayImageUrl(getContext(), imageUrl, imageView);
    }

    public final void bindViewClick(GuideContentInfo mData, View item, JsonObject clickAction) {
        // For a click on the page itself the title is reported in place of a button label.
        setClickAction(mData.getContentId(), mData.getTitle(), mData, item, clickAction);
    }

    @Override
    public void onBindView(View item, int position) {
        // Out-of-range positions and null entries leave the view as it was.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        GuideContentInfo mData = dataList.get(position);
        if (mData == null) {
            return;
        }

        addButtons(item, mData);

        TextView title = item.findViewById(R.id.banner_item_title);
        TextView subTitle = item.findViewById(R.id.banner_item_subTitle);
        title.setText(mData.getTitle());
        subTitle.setText(mData.getSubTitle());
        ImageView closeImageView = item.findViewById(R.id.cancel_imageview);
        closeImageView.setOnClickListener(null); // 清除监听事件
        ImageView imageView = item.findViewById(R.id.guide_background_image);
        mData.getImageUrl().ifPresent(imageUrl -> loadBackground(imageView, imageUrl));
        // Cleared first so a page without an action does not keep the handler from an earlier bind
        // of the same view.
        item.setOnClickListener(null);
        Optional.ofNullable(mData.getClickAction()).ifPresent(clickAction ->
            bindViewClick(mData, item, clickAction));
    }

    @Override
    public void onCancelClick(int position) {
        VaLog.info(TAG, "cancel click");
        // Removal is by index; for example, with two pages one cancel leaves one and the card
        // stays, while cancelling the last one deletes the card.
        dataList.remove(position);
        notifyDataSetChanged();
        if (dataList.size() <= 0) {
            // banner全部删除需要移除整个的卡片view
            viewHolder.deleteCard();
        }
    }

    public final void onButtonClicked(GuideClickAction guideClickAction, ClickAction clickAction,
        String contentId, String buttonText, GuideContentInfo guideContentInfo, View item) {
        // An AIGC type wins even when a ClickAction was also parsed; otherwise the ClickAction's
        // action is read as a ServiceLink.
        if (guideClickAction != null && AIGC.equalsIgnoreCase(guideClickAction.getType())) {
            // 创作引导按钮
            ActionUtil.startTextRecognizeWithText(guideClickAction.getAction(), false);
        } else if (clickAction != null) {
            // 服务推荐引导按钮
            ActionUtil.handleServiceLinkClick(
                GsonUtils.fromJsonElement(clickAction.getAction(), ServiceLink.class));
        } else {
            // Reporting and card deletion below still run after this parse failure.
            VaLog.error(TAG, "ClickAction parse error");
        }
        // 点击/敲击+本地上报
        reportButtonClick(contentId, buttonText);
        // 判断如果是hag，需要上报
        reportHagCard(guideContentInfo);
        // 点击删除卡片
        viewHolder.deleteCard();
    }

    public final void reportButtonClick(String contentId, String buttonName) {
        // Keys page_id, card_id and buttonText; page_id is null if setPageId was never called.
        HashMap<String, String> snowFiledMap = new HashMap<>();
        snowFiledMap.put("page_id", getPageId());
        snowFiledMap.put("card_id", contentId);
        snowFiledMap.put("buttonText", buttonName);
        OperationPageReportUtils.reportConversationEvent(BusinessSession.getSessionId(),
            1, GUIDE_CARD_SCENE_READ_TEXT,
            N2P_SOURCE, snowFiledMap);
    }

    public final void reportHagCard(GuideContentInfo guideContentInfo) {
        // A receipt is sent only when the content is non-null, needs a receipt and has a non-null
        // activity id.
        Optional.ofNullable(guideContentInfo).filter(GuideContentInfo::isNeedReceipt)
            .map(GuideContentInfo::getActivityId)
            .ifPresent(activityId -> reportHagCardItemClick(activityId));
    }

    public final void setClickAction(
        String contentId,
        String buttonText,
        GuideContentInfo guideContentInfo,
        View item,
        JsonObject clickActionJson) {
        // The JSON is parsed once, when the view is bound, into both forms; the listener set here
        // replaces any earlier one on the view.
        ClickAction clickAction = GsonUtils.fromJsonElement(clickActionJson, ClickAction.class);
        GuideClickAction guideClickAction =
            GsonUtils.fromJsonElement(clickActionJson, GuideClickAction.class);
        item.setOnClickListener((v) -> onButtonClicked(guideClickAction, clickAction, contentId, buttonText,
            guideContentInfo, v));
    }
}
