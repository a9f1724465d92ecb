/*
 * Fetches and shows a permission description page. onCreateImpl inflates the layout, then queries
 * the server with a permission-advertorial request whose slots hold a language code and the
 * service version, and hands the reply to PermissionDescriptionCallback. handleInfo takes the
 * first response item and binds it on the UI thread: a subtitle, a description and up to two
 * permission lines. Each line's link phrase opens the system app details page, either for this app
 * or for a second package chosen by the item's order key.
 */
package com.huawei.hiscenario.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.PermissionDescriptionCallback;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.permission.PermissionAdvertorInfo;
import com.huawei.hiscenario.service.bean.permission.PermissionAdvertorRespInfoItem;
import com.huawei.hiscenario.service.bean.permission.PermissionDescriptionInfo;
import com.huawei.hiscenario.service.bean.permission.PermissionRequest;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionDescriptionActivity extends AutoResizeToolbarActivity {
    public static final Logger logger3 = LoggerFactory.getLogger(PermissionDescriptionActivity.class);
    public ImageButton backButton;
    public HwTextView subTitleText;
    public HwTextView descriptionText;
    public LinearLayout item1Layout;
    public LinearLayout item2Layout;
    public HwTextView item1Text;
    public HwTextView item2Text;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_permission_description);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        backButton = titleView.getLeftImageButton();
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.setRightDrawable(-1);
        titleView.setTitle(R.string.hiscenario_create_permission_description);
        subTitleText = findViewById(R.id.sub_title_tv);
        descriptionText = findViewById(R.id.permission_description_tv);
        item1Layout = findViewById(R.id.view_item1);
        item2Layout = findViewById(R.id.view_item2);
        item1Text = findViewById(R.id.permission_item_1_tv);
        item2Text = findViewById(R.id.permission_item_2_tv);
        // Called after backButton is fetched from the title view, since it attaches the click
        // listener to that field.
        setupBackButton();
        PermissionRequest request = new PermissionRequest();
        request.setIntent("permission-advertorial");
        ArrayList<PermissionRequest.CloudInquirySlot> slots = new ArrayList<>();
        PermissionRequest.CloudInquirySlot CloudInquirySlot = new PermissionRequest.CloudInquirySlot();
        // A service version of -1 is sent as an empty string, and any other value as its decimal
        // text; for example, 11 becomes "11".
        CloudInquirySlot.setValue(FGCUtils.INSTANCE.getServiceVersion() == -1
            ? "" : String.valueOf(FGCUtils.INSTANCE.getServiceVersion()));
        PermissionRequest.CloudInquirySlot CloudInquirySlot2 = new PermissionRequest.CloudInquirySlot();
        // AppContext.getContext() is non-null here because BaseActivity.onCreate calls
        // onCreateImpl only after the context is set.
        Resources res = AppContext.getContext().getResources();
        Locale systemLocale;
        // From API 24, the first entry of the locale list is used; before that, the single
        // configuration locale is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = res.getConfiguration().getLocales().get(0);
        } else {
            systemLocale = res.getConfiguration().locale;
        }
        String languageCode = "";
        if (systemLocale != null) {
            String language = systemLocale.getLanguage();
            language = language.toUpperCase(Locale.ROOT);
            // Examples: en_GB gives EN_ALL, zh_CN gives ZH_ALL, zh_TW gives ZH_TW, and fr_FR gives
            // FR_FR. A locale with no country, such as de, gives DE_. A null locale leaves the
            // code empty.
            switch (language) {
                case "EN":
                    languageCode = "EN_ALL";
                    break;
                case "BO":
                    languageCode = "BO_ALL";
                    break;
                case "UG":
                    languageCode = "UG_ALL";
                    break;
                case "ZH":
                    if (systemLocale.getCountry().equals("HK")
                        || systemLocale.getCountry().equals("TW")) {
                        languageCode = systemLocale.getLanguage() + "_" + systemLocale.getCountry();
                        languageCode = languageCode.toUpperCase(Locale.ROOT);
                    } else {
                        languageCode = "ZH_ALL";
                    }
                    break;
                default:
                    languageCode = systemLocale.getLanguage() + "_" + systemLocale.getCountry();
                    languageCode = languageCode.toUpperCase(Locale.ROOT);
                    break;
            }
        }
        CloudInquirySlot2.setValue(languageCode);
        // The language slot is added before the version slot, so the request's slots read language
        // first, then version.
        slots.add(CloudInquirySlot2);
        slots.add(CloudInquirySlot);
        request.setSlots(slots);
        DataStore dataStore = DataStore.getInstance();
        NetworkService.proxy().queryPermissionDescription(request).enqueue(new PermissionDescriptionCallback(this, dataStore));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Static entry point that forwards a response to handleInfo on the given instance.
     */
    public static void updateFromInfo(PermissionDescriptionActivity self, PermissionDescriptionInfo info) {
        self.handleInfo(info);
    }

    /**
     * Clickable link span that opens the system app details page; packageKey holds the order key
     * from the response item.
     */
    public class AppSettingsSpan extends ClickableSpan implements View.OnClickListener {
        public String packageKey;

        public AppSettingsSpan(String packageName) {
            this.packageKey = packageName;
        }

        @Override
        public void onClick(View widget) {
            String packageName;
            // Key "2" targets a fixed other package; any other key targets this app's own package.
            if (packageKey.equals("2")) {
                packageName = "com.huawei.hilink.framework";
            } else {
                packageName = getPackageName();
            }
            Intent intent = new Intent();
            // NEW_TASK is needed because the start goes through the application context, which has
            // no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 27 and up use the standard details action. No version reaches the middle check,
            // which only logs and opens nothing. API 26 and below use the settings app's
            // InstalledAppDetails activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                logger3.error("version not support");
                return;
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
            }
            SafeIntentUtils.safeStartActivity(AppContext.getContext(), intent);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Draws the link in the paint's link colour without an underline.
            tp.setColor(tp.linkColor);
            tp.setUnderlineText(false);
        }
    }

    private void bindItem(PermissionAdvertorRespInfoItem dataBean) {
        subTitleText.setText(dataBean.getTitle());
        descriptionText.setText(dataBean.getPermissionDesc());
        List<PermissionAdvertorInfo> permissionAdvertorInfos = dataBean.getPermissionList();
        // A null or empty list hides both rows, and one entry shows only the first row. Two or
        // more entries show both rows, and entries past the second are not shown.
        if (permissionAdvertorInfos != null && permissionAdvertorInfos.size() > 0) {
            item1Layout.setVisibility(View.VISIBLE);
            if (permissionAdvertorInfos.size() == 1) {
                item2Layout.setVisibility(View.GONE);
               setLinkText(permissionAdvertorInfos.get(0).getPermissionDesc(), permissionAdvertorInfos.get(0).getLinkAttr()
                   , permissionAdvertorInfos.get(0).getLinkValue(), permissionAdvertorInfos.get(0).getOrderKey(), item1Text);
            } else {
                item2Layout.setVisibility(View.VISIBLE);
                setLinkText(permissionAdvertorInfos.get(0).getPermissionDesc(), permissionAdvertorInfos.get(0).getLinkAttr()
                    , permissionAdvertorInfos.get(0).getLinkValue(), permissionAdvertorInfos.get(0).getOrderKey(), item1Text);
                setLinkText(permissionAdvertorInfos.get(1).getPermissionDesc(), permissionAdvertorInfos.get(1).getLinkAttr()
                    , permissionAdvertorInfos.get(1).getLinkValue(), permissionAdvertorInfos.get(1).getOrderKey(), item2Text);
            }
        } else {
            item1Layout.setVisibility(View.GONE);
            item2Layout.setVisibility(View.GONE);
        }
    }

    public final void handleInfo(PermissionDescriptionInfo info) {
        // Expects at least one response item; an empty list throws IndexOutOfBoundsException
        // before anything is posted. Binding goes through runOnUiThread, so this method can be
        // called from any thread while the views are still touched only on the main thread.
        PermissionAdvertorRespInfoItem dataBean = (PermissionAdvertorRespInfoItem) info.getResData().get(0);
        runOnUiThread(() -> bindItem(dataBean));
    }

    public final void setLinkText(String text, String attr, String value, String orderKey, HwTextView view) {
        // Every occurrence of attr is replaced by value, and the span covers the first occurrence
        // of value in the result. Example: "Open {x} now" with attr {x} and value Settings gives
        // "Open Settings now" and a span from 5 to 13.
        String targetStr = text.replace(attr, value);
        SpannableStringBuilder builder = new SpannableStringBuilder(targetStr);
        AppSettingsSpan appSettingsSpan = new AppSettingsSpan(orderKey);
        int start = targetStr.indexOf(value);
        int end = targetStr.indexOf(value);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end join the link, while text
        // inserted at its start does not.
        builder.setSpan(appSettingsSpan, start, end + value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(builder);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the link text would not
        // react to clicks.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(this::onBackClicked);
    }
}
