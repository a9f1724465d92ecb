/*
 * Shows a screen explaining the app's permissions, with text fetched from a network service.
 * onCreateImpl binds the views, shows either the content or a network error layout, and sends a
 * "permission-advertorial" query carrying a language slot and a service version slot to
 * NetworkService. The reply is handled by PermissionDescriptionCallback; showPermissionInfo takes
 * the first item of a response and posts it to the UI thread, where showDescription fills the
 * title, the description and up to two permission rows. Each row puts a PermissionLinkSpan on its
 * link text, and the span opens an application details screen.
 */
package com.huawei.hiscenario.features.permission.activity;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.huawei.hiscenario.PermissionDescriptionCallback;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.permission.PermissionAdvertorInfo;
import com.huawei.hiscenario.service.bean.permission.PermissionAdvertorRespInfoItem;
import com.huawei.hiscenario.service.bean.permission.PermissionDescriptionInfo;
import com.huawei.hiscenario.service.bean.permission.PermissionRequest;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PermissionDescriptionActivity extends AutoResizeToolbarActivity {
    /**
     * Used as the list index of the first permission entry.
     */
    public static final int DEFAULT_VALUE = 0;

    public ImageButton backButton;

    public NestedScrollView contentLayout;

    public LinearLayout networkErrorLayout;

    public HwTextView subTitleView;

    public HwTextView descriptionView;

    public LinearLayout item1Layout;

    public LinearLayout item2Layout;

    public HwTextView item1TextView;

    public HwTextView item2TextView;

    /**
     * The response must hold at least one data item; only the first is shown.
     */
    public final void showPermissionInfo(PermissionDescriptionInfo permissionDescriptionInfo) {
        PermissionAdvertorRespInfoItem item = (PermissionAdvertorRespInfoItem) permissionDescriptionInfo.getResData().get(0);
        // Views are touched only on the UI thread, so this method can be called from any thread.
        runOnUiThread(() -> showDescription(item));
    }

    public final void setBackListener() {
        this.backButton.setOnClickListener(view -> finish());
    }

    @Override
    public final void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_permission_description);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.networkErrorLayout = (LinearLayout) findViewById(R.id.ll_network_error);
        this.contentLayout = (NestedScrollView) findViewById(R.id.content_layout);
        // Connectivity is checked once, at creation.
        if (WiFiUtil.isNetworkConnected(this)) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.networkErrorLayout.setVisibility(View.GONE);
        } else {
            this.contentLayout.setVisibility(View.GONE);
            this.networkErrorLayout.setVisibility(View.VISIBLE);
        }
        this.backButton = this.mTitleView.getLeftImageButton();
        this.mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        this.mTitleView.setRightDrawable(-1);
        this.mTitleView.setTitle(R.string.hiscenario_create_permission_description);
        this.subTitleView = (HwTextView) findViewById(R.id.sub_title_tv);
        this.descriptionView = (HwTextView) findViewById(R.id.permission_description_tv);
        this.item1Layout = (LinearLayout) findViewById(R.id.view_item1);
        this.item2Layout = (LinearLayout) findViewById(R.id.view_item2);
        this.item1TextView = (HwTextView) findViewById(R.id.permission_item_1_tv);
        this.item2TextView = (HwTextView) findViewById(R.id.permission_item_2_tv);
        setBackListener();
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.setIntent("permission-advertorial");
        ArrayList arrayList = new ArrayList();
        PermissionRequest.CloudInquirySlot cloudInquirySlot = new PermissionRequest.CloudInquirySlot();
        String str = "";
        // If the service version is -1 the slot gets the empty string, since str is read here
        // before it is reused for the language.
        cloudInquirySlot.setValue(FGCUtils.INSTANCE.getServiceVersion() == -1 ? str : String.valueOf(FGCUtils.INSTANCE.getServiceVersion()));
        PermissionRequest.CloudInquirySlot cloudInquirySlot2 = new PermissionRequest.CloudInquirySlot();
        // The language code is mapped to a server key: en_US gives EN_ALL, zh_CN gives ZH_ALL,
        // zh_TW gives ZH_TW, fr_FR gives FR_FR. A null locale leaves the key empty.
        Locale locale = AppContext.getContext().getResources().getConfiguration().getLocales().get(0);
        if (locale != null) {
            str = locale.getLanguage().toUpperCase(Locale.ROOT);
            if (str.equals("EN")) {
                str = "EN_ALL";
            } else if (str.equals("BO")) {
                str = "BO_ALL";
            } else if (str.equals("UG")) {
                str = "UG_ALL";
            } else if (!str.equals("ZH")) {
                str = (locale.getLanguage() + "_" + locale.getCountry()).toUpperCase(Locale.ROOT);
            } else if (locale.getCountry().equals("HK") || locale.getCountry().equals("TW")) {
                str = (locale.getLanguage() + "_" + locale.getCountry()).toUpperCase(Locale.ROOT);
            } else {
                str = "ZH_ALL";
            }
        }
        cloudInquirySlot2.setValue(str);
        // The language slot is added before the version slot.
        arrayList.add(cloudInquirySlot2);
        arrayList.add(cloudInquirySlot);
        permissionRequest.setSlots(arrayList);
        DataStore instance = DataStore.getInstance();
        // The query is enqueued asynchronously; the callback gets this activity and the DataStore
        // instance.
        NetworkService.proxy().queryPermissionDescription(permissionRequest).enqueue(new PermissionDescriptionCallback(this, instance));
    }

    /**
     * A link span that opens an application details screen chosen by orderKey.
     */
    public final class PermissionLinkSpan extends ClickableSpan implements View.OnClickListener {
        public final String orderKey;

        public PermissionLinkSpan(String orderKey) {
            this.orderKey = orderKey;
        }

        @Override
        public final void onClick(View view) {
            String packageName;
            // An order key of "2" opens the details of another package; any other key, including a
            // different number, opens this app's own details.
            if (this.orderKey.equals("2")) {
                packageName = "com.huawei.hilink.framework";
            } else {
                packageName = PermissionDescriptionActivity.this.getPackageName();
            }
            FastLogger.info("clickPkgName is {}, sdkversion is {}", packageName, Integer.valueOf(Build.VERSION.SDK_INT));
            ScenarioCommonUtil.goToApplicationDetail(PermissionDescriptionActivity.this, packageName);
        }

        @Override
        public final void updateDrawState(TextPaint textPaint) {
            // The link is drawn in the paint's link colour without an underline.
            textPaint.setColor(textPaint.linkColor);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Zero entries hide both rows, one entry shows the first row only, and two or more fill both
     * rows from the first two entries; any further entries are not shown.
     */
    public final void showDescription(PermissionAdvertorRespInfoItem permissionAdvertorRespInfoItem) {
        this.subTitleView.setText(permissionAdvertorRespInfoItem.getTitle());
        this.descriptionView.setText(permissionAdvertorRespInfoItem.getPermissionDesc());
        List permissionList = permissionAdvertorRespInfoItem.getPermissionList();
        if (permissionList == null || permissionList.size() <= 0) {
            this.item1Layout.setVisibility(View.GONE);
            this.item2Layout.setVisibility(View.GONE);
            return;
        }
        this.item1Layout.setVisibility(View.VISIBLE);
        if (permissionList.size() == 1) {
            this.item2Layout.setVisibility(View.GONE);
            String permissionDesc = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getPermissionDesc();
            String linkAttr = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getLinkAttr();
            String linkValue = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getLinkValue();
            String orderKey = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getOrderKey();
            TextView textView = this.item1TextView;
            // The placeholder linkAttr is replaced by linkValue, and the span covers the first
            // occurrence of linkValue. For example, "Open {x} now" with linkAttr "{x}" and
            // linkValue "Settings" gives "Open Settings now" with the span over characters 5 to
            // 13. linkValue must occur in the replaced text, because indexOf returns -1 otherwise.
            String replace = permissionDesc.replace(linkAttr, linkValue);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replace);
            PermissionLinkSpan permissionLinkSpan = new PermissionLinkSpan(orderKey);
            // Text inserted at the span's end is taken into the link.
            spannableStringBuilder.setSpan(permissionLinkSpan, replace.indexOf(linkValue), replace.indexOf(linkValue) + linkValue.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(spannableStringBuilder);
            // LinkMovementMethod passes taps on the text to its clickable spans; without it the
            // link would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        // From here on, both rows are shown: the first entry goes to item1TextView as above.
        this.item2Layout.setVisibility(View.VISIBLE);
        String permissionDesc2 = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getPermissionDesc();
        String linkAttr2 = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getLinkAttr();
        String linkValue2 = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getLinkValue();
        String orderKey2 = ((PermissionAdvertorInfo) permissionList.get(DEFAULT_VALUE)).getOrderKey();
        TextView textView2 = this.item1TextView;
        String replace2 = permissionDesc2.replace(linkAttr2, linkValue2);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(replace2);
        PermissionLinkSpan permissionLinkSpan2 = new PermissionLinkSpan(orderKey2);
        spannableStringBuilder2.setSpan(permissionLinkSpan2, replace2.indexOf(linkValue2), replace2.indexOf(linkValue2) + linkValue2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView2.setText(spannableStringBuilder2);
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        // The second entry is built the same way into item2TextView.
        String permissionDesc3 = ((PermissionAdvertorInfo) permissionList.get(1)).getPermissionDesc();
        String linkAttr3 = ((PermissionAdvertorInfo) permissionList.get(1)).getLinkAttr();
        String linkValue3 = ((PermissionAdvertorInfo) permissionList.get(1)).getLinkValue();
        String orderKey3 = ((PermissionAdvertorInfo) permissionList.get(1)).getOrderKey();
        TextView textView3 = this.item2TextView;
        String replace3 = permissionDesc3.replace(linkAttr3, linkValue3);
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(replace3);
        PermissionLinkSpan permissionLinkSpan3 = new PermissionLinkSpan(orderKey3);
        spannableStringBuilder3.setSpan(permissionLinkSpan3, replace3.indexOf(linkValue3), replace3.indexOf(linkValue3) + linkValue3.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView3.setText(spannableStringBuilder3);
        textView3.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
