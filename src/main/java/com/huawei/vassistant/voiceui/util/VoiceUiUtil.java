/*
 * Static helpers for the voice UI: a country-support check, an EMUI-themed inflater, the guide
 * background video Uri, launchers for skill center, dialer and scanner, and the card title "more"
 * popup. For the popup, createTitleMoreMenu parses a JSON object from the card data whose keys are
 * click results and whose values are menu labels. onTitleMoreClick shows the menu unless the card
 * has expired. onMenuItemClick maps the chosen label back to its key, and submitCardClick sends
 * that key together with the card's data map to the SDK.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class VoiceUiUtil {
    public static final String TAG = VoiceUiUtil.class.getSimpleName();

    /**
     * 是否支持当前国家和地区
     *
     * @param context 上下文
     * @return 是否支持
     */
    public static boolean isCountrySupported(Context context) {
        if (context == null) {
            VaLog.i(TAG, "checkIsSupportCountry context is null");
            return false;
        }
        // The toast appears only when the feature is disabled, not when the context is null.
        if (!CountryUtil.isFeatureEnabled()) {
            VaLog.i(TAG, "country is not in list, no support start hiVoice");
            ToastUtil.showToastText(context,
                context.getString(R.string.current_country_not_support),
                Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    public static LayoutInflater getEmuiInflater(Context context) {
        // The theme is looked up by name at runtime; getIdentifier returns 0 when that style does
        // not exist on the device.
        int emuiThemeId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);

        return LayoutInflater.from(new ContextThemeWrapper(context, emuiThemeId));
    }

    /**
     * 构造获取引导页图片地址(raw视频)的Uri
     * @return 图片地址(raw视频)的Uri
     */
    public static Uri getBackgroundUri() {
        Context context = AppConfig.getAppContext();
        int backgroundResId;
        // Four cases, dark or light theme times tablet or phone, each pick their own raw video
        // resource.
        if (IaUtils.isDarkTheme2(context)) {
            if (IaUtils.isTabletDevice()) {
                backgroundResId = R.raw.pad_dark;
            } else {
                backgroundResId = R.raw.phone_dark;
            }
        } else {
            if (IaUtils.isTabletDevice()) {
                backgroundResId = R.raw.pad_light;
            } else {
                backgroundResId = R.raw.phone_light;
            }
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + backgroundResId);
    }

    public static void openSkillCenter(Context context, String fromLastPage) {
        boolean isDriveModeOn = IaUtils.isDriveModeOn();
        // In drive mode the skill center is not opened and fromLastPage is ignored.
        if (isDriveModeOn) {
            ModeUtils.startDriveModeFullScreen("3");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, SkillCenterActivity.class);
        intent.putExtra("from_last_page", fromLastPage);
        AmsUtil.startActivitySafely(context, intent);
    }

    public static Optional<PopupMenu> createTitleMoreMenu(ImageView titleMoreIc, ViewEntry viewEntry,
        UiConversationCard.TemplateData data, UiConversationCard.TemplateAttrs attrs) {
        // Only the icon and viewEntry are checked for null; attrs and data are used directly.
        if (titleMoreIc == null || viewEntry == null) {
            return Optional.empty();
        }

        // The icon is hidden unless the template declares card_title_more and the data holds a
        // non-empty value for it.
        if (!attrs.getFields().containsKey("card_title_more")
            || TextUtils.isEmpty(data.getValue("card_title_more"))) {
            titleMoreIc.setVisibility(View.GONE);
            return Optional.empty();
        }

        // The JSON maps click result to label, e.g. {"share":"Share"} shows "Share" and submits
        // "share" when it is chosen.
        JsonObject titleMoreObj = GsonUtils.fromJsonSanitized(
            data.getValue("card_title_more"), JsonObject.class);
        if (titleMoreObj == null) {
            titleMoreIc.setVisibility(View.GONE);
            return Optional.empty();
        }

        titleMoreIc.setVisibility(View.VISIBLE);
        titleMoreIc.setContentDescription(attrs.getFields().get("card_title_more"));
        int menuSize = titleMoreObj.size();
        // keys and values are parallel lists, so entries with the same index belong to one JSON
        // member.
        List<String> keys = new ArrayList<>(menuSize);
        List<String> values = new ArrayList<>(menuSize);
        for (String key : titleMoreObj.keySet()) {
            keys.add(key);
            values.add(titleMoreObj.get(key).getAsString());
        }

        // The EMUI-themed context gives the popup the system menu style.
        Context context = VoiceRouter.createService(EmuiService.class)
            .getThemeEmui(AppConfig.getAppContext());
        PopupMenu titleMoreMenu = new PopupMenu(context, titleMoreIc);
        Menu menu = titleMoreMenu.getMenu();
        for (String value : values) {
            menu.add(value);
        }
        titleMoreMenu.setGravity(Gravity.END | Gravity.BOTTOM);
        // 设置菜单点击回调
        titleMoreMenu.setOnMenuItemClickListener(item -> onMenuItemClick(values, keys, viewEntry, attrs, data, item));
        titleMoreIc.setOnClickListener(v -> onTitleMoreClick(viewEntry, titleMoreMenu, v));
        return Optional.ofNullable(titleMoreMenu);
    }

    /**
     * 当前是否处于声纹页面
     * @return 是否处于声纹页面
     */
    public static boolean isVoicePrintTrainingTop() {
        return VaUtils.isActivityRunTop("com.huawei.vassistant.voiceprint.VoicePrintTrainingActivity", true);
    }

    /**
     * ACTION_DIAL opens the contacts dialer with the number filled in and does not place the call
     * itself.
     */
    public static boolean dialNumber(Context context, String number) {
        if (context == null) {
            VaLog.i(TAG, "context is null");
            return false;
        }
        if (TextUtils.isEmpty(number)) {
            VaLog.i(TAG, "number is empty");
            return false;
        }
        if (TelephoneUtil.isNotVoiceNorSmsCapable()) {
            VaLog.i(TAG, "not support telephone");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setPackage(PackageNameConst.CONTACTS_PACKAGE);
        ActivityUtil.startActivityCancelSplit(context, intent);
        // True means the intent was passed to ActivityUtil; it says nothing about whether the
        // dialer opened.
        return true;
    }

    public static boolean onMenuItemClick(List<String> values, List<String> keys, ViewEntry viewEntry,
        UiConversationCard.TemplateAttrs attrs, UiConversationCard.TemplateData data, MenuItem item) {
        // The lookup goes by title text, so with duplicate labels the first matching key is the
        // one submitted.
        int index = values.indexOf(item.getTitle().toString());
        if (index < 0 || index >= keys.size()) {
            return false;
        }
        String result = keys.get(index);
        submitCardClick(viewEntry.getTemplateName(), attrs.getCardTitleId(), result, data);
        return true;
    }

    public static void onTitleMoreClick(ViewEntry viewEntry, PopupMenu titleMoreMenu, View v) {
        // An expired card is dealt with by HistoryCardUtil and the menu stays hidden.
        boolean isExpired = HistoryCardUtil.handleExpiredCard(viewEntry);
        if (!isExpired) {
            titleMoreMenu.show();
        }
    }

    public static void submitCardClick(String templateName, String cardTitleId, String result,
        UiConversationCard.TemplateData data) {
        CardOperationResponse response = new CardOperationResponse(templateName, cardTitleId);
        // The payload carries clickResult plus every entry of the card's data map, when that map
        // is not empty.
        response.addPayloadProperty("clickResult", result);
        if (!CollectionUtil.isEmpty(data.getDataMap())) {
            data.getDataMap().forEach(response::addPayloadProperty);
        }
        AppManager.SDK.submitIntentionAction(response);
    }

    public static void openScanner(Context context) {
        // Exit type "9" is set before the launch, and the last exit type is reset afterwards
        // whether or not the scanner started.
        CommonOperationReport.setExitType("9");
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.huawei.scanner", "com.huawei.scanner.view.ScannerActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.warn(TAG, "ActivityNotFoundException: ");
        }
        CommonOperationReport.setLastExitType("");
    }
}
