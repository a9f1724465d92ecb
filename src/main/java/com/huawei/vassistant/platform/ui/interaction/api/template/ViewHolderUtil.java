/*
 * Static helpers shared by card view holders. They check card data for completeness and bind a
 * card's title text and title icon. They place the long-press popup next to a text view, report
 * card clicks as analytics maps, and open system share choosers for files and plain-text links.
 * The only state is the constant set of packages that is excluded from the link chooser. The share
 * menu item and screen config 1 depend on FeatureCustUtil.isXiaoyiApp, so they only appear in the
 * Xiaoyi app build. bindCardTitles calls bindCardTitle and bindTitleIcon, and bindTitleIcon falls
 * back to getCardIconResId for plain names.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 卡片Holder工具类
 *
 */
public class ViewHolderUtil {
    private static final String TAG = "ViewHolderUtil";
    /**
     * shareLink lower-cases each resolved package name and checks it against this set. Each match
     * becomes an excluded chooser component, so these apps are not offered when sharing a link.
     * The set is a public, mutable HashSet, so any change to it affects every later share.
     */
    public static final Set<String> shareWhitelistPackages = new HashSet<>(
            Arrays.asList("com.tencent.mm", "com.huawei.works", "com.huawei.vassistant")
    );

    /**
     * 在复制菜单选项后追加分享选项，仅小艺APP生效
     *
     * @param sourceItems 默认复制选项
     * @return 选项项
     */
    public static PopupWindowItem[] appendShareItem(PopupWindowItem[] sourceItems) {
        // Outside the Xiaoyi app the array is returned unchanged, even when it is null.
        if (!FeatureCustUtil.isXiaoyiApp) {
            return sourceItems;
        }

        if (sourceItems == null) {
            return null;
        }

        // The new array is one slot longer so SHARE always lands last, and the source array itself
        // is not modified. For example, a one-item menu becomes two items with SHARE at index 1.
        PopupWindowItem[] newMenuItem = new PopupWindowItem[sourceItems.length + 1];

        System.arraycopy(sourceItems, 0, newMenuItem, 0, sourceItems.length);

        newMenuItem[sourceItems.length] = PopupWindowItem.SHARE;

        return newMenuItem;
    }

    /**
     * 判断卡片属性是否缺失
     *
     * @param entry 卡片信息
     * @return true  卡片信息缺失
     * false 卡片信息完整
     */
    public static boolean isCardPropertyMissing(ViewEntry entry) {
        // A null entry counts as missing, so callers can skip binding without a separate null
        // check.
        if (entry == null) {
            return true;
        }

        UiConversationCard card = entry.getCard();

        // The card, its template attrs and its template data must all be present; if any one is
        // absent the card is treated as incomplete.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.debug(TAG, "card property is null");
            return true;
        }

        return false;
    }

    /**
     * 开启文字长按可选择
     * @param textView 文本组件
     * @param entry 卡片信息
     * @param listener 自定义菜单长按回调接口
     */
    public static void enableTextSelectionMenu(TextView
                                                       textView, ViewEntry entry, PopupMenuItemClickListener listener) {
        // Both textView and listener are required. If either is null nothing is changed and the
        // text stays non-selectable.
        if (textView == null) {
            return;
        }

        if (listener == null){
            return;
        }

        //设置文本可选择
        textView.setTextIsSelectable(true);

        //自定义文本长按选择监听器
        ActionModeCallBackWithDelete actionModeCallBackWithDelete = new ActionModeCallBackWithDelete(textView, entry);
        // The click listener is attached to the callback before the callback is installed, so the
        // custom long-press menu has its handler from the first selection.
        actionModeCallBackWithDelete.setMenuItemListener(listener);
        textView.setCustomSelectionActionModeCallback(actionModeCallBackWithDelete);

        //禁用辅助服务点击
        AccessibilityUtils.disableAccessibilityClick(textView);
    }

    /**
     * Maps a title to a drawable resource by name. An empty title is only logged, not rejected.
     */
    public static int getCardIconResId(String title) {
        int resId;
        if (TextUtils.isEmpty(title)) {
            VaLog.i(TAG, "card title img is null");
        }

        /*
          为了保证icon索引大小写不敏感，这里都转换为小写
         */
        String lowercaseTitle = title.toLowerCase(Locale.ENGLISH);

        // The title was lower-cased with the English locale so that, for example, "Weather" and
        // "weather" resolve to the same drawable. getIdentifier returns 0 when the app package has
        // no drawable of that name.
        resId = AppConfig.getAppContext()
            .getResources()
            .getIdentifier(lowercaseTitle, "drawable", AppConfig.getAppContext().getPackageName());

        /*
          找不到对应资源时显示缺省图标
         */
        if (resId == 0) {
            // The fallback is a default voice icon, and PropertyUtil.isHonor() chooses which of
            // the two variants is used.
            resId = PropertyUtil.isHonor() ? R.drawable.icon_voice_circle_honor :
                R.drawable.icon_voice;
        }

        return resId;
    }

    // 带target标签且标题为设置类的卡片视为设置卡片
    public static boolean isSettingCard(UiConversationCard card) {
        // A card without template data or attrs is never a setting card.
        if (card == null || card.getTemplateData() == null || card.getTemplateAttrs() == null) {
            return false;
        }

        // Needs a non-empty "target" value and a title id equal to one of three exact,
        // case-sensitive strings. For example, a title id of "commonsetting" does not match
        // "CommonSetting".
        return !TextUtils.isEmpty(card.getTemplateData().getValue("target"))
                &&
                ("seekbarsetting".equals(card.getTemplateAttrs().getCardTitleId())
                        || "switchsetting".equals(card.getTemplateAttrs().getCardTitleId())
                        || "CommonSetting".equals(card.getTemplateAttrs().getCardTitleId()));
    }

    /**
     * 判断自定义卡片是否可见
     *
     * @param screenConfig 屏幕模式
     * @return 可见/不可见
     */
    public static boolean isCustomCardVisible(int screenConfig) {
        // Config 0 is visible in every build, config 1 only when running as the Xiaoyi app, and
        // any other value is hidden. isCustomCardEnabled applies the same rule.
        if (screenConfig == 0) {
            return true;
        } else if ((screenConfig == 1)
                && FeatureCustUtil.isXiaoyiApp) {
            return true;
        }
        return false;
    }

    public static void bindCardTitle(String templateTitle, Object target) {
        // target comes from findViewById in bindCardTitles and must be a TextView, or the cast
        // throws ClassCastException.
        TextView tv = (TextView) target;

        tv.setText(templateTitle);
        // The text size is taken from the body3 dimension through SuperFontSizeUtil, with 1.3 as
        // the scale limit.
        SuperFontSizeUtil.scaleTextSizeFromRes(tv, R.dimen.emui_text_size_body3, 1.3f);
    }

    public static void bindTitleIcon(String templateTitle, View view, Object target) {
        ImageView imageView = (ImageView) target;

        // Handles three title forms. A title containing "package" anywhere shows the icon of the
        // app whose package name follows the first colon, so "package:com.example.app" gives
        // "com.example.app". With no colon, indexOf returns -1 and the whole title is used.
        // Because this branch uses a contains test, it takes priority over the "url:" prefix.
        if (templateTitle.contains("package")) {
            imageView.setImageDrawable(
                    PackageUtil.getAppIcon(
                            view.getContext(),
                            templateTitle.substring(
                                    templateTitle.indexOf(":") + 1
                            )
                    )
            );

        } else if (templateTitle.startsWith("url:")) {

            String imgUrl = templateTitle.substring(templateTitle.indexOf(":") + 1);

            if (TextUtils.isEmpty(imgUrl)) {
                VaLog.i(TAG, "imgUrl is empty");
                return;
            }

            GlideUtils.displayImageNoAnimation(
                    view.getContext(),
                    Uri.parse(imgUrl),
                    imageView
            );
        } else {
            // Any other title is treated as a drawable name and goes through the lower-case lookup
            // with its default-icon fallback.
            int resId = getCardIconResId(templateTitle);
            if (resId != 0) {
                imageView.setImageResource(resId);
            }

        }
    }

    /**
     * Builds one analytics map per card click and sends it under a fixed event id through
     * ReportUtils. Orientation 0 is reported as full screen. The caller's map is added after the
     * fixed keys and can overwrite them, but extraInfo is written last and always holds clickType.
     */
    public static void reportCardClick(ViewEntry viewEntry, int orientation, String logOrType, @Nullable Map<String, String> map, String clickType, String intentExtra) {
        if (viewEntry == null) {
            VaLog.i(TAG, "reportCardClick error");
            return;
        }

        // Cards with template id 1, 64 or 3 are never reported.
        if (viewEntry.getTemplateId() == 1 || viewEntry.getTemplateId() == 64 || viewEntry.getTemplateId() == 3) {
            return;
        }

        Map<String, String> reportMap = new ArrayMap<>();
        // The uid is the hashed account uid from the HmsService that VoiceRouter creates.
        reportMap.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        if (orientation == 0) {
            reportMap.put("isInFullScreen", "true");
        } else {
            reportMap.put("isInFullScreen", "false");
        }
        reportMap.put("touchType", logOrType);
        reportMap.put("cardId", viewEntry.getCardId());
        reportMap.put("cardName", viewEntry.getTemplateName());
        reportMap.put("cardLabel", intentExtra);
        if (map != null) {
            reportMap.putAll(map);
        }
        reportMap.put("extraInfo", clickType);
        ReportUtils.reportWithMap(73560, reportMap);
    }

    /**
     * 最大限制缩放
     *
     * @param textView 文本组件
     * @param maxScale 最大缩放倍数
     */
    @BindingAdapter("maxScale")
    public static void setMaxScale(TextView textView, float maxScale) {
        // 未设置缩放倍数时直接返回
        if (textView == null) {
            return;
        }
        // A scale of 0 is treated as not set, so the text size is left as it is.
        if (maxScale == 0.0f) {
            return;
        }
        SuperFontSizeUtil.scaleTextSize(textView, maxScale);
    }

    /**
     * Positions the long-press popup above the given view. The popup content must already be
     * measured, or its height and width read as 0. verticalOffset = -(popup height + view height)
     * moves a drop-down from below the view to above it. For example, a 120px popup over a 60px
     * view gives -180, and then the cs_14_dp triangle space is added back.
     */
    public static void showMenuPopup(ViewEntry viewEntry, View textView, PopupWindow popupWindow) {
        int height = popupWindow.getContentView().getMeasuredHeight();
        int bottom = textView.getMeasuredHeight();
        int verticalOffset = -height - bottom;
        int popWindowTriangleOffsetSpace =
                textView.getResources().getDimensionPixelOffset(R.dimen.cs_14_dp);
        int horizontalOffset =
                -textView.getResources().getDimensionPixelOffset(R.dimen.cs_20_dp);
        int width = popupWindow.getContentView().getMeasuredWidth();
        // Right-avatar bubbles put the popup at x = right - width - horizontalOffset.
        // horizontalOffset is -cs_20_dp, so the popup ends cs_20_dp to the right of the view's
        // right edge.
        if (viewEntry.getAvatarType() == CardViewHolder.AvatarType.RIGHT_AVATAR
                || viewEntry.getAvatarType() == CardViewHolder.AvatarType.RIGHT_AVATAR_NO_LEFT) {
            popupWindow
                    .showAsDropDown(textView,
                            textView.getRight() - width - horizontalOffset,
                            verticalOffset + popWindowTriangleOffsetSpace);
        } else if (viewEntry.getTemplateId() == 2) {
            // Template 2 aligns the popup with the view's left edge.
            popupWindow.showAsDropDown(textView, 0, verticalOffset + popWindowTriangleOffsetSpace);
        } else {
            // For all other cards, topY is the top of the view's grandparent, or of the view
            // itself when it has no parent. It stays 0 when the grandparent is not a View.
            int topY = 0;
            if (textView.getParent() != null) {
                ViewParent parent = textView.getParent().getParent();
                if (parent instanceof View) {
                    topY = ((View) parent).getTop();
                }
            } else {
                topY = textView.getTop();
            }
            // When topY is 0 or less, the popup is pinned to the very top of the window at the
            // view's screen x, instead of being placed relative to the view.
            if (topY <= 0) {
                int[] location = new int[2];
                textView.getLocationOnScreen(location);
                VaLog.debug(TAG, "onLongClick x :{}", location[0]);
                popupWindow.showAtLocation(textView,
                        Gravity.TOP | Gravity.LEFT,
                        location[0],
                        0);
            } else {
                // A horizontally scaled view uses the cs_6_dp gap in place of the triangle space.
                if (textView.getScaleX() != 1) {
                    int dimen6dp =
                            textView.getResources().getDimensionPixelOffset(R.dimen.cs_6_dp);
                    popupWindow.showAsDropDown(textView, 0, verticalOffset + dimen6dp);
                } else {
                    popupWindow.showAsDropDown(textView, 0, verticalOffset + popWindowTriangleOffsetSpace);
                }
            }
        }
    }

    /**
     * The title text is bound in both branches. An empty imgTitle returns before the icon step, so
     * title_icon_iv keeps its old image. Views missing from the layout are skipped through
     * Optional.
     */
    public static void bindCardTitles(@NonNull View view, String templateTitle, String imgTitle) {
        if (TextUtils.isEmpty(imgTitle)) {
            Optional.ofNullable(view.findViewById(R.id.title_tv))
                    .ifPresent(target -> bindCardTitle(templateTitle, target));
            return;
        } else {
            Optional.ofNullable(view.findViewById(R.id.title_tv))
                    .ifPresent(target -> bindCardTitle(templateTitle, target));
        }
        Optional.ofNullable(view.findViewById(R.id.title_icon_iv))
                .ifPresent(target -> bindTitleIcon(imgTitle, view, target));
    }

    /**
     * Context, file path, MIME type and provider authority must all be non-empty. If any is
     * missing, it is logged and no chooser opens.
     */
    public static void shareFile(Context context, String filePath, String fileType, String provider) {
        if (context == null) {
            VaLog.error(TAG, "share context empty");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            VaLog.error(TAG, "share filePath empty");
            return;
        }
        if (TextUtils.isEmpty(fileType)) {
            VaLog.error(TAG, "share fileType empty");
            return;
        }
        if (TextUtils.isEmpty(provider)) {
            VaLog.error(TAG, "share authority empty");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(fileType);

        // A null URI from FileUtil also aborts, so the chooser is never shown without a stream.
        Uri imageUri = FileUtil.getFileUri(context, filePath, provider);
        if (imageUri == null) {
            VaLog.error(TAG, "share fileUrl empty");
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        Intent dialogIntent = Intent.createChooser(intent, context.getString(R.string.skill_share));
        // NEW_TASK lets the chooser start from a non-Activity context and CLEAR_TASK clears that
        // task first. The read-URI flag asks that the chosen app be allowed to read the shared
        // content URI.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AmsUtil.startActivitySafely(context, dialogIntent);
    }

    public static void shareLink(Context context, String shareLink) {
        VaLog.d(TAG, "shareShareLink");
        if (context == null) {
            VaLog.error(TAG, "share context empty");
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        shareIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.skill_share));

        Intent dialogIntent = Intent.createChooser(shareIntent, context.getString(R.string.skill_share));
        // 从分享选择框中排除集合内应用
        PackageManager packageManager = context.getPackageManager();
        // Resolves every activity that accepts this plain-text send intent. Each activity whose
        // package, lower-cased with the root locale, is in shareWhitelistPackages is excluded from
        // the chooser. For example, a resolved "com.tencent.mm" activity is hidden while other
        // apps stay listed.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(shareIntent, 0);
        List<ComponentName> blacklistComponents = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (shareWhitelistPackages.contains(packageName.toLowerCase(Locale.ROOT))) {
                blacklistComponents.add(new ComponentName(packageName, resolveInfo.activityInfo.name));
            }
        }
        // Exclusion works per component, so every matching activity of a listed package is added
        // separately.
        dialogIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, blacklistComponents.toArray(new ComponentName[0]));

        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        AmsUtil.startActivitySafely(context, dialogIntent);
    }

    /**
     * check custom card enable
     *
     * @param screenConfig 屏幕模式
     * @return true/false
     */
    public static boolean isCustomCardEnabled(int screenConfig) {
        // Gives the same result as isCustomCardVisible: config 0 always, config 1 only in the
        // Xiaoyi app.
        return screenConfig == 0
                || (screenConfig == 1
                && FeatureCustUtil.isXiaoyiApp);
    }
}
