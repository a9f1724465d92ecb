/*
 * Shows the detail page of a skill-center banner, built from a SkillCenterBannerDetailBean that
 * arrives either as a parcelable intent extra or, for a deep link, from the first skill-center
 * service that returns one. initView drives the work: parseIntent fills bannerDetail, and then the
 * page takes one of two forms. If the bean has no content layouts, its list of SkillTypeInfoBean
 * is shown in a recycler view with an optional header; otherwise the bean's own content layout
 * replaces the activity's view. Layout ids of -1 or -2 in the bean mark a layout as absent, and
 * isLandscapeLayout combines them with the screen state to choose horizontal or vertical variants.
 * The top image is sized to the card width times a drawable's aspect ratio, and initView runs
 * again on every configuration change and new intent.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceSpiServiceLoader;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.help.view.VaBannerView;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillModelAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class SkillBannerDetailActivity extends FusionBaseActivity {
    private static final String TAG = "SkillBannerDetailActivity";
    private static final String PARAM_SKILL = "feature";
    /**
     * Value of the feature query parameter that selects the vision skill banner from the
     * skill-center services.
     */
    private static final String TYPE_SKILL_VISION = "skill_vision";
    public IaRecyclerView recyclerView;
    /**
     * Rows shown by the recycler view; it is replaced only by a non-empty list from the banner
     * bean.
     */
    public List<SkillTypeInfoBean> infoBeanList = new ArrayList<>();
    public SkillCenterBannerDetailBean bannerDetail;
    public SkillModelAdapter adapter;
    /**
     * Header currently attached to the adapter, or null when the current layout has none; it is
     * kept so that a rebuild can drop it.
     */
    public View headerView;
    public String title;
    /**
     * Wall-clock time of the last onStart, used by onStop to report how long the page was visible.
     */
    public long startTime;

    /**
     * Re-parses the intent on every call, so a configuration change or a new intent rebuilds the
     * page from current data. If parseIntent finds nothing, the previously parsed banner is
     * reused. With no banner at all, the page stays as it is laid out.
     */
    private void initView() {
        parseIntent();
        if (bannerDetail != null) {
            // When both content layout ids are -1, the bean has no dedicated content layout, so
            // its info list is shown in the default recycler view instead.
            if (bannerDetail.getContentHorizontalLayoutId() == -1
                    && bannerDetail.getContentVerticalLayoutId() == -1) {
                applyInfoBeanList();
            } else {
                setupContentView();
            }

            title = bannerDetail.getTitle();
            if (!TextUtils.isEmpty(title)) {
                ActionBarUtil.setActionBarTitle(this, title);
            }
        }
    }

    /**
     * Builds a fresh adapter over infoBeanList on each call, then attaches a header chosen by
     * orientation. It uses the horizontal header in landscape and the vertical header otherwise.
     * It adds no header when a large landscape screen is not using the horizontal layout, or when
     * the vertical header id is -2. The header's top image is sized before the header is added,
     * and the list is refreshed at the end.
     */
    public final void setupRecyclerView() {
        adapter = new SkillModelAdapter(R.layout.item_drive_help, infoBeanList);
        recyclerView = findViewById(R.id.drive_help_lv);
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (isLandscapeLayout(bannerDetail, true)) {
            headerView = LayoutInflater.from(this)
                    .inflate(bannerDetail.getHeaderHorizontalLayoutId(), recyclerView, false);
        } else {
            if (IaUtils.isLandscapeLargeScreen() || bannerDetail.getHeaderVerticalLayoutId() == -2) {
                VaLog.debug(TAG, "ignore");
            } else {
                headerView = LayoutInflater.from(this)
                        .inflate(bannerDetail.getHeaderVerticalLayoutId(), recyclerView, false);
            }
        }

        if (headerView != null) {
            updateTopImageHeight(headerView, true);
            adapter.addHeaderView(headerView);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the pixel size of the landscape or portrait banner drawable, chosen by the same rule
     * as the layout, and returns height divided by width. For a 1000 x 262 image this gives 0.262.
     * When the decode yields no positive size, the fixed default 0.262 is returned.
     */
    public final float getImageAspectRatio(boolean isHorizontal) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 根据横竖屏加载不同的图片
        if (isLandscapeLayout(bannerDetail, isHorizontal)) {
            BitmapFactory.decodeResource(getResources(),
                    com.huawei.vassistant.platform.ui.R.drawable.bargen_type_skill_land_image,
                    options);
        } else {
            BitmapFactory.decodeResource(getResources(),
                    com.huawei.vassistant.platform.ui.R.drawable.bargen_type_skill_top,
                    options);
        }
        int width = options.outWidth;
        int height = options.outHeight;

        if (height > 0 && width > 0) {
            return (float) height / width;
        }

        // 默认图片比例 969:254
        return 0.262F;
    }

    /**
     * Multiplies the card width by the image aspect ratio and truncates the result to an int. In
     * landscape, the width spans all columns of the column system. Otherwise it is the screen
     * width minus the left and right safe insets, so a 1080 px screen with no insets and a ratio
     * of 0.262 gives a height of 282.
     */
    public final int getCardHeight(boolean isHorizontal) {
        float imageAspectRatio = getImageAspectRatio(isHorizontal);
        float cardWidth;
        if (isLandscapeLayout(bannerDetail, isHorizontal)) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(this, 0);
            int gearColumnCount = hwColumnSystem.getTotalColumnCount();
            cardWidth = hwColumnSystem.getColumnWidth(gearColumnCount);
        } else {
            Rect rect = HwDisplaySizeUtil.getDisplaySafeInsets();
            cardWidth = VaUtils.getScreenWidth() - rect.left - rect.right;
        }
        int height = (int) (cardWidth * imageAspectRatio);
        VaLog.debug(TAG, " cardWidth {} height {}", cardWidth, height);
        return height;
    }

    /**
     * 设置 ContentView
     */
    public void setupContentView() {
        // The horizontal layout gets the insets listener, while the vertical layout is padded
        // directly by the display's left and right safe insets. When neither branch inflates
        // anything, the activity keeps the content it already shows, and the steps below still
        // work on that content.
        View contentView;
        if (isLandscapeLayout(bannerDetail, false)) {
            contentView =
                    LayoutInflater.from(this).inflate(bannerDetail.getContentHorizontalLayoutId(), null);
            setContentView(contentView);

            ActivityUtil.applyInsetsListener(contentView, this);
        } else {
            if (IaUtils.isLandscapeLargeScreen() || bannerDetail.getContentVerticalLayoutId() == -1) {
                VaLog.debug(TAG, "ignore");
            } else {
                contentView =
                        LayoutInflater.from(this).inflate(bannerDetail.getContentVerticalLayoutId(), null);
                Rect rect = HwDisplaySizeUtil.getDisplaySafeInsets();
                contentView.setPadding(rect.left, 0, rect.right, 0);
                setContentView(contentView);
            }
        }
        // Looks up the window's content root rather than the inflated view, so the top image is
        // resized and the banner is set up even when no new layout was set.
        contentView = findViewById(android.R.id.content);
        updateTopImageHeight(contentView, false);

        // A top image that is a VaBannerView gets four guide pages, taken from the Harmony OS set
        // of layouts on Harmony OS and from the default set otherwise.
        View guildView = contentView.findViewById(R.id.top_iv);
        if (guildView instanceof VaBannerView) {
            VaLog.debug(TAG, "AI subtitle banner");
            VaBannerView vaBannerView = (VaBannerView) guildView;
            List<Integer>  layoutIds = new ArrayList<>();
            if (SysPropUtil.isHarmonyOs()) {
                layoutIds = Arrays.asList(R.layout.harmony_ai_detail_guild_layout_one,
                        R.layout.harmony_ai_detail_guild_layout_two,
                        R.layout.harmony_ai_detail_guild_layout_three,
                        R.layout.harmony_ai_detail_guild_layout_four);
            } else {
                layoutIds = Arrays.asList(R.layout.ai_detail_guild_layout_one,
                        R.layout.ai_detail_guild_layout_two,
                        R.layout.ai_detail_guild_layout_three,
                        R.layout.ai_detail_guild_layout_four);
            }
            new VaBannerView.Builder()
                    .setData(layoutIds)
                    .apply(vaBannerView);
        }
    }

    /**
     * A null or empty list leaves infoBeanList and the current view untouched, so nothing is
     * rebuilt.
     */
    public void applyInfoBeanList() {
        List<SkillTypeInfoBean> list = bannerDetail.getInfoBeanList();
        // 防止空指针
        if (list != null && list.size() > 0) {
            infoBeanList = list;
            setupRecyclerView();
        }
    }

    /**
     * Without a data URI, the banner comes from the parcelable extra skill_type. With a URI, only
     * a feature parameter equal to skill_vision is handled: each skill-center service is asked for
     * the banner titled with the vision skill string, and the first present result is taken. Any
     * other URI, or no matching service, leaves bannerDetail unchanged.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            VaLog.debug(TAG, "intent null");
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            bannerDetail =
                    SecureIntentUtil.safeGetParcelableExtraAs(intent, "skill_type", SkillCenterBannerDetailBean.class);
            return;
        }

        // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs; the
        // exception is logged and the banner is left as it was.
        try {
            String parameter = SafeUri.getQueryParameter(uri, PARAM_SKILL);
            if (!TextUtils.isEmpty(parameter) && TextUtils.equals(parameter, TYPE_SKILL_VISION)) {
                Iterator<SkillCenterInterface> services = VoiceSpiServiceLoader
                        .getInstance().getServices(SkillCenterInterface.class).iterator();
                while (services.hasNext()) {
                    Optional<SkillCenterBannerDetailBean> detail = services.next()
                            .getSpecifiedBannerDetail(getResources().getString(R.string.skill_vision_title));
                    if (detail.isPresent()) {
                        bannerDetail = detail.get();
                        return;
                    }
                }
            }
        } catch (UnsupportedOperationException exception) {
            VaLog.error(TAG, "getQueryParameter UnsupportedOperationException");
        }
    }

    /**
     * Sets the height of the top_iv view inside head to getCardHeight, so the image keeps its
     * drawable's proportions at the current card width. A missing head or top image is only
     * logged.
     */
    public final void updateTopImageHeight(View head, boolean isHorizontal) {
        if (head == null) {
            VaLog.warn(TAG, "headView null");
            return;
        }
        View topImageView = head.findViewById(R.id.top_iv);
        if (topImageView != null) {
            ViewGroup.LayoutParams layoutParams = topImageView.getLayoutParams();
            layoutParams.height = getCardHeight(isHorizontal);
            topImageView.setLayoutParams(layoutParams);
        } else {
            VaLog.info(TAG, " topImageView null");
        }
    }

    /**
     * 是否使用横向布局
     *
     * @param bannerDetail 广告页
     * @param isHorizontal true 为头部布局，false 为内容布局
     * @return 是否使用横向布局
     */
    public final boolean isLandscapeLayout(SkillCenterBannerDetailBean bannerDetail, boolean isHorizontal) {
        // A header horizontal id of -2, or a content horizontal id of -1, means no landscape
        // variant exists, so the portrait layout is used whatever the screen orientation.
        if ((isHorizontal && bannerDetail.getHeaderHorizontalLayoutId() == -2)
                || (!isHorizontal && bannerDetail.getContentHorizontalLayoutId() == -1)) {
            return false;
        }

        // 当手机支持横屏，且已经横屏
        if (VaUtils.isPhoneLandscape(this)) {
            return true;
        }

        // 当平板支持分栏，且正在分栏
        return IaUtils.isLandscapeLargeScreen();
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the page so that the header, content layout and image heights match the new
        // orientation and screen width.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateAndShowWhenLocked();
        // Finishes without building any view when privacy consent or permissions are not passed.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.warn(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_drive_help);
        initView();
        // Returns the page name plus the banner title to the caller as lastPageView; title is null
        // if no banner was parsed.
        Intent intent = new Intent();
        intent.putExtra("lastPageView", "SkillBannerDetailActivity_" + title);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FusionReportUtils.clearFragmentSession(TAG);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info(TAG, "onNewIntent");
        // Replaces the stored intent before initView runs, since parseIntent reads getIntent.
        setIntent(intent);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the reporting session that onDestroy clears.
        FusionReportUtils.startFragmentSession(TAG);
        AssistantReportUtils.reportFusionStart();
        AssistantReportUtils.reportFragmentStart(TAG);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        AssistantReportUtils.reportFragmentEnd(TAG, "1");
        // Reports the time since onStart together with the page the user came from. It then blanks
        // the from_last_page extra, so a later stop of this page does not report the same origin
        // again.
        Intent intent = getIntent();
        String lastPageView = SecureIntentUtil.safeGetStringExtra(intent, "from_last_page", "");
        AssistantReportUtils.reportPageDuration(TAG, startTime, "", lastPageView);
        if (intent != null) {
            intent.putExtra("from_last_page", "");
        }
    }
}
