/*
 * Shows a detail page of operation cards inside a collapsing app bar with a blurred background
 * image. onCreate checks privacy, shows a skeleton placeholder, takes a page id from either a
 * hot-rank deep link or an intent extra, and asks an OperationPresenter for the card list. When
 * the presenter calls onGetCardData with a PageDetailCardData as the first element, the activity
 * keeps its sub-lists, builds the app bar and the blur-backed RecyclerView, and swaps the skeleton
 * for the real content. Widths, margins and orientation depend on whether the device is a tablet
 * or large screen or in multi-window mode, and are recomputed on configuration changes. Lifecycle
 * callbacks report entry, exit, duration and back-click events.
 */
package com.huawei.vassistant.platform.ui.operation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.SimpleColorFilter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseActivityCompact;
import com.huawei.vassistant.platform.ui.common.skeleton.SkeletonAdapter;
import com.huawei.vassistant.platform.ui.common.skeleton.SkeletonWidget;
import com.huawei.vassistant.platform.ui.common.skeleton.ToggleViewSkeleton;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.data.PageDetailCardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.fragment.operationpage.OperationPresenter;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.platform.ui.operation.NetworkViewHelper;
import com.huawei.vassistant.platform.ui.operation.adapter.OperationDetailAdapter;
import com.huawei.vassistant.platform.ui.operation.widget.BlurImageView;
import com.huawei.vassistant.platform.ui.operation.widget.RealtimeBlurView;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import huawei.android.widget.effect.engine.HwBlurEngine;

import java.util.List;

/**
 * 运营服务详情卡片列表
 *
 */
public class OperationDetailActivity extends BaseActivityCompact implements OperationContract.View {
    private static final String TAG = "OperationDetailActivity";
    private static final String KEY_FROM_LAST_PAGE = "from_last_page";
    /**
     * Width-to-height ratio used to size the header; a width of 1080 px gives a height of (int)
     * (1080 / 1.777…) = 607 px.
     */
    private static final float ASPECT_RATIO = (float) 16 / 9;
    /**
     * Saturation value passed to ColorMatrix.setSaturation for the large-screen blur background in
     * the light theme, where 1 leaves colours unchanged and 0 is grayscale.
     */
    private static final float BLUR_LUMINANCE = 0.5f;
    /**
     * Lower saturation used for the dark theme, which makes the blurred background greyer than in
     * the light theme.
     */
    private static final float HIGH_BLUR_LUMINANCE = 0.15f;
    /**
     * Exact URI path that isHotRankUri requires before the page id is read from the URI query.
     */
    private static final String PATH_HOT_RANK = "/hotRank";
    private View blurMaskView;
    private PageDetailCardData pageDetailCardData;
    private String pageId;
    /**
     * Set in onCreate; onStop uses it to report "voice" as the source page instead of the
     * from_last_page extra.
     */
    private boolean fromDeepLink = false;
    /**
     * Assigned only in onCreate, after the privacy check and the intent null check, so it stays
     * null if either makes onCreate return early.
     */
    private OperationContract.Presenter presenter;
    private View actualListParent;
    private View skeletonContent;
    private HwColumnRelativeLayout columnLayout;
    private NetworkViewHelper networkViewHelper;
    private SkeletonWidget skeletonWidget;
    /**
     * Filled by onGetCardData; while it is null or empty, initListView attaches no adapter and
     * onConfigurationChanged skips rebuilding the app bar and list.
     */
    private List<SubListCardData> subListCardDataList;
    private RealtimeBlurView cardListView;
    private OperationDetailAdapter adapter;
    /**
     * Set in onStart and read in onStop to report how long the page was shown.
     */
    private long startTime;
    private BlurImageView backgroundImageView;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private TextView subTitleView;
    private AppBarLayout appBarLayout;
    /**
     * Header height computed in the pre-draw listener of loadBackgroundImage; it stays 0 until
     * that listener runs, and updateBlurMask copies it onto the mask.
     */
    private int backgroundHeight;
    /**
     * Kept in a field so a later initListView call can remove the previous listener before adding
     * a new one.
     */
    private RecyclerView.OnScrollListener listScrollListener;
    /**
     * A single final method reference, so initListView can remove and re-add the same instance; a
     * new lambda on each call could not be removed.
     */
    private final View.OnLayoutChangeListener listLayoutChangeListener = this::onListLayoutChanged;
    /**
     * Kept in a field for the same reason: initAppBarOffsetListener removes the old listener
     * before registering a new one.
     */
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener;

    /**
     * Ignores its argument; the presenter field is only assigned in onCreate.
     */
    @Override
    public void setPresenter(OperationContract.Presenter presenter) {
    }

    @Override
    public OperationContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Sets a 20 dp blur radius (60 px at density 3), then returns early when there is no data,
     * leaving the list without an adapter. Otherwise it attaches a new adapter, the scroll and
     * layout listeners and the rounded outline. onConfigurationChanged calls it again, which
     * creates a new adapter each time.
     */
    private void initListView() {
        cardListView = findViewById(R.id.home_operation_card_detail_rv);
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        cardListView.setBlurRadius(radius);
        if (subListCardDataList == null || subListCardDataList.isEmpty()) {
            VaLog.i(TAG, "initListView data is null");
            return;
        }

        cardListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OperationDetailAdapter(this, subListCardDataList, presenter);
        cardListView.setAdapter(adapter);

        // Removing before adding keeps repeated calls from stacking scroll listeners on the same
        // list.
        cardListView.removeOnScrollListener(listScrollListener);
        listScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                VaLog.d(TAG, "onScrollStateChanged: {}", newState);
                // Runs on every scroll-state change (idle, dragging, settling), so item exposure
                // is re-reported for all positions whenever scrolling starts or stops.
                refreshItemViewHolders();
            }

        };
        cardListView.addOnScrollListener(listScrollListener);

        setupBlurOutline();
        cardListView.removeOnLayoutChangeListener(listLayoutChangeListener);
        cardListView.addOnLayoutChangeListener(listLayoutChangeListener);
    }

    /**
     * The column layout is sized first, and the app bar is set up before the list, so the list's
     * outline and listeners are attached after the header views exist.
     */
    private void initContentLayout() {
        columnLayout = findViewById(R.id.home_operation_card_detail_hwrl);
        adjustCardLayout(columnLayout);

        initAppbar();
        initListView();
    }

    /**
     * 当列表view的大小发生变化的时候，进行刷新
     *
     * @param v            view
     * @param left         left
     * @param top          top
     * @param right        right
     * @param bottom       bottom
     * @param oldLeft      oldLeft
     * @param oldTop       oldTop
     * @param oldRight     oldRight
     * @param oldBottom    oldBottom
     */
    private void onListLayoutChanged(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        VaLog.d(TAG, "onLayoutChange");
        // A size change can bring new items into view, so exposure is re-reported the same way as
        // on scroll-state changes.
        refreshItemViewHolders();
    }

    /**
     * 遍历列表的每个位置，通知适配器更新对应的item
     */
    private void refreshItemViewHolders() {
        // Both are null until card data has arrived and initListView has run past its empty-data
        // check.
        if (adapter == null || cardListView == null) {
            return;
        }

        int itemCount = adapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            // This holder is null for positions not currently laid out. reportItemExposure is still
            // called for every position.
            RecyclerView.ViewHolder viewHolder = cardListView.findViewHolderForAdapterPosition(index);
            adapter.reportItemExposure(index, viewHolder);
        }
    }

    /**
     * Title and background image are applied only when card data is present. The offset listener
     * then switches blur and subtitle visibility, and the pre-draw listener places the expanded
     * title above the subtitle.
     */
    private void initAppbar() {
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        if (pageDetailCardData != null) {
            collapsingToolbar.setTitle(pageDetailCardData.getCardTitle());
        }

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        backgroundImageView = findViewById(R.id.iv_bg);
        if (pageDetailCardData != null && pageDetailCardData.getImage() != null) {
            loadBackgroundImage(backgroundImageView, pageDetailCardData.getImage().getUrl());
        }

        subTitleView = findViewById(R.id.sub_title);
        subTitleView.setText(pageDetailCardData.getSubTitle());
        initAppBarOffsetListener();
        setupExpandedTitleMargin();
        // Applied at once so the start margin is right before the first draw; the pre-draw
        // listener sets it again together with the bottom margin.
        collapsingToolbar.setExpandedTitleMarginStart(getResources().getDimensionPixelSize(R.dimen.cs_24_dp));
    }

    /**
     * Sizes the skeleton header once, after its first layout. Its height is width / (16/9), minus
     * the status bar (on phones outside multi-window only), the action bar and 32 dp. For example,
     * a width of 1080 gives 607, and 607 − 80 − 168 − 96 = 263 px at density 3.
     */
    private void setHeightByAspectRatio(View view) {
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not resize the view
                // again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = view.getMeasuredWidth();
                float aspectRatio = ASPECT_RATIO;
                int height = (int) (width / aspectRatio);
                int statusBarHeight = 0;
                if (!IaUtils.isTabletDevice() && !IaUtils.isLargeScreenDevice()
                        && !ActivityUtil.isInMultiWindowMode(OperationDetailActivity.this)) {
                    statusBarHeight = ScreenSizeUtil.getStatusBarHeight(OperationDetailActivity.this);
                }
                int heightOffset = statusBarHeight + ScreenSizeUtil.getActionBarHeight(OperationDetailActivity.this);
                int defaultG2PayHeight = VaUtils.dp2px(OperationDetailActivity.this, 32);
                height = height - heightOffset - defaultG2PayHeight;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * 调整整个基于横竖屏和分屏的属性
     *
     * @param view view
     */
    private void adjustCardLayout(View view) {
        // On phones or in multi-window mode the view fills the width with no top margin. On
        // tablets and large screens it sits below the status bar plus a fixed margin and spans six
        // columns plus gutters: with a gutter of 24 and an item width of 100 that is 24 + 6 × 124
        // = 768 px. Padding is cleared in both cases.
        int margin = CardItemAdapterUtil.getGutter2(this);
        int itemWidth = CardItemAdapterUtil.getItemWidth(this);
        view.setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (ActivityUtil.isInMultiWindowMode(this) || (!IaUtils.isTabletDevice() && !IaUtils.isLargeScreenDevice())) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
            }
            view.setLayoutParams(layoutParams);
        } else {
            // 进行平板态的处理
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.home_card_detail_pad_margin_top)
                        + ScreenSizeUtil.getStatusBarHeight(this);
                marginLayoutParams.width = margin + (itemWidth + margin) * 6;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Used for both the skeleton toolbar and the real toolbar; each call makes its toolbar the
     * support action bar, so the later call replaces the earlier one.
     */
    private void setupToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            VaLog.i(TAG, "toolbar can not be null");
            return;
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable leftDrawable = ActionBarUtil.getBackIcon(this);
        if (leftDrawable != null) {
            // The back icon is tinted white so it stays visible over the header image.
            leftDrawable.setColorFilter(new SimpleColorFilter(Color.WHITE));
        }

        toolbar.setNavigationIcon(leftDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed makes the toolbar back button send the same
                // back-click report as the system back key.
                OperationDetailActivity.this.onBackPressed();
            }
        });
        // Applies the status-bar top margin rules for phones, tablets and multi-window.
        applyToolbarTopMargin(toolbar);
    }

    /**
     * 根据AppBar的滑动位置切换背景模糊，并控制副标题的显示
     */
    private void initAppBarOffsetListener() {
        // The previous listener is removed before the new one is added, so calling this again from
        // onConfigurationChanged leaves one listener registered.
        appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.removeOnOffsetChangedListener(appBarOffsetListener);
        appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar counts as fully collapsed when the absolute offset reaches the total
                // scroll range. For a range of 400, an offset of −400 applies the blur and −399
                // resets it. The non-zero check stops an unscrollable bar, whose range is 0 and
                // offset is 0, from being blurred.
                if (Math.abs(verticalOffset) >= OperationDetailActivity.this.appBarLayout.getTotalScrollRange() && appBarLayout.getTotalScrollRange() != 0) {
                    backgroundImageView.applyBlur();
                } else {
                    backgroundImageView.resetBlur();
                }
                if (subTitleView != null) {
                    // The subtitle hides as soon as any scroll starts and only reappears at offset
                    // 0, so it stays hidden at every partly collapsed position.
                    if (verticalOffset < 0) {
                        subTitleView.setVisibility(View.GONE);
                    }
                    if (verticalOffset == 0) {
                        subTitleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
    }

    /**
     * Waits until the subtitle is measured, then sets the expanded title's bottom margin to the
     * subtitle height plus 32 dp, which places the title above it (a 60 px subtitle gives 60 + 96
     * = 156 px at density 3).
     */
    private void setupExpandedTitleMargin() {
        subTitleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (subTitleView != null && collapsingToolbar != null) {
                    int subTitleHeight = subTitleView.getMeasuredHeight();
                    int additionalMarginBottom = subTitleHeight + getResources().getDimensionPixelSize(R.dimen.cs_32_dp);
                    collapsingToolbar.setExpandedTitleMarginBottom(additionalMarginBottom);
                    collapsingToolbar.setExpandedTitleMarginStart(getResources().getDimensionPixelSize(R.dimen.cs_24_dp));

                    // The listener removes itself after one successful pass; returning false while
                    // the views are missing cancels that draw pass and keeps the listener for the
                    // next one.
                    subTitleView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Clips the list to a rectangle whose top corners are rounded. The outline reaches one radius
     * below the view's bottom, so the bottom rounded corners fall outside the view and only the
     * top corners show as round (for a height of 1000 and a radius of 48, the outline spans 0 to
     * 1048).
     */
    private void setupBlurOutline() {
        if (cardListView == null) {
            VaLog.e(TAG, "Null drag view in handleBottomSheetBlurMode.");
            return;
        }

        cardListView.setBackgroundColor(getColor(R.color.operation_detail_card_bg_color));
        cardListView.setClipToOutline(true);
        cardListView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int outlineRadius = (int) OperationDetailActivity.this.getResources().getDimension(R.dimen.emui_corner_radius_bottomsheet);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + outlineRadius, outlineRadius);
            }
        });
    }

    /**
     * Runs in onCreate before any data arrives and shows 20 placeholder rows. actualListParent
     * must already be found here, because ToggleViewSkeleton switches between it and the skeleton
     * parent.
     */
    private void initSkeleton() {
        View skeletonParent = findViewById(R.id.skeleton_parent);
        skeletonContent = findViewById(R.id.skeleton_content);
        adjustCardLayout(skeletonContent);
        Toolbar toolbar = skeletonParent.findViewById(R.id.skeleton_toolbar);
        setupToolbar(toolbar);
        // Clears the action bar title so nothing shows in the toolbar while the placeholder is
        // shown.
        setTitle("");
        toolbar.setBackgroundResource(R.color.transparent);

        RecyclerView listView = skeletonParent.findViewById(R.id.rv_skeleton);
        listView.setLayoutManager(new LinearLayoutManager(this));
        SkeletonAdapter adapter = new SkeletonAdapter(R.layout.item_skeleton_one_line_white_bg, 20, true);
        listView.setAdapter(adapter);

        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every placeholder row gets the same bottom gap, matching the spacing between
                // dialog items.
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_dialog_bottom);
            }
        });

        View skeletonTopView = skeletonParent.findViewById(R.id.ll_skeleton_top);
        setHeightByAspectRatio(skeletonTopView);
        ImageView skeletonBgView = findViewById(R.id.iv_skeleton_bg);
        // Tablets and large screens show the separate skeleton background image and use a
        // different content background than phones.
        if (IaUtils.isTabletDevice() || IaUtils.isLargeScreenDevice()) {
            skeletonContent.setBackgroundResource(R.drawable.bg_operation_detail_skeleton_content);
            skeletonBgView.setVisibility(View.VISIBLE);
        } else {
            skeletonContent.setBackgroundResource(R.drawable.bg_operation_detail_skeleton_content_phone);
            skeletonBgView.setVisibility(View.GONE);
        }

        skeletonWidget = new ToggleViewSkeleton(skeletonParent, actualListParent);
        skeletonWidget.showSkeleton();
    }

    private boolean isHotRankUri(String dataString) {
        Uri uri = Uri.parse(dataString);
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.equals(scheme, "hw") && TextUtils.equals(host, "vassistant")
                && TextUtils.equals(path, PATH_HOT_RANK)) {
            return true;
        }
        return false;
    }

    /**
     * Retry callback from the network error view; it requests the same stored pageId again, and
     * the clicked view is not used.
     */
    private void retryRequestCards(View view) {
        presenter.requestCardList(pageId);
    }

    /**
     * Order matters here: lock-screen flags are set before content, a failed privacy check
     * finishes before any layout, and the skeleton is shown before the request is sent. A null
     * intent returns before the presenter is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLockScreenDisplay();
        ActivityUtils.setWindowAttributes(this);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            // 判断隐私状态
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.home_operation_card_detail);
        configOrientation();
        actualListParent = findViewById(R.id.actual_list_parent);
        networkViewHelper =
                new NetworkViewHelper(this, findViewById(R.id.container), view -> retryRequestCards(view));
        initSkeleton();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String dataString = intent.getDataString();
        // A hot-rank deep link takes priority; its pageId query parameter is used and the page is
        // marked as opened by deep link. Any other launch reads the pageId extra.
        if (!TextUtils.isEmpty(dataString) && isHotRankUri(dataString)) {
            VaLog.d(TAG, "dataString is :{}", dataString);
            pageId = SafeUri.getQueryParameter(Uri.parse(dataString), "pageId");
            fromDeepLink = true;
        } else {
            pageId = SecureIntentUtil.getStringExtra(intent, "pageId");
            fromDeepLink = false;
        }
        VaLog.d(TAG, "pageId is :{}", pageId);
        presenter = new OperationPresenter(this);
        presenter.requestCardList(pageId);
    }

    /**
     * Only while the keyguard is locked does the page turn the screen on and show above the lock
     * screen.
     */
    private void setupLockScreenDisplay() {
        if (KeyguardUtil.checkKeyguardLocked()) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }
    }

    /**
     * Phones outside multi-window push the toolbar down by the status bar height. Multi-window and
     * tablet or large-screen layouts use no top margin.
     */
    private void applyToolbarTopMargin(Toolbar toolbar) {
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (ActivityUtil.isInMultiWindowMode(this)) {
            marginLayoutParams.topMargin = 0;
            toolbar.setLayoutParams(marginLayoutParams);
            return;
        }

        if (!IaUtils.isTabletDevice() && !IaUtils.isLargeScreenDevice()) {
            marginLayoutParams.topMargin = ScreenSizeUtil.getStatusBarHeight(this);
            toolbar.setLayoutParams(marginLayoutParams);
            return;
        }
        marginLayoutParams.topMargin = 0;
        toolbar.setLayoutParams(marginLayoutParams);
    }

    /**
     * Phones are locked to portrait; tablets and large screens follow the sensor and user
     * settings.
     */
    private void configOrientation() {
        if (IaUtils.isLargeScreenDevice() || IaUtils.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The report is sent after super.onBackPressed; when the card data has not loaded, the card
     * name is reported as an empty string.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String cardName = pageDetailCardData != null ? pageDetailCardData.getCardTitle() : "";
        OperationClickEventReportBean bean = new OperationClickEventReportBean(
            "2", "", cardName, "3", ""
        );
        bean.setPosType(0);
        bean.setScreenType("2");
        OperationPageReportUtils.reportOperationClickEvent(bean);
        ReportUtils.reportCustom(66095, "FullScreen", "10");
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the early finish when the privacy check fails in
        // onCreate, so the custom exit transition applies there too.
        new HwAnimationReflection(this).overrideTransition(2);
    }

    /**
     * Re-applies orientation and both card layouts, then rebuilds the app bar and list only when
     * sub-list data exists. The rebuild removes the old listeners before re-adding them, but the
     * pre-draw margin listener is added again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        VaLog.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // 配置横竖屏切换配置
        configOrientation();
        if (columnLayout != null && skeletonContent != null) {
            adjustCardLayout(columnLayout);
            adjustCardLayout(skeletonContent);
        }
        // 进行主界面更新
        if (subListCardDataList == null || subListCardDataList.size() == 0) {
            return;
        }
        initAppbar();
        initListView();
    }

    @Override
    public void onGetCardData(RequestResultCode code, List<CardData> partCardDataList) {
        // Only the first element is used, and only when it is a PageDetailCardData; otherwise the
        // skeleton stays and only the network status below is updated.
        if (partCardDataList != null && partCardDataList.size() > 0 && partCardDataList.get(0) instanceof PageDetailCardData) {
            pageDetailCardData = (PageDetailCardData) partCardDataList.get(0);
            if (pageDetailCardData != null) {
                subListCardDataList = pageDetailCardData.getSubLists();
                ReportUtils.reportCustom(66099, "card", pageDetailCardData.getCardTitle());
                ReportUtils.reportCustom(66097, "card", pageDetailCardData.getCardTitle());
            }
            // The blur background and content are built before the skeleton is hidden, so the real
            // views are ready when they become visible.
            applyBlurBackground();
            initContentLayout();

            skeletonWidget.hideSkeleton();
        }
        // Runs for every result code, whether or not card data was used.
        networkViewHelper.showNetworkErrorByCode(code);
    }

    /**
     * 特性：背景模糊
     */
    private void applyBlurBackground() {
        if (!IaUtils.isLargeScreenDevice() && !IaUtils.isTabletDevice()) {
            return;
        }

        ImageView blurView = findViewById(R.id.blur_view);
        blurView.setVisibility(View.VISIBLE);
        if (!(blurView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        float luminance;
        if (IaUtils.isDarkTheme2(this)) {
            luminance = HIGH_BLUR_LUMINANCE;
        } else {
            luminance = BLUR_LUMINANCE;
        }
        applySaturation(blurView, luminance);
        HwBlurEngine hwBlurEngine = HwBlurEngine.getInstance();
        hwBlurEngine.setBlurEnable(true);
        hwBlurEngine.setTargetViewBlurEnable(blurView, true);
        Bitmap blurBitmap = HwBlurEngine.blur(((BitmapDrawable) blurView.getDrawable()).getBitmap(), 150, 8);
        hwBlurEngine.addBlurTargetView(blurView, HwBlurEngine.BlurType.LightBlurWithGray);
        hwBlurEngine.setTargetViewOverlayColor(blurView, getColor(R.color.operation_detail_card_view_bg));
        blurView.setImageBitmap(blurBitmap);
    }

    /**
     * ColorMatrix.setSaturation scales colour saturation, so 0.5 halves it and 0.15 leaves the
     * image nearly grayscale.
     */
    private void applySaturation(ImageView imageView, float luminance) {
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(luminance);
        ColorFilter filter = new ColorMatrixColorFilter(saturation);
        imageView.setColorFilter(filter);
    }

    /**
     * The card reports here run only when data is already loaded, as when the user returns to the
     * page; on first entry onGetCardData sends them instead. startTime marks the start of the
     * duration reported in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        ReportUtils.reportCustom(66099, "enterTime",
            String.valueOf(System.currentTimeMillis()));
        if (pageDetailCardData != null) {
            ReportUtils.reportCustom(66099, "card",
                pageDetailCardData.getCardTitle());
            ReportUtils.reportCustom(66097, "card",
                pageDetailCardData.getCardTitle());
        }
        FusionReportUtils.startFragmentSession(TAG);
        AssistantReportUtils.reportFragmentStart(TAG);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        String detailName = TAG;
        if (pageDetailCardData != null) {
            // For example, a card titled "News" stores "OperationDetailActivity_News" in the
            // memory cache.
            detailName += "_" + pageDetailCardData.getCardTitle();
        }
        MemoryCache.put("OperationDetailName", detailName);
        OperationPageReportUtils.reportDisplayedCards();
        AssistantReportUtils.reportFragmentEnd(TAG, "1");
        Intent intent = getIntent();
        String fromPage = fromDeepLink ? "voice" : SecureIntentUtil.getStringExtraWithDefault(intent, KEY_FROM_LAST_PAGE, "");
        AssistantReportUtils.reportPageDuration(TAG, startTime, pageId, fromPage);
        // 再回到本页面时，from_last_page值为空
        if (intent != null) {
            intent.putExtra(KEY_FROM_LAST_PAGE, "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null when onCreate returned early, so the check avoids calling destroy on
        // null.
        if (presenter != null) {
            presenter.destroy();
        }
        if (cardListView != null) {
            cardListView.clearOnScrollListeners();
        }
        FusionReportUtils.clearFragmentSession(TAG);
    }

    /**
     * Called from the background image's pre-draw listener after backgroundHeight is set. It hides
     * the mask when the image does not ask for one, and otherwise styles it for tablet or phone
     * and gives it the header height.
     */
    private void updateBlurMask() {
        if (pageDetailCardData == null) {
            VaLog.i(TAG, "pageDetailCardData is null");
            return;
        }
        if (pageDetailCardData.getImage() == null) {
            VaLog.i(TAG, "BackgroundImage is null");
            return;
        }

        blurMaskView = findViewById(R.id.image_blur);
        if (!pageDetailCardData.getImage().isEnabled()) {
            //不用蒙层直接返回
            VaLog.d(TAG, "no need mask");
            blurMaskView.setVisibility(View.GONE);
            return;
        }
        if (IaUtils.isTabletDevice() || IaUtils.isLargeScreenDevice()) {
            blurMaskView.setBackground(getDrawable(R.drawable.operation_detail_blur_bg));
        } else {
            blurMaskView.setBackgroundColor(getColor(R.color.operation_detail_blur_bg));
        }

        ViewGroup.LayoutParams layoutParams = blurMaskView.getLayoutParams();
        layoutParams.height = backgroundHeight;
        blurMaskView.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing for a null URL. Otherwise it waits for the image view to be measured, sets its
     * height to width / (16/9) and the collapsing toolbar to 32 dp less, then loads the image and
     * updates the mask. For example, a width of 1080 gives 607 px for the image and 607 − 96 = 511
     * px for the toolbar at density 3.
     */
    private void loadBackgroundImage(ImageView imageView, String backgroundImage) {
        if (backgroundImage != null) {
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView.getMeasuredWidth();
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();

                    // 根据宽高比（例如 16:9）
                    backgroundHeight = (int) (width / ASPECT_RATIO);
                    params.height = backgroundHeight;
                    imageView.setLayoutParams(params);

                    ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
                    if (layoutParams instanceof AppBarLayout.LayoutParams) {
                        AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) layoutParams;
                        appBarParams.height = backgroundHeight - getResources().getDimensionPixelSize(R.dimen.cs_32_dp);
                        collapsingToolbar.setLayoutParams(appBarParams);
                    }

                    // The listener removes itself before loading, so sizing and the image load
                    // happen only once per call.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    GlideUtils.displayImageUrl(OperationDetailActivity.this, backgroundImage, imageView);
                    updateBlurMask();
                    return true;
                }
            });
        }
    }
}
