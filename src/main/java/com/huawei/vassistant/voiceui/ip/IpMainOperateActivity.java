/*
 * Shows a page for one IP name: the name comes from a deep-link query parameter or an intent
 * extra, and IpSpacePresenter is asked for its data, which comes back through showData to fill the
 * rolling banner text, the video grid, the portrait and the top image. Scrolling the
 * NestedScrollView drives everything else. Each scroll position fades the portrait, back icon and
 * title, and switches the status bar and toolbar styles. A delayed handler task or the finger lift
 * snaps the view either to the top or to topDistancePx when it stops inside the top image. The
 * scroll fields, topDistancePx, threshold, toolbarHeight and the touch flags are shared by these
 * paths. setTopBannerImage must have sized the image before snapping is meaningful.
 */
package com.huawei.vassistant.voiceui.ip;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.help.activity.FusionBaseActivity;
import com.huawei.vassistant.platform.ui.splash.SplashUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * IP空间运营主页面
 *
 */
public class IpMainOperateActivity extends FusionBaseActivity implements IpSpaceContract.IIpHomePageSpaceView {
    /**
     * Also used as the page name for the report session and page duration, and handed to
     * IpVideoAdapter.
     */
    private static final String TAG = "IpMainOperateActivity";
    /**
     * Top image height is this fraction (9/16) of IaUtils.getScreenWidth(); an IaUtils.getScreenWidth() of 1080 gives an
     * image height of 607 px.
     */
    private static final float DEFAULT_PROPORTIONS = 0.5625f;
    /**
     * Extra key, read only when the intent carries no data Uri.
     */
    private static final String IP_NAME = "ip_name";
    /**
     * Query parameter of the data Uri; when a Uri is present, extras are not consulted even if
     * this parameter is missing.
     */
    private static final String KEY_DEEP_LINK_IP_NAME = "ipName";
    /**
     * Raw value compared directly with scroll pixels; it is the snap threshold only until the
     * first scroll event recomputes it in sendAnimateMessage.
     */
    private static final int BOUNDARY_BOTTOM_UP = 96;
    private static final int MARGIN_SCROLL_CONTENT = 64;
    /**
     * Grid gap in pixels, not converted from dp; addItemDecoration splits it between neighbouring
     * columns.
     */
    private static final int MARGIN_ITEM = 12;
    /**
     * In dp; subtracted from the image height to get topDistancePx and added to the fade start of
     * the back icon and title.
     */
    private static final int SCROLL_RADIUS = 24;
    /**
     * Scrolling down uses 20% of topDistancePx as the snap threshold, scrolling up uses 80%, so a
     * short move in either direction is enough to snap onward.
     */
    private static final float BOUNDARY_RATIO = 0.8f;
    private static final int BOUNDARY_BOTTOM_DOWN = 48;
    private static final int DEFAULT_INDEX = -1;
    /**
     * Milliseconds after the last scroll event before the snap check runs.
     */
    private static final int DELAY_TIME = 50;

    private RecyclerView videoRecyclerView;
    private RelativeLayout topImgLayout;
    private LinearLayout panelLayout;
    private View portraitBg;
    private ImageView ipLogo;
    private ImageView portraitIv;
    private TextView ipNameTv;
    private TextView ipContentTv;
    private RelativeLayout parentLayout;
    private IpBannerView bannerView;
    private TextView titleTv;
    private long startTime;
    /**
     * Base column count; configOrientation multiplies it by 1, 2 or 3 for the device and
     * orientation.
     */
    private int gridCount = 2;
    /**
     * Pixel guess used until toolbar.post in setTopBannerImage stores the measured height.
     */
    private int toolbarHeight = 93;
    private ImageView topBgIv;
    private NestedScrollView scrollView;
    private ImageView topBgClickIv;

    /**
     * scrollView的滑动距离
     */
    private int scrollDy = 0;
    /**
     * scrollView的滑动之前的距离
     */
    private int scrollOldDy = 0;
    /**
     * 顶部背景图的高度
     */
    private int topDistancePx = 0;
    /**
     * 页面吸附动画阈值 默认96
     */
    private int threshold = BOUNDARY_BOTTOM_UP;
    /**
     * Backing list given to IpVideoAdapter; showData clears and refills it in place and then
     * notifies the adapter.
     */
    private List<IpSpaceBean.VideoBean> operateVideoList = new ArrayList<>();
    /**
     * Besides feeding the banner view, an empty list tells setTopBannerImage to show the
     * placeholder background.
     */
    private List<String> bannerInfo = new ArrayList<>();
    private IpVideoAdapter videoAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Main-looper handler that only carries the delayed snap runnable, so
     * removeCallbacksAndMessages(null) cancels exactly that task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both flags hold the style last applied, so the status bar and toolbar are changed only when
     * a scroll crosses a boundary, not on every event.
     */
    private boolean isBarWhiteText = true;
    private boolean isToolbarTransparent = true;
    /**
     * Starts true, so scroll events before the first lift never post the delayed snap.
     */
    private boolean isDrag = true; // 是否手动拖动
    private boolean isTouchResult = false; // 是否触发了吸附
    /**
     * Kept in a field so the logo and top-image click listeners can read it after showPortraitInfo
     * returns.
     */
    private IpSpaceBean.AvatarAndBannerBean avatarAndBannerInfo;

    /**
     * Clears the class name in the node info of the top-image click area, so accessibility
     * services get no widget type for it.
     */
    private static final class A11yDelegateCompat extends AccessibilityDelegateCompat {
        A11yDelegateCompat() {
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
            if (accessibilityNodeInfoCompat != null) {
                accessibilityNodeInfoCompat.setClassName(null);
            }
        }
    }

    /**
     * The same steps as in initView are repeated, because the screen size and orientation change
     * the span count, the image height and topDistancePx; the current offset is then re-snapped
     * against the new bounds.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setPanelMinHeight();
        configOrientation();
        // 顶部图片
        setTopBannerImage();
        adsorptionAnimate(scrollDy);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ip_main_operate);
        VaLog.debug(TAG, "onCreate");
        StatusBarUtil.setLightStatusBar(this, true);
        initView();
        setUpToolbar();
        requestData();
    }

    /**
     * Returns without requesting or reporting when there is no intent or the name is empty. A new
     * presenter is made on each call, including the one from onNewIntent.
     */
    private void requestData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String ipName = "";
        if (intent.getData() != null) {
            try {
                // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs; the
                // name then stays empty and nothing is requested.
                ipName = SafeUri.getQueryParameter(intent.getData(), KEY_DEEP_LINK_IP_NAME);
            } catch (UnsupportedOperationException e) {
                // uri is opaque
                VaLog.error(TAG, "uri is opaque, unsupportedOperationException");
            }
        } else {
            ipName = SecureIntentUtil.A(intent, IP_NAME, "");
        }
        VaLog.debug(TAG, "requestData ipName:{}", ipName);
        if (TextUtils.isEmpty(ipName)) {
            return;
        }

        new IpSpacePresenter(this).requestData(ipName);

        // The name is set before the show report; onDestroy clears it again.
        IpCommonReportUtils.setIpName(ipName);
        IpCommonReportUtils.reportCommonShow();
    }

    private void initView() {

        parentLayout = findViewById(R.id.parent_layout);
        topImgLayout = findViewById(R.id.top_image_layout);
        topBgIv = findViewById(R.id.iv_bg);
        scrollView = findViewById(R.id.scroll_view);
        topBgClickIv = findViewById(R.id.iv_bg_click);
        portraitBg = findViewById(R.id.iv_head_portrait_bg);
        portraitIv = findViewById(R.id.iv_head_portrait);
        ipNameTv = findViewById(R.id.tv_ip_name);
        ipContentTv = findViewById(R.id.tv_ip_content);
        bannerView = findViewById(R.id.banner_view);
        videoRecyclerView = findViewById(R.id.recycler_view);
        ipLogo = findViewById(R.id.ip_logo);
        panelLayout = findViewById(R.id.panel_layout);

        // The adapter shares operateVideoList, so later refills only need notifyDataSetChanged.
        videoAdapter = new IpVideoAdapter(this, operateVideoList, TAG);
        videoRecyclerView.setAdapter(videoAdapter);
        gridLayoutManager = new GridLayoutManager(this, gridCount);
        videoRecyclerView.setLayoutManager(gridLayoutManager);
        addItemDecoration();
        setPanelMinHeight();

        // 导航栏颜色渐变设置
        scrollView.setSmoothScrollingEnabled(true);
        // Each event records the new and previous offsets, updates every fade for that offset, and
        // re-arms the snap timer; sendAnimateMessage compares the two offsets to tell the
        // direction.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
            (view, scrollX, scrollY, lastScrollX, lastScrollY) -> {
                scrollDy = scrollY;
                scrollOldDy = lastScrollY;
                dealScroll(scrollY);
                sendAnimateMessage();
            });
        portraitIv.setOnClickListener(v -> {
        });

        ActivityUtil.setInsetsListener(panelLayout, true, this);
        ActivityUtil.setInsetsListener(findViewById(R.id.head_portrait_layout), true, this);
        ActivityUtil.setInsetsListener(findViewById(R.id.ip_logo_layout), true, this);

        // 配置屏幕方向
        configOrientation();
        // 顶部图片
        setTopBannerImage();
        // Installed after setTopBannerImage, so the touch checks see a computed topDistancePx.
        setAdsorptionAnimate();
        // Attached to the top image's click area, the same view the accessibility delegate above
        // is written for.
        ViewCompat.setAccessibilityDelegate(topBgClickIv, new A11yDelegateCompat());
    }

    /**
     * Every scroll event cancels the pending snap. After the finger is up, the snap is reposted,
     * so it fires only 50 ms after the last scroll event, once a fling has settled.
     */
    private void sendAnimateMessage() {
        handler.removeCallbacksAndMessages(null);
        // 非拖动状态下延迟触发吸附
        if (!isDrag) {
            // The runnable reads threshold when it runs, so it uses the value set just below, not
            // the one current at posting time.
            handler.postDelayed(runnableAnimate, DELAY_TIME);
        }

        // 根据滑动方向计算吸附阈值
        if (scrollDy - scrollOldDy > 0) {
            threshold = (int) (topDistancePx * (1 - BOUNDARY_RATIO));
        } else {
            threshold = (int) (topDistancePx * BOUNDARY_RATIO);
        }
        // topDistancePx is zero or negative before setTopBannerImage has run or when the image is
        // too short; the threshold then falls back to 48 dp.
        if (threshold <= 0) {
            threshold = IaUtils.dpToPx(this, BOUNDARY_BOTTOM_DOWN);
        }
    }
    /**
     * On DOWN the pending snap is cancelled. MOVE marks a drag, and UP ends it. An UP inside the
     * top image snaps at once and returns true, so NestedScrollView's own UP handling, including
     * its fling, is skipped. The smoothScrollTo that follows emits scroll events with isDrag
     * false; those re-post the check, which does nothing once the view rests at 0 or
     * topDistancePx.
     */
    private void setAdsorptionAnimate() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 手动移动，停止自动移动计时器
                        handler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isDrag = true;
                        isTouchResult = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isDrag = false;
                        // Both bounds are strict: at 0 or at topDistancePx and beyond, the scroll
                        // view keeps the event and no snap happens.
                        if (scrollDy < topDistancePx && scrollDy > 0) {
                            isTouchResult = true;
                            adsorptionAnimate(scrollDy);
                        } else {
                            isTouchResult = false;
                        }
                        break;
                    default:
                        break;
                }
                // For DOWN and other actions, this returns whatever the last MOVE or UP left in
                // isTouchResult.
                return isTouchResult; // 返回true时消费该事件
            }
        });
    }

    /**
     * 延迟偏移
     */
    private Runnable runnableAnimate = new Runnable() {
        // Runs on the main looper 50 ms after the last scroll event that followed a lift, and
        // checks the range again with the current scrollDy.
        @Override
        public void run() {
            // 滑动距离在顶部图片显示区域内时调用吸附动画，否则不做任何动作
            if (scrollDy < topDistancePx && scrollDy > 0) {
                isTouchResult = true;
                adsorptionAnimate(scrollDy);
            }
        }
    };

    /**
     * Item的间距
     */
    private void addItemDecoration() {
        // Spreads MARGIN_ITEM so all gaps are equal. With 2 spans, column 0 gets left 0 and right
        // 12 - 12/2 = 6, and column 1 gets left 6 and right 0, giving a 12 px gap between them and
        // none at the edges.
        videoRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Falls back to one span if the layout manager is not yet set; the check below
                // also returns for a count below 1, which would break the modulo.
                Integer spanCount = Optional.ofNullable(gridLayoutManager)
                    .map(GridLayoutManager::getSpanCount)
                    .orElse(1);
                if (spanCount < 1) {
                    return;
                }
                int itemIndex = parent.getChildAdapterPosition(view);
                int columnIndex = itemIndex % spanCount;
                outRect.left = columnIndex * MARGIN_ITEM / spanCount;
                outRect.right = MARGIN_ITEM - (columnIndex + 1) * MARGIN_ITEM / spanCount;
                // Only items after the first row get a top gap, so the grid starts flush with its
                // top.
                if (itemIndex >= spanCount) {
                    outRect.top = MARGIN_ITEM;
                }
            }
        });
    }

    /**
     * 适配横竖屏
     */
    private void configOrientation() {
        // With gridCount 2, tablets get 6 columns in landscape and 4 in portrait. Foldables and
        // other landscape screens get 4, and phones in portrait get 2.
        VaLog.debug(TAG, "configOrientation");
        if (IaUtils.isTabletDevice()) {
            if (IaUtils.isLandscape()) {
                gridLayoutManager.setSpanCount(gridCount * 3);
            } else {
                gridLayoutManager.setSpanCount(gridCount * 2);
            }
        } else if (IaUtils.isFoldScreenDevice()) {
            gridLayoutManager.setSpanCount(gridCount * 2);
        } else if (IaUtils.isLandscape()) {
            gridLayoutManager.setSpanCount(gridCount * 2);
        } else {
            gridLayoutManager.setSpanCount(gridCount);
        }

        // A full refresh makes the grid lay items out again, so the item decoration recomputes
        // offsets for the new span count.
        videoAdapter.notifyDataSetChanged();
        // 刷新频幕滚播字
        if (bannerView != null) {
            bannerView.setTextList(bannerInfo);
        }
    }

    /**
     * 顶部图片吸附
     *
     * @param y 纵向滑动值
     */
    private void adsorptionAnimate(int y) {
        // There are three bands. With threshold 100 and topDistancePx 500, y = 80 scrolls to 0 and
        // y = 300 scrolls to 500. For y = 600 the view is already past the image and is left
        // alone.
        if (y < threshold) {
            scrollView.smoothScrollTo(0, 0);
        } else if (y < topDistancePx) {
            scrollView.smoothScrollTo(0, topDistancePx);
        } else {
            VaLog.debug(TAG, "adsorptionAnimate other state");
        }
    }

    /**
     * 滑动处理
     *
     * @param y 纵向滑动值
     */
    private void dealScroll(final int y) {
        // 阴影距离头像中心点距离
        int radius = portraitIv.getHeight() / 2 + parentLayout.getTop();
        // 屏幕滑动临界值
        int topDistance = radius - toolbarHeight;
        // The limit is half the portrait height plus the top of the content layout, minus the
        // toolbar height. For example, 100 + 600 - 93 = 507. A zero result is skipped because
        // portraitAlpha divides by it.
        if (topDistance == 0) {
            VaLog.debug(TAG, "topDistance is zero");
            return;
        }

        portraitAlpha(y, topDistance);
        backPicAlpha(y, topDistance);
        computeTitleAlpha(y, topDistance);
    }

    /**
     * Linear fade from 1 at offset 0 to 0 at offset top, clamped to [0, 1]; with top 507, y = 253
     * gives about 0.5. The portrait, its background and the name fade together.
     */
    private void portraitAlpha(int y, int top) {
        // 头像透明渐变
        float portraitAlpha = 1.0f - y * 1.0f / top;
        if (portraitAlpha > 1.0f) {
            portraitAlpha = 1.0f;
        } else if (portraitAlpha < 0) {
            portraitAlpha = 0.0f;
        }

        portraitIv.setAlpha(portraitAlpha);
        portraitBg.setAlpha(portraitAlpha);
        ipNameTv.setAlpha(portraitAlpha);
    }

    /**
     * The back icon stays white and fades out between top and top + 24 dp. After that it fades
     * back in, until endFade is reached. Drawable alpha is 0 to 255, hence the ×255.
     */
    private void backPicAlpha(int y, int top) {
        int bar = ScreenSizeUtil.getStatusBarHeight(this);
        int beginFade = top + ScreenSizeUtil.dpToPx(SCROLL_RADIUS, this);
        // endFade subtracts the status bar height unless ActionBarUtil.shouldIgnoreToolbarPadding is true.
        int endFade = top + toolbarHeight - bar;
        if (ActionBarUtil.shouldIgnoreToolbarPadding(this)) {
            endFade = top + toolbarHeight;
        }

        float alpha = 1;

        // With 24 dp = 72 px and top 507, y = 543 gives 1 - 36/72 = 0.5. Offsets above top give
        // values over 1, which are clamped just below.
        if ((beginFade - top) > 0) {
            alpha = 1 - (y - top) * 1.0f / (beginFade - top);
        }

        float titleAlpha = 1;
        // When endFade is not beyond beginFade, for example when the status bar is taller than the
        // toolbar, the fade-in is skipped and the icon returns fully opaque.
        if (endFade - beginFade > 0) {
            titleAlpha = (y - beginFade) * 1.0f / (endFade - beginFade);
        }

        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }

        if (titleAlpha < 0) {
            titleAlpha = 0;
        }

        if (titleAlpha > 1) {
            titleAlpha = 1;
        }
        // The icon is fetched and set again on every scroll event, so its filter and alpha follow
        // each position.
        Drawable drawable = ActionBarUtil.getBackIcon(this);
        if (y < beginFade && drawable != null) {
            int color = Color.WHITE;
            drawable.setColorFilter(new SimpleColorFilter(color));
            drawable.setAlpha((int) (alpha * 255));
        }

        if (y >= beginFade && drawable != null) {
            drawable.setAlpha((int) (titleAlpha * 255));
        }

        if (toolbar != null) {
            toolbar.setNavigationIcon((drawable));
        }
    }

    /**
     * The status bar switches at endFade, to the theme-dependent style below it and back to the
     * light style above it. At top + toolbarHeight the toolbar turns opaque and full width; below
     * that it goes back to transparent and wrap-content. The flags flip only when the toolbar
     * exists. Last comes the title opacity. The division uses the absolute span, so the title
     * fades in with distance even when the end lies before the start. The result is not clamped
     * here.
     */
    private void computeTitleAlpha(int scrollDy, int top) {
        int bar = ScreenSizeUtil.getStatusBarHeight(this);
        int endFade = top + toolbarHeight - bar;
        if (ActionBarUtil.shouldIgnoreToolbarPadding(this)) {
            endFade = top + toolbarHeight;
        }

        // 状态栏icon颜色改变
        if (isBarWhiteText && scrollDy >= endFade) {
            StatusBarUtil.setLightStatusBar(this, IaUtils.isDarkTheme2(this));
            isBarWhiteText = false;
        } else if (!isBarWhiteText && scrollDy < endFade) {
            StatusBarUtil.setLightStatusBar(this, true);
            isBarWhiteText = true;
        } else {
            VaLog.debug(TAG, "do not change status bar text");
        }

        // 背景色
        if (isToolbarTransparent && scrollDy >= top + toolbarHeight) {
            if (toolbar != null) {
                toolbar.setBackgroundColor(getColor(R.color.emui_bottomsheet_bg));
                isToolbarTransparent = false;
                setToolbarWidth(false);
            }
        } else if (!isToolbarTransparent && scrollDy < top + toolbarHeight) {
            if (toolbar != null) {
                toolbar.setBackgroundColor(getColor(R.color.transparent));
                isToolbarTransparent = true;
                setToolbarWidth(true);
            }
        } else {
            VaLog.debug(TAG, "do not change toolbar background");
        }

        // Same start and end as the back-icon fade in backPicAlpha; a zero span returns before
        // dividing.
        int titleInStart = top + ScreenSizeUtil.dpToPx(SCROLL_RADIUS, this);
        int titleInEnd = top + toolbarHeight - bar;
        if (ActionBarUtil.shouldIgnoreToolbarPadding(this)) {
            titleInEnd = top + toolbarHeight; // 调整范围
        }
        if ((titleInEnd - titleInStart) == 0) {
            VaLog.debug(TAG, "(titleInEnd - titleInStart) is zero");
            return;
        }
        // Example: start 579 and end 600 give a span of 21, so an offset of 590 yields about 0.52;
        // negative or above-1 values are clamped in changeTitleAlpha.
        float titleAlpha = (scrollDy - titleInStart) * 1.0f / Math.abs(titleInEnd - titleInStart);
        VaLog.debug(TAG, "computeTitleAlpha scrollY:{}  titleInStart:{}  titleInEnd:{}", scrollDy, titleInStart, titleInEnd);
        changeTitleAlpha(titleAlpha);
    }

    /**
     * True means wrap-content, used while the toolbar is transparent. False means match-parent, so
     * the opaque background color covers the full width.
     */
    private void setToolbarWidth(boolean status) {
        if (toolbar == null) {
            return;
        }
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        if (status) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        toolbar.setLayoutParams(lp);
    }

    /**
     * Clamps to [0, 1] and hides the title at 0. The text is copied from the name view on each
     * call, so the title follows the name even if it was set later.
     */
    private void changeTitleAlpha(float alpha) {
        VaLog.debug(TAG, "changeTitleAlpha titleAlpha:{}", alpha);

        if (titleTv == null) {
            VaLog.debug(TAG, "titleTv is null");
            return;
        }

        float titleAlpha = alpha > 1 ? 1 : alpha;
        if (titleAlpha <= 0) {
            titleTv.setVisibility(View.GONE);
            titleAlpha = 0;
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
        titleTv.setAlpha(titleAlpha);
        CharSequence text = ipNameTv.getText();
        if (text != null) {
            titleTv.setText(text.toString());
        }
    }

    /**
     * The panel alone is taller than the screen, by the navigation bar plus 192 dp. The page can
     * therefore always scroll past the top image, and snapping can reach topDistancePx even with
     * few videos.
     */
    private void setPanelMinHeight() {
        // 底部面板最小高度
        if (panelLayout != null) {
            panelLayout.setMinimumHeight(IaUtils.getScreenHeight() + ScreenSizeUtil.getNavigationBarHeight() + IaUtils.dpToPx(this, 192.0f));
        }
    }

    /**
     * 顶部图片
     */
    private void setTopBannerImage() {
        // Returns without resizing anything if any of these views is missing, leaving
        // topDistancePx at its previous value.
        if (topImgLayout == null || toolbar == null || parentLayout == null || topBgClickIv == null) {
            return;
        }

        // The measured toolbar height is read after layout, so fades computed before that use the
        // old value.
        toolbar.post(() -> {
            toolbarHeight = toolbar.getHeight();
        });

        // 根据手机屏幕动态修改图片显示比例
        int imParentRatio = (int) (DEFAULT_PROPORTIONS * IaUtils.getScreenWidth());

        ViewGroup.LayoutParams imLp = topImgLayout.getLayoutParams();
        imLp.height = imParentRatio;
        topImgLayout.setLayoutParams(imLp);

        // 再次适配头像，与图片重合部分
        topDistancePx = Math.min(imParentRatio, IaUtils.getScreenHeight() / 2) - DensityUtils.dipToPx(this, SCROLL_RADIUS);
        // Example with width 1080, height 2340 and density 3: min(607, 1170) - 72 = 535 px, used
        // both as the snap limit and as the height of the click area over the image.
        ViewGroup.LayoutParams clickLp = topBgClickIv.getLayoutParams();
        clickLp.height = topDistancePx;
        topBgClickIv.setLayoutParams(clickLp);

        ViewGroup.MarginLayoutParams layoutParams = ClassUtil.castToOptional(parentLayout.getLayoutParams(),
            ViewGroup.MarginLayoutParams.class).orElse(null);
        // The cast is applied only after the optional check confirms MarginLayoutParams. The top
        // margin is min(image height, half screen) - 64 dp, so in the example 607 - 192 = 415 and
        // the content overlaps the image bottom by 64 dp.
        if (layoutParams != null) {
            ((ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams()).topMargin =
                Math.min(imParentRatio, IaUtils.getScreenHeight() / 2) - DensityUtils.dipToPx(this, MARGIN_SCROLL_CONTENT);
            parentLayout.setLayoutParams(layoutParams);
        }

        // The placeholder is chosen only while no banner text has arrived; the real image is
        // loaded later by showPortraitInfo.
        if (bannerInfo.isEmpty()) {
            // 设置占位图
            boolean isFolding = (IaUtils.isTabletDevice() && IaUtils.isLandscape()) || IaUtils.isFoldScreenDevice();
            topBgIv.setImageResource(isFolding ? R.drawable.ip_pad_portrait_folding_phone_bg : R.drawable.ip_phone_bg);
        }
    }

    /**
     * setIntent comes first because requestData reads getIntent; the existing page is reused and
     * refilled when showData arrives.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        VaLog.debug(TAG, "onNewIntent");
        requestData();
    }

    /**
     * Stops at the first missing part. A null banner list leaves the videos and portrait
     * unchanged. A null video list keeps the new banner text but skips the grid and portrait
     * updates.
     */
    @Override
    public void showData(IpSpaceBean data) {
        VaLog.debug(TAG, "showData IpSpaceBean:{}", data);
        if (data == null) {
            VaLog.d(TAG, "showData IpSpaceBean is null");
            return;
        }
        // 设置banner滚播字
        List<String> bannerInfoList = data.getBannerInfo();
        if (bannerInfoList == null) {
            VaLog.d(TAG, "showData bannerInfoList is null");
            return;
        }

        bannerInfo.clear();
        bannerInfo.addAll(bannerInfoList);
        if (bannerView != null) {
            bannerView.setTextList(bannerInfo);
        }

        // 设置视频信息
        List<IpSpaceBean.VideoBean> videoInfoList = data.getVideoInfo();
        if (videoInfoList == null) {
            VaLog.d(TAG, "showData videoInfo is null");
            return;
        }
        VaLog.debug(TAG, "showData videoInfo:{}", videoInfoList);
        operateVideoList.clear();
        operateVideoList.addAll(videoInfoList);
        videoAdapter.notifyDataSetChanged();

        // 设置视频列表的IP信息
        setIpInfo(data);
        // 设置头像数据
        showPortraitInfo(data);
    }

    /**
     * The adapter gets the avatar and banner info even when it is null.
     */
    private void setIpInfo(IpSpaceBean data) {
        IpSpaceBean.AvatarAndBannerBean avatarAndBannerInfo = data.getAvatarAndBannerInfo();
        if (videoAdapter == null) {
            return;
        }
        videoAdapter.setBeanInfo(avatarAndBannerInfo);
    }

    /**
     * Both the avatar info and its top banner are required; without the banner, the portrait,
     * nickname and description are not shown either.
     */
    private void showPortraitInfo(IpSpaceBean ipSpaceBean) {
        avatarAndBannerInfo = ipSpaceBean.getAvatarAndBannerInfo();
        if (avatarAndBannerInfo == null) {
            return;
        }
        FloatBannerCard.ClickAction homePageTopBanner = avatarAndBannerInfo.getHomePageTopBanner();
        if (homePageTopBanner == null) {
            return;
        }

        String iconUrl = avatarAndBannerInfo.getIconUrl();
        String describe = avatarAndBannerInfo.getDesc();
        String nickname = avatarAndBannerInfo.getNickname();
        String voiceWakeupImage = avatarAndBannerInfo.getVoiceWakeupImage();
        VaLog.debug(TAG, "showPortraitInfo iconUrl:{}, describe:{}, nickname:{}", iconUrl, describe, nickname);

        // 头像
        GlideUtils.displayCircleImage(this, iconUrl, portraitIv, null, getDrawable(R.drawable.ip_portrait_bg));
        GlideUtils.displayCircleImage(this, voiceWakeupImage, ipLogo, null, getDrawable(R.drawable.ip_logo_bg));

        // The logo becomes clickable only with a non-empty wake-up image. A click caches the
        // theme, updates the tone and vtId, and then enters float mode with auto-recording, so
        // those settings are applied before recording starts.
        if (!TextUtils.isEmpty(voiceWakeupImage)) {
            ipLogo.setOnClickListener(v -> {
                setIpUiModeInfo(avatarAndBannerInfo);
                updateToneVtId(avatarAndBannerInfo.getSound(), avatarAndBannerInfo.getVtId());
                // 拉起开麦
                BaseFloatWindowManager.getInstance().enterFloatViewMode(StartAssistantParam.create().startModel(0)
                    .delayTimeToRecord(0L).autoRecord(true).setDoRecognize(true), false);
                IpCommonReportUtils.reportCommonClick("353", "", "");
                IpCommonReportUtils.reportIpSpaceClick("ip_logo", "IpMainOperateActivity", DEFAULT_INDEX,
                    null, avatarAndBannerInfo);
            });
        }

        // Without a banner image, the placeholder stays and the click area gets no listener.
        String image = homePageTopBanner.getImage();
        if (!TextUtils.isEmpty(image)) {
            GlideUtils.displayImageUrl(this, image, topBgIv);
            topBgClickIv.setOnClickListener(v -> {
                SplashUtils.handleClickAction(homePageTopBanner, this);
                IpCommonReportUtils.reportCommonClick("354", "", "");
                IpCommonReportUtils.reportIpSpaceClick("iv_bg_click", "IpMainOperateActivity", DEFAULT_INDEX,
                    null, avatarAndBannerInfo);
            });
        }

        if (nickname != null) {
            ipNameTv.setText(nickname);
            if (titleTv != null) {
                titleTv.setText(nickname);
            }
        }

        if (describe != null) {
            ipContentTv.setText(describe);
        }
    }

    /**
     * Clears the title and looks up the platform action-bar title view by resource name. If it is
     * a TextView, it is hidden until the scroll fades it in; otherwise changeTitleAlpha returns
     * early on every call.
     */
    private void setUpToolbar() {
        setTitle("");
        View title = findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
        if (title instanceof TextView) {
            titleTv = (TextView) title;
            titleTv.setAlpha(0);
            titleTv.setVisibility(View.GONE);
        } else {
            VaLog.i(TAG, "view not instanceof TextView");
        }
        // White tint for the back icon, since the page opens over the top image; backPicAlpha
        // takes over once scrolling starts.
        Drawable drawable = ActionBarUtil.getBackIcon(this);
        if (drawable != null) {
            int color = Color.WHITE;
            drawable.setColorFilter(new SimpleColorFilter(color));
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon((drawable));
            setToolbarWidth(true);
        }
    }

    /**
     * Nothing is cached when the theme is missing. Otherwise the light and dark colors, message
     * settings and player images are copied into one IpModeUiInfo.
     */
    private void setIpUiModeInfo(IpSpaceBean.AvatarAndBannerBean avatarAndBannerInfo) {
        IpSpaceBean.ThemeBean theme = avatarAndBannerInfo.getTheme();
        if (theme == null) {
            return;
        }
        IpModeUiInfo ipModeUiInfo = new IpModeUiInfo();
        ipModeUiInfo.setModeName(avatarAndBannerInfo.getName());
        ipModeUiInfo.setWelcomeText(avatarAndBannerInfo.getWelcomeText());
        ipModeUiInfo.setSound(avatarAndBannerInfo.getSound());
        ipModeUiInfo.setVtId(avatarAndBannerInfo.getVtId());
        ipModeUiInfo.setBackgroundColorTop(theme.getBackgroundColorTop());
        ipModeUiInfo.setBackgroundColorBottom(theme.getBackgroundColorBottom());
        ipModeUiInfo.setMessageColor(theme.getMessageColor());
        // The alpha values arrive as strings and are converted to int here.
        ipModeUiInfo.setMessageAlpha(NumberUtil.parseInt(theme.getMessageAlpha()));
        ipModeUiInfo.setMessageImage(theme.getMessageImage());
        // 深浅色
        ipModeUiInfo.setBackgroundColorTopDark(theme.getBackgroundColorTopDark());
        ipModeUiInfo.setBackgroundColorBottomDark(theme.getBackgroundColorBottomDark());
        ipModeUiInfo.setMessageColorDark(theme.getMessageColorDark());
        ipModeUiInfo.setMessageAlphaDark(NumberUtil.parseInt(theme.getMessageAlphaDark()));
        ipModeUiInfo.setMessageImageDark(theme.getMessageImageDark());

        ipModeUiInfo.setPlayerLoadingImage(avatarAndBannerInfo.getPlayerLoadingImage());
        ipModeUiInfo.setPlayerProgressbarImage(avatarAndBannerInfo.getPlayerProgressbarImage());
        ipModeUiInfo.setSource(avatarAndBannerInfo.getSource());

        // Stored under this key in the shared memory cache for readers outside this class.
        MemoryCache.put("IP_MODE_INFO", ipModeUiInfo);
    }

    /**
     * Removes a pending snap so it cannot run on a destroyed page, and clears the report name set
     * in requestData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        IpCommonReportUtils.setIpName(null); // 清空IP名称
    }

    /**
     * The timestamp taken here is the start of the duration reported in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        FusionReportUtils.startFragmentSession(TAG);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        AssistantReportUtils.reportPageDuration(TAG, startTime, "", "");
    }

    /**
     * The sound value goes to the SDK switch update as the "toneColor" extra, and vtId is set as a
     * recognition parameter under the key "vtId".
     */
    private void updateToneVtId(int sound, String vtId) {
        VaLog.debug(TAG, "IpMainOperateActivity updateTone vtId:{}", vtId);
        Intent updateIntent = new Intent();
        updateIntent.putExtra("toneColor", sound);
        AppManager.SDK.updateSwitch(updateIntent);
        VoiceKitSdkContext.getInstance().setRecognizeParam("vtId", vtId);
    }
}
