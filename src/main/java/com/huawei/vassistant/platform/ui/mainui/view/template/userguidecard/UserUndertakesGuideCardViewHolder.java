/*
 * Binds a usage guide card. updateCardData pulls the cardInfo JSON from the conversation card's
 * template data, parses it into a UserUndertakesGuideCardEntry, binds the banner, rebuilds one row
 * per item and reports an exposure event. A banner tap goes through handleCardClick, which either
 * launches a deeplink in the target app (or calls AppUtil.enterAppDetailPage when the install
 * checks fail) or opens an H5 address in the assistant's web activity. An item button tap runs an
 * instruction, deeplink or web action chosen by schema and then reports the click. Views are
 * looked up once in the constructor and reused on every bind, so each bind clears the rows it
 * added before, and a posted check afterwards compares the measured root height with the entry's
 * stored height to decide on a footer refresh.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Map;

/**
 * 使用指导卡片
 *
 */
public class UserUndertakesGuideCardViewHolder extends BaseViewHolder {
    private static final String TAG = "UserGuideCardViewHolder";
    /**
     * Divisor for the banner height, e.g. a measured width of 1080 px gives a height of 540 px.
     */
    private static final int HALF = 2;
    /**
     * Radius for the banner's two top corners, converted to pixels only when the banner is drawn.
     */
    private static final float ROUND_CORNERS_DP = 16f;
    /**
     * These view references are filled once by initViews and then reused for every later bind of
     * this holder.
     */
    public ImageView bannerImage;
    public TextView titleText;
    public TextView subTitleText;
    public LinearLayout itemContainer;
    public LinearLayout rootView;

    public UserUndertakesGuideCardViewHolder(@NonNull View itemView, int cardType) {
        super(itemView, cardType);
        initViews();
    }

    private void initViews() {
        bannerImage = itemView.findViewById(R.id.user_guide_iv);
        // The accessibility label comes from the application context's string resources and is set
        // once, not on each bind.
        bannerImage.setContentDescription(AppConfig.getAppContext().getString(R.string.banner_read));
        titleText = itemView.findViewById(R.id.user_guide_title);
        subTitleText = itemView.findViewById(R.id.user_guide_sub_title);
        itemContainer = itemView.findViewById(R.id.user_guide_info_ll);
        rootView = itemView.findViewById(R.id.root_view);
        HwAdvancedCardView cardView = itemView.findViewById(R.id.user_guide_card_view);
        ViewUtil.applyCardBackground(cardView);
    }

    /**
     * Clears old rows first because the container is reused across binds, then adds one row per
     * item in list order. A null or empty list leaves the container empty. The caller must
     * guarantee that getCardParams() is non-null; updateCardData checks this before calling.
     */
    public final void bindItems(UserUndertakesGuideCardEntry cardEntry) {
        itemContainer.removeAllViews();
        List<UserUndertakesGuideCardViewItemEntry> items = cardEntry.getCardParams().getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            View itemView = createItemView(cardEntry, items.get(i), i);
            if (itemView != null) {
                itemContainer.addView(itemView);
            }
        }
    }

    // 设置banner自动变成矩形2:1的大小
    public final void bindBanner(UserUndertakesGuideCardEntry cardEntry) {
        final String imageUrl = cardEntry.getCardParams().getBannerUrl();
        // Only null skips the banner; an empty string still registers the listener and requests a
        // load.
        if (imageUrl == null) {
            return;
        }
        // Sizing waits for a pre-draw pass so that the measured width is known. The listener
        // removes itself on its first run, so the height is set and the image is requested once
        // per bind.
        bannerImage.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int measuredWidth = bannerImage.getMeasuredWidth();
                        ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
                        // Integer division truncates, e.g. a width of 1001 gives a height of 500.
                        lp.height = measuredWidth / HALF;
                        bannerImage.setLayoutParams(lp);
                        bannerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        final float lc = IaUtils.dpToPx(context, ROUND_CORNERS_DP);
                        final float rc = IaUtils.dpToPx(context, ROUND_CORNERS_DP);
                        final GranularRoundedCorners roundedCorners =
                                new GranularRoundedCorners(lc, rc, 0, 0);
                        // The load is issued after the new height has been applied to the layout
                        // params.
                        GlideUtils.displayRoundCornerImage(context, imageUrl, bannerImage,
                                roundedCorners);
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });
        // The lambda captures this bind's entry; setting it replaces the listener left by any
        // earlier bind.
        bannerImage.setOnClickListener(v -> onBannerClick(cardEntry, v));
    }

    public final void onBannerClick(UserUndertakesGuideCardEntry cardEntry, View view) {
        handleCardClick(cardEntry);
    }

    public final View createItemView(UserUndertakesGuideCardEntry cardEntry,
                                UserUndertakesGuideCardViewItemEntry item, int index) {
        // Inflated with itemContainer's layout params but not attached; bindItems adds the row.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.user_guide_card_item__info, itemContainer, false);
        // 根据item的iconUrl是否为空 显示或者隐藏图标
        ImageView iconImage = itemView.findViewById(R.id.icon_iv);
        String iconUrl = item.getIconUrl();
        // A null or empty icon URL hides the icon, and that visibility later drives
        // adjustMinimumHeight.
        if (TextUtils.isEmpty(iconUrl)) {
            iconImage.setVisibility(View.GONE);
        } else {
            GlideUtils.displayImageUrl(context, iconUrl, iconImage);
        }
        TextView titleText = itemView.findViewById(R.id.title_tv);
        titleText.setText(item.getTitle());
        // 加载内容
        String content = item.getContent();
        TextView contentText = itemView.findViewById(R.id.content_tv);
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }
        // 加载按钮
        Button button = itemView.findViewById(R.id.try_button);
        // Unlike the icon and the content, only null hides the button; an empty text keeps it
        // visible and clickable.
        if (item.getButtonText() == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(item.getButtonText());
            button.setOnClickListener(view -> onItemButtonClick(item, cardEntry, view));
        }
        // 隐藏第一行上方的分割线
        if (index == 0) {
            // Only row 0 hides its divider, so no line appears above the first row.
            itemView.findViewById(R.id.line).setVisibility(View.GONE);
        }
        RelativeLayout textInfo = itemView.findViewById(R.id.main_view);
        // Must run after the visibility choices above, because it reads them.
        adjustMinimumHeight(textInfo, iconImage, contentText);
        return itemView;
    }

    /**
     * Runs the item's action first, then sends the item click report.
     */
    public final void onItemButtonClick(UserUndertakesGuideCardViewItemEntry item,
            UserUndertakesGuideCardEntry cardEntry, View view) {
        handleItemAction(item);
        reportItemExpose(cardEntry, item);
    }

    /**
     * The three checks don't overlap, so at most one minimum height is set. A visible icon selects
     * the 72 resource whatever the content is, and a hidden icon with visible content selects the
     * 64 resource. Any other combination, such as an INVISIBLE icon, sets nothing and keeps the
     * layout's own minimum.
     */
    public final void adjustMinimumHeight(RelativeLayout textInfo, ImageView iconImage,
                                     TextView contentText) {
        // 如果图标不可见，内容不可见，则最小高度设置为48dp
        if (iconImage.getVisibility() == View.GONE
            && contentText.getVisibility() == View.GONE) {
            textInfo.setMinimumHeight(
                    context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_48));
        }
        // 如果图标不可见，内容可见，则最小高度设置为64dp
        if (iconImage.getVisibility() == View.GONE
            && contentText.getVisibility() == View.VISIBLE) {
            textInfo.setMinimumHeight(
                    context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_64));
        }
        // 图标可见，则最小高度设置为72dp
        if (iconImage.getVisibility() == View.VISIBLE) {
            textInfo.setMinimumHeight(
                    context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_72));
        }
    }

    /**
     * Picks the banner target. When both the deeplink and the H5 address are set, it only logs and
     * opens nothing. A lone deeplink goes to handlePackageDeeplink, a lone H5 address opens the
     * web activity, and when neither is set it only logs.
     */
    public final void handleCardClick(UserUndertakesGuideCardEntry cardEntry) {
        if (cardEntry == null || cardEntry.getCardParams() == null) {
            VaLog.i(TAG, "userGuideCardEntry or get params is null");
            return;
        }
        UserUndertakesGuideCardViewEntry userUndertakesGuideCardViewEntry =
                cardEntry.getCardParams();
        if (!TextUtils.isEmpty(userUndertakesGuideCardViewEntry.getClickUrlDeeplink()) && !TextUtils
                .isEmpty(userUndertakesGuideCardViewEntry.getClickUrlH5())) {
            // h5和deeplink共存
            VaLog.i(TAG, "h5url and deeplinkUrl coexist");
        } else if (!TextUtils.isEmpty(userUndertakesGuideCardViewEntry.getClickUrlDeeplink())) {
            handlePackageDeeplink(cardEntry, userUndertakesGuideCardViewEntry);
        } else if (!TextUtils.isEmpty(userUndertakesGuideCardViewEntry.getClickUrlH5())) {
            Intent intent = new Intent();
            // The activity is named explicitly by class and receives the address in the
            // operate_url extra. NEW_TASK is required because the start uses the application
            // context, not an activity.
            intent.setClassName(AppConfig.getAppContext(),
                    "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("operate_url",
                    userUndertakesGuideCardViewEntry.getClickUrlH5());
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
                    "com.huawei.vassistant");
            // Asks the voice UI to leave half-screen after the launch; handlePackageDeeplink does
            // the same on both of its paths.
            VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            // 用户使用指导卡片点击事件上报
            reportCardClick(cardEntry, userUndertakesGuideCardViewEntry.getClickUrlH5(), "H5");
        } else {
            VaLog.i(TAG, "h5url and deeplinkUrl None of them exist");
        }
    }

    /**
     * Requires a package name; without one it returns before any launch, report or half-screen
     * exit. The name is first mapped through AppUtil.getCurrentPackageName, and both install
     * checks must pass before the deeplink fires. Otherwise the package goes to
     * AppUtil.enterAppDetailPage and no click is reported.
     */
    public final void handlePackageDeeplink(UserUndertakesGuideCardEntry cardEntry,
                                       UserUndertakesGuideCardViewEntry userUndertakesGuideCardViewEntry) {
        if (TextUtils.isEmpty(userUndertakesGuideCardViewEntry.getPkgName())) {
            VaLog.i(TAG, "pkgName is null");
            return;
        }
        String pkgName = AppUtil.getCurrentPackageName(userUndertakesGuideCardViewEntry
            .getPkgName());
        // 先进行简单判断，再进行深入判断
        boolean isInstall = IaUtils.isPackageInstalled(pkgName);
        boolean isInstalledStrict = IaUtils.isPackageInstalledStrict(pkgName);
        if (isInstall && isInstalledStrict) {
            // 此时直接deeplink跳转
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(userUndertakesGuideCardViewEntry.getClickUrlDeeplink()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limiting the VIEW intent to this package means only that app can resolve the
            // deeplink URI.
            intent.setPackage(pkgName);
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
                    intent.getPackage());
            // 用户使用指导卡片点击事件上报
            reportCardClick(cardEntry, userUndertakesGuideCardViewEntry.getClickUrlDeeplink(), "deeplink");
        } else {
            // 此时跳转商店
            AppUtil.enterAppDetailPage(context, pkgName);
        }
        // Runs after both the launch path and the detail-page path.
        VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * Dispatches on the schema compared case-insensitively, with string literals as receivers, so
     * a null schema falls through to the log branch. Instruction feeds the item content as
     * recognized text into a half-screen session. DeepLink opens onClick as a VIEW URI, limited to
     * packageName only when one is set. Web opens onClick in the web activity.
     */
    public final void handleItemAction(UserUndertakesGuideCardViewItemEntry item) {
        if (item == null) {
            return;
        }
        if ("Instruction".equalsIgnoreCase(item.getSchema())) {
            // 走操作对话
            Intent intent = new Intent();
            // The content, not the title, is sent as the recognized text.
            intent.putExtra("TEXT_RECOGNIZE", item.getContent());
            intent.putExtra("calledType", "cardText");
            ModeUtils.startHalfScreen(intent);
        } else if ("DeepLink".equalsIgnoreCase(item.getSchema())) {
            // deeplink
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.getOnClick()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(item.getPackageName())) {
                intent.setPackage(item.getPackageName());
            }
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
                    intent.getPackage());
        } else if ("Web".equalsIgnoreCase(item.getSchema())) {
            // h5跳转
            Intent intent = new Intent();
            intent.setClassName(AppConfig.getAppContext(),
                    "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("operate_url", item.getOnClick());
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
                    "com.huawei.vassistant");
        } else {
            VaLog.e(TAG, "not support cardAction");
        }
    }

    /**
     * Entry point for each bind. A missing card or template data, an empty cardInfo string, or a
     * parse that yields no entry or no params ends with a log and no view changes. On success the
     * order is banner, then rows, then the exposure report, then the posted height check.
     */
    @Override
    public void updateCardData(ViewEntry pos) {
        UiConversationCard card = pos.getCard();
        if (card == null || card.getTemplateData() == null) {
            VaLog.i(TAG, "card properties are null");
            return;
        }
        String jsonString = card.getTemplateData().getDataMap().get("cardInfo");
        VaLog.i(TAG, "card info:{}", jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            VaLog.e(TAG, "jsonString is empty");
            return;
        }
        UserUndertakesGuideCardEntry cardEntry =
                GsonUtils.fromJsonSanitized(jsonString, UserUndertakesGuideCardEntry.class);
        if (cardEntry == null || cardEntry.getCardParams() == null) {
            VaLog.e(TAG, "userGuideCardEntry or get params is null");
            return;
        }
        bindBanner(cardEntry);
        bindItems(cardEntry);
        reportCardExpose(cardEntry);
        // Posted to the root's queue so the height is read later than this bind, after layout has
        // had a chance to run.
        rootView.post(() -> refreshFooterIfHeightChanged(pos));
    }

    /**
     * Refreshes only when the measured height is positive and differs from the stored one, e.g.
     * stored 600 and measured 720 refreshes; a height of 0 from a view not yet laid out is
     * skipped.
     */
    private void refreshFooterIfHeightChanged(ViewEntry pos) {
        VaLog.i(TAG, "userGuideInfoLl height:{}", rootView.getMeasuredHeight());
        if (pos.getViewHeight() != rootView.getMeasuredHeight()
            && rootView.getMeasuredHeight() > 0) {
            refreshFooter(pos);
        }
    }

    /**
     * Builds three comma-joined lists in item order: titles, contents, and 1 or 0 for whether an
     * icon URL is present. Each append leaves a trailing comma that substring drops, e.g. titles A
     * and B with icons empty and set give content "A,B" and icon "0,1". A null title or content
     * appends the text "null". Each key is added only when its list is non-empty, so with no items
     * only cardId is sent.
     */
    public final void reportCardExpose(UserUndertakesGuideCardEntry cardEntry) {
        Map<String, String> reportParams = new ArrayMap<>();
        reportParams.put("cardId", cardEntry.getCardParams().getCardId());
        List<UserUndertakesGuideCardViewItemEntry> mItems = cardEntry.getCardParams().getItems();
        StringBuilder contentStr = new StringBuilder();
        StringBuilder recommendStr = new StringBuilder();
        StringBuilder iconStr = new StringBuilder();
        if (mItems != null && mItems.size() > 0) {
            for (UserUndertakesGuideCardViewItemEntry item : mItems) {
                contentStr.append(item.getTitle()).append(",");
                recommendStr.append(item.getContent()).append(",");
                if (TextUtils.isEmpty(item.getIconUrl())) {
                    iconStr.append("0").append(",");
                } else {
                    iconStr.append("1").append(",");
                }
            }
        }
        if (contentStr.length() > 0) {
            reportParams.put("content",
                    contentStr.substring(0, contentStr.length() - 1));
            VaLog.i(TAG, "content:{}",
                    contentStr.substring(0, contentStr.length() - 1));
        }
        if (recommendStr.length() > 0) {
            reportParams.put("recommend",
                    recommendStr.substring(0, recommendStr.length() - 1));
            VaLog.i(TAG, "recommend:{}",
                    recommendStr.substring(0, recommendStr.length() - 1));
        }
        if (iconStr.length() > 0) {
            reportParams.put("icon",
                    iconStr.substring(0, iconStr.length() - 1));
            VaLog.i(TAG, "icon:{}",
                    iconStr.substring(0, iconStr.length() - 1));
        }
        // reportParams 为从卡片数据中获取的上报参数
        ReportUtils.reportWithMap(66115, reportParams);
    }

    public final void reportItemExpose(UserUndertakesGuideCardEntry cardEntry,
                                  UserUndertakesGuideCardViewItemEntry item) {
        // Item click report with motion 1: the title as option, the content as recommend and the
        // icon flag, with the image, click URL and click type as empty strings. It shares its
        // event id with reportCardClick.
        Map<String, String> reportParams = new ArrayMap<>();
        reportParams.put("cardId", cardEntry.getCardParams().getCardId());
        reportParams.put("motion", "1");
        reportParams.put("option", item.getTitle());
        reportParams.put("recommend", item.getContent());
        if (TextUtils.isEmpty(item.getIconUrl())) {
            reportParams.put("icon", "0");
        } else {
            reportParams.put("icon", "1");
        }
        reportParams.put("imageurl", "");
        reportParams.put("clickurl", "");
        reportParams.put("clicktype", "");
        // reportParams 为从卡片数据中获取的上报参数
        ReportUtils.reportWithMap(66116, reportParams);
    }

    public final void reportCardClick(UserUndertakesGuideCardEntry cardEntry, String clickUrl,
                                 String clicktype) {
        // Banner click report with motion 3: the item fields are empty, while the banner URL, the
        // launched target and its type ("H5" or "deeplink") are filled in.
        Map<String, String> reportParams = new ArrayMap<>();
        reportParams.put("cardId", cardEntry.getCardParams().getCardId());
        reportParams.put("motion", "3");
        reportParams.put("option", "");
        reportParams.put("recommend", "");
        reportParams.put("icon", "");
        reportParams.put("imageurl", cardEntry.getCardParams().getBannerUrl());
        reportParams.put("clickurl", clickUrl);
        reportParams.put("clicktype", clicktype);
        // reportParams 为从卡片数据中获取的上报参数
        ReportUtils.reportWithMap(66116, reportParams);
    }
}
