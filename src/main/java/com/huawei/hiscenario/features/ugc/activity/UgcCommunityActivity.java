/*
 * Shows the community screen. A header holds the signed-in user's name and avatar, plus entry
 * points to the user's own moments and to sharing a scenario, and two sub-tabs hold post lists
 * backed by UgcPostFragment. onCreateImpl finds the views, sends one inquiry request and then
 * wires the listeners, which rely on those view fields already being set. The user agreement
 * button reads the "ugc_post_mng_spec" value from DataStore when tapped. A guidance bubble is
 * placed over the share button when the window gains focus, but only while the stored tip flag is
 * set.
 */
package com.huawei.hiscenario.features.ugc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.UgcSpecInquiryCallback;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.hiscenario.deeplink.PageJumperHelper;
import com.huawei.hiscenario.features.ugc.fragment.UgcPostFragment;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.CalcGuidanceBubblePosition;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;

public class UgcCommunityActivity extends UgcBaseActivity {
    public DataStore dataStore;
    /**
     * UID read from shared app data and passed to both post fragments.
     */
    public String uid;
    /**
     * Read from shared app data in onCreateImpl; it is shown in the header and forwarded as the
     * "nickName" extra when opening the share screen.
     */
    public String userName;
    /**
     * Avatar path from shared app data; it is loaded into the header icon and forwarded as the
     * "userIcon" extra.
     */
    public String avatarPath;
    public LinearLayout myMomentLayout;
    public HwButton shareMomentButton;
    public ImageButton leftImageButton;
    public ImageButton rightImageButton;
    public HwTextView authorNameView;
    public ImageView authorIconView;
    public HwSubTabWidget subTabWidget;
    public MyViewPager viewPager;

    @Override
    public final String getPageId() {
        return "page_ugc_community_scenario";
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // This goes through UgcBaseActivity.setContentView, so the bar colours are applied as part
        // of loading the layout.
        setContentView(R.layout.hiscenario_ugc_community_page);
        final GeneralTitleView titleView = findViewById(R.id.baseGeneralTitleView);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.setRightDrawable(R.drawable.hiscenario_ugc_user_agreement_notice);
        // A non-null "tabName" extra replaces the default community title, for example when the
        // screen is opened from a named tab.
        final String tabName = new SafeIntent(getIntent()).getStringExtra("tabName");
        if (tabName == null) {
            titleView.setTitle(R.string.hiscenario_original_community);
        } else {
            titleView.setTitle(tabName);
        }
        leftImageButton = titleView.getLeftImageButton();
        rightImageButton = titleView.getRightImageButton();
        authorNameView = findViewById(R.id.ugc_author_name);
        authorIconView = findViewById(R.id.ugc_author_icon);
        myMomentLayout = findViewById(R.id.ugc_my_moment_layout);
        shareMomentButton = findViewById(R.id.ugc_share_moment);
        subTabWidget = findViewById(R.id.ugc_community_sub_tab);
        viewPager = findViewById(R.id.ugc_view_pager);
        viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background));
        dataStore = DataStore.getInstance();

        // Under a large font scale the tab area is raised to 72dp and the share button to 40dp,
        // and the moment label drops to 12sp so the header content still fits.
        if (AppUtils.isFontScaleL()) {
            final LinearLayout.LayoutParams linearLayout =
                    FindBugs.cast(((RelativeLayout) findViewById(R.id.tab_view)).getLayoutParams());
            linearLayout.height = SizeUtils.dp2px(72);
            final LinearLayout.LayoutParams layoutParams = FindBugs.cast(shareMomentButton.getLayoutParams());
            layoutParams.height = SizeUtils.dp2px(40);
            HwTextView momentText = findViewById(R.id.ugc_my_moment);
            momentText.setTextSize(12);
        }

        // Both slots use the name "intent" inside a "multiIntent" request, so one call asks for
        // the post management spec and the report reason list together, and the reply goes to
        // UgcSpecInquiryCallback, which holds this activity.
        ArrayList<InquirySlot> slots = new ArrayList<>();
        slots.add(InquirySlot.builder().name("intent").value("ugc_post_mng_spec").build());
        slots.add(InquirySlot.builder().name("intent").value("ugc_post_report_reason_list").build());
        InquiryReq request = InquiryReq.builder().intent("multiIntent").slots(slots).build();
        NetworkService.proxy().inquiry(request).enqueue(new UgcSpecInquiryCallback(this));

        // This must come after the findViewById calls above, because the listeners are attached to
        // the fields those calls fill.
        setupListeners();
        // The casts assume that shared data holds Strings under these keys; a missing key gives
        // null, and setText(null) shows an empty name.
        userName = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
        avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
        GlideUtils.loadWithPlaceholder(avatarPath, authorIconView, R.drawable.hiscenario_default_person_image);
        authorNameView.setText(userName);

        HwSubTab recommend = new HwSubTab(subTabWidget, getString(R.string.hiscenario_query_music_recommand));
        HwSubTab latest = new HwSubTab(subTabWidget, getString(R.string.hiscenario_ugc_latest_tabitem));
        uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
        // The second argument selects the list: 0 backs the recommend tab and 1 backs the latest
        // tab, matching the order in which the tabs are added below.
        UgcPostFragment recommendFragment = new UgcPostFragment(uid, 0);
        UgcPostFragment latestFragment = new UgcPostFragment(uid, 1);
        HwSubTabFragmentPagerAdapter adapter = new HwSubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
        adapter.addSubTab(recommend, recommendFragment, null, true);
        adapter.addSubTab(latest, latestFragment, null, false);
        FastLogger.info("UgcCommunityActivity onCreate()");
    }

    @Override
    public final String getContent() {
        return "";
    }

    @Override
    public final void onWindowFocusChanged(boolean isHasFocus) {
        super.onWindowFocusChanged(isHasFocus);
        if (isHasFocus && SpUtils.getUgcSharedTipShow()) {
            View targetView = shareMomentButton;
            View contentView = LayoutInflater.from(this).inflate(R.layout.hiscenario_manual_pop, null, false);
            HwTextView tipText = contentView.findViewById(R.id.hint);
            tipText.setText(R.string.hiscene_ugc_share_tip);
            CalcGuidanceBubblePosition calcGuidanceBubblePosition = new CalcGuidanceBubblePosition(targetView, contentView);
            // The returned array is read as the bubble's window x and y at [0] and [1], and its
            // width and height at [2] and [3].
            int[] tipSize = calcGuidanceBubblePosition.apply();
            int[] loc = new int[2];
            targetView.getLocationInWindow(loc);
            int targetLeft = loc[0];
            int targetTop = loc[1];
            int targetBottom = targetTop + targetView.getHeight();
            // showAsDropDown anchors at the button's bottom-left corner, so the computed bubble
            // position is turned into offsets from that corner. For example, a bubble x of 300
            // with a button left of 260 gives an offsetX of 40.
            int offsetX = tipSize[0] - targetLeft;
            int tipTop = tipSize[1];
            // Bubble top minus button bottom, plus a 10dp gap. For example, top 500, height 120
            // and tipTop 600 give -20px plus 10dp.
            int offsetY = tipTop - targetBottom + SizeUtils.dp2px(10);
            // The last argument makes the popup focusable, so it receives key events such as back
            // while it is shown.
            PopupWindow popupWindow = new PopupWindow(contentView, tipSize[2], tipSize[3], true);
            popupWindow.showAsDropDown(targetView, offsetX, offsetY);
            SpUtils.setUgcSharedTipShow(false);
        }
    }

    /**
     * Each click logs a BI event tagged with this page id before starting the next screen. The
     * share button forwards userName and avatarPath under the extras that the share flow reads.
     */
    public final void setupListeners() {
        leftImageButton.setOnClickListener(this::onNavBackClick);
        rightImageButton.setOnClickListener(this::onUserAgreementClick);

        myMomentLayout.setOnClickListener(view -> {
            BiUtils.getHiScenarioClick("click_ugc_my_moment",
                    "page_ugc_community_scenario", "", "", "", "", "");
            SafeIntentUtils.safeStartActivity(this, new Intent(this, UgcMomentEditActivity.class));
        });

        shareMomentButton.setOnClickListener(view -> {
            BiUtils.getHiScenarioClick("click_ugc_share_button_scenario",
                    "page_ugc_community_scenario", "", "", "", "", "");
            Intent intent = new Intent(this, UgcOriginalSceneActivity.class);
            intent.putExtra("nickName", userName);
            intent.putExtra("userIcon", avatarPath);
            SafeIntentUtils.safeStartActivity(this, intent);
        });
    }

    public final void onNavBackClick(View view) {
        onBackPressed();
    }

    /**
     * The agreement id is the cached "ugc_post_mng_spec" value. When that value is empty or
     * missing, a network-not-ready toast is shown and no page is opened.
     */
    public final void onUserAgreementClick(View view) {
        BiUtils.getHiScenarioClick("click_ugc_user_agreement",
                "page_ugc_community_scenario", "", "", "", "", "");
        String userAgreementId = dataStore.getString("ugc_post_mng_spec");
        if (TextUtils.isEmpty(userAgreementId)) {
            FastLogger.error("ugc get userAgreementId is null");
            ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready));
            return;
        }
        // Long.parseLong throws NumberFormatException if the stored value is not a decimal number,
        // and nothing in this method catches it.
        long id = Long.parseLong(userAgreementId);
        Bundle bundle = new Bundle();
        // The flag is passed as the string "true" or "false", taken from the result of
        // tryAccountLoggedIn.
        bundle.putString("needAT", HiScenario.INSTANCE.tryAccountLoggedIn() ? "true" : "false");
        new PageJumperHelper(this).handleThemeDetail(id, 10001L, bundle);
    }
}
