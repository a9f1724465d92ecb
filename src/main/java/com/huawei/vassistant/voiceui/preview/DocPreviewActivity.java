/*
 * Previews one PDF, or a pair of PDFs, as page bitmaps in three recycler views that sub-tabs
 * switch between. onCreate reads a DocPreviewData from the intent, builds adapters and tabs, and
 * starts loading on AppExecutors.singlePool. Background tasks open each file with a PdfRenderer,
 * render every page at screen width into a bitmap list, then post to the UI thread to swap adapter
 * contents and hide the spinner. In two-source mode a third list interleaves both files' pages for
 * a two-column comparison tab. Configuration changes re-render or re-merge pages and enable or
 * grey out that tab; renderers stay open until onDestroy.
 */
package com.huawei.vassistant.voiceui.preview;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.CloseUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.preview.adapter.PdfPageAdapter;
import com.huawei.vassistant.voiceui.preview.bean.DocPreviewData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;

/**
 * DocPreview Activity
 *
 */
public class DocPreviewActivity extends ToolBarBaseActivity {
    private static final String TAG = "DocPreViewActivity";
    /**
     * Tab positions: 1 shows the second file and 2 the interleaved comparison grid; any other
     * position shows the source file.
     */
    private static final int TWO_PAGE = 1;
    private static final int FOUR_PAGE = 2;

    private PdfPageAdapter sourcePageAdapter;
    private PdfPageAdapter secondPageAdapter;
    private PdfPageAdapter doublePageAdapter;

    private ArrayList<Bitmap> sourceBitmaps;
    private ArrayList<Bitmap> secondBitmaps;
    private ArrayList<Bitmap> mergedBitmaps;


    private ParcelFileDescriptor sourceFileDescriptor;
    private ParcelFileDescriptor secondFileDescriptor;


    private PdfRenderer sourceRenderer;
    private PdfRenderer secondRenderer;


    private HwRecyclerView singleRecyclerView;
    private HwRecyclerView secondRecyclerView;
    private HwRecyclerView doubleRecyclerView;
    private HwProgressBar loadingProgressBar;


    private HwSubTabWidget docTabWidget;
    /**
     * Replaced in initTabs by the value from DocPreviewData; TWO_SOURCE selects the three-tab,
     * two-file mode.
     */
    private int viewState = PreviewConstants.SINGLE_PAGE;
    /**
     * When true, resetView uses the normal tab padding and the comparison tab is greyed out in
     * portrait; onConfigurationChanged flips it as the screen form changes.
     */
    private boolean smallScreen = true;

    // base value added to the tab position when reporting the view name
    private int tabOffset = 38;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview);
        // Takes the result of isLargeScreen, so it starts true for phone screen layouts and for a
        // foldable in display mode 2.
        smallScreen = isLargeScreen();
        initView();
        // The spinner stays up until an adapter update on the UI thread hides it, or one of the
        // early returns below does.
        showLoading();
        DocPreviewData docPreviewData = (DocPreviewData) SecureIntentUtil.safeGetParcelableExtra(getIntent(),
                "DocPreviewData");
        if (docPreviewData == null) {
            VaLog.e(TAG, "onCreate  parcelableExtra is null");
            hideLoading();
            return;
        }
        // Only a file type containing "pdf" is rendered; anything else returns before adapters or
        // lists are created, leaving the screen empty.
        if (!docPreviewData.getFileType().contains("pdf")) {
            VaLog.i(TAG, "onCreate fileType is not pdf");
            hideLoading();
            return;
        }
        VaLog.d(TAG, "onCreate DocPreviewData : {} ", docPreviewData);
        // Adapters and lists must exist before initTabs, because it starts the background loads
        // that fill those lists.
        initAdapters();
        initTabs(docPreviewData);
    }

    /**
     * True on a foldable in display mode 1 or on a fold-screen device; onConfigurationChanged uses
     * it to detect leaving the smallScreen state.
     */
    private boolean isSmallScreen() {
        return PhoneScreenUtil.isFoldableDevice()
                && (PhoneScreenUtil.getDisplayMode() == 1 ||
                IaUtils.isFoldScreenDevice());
    }

    private boolean isLargeScreen() {
        return IaUtils.isPhoneScreenLayout()
                || PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() == 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Renderers and descriptors are kept open after loading so later refreshes can re-render
        // pages at a new width; they are released here.
        closeRenderers();
        clearAllLists();
    }

    private void closeRenderers() {
        VaLog.d(TAG, "closeRenderer {} , {} ,{} ,{}", sourceRenderer, sourceFileDescriptor,
                secondRenderer, secondFileDescriptor);
        CloseUtil.close(sourceRenderer);
        CloseUtil.close(sourceFileDescriptor);
        CloseUtil.close(secondRenderer);
        CloseUtil.close(secondFileDescriptor);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.v(TAG, "screenHeightDp:{}, screenWidthDp:{}, isSmallScreen:{}",
            newConfig.screenHeightDp, newConfig.screenWidthDp, smallScreen);
        // Three cases: leaving the smallScreen state clears it, restores the comparison tab and
        // reloads with merging. Returning to that state greys the tab only in portrait and
        // re-renders both files. Otherwise, on large screens or large-screen devices, only the
        // orientation layout is re-applied.
        if (smallScreen && isSmallScreen()){
            smallScreen = false;
            setCompTabState(false);
            resetView();
            // true takes the small-to-full path in reloadViewState, which reloads and merges both
            // files and shows the comparison grid.
            reloadViewState(true);
        } else if (!smallScreen && isLargeScreen()) {
            smallScreen = true;
            setCompTabState(IaUtils.isPortrait());
            resetView();
            reloadViewState(false);
        } else if (isLargeScreen() || IaUtils.isLargeScreenDevice()) {
            refreshLayoutState();
        }
    }

    private void refreshLayoutState() {
        // Landscape passes needLoad true, so two-source mode re-renders and re-merges; portrait
        // does so only on large-screen devices. The comparison tab's state is changed only when
        // isLargeScreen holds.
        if (IaUtils.isLandscape()) {
            if (isLargeScreen()){
                setCompTabState(false);
            }
            applyLayoutState( true);
        } else if (IaUtils.isPortrait()){
            if (isLargeScreen()){
                setCompTabState(true);
            }
            applyLayoutState(false);
        }
    }

    private void applyLayoutState(boolean needLoad) {
        // Single-file mode only re-renders the source pages at the current screen width.
        if (viewState != PreviewConstants.TWO_SOURCE) {
            refreshPageAsync(sourceRenderer,sourceBitmaps,sourcePageAdapter);
            return;
        }
        // The lists are emptied before rebuilding, so bitmaps rendered at the old width are not
        // mixed with new ones.
        clearAllLists();
        if (needLoad || IaUtils.isLargeScreenDevice()){
            showLoading();
            // refreshAll always re-merges; false here only means the comparison tab is not
            // force-selected afterwards.
            refreshAsync(false);
        } else {
            refreshPageAsync(sourceRenderer,sourceBitmaps,sourcePageAdapter);
            refreshPageAsync(secondRenderer,secondBitmaps,secondPageAdapter);
            // The merged list is not rebuilt on this path, so a selected comparison tab moves back
            // to the first tab.
            if (docTabWidget.getSelectedSubTabPostion() != FOUR_PAGE) {
                return;
            }
            docTabWidget.setSubTabSelected(0);
            docTabWidget.setSubTabScrollingOffsets(0, 0.001f);
            showViewByState(0);
        }
    }

    private void reloadViewState(boolean isSmallToFull) {
        VaLog.d(TAG, " reloadAboutViewSate isSmallToFull:{}, viewState:{}",
                isSmallToFull, viewState);
        if (viewState == PreviewConstants.TWO_SOURCE) {
            clearAllLists();
            if (isSmallToFull) {
                showLoading();
                refreshAsync(true);
                // The merged grid is shown at once under the spinner;
                // updateAdaptersAfterLoad(true) later also selects the comparison tab.
                showViewByState(FOUR_PAGE);
            } else {
                refreshPageAsync(sourceRenderer, sourceBitmaps, sourcePageAdapter);
                refreshPageAsync(secondRenderer, secondBitmaps, secondPageAdapter);
                // TWO_PAGE - 1 is position 0, the source file's tab.
                docTabWidget.setSubTabSelected(TWO_PAGE-1);
                docTabWidget.setSubTabScrollingOffsets(TWO_PAGE-1, 0.001f);
                showViewByState(TWO_PAGE-1);
            }
        } else {
            refreshPageAsync(sourceRenderer, sourceBitmaps, sourcePageAdapter);
        }
    }


    private void initTabs(DocPreviewData docPreviewData) {
        viewState = docPreviewData.getViewState();
        if (viewState == PreviewConstants.TWO_SOURCE) {
            // Tabs are added in the order source, second, comparison, matching the positions that
            // showViewByState switches on.
            docTabWidget.addSubTab(docTabWidget.newSubTab(docPreviewData.getSourceTitle()), false);
            docTabWidget.addSubTab(docTabWidget.newSubTab(docPreviewData.getSecondTitle()), false);
            int compTabInex = FOUR_PAGE;
            // The comparison tab exists only on foldable or large-screen devices. When smallScreen
            // is set in portrait it is greyed out, and a click on it reports a page view and shows
            // a toast.
            if (supportsPreviewComp()) {
                docTabWidget.addSubTab(docTabWidget.newSubTab(getText(R.string.tab_preview_comp)),
                        false);
                if (smallScreen && IaUtils.isPortrait()){
                    disableCompTab(docTabWidget.getSubTabViewAt(compTabInex));
                }
            }
            // Starts from the caller's chosen tab, but outside the smallScreen state, or in
            // landscape where comparison is supported, the comparison tab and the merge are
            // forced. Example: a foldable in landscape with chosen tab 0 opens on tab 2 with
            // merged pages.
            int fontTab = docPreviewData.getSelectedTab();
            boolean needMerge = false;
            if (!smallScreen || (supportsPreviewComp() && IaUtils.isLandscape())) {
                fontTab = FOUR_PAGE;
                needMerge = true;
            }
            loadPdfsAsync(docPreviewData.getSourceFilePath(), docPreviewData.getSecondFilePath(), needMerge);
            docTabWidget.setSubTabSelected(fontTab);
            showViewByState(fontTab);
            // The listener is added after the initial selection, so that selection does not report
            // a page view.
            setTabListener();
        } else {
            // Single-file mode has one tab and no tab listener; only the source list is loaded.
            docTabWidget.addSubTab(docTabWidget.newSubTab(docPreviewData.getSourceTitle()), false);
            loadSinglePdfAsync(docPreviewData.getSourceFilePath());
        }
    }

    private boolean supportsPreviewComp() {
        return PhoneScreenUtil.isFoldableDevice() || IaUtils.isLargeScreenDevice();
    }


    private void setTabListener() {
        docTabWidget.setOnSubTabChangeListener(new HwSubTabWidget.OnSubTabChangeListener() {
            @Override
            public void onSubTabSelected(HwSubTab hwSubTab) {
                int position = hwSubTab.getPosition();
                VaLog.v(TAG, "onSubTabSelected position : " + position);
                showViewByState(position);
                reportPageView(tabOffset + position);
            }

            @Override
            public void onSubTabUnselected(HwSubTab hwSubTab) {
                // Nothing to do
            }

            @Override
            public void onSubTabReselected(HwSubTab hwSubTab) {
                // Nothing to do
            }

        });
    }

    private void loadPdfsAsync(String filePath, String secondPath, boolean needMerge) {
        // Every load and refresh runs on AppExecutors.singlePool, and these tasks share the bitmap
        // lists and renderer fields with the UI-thread code.
        AppExecutors.singlePool.execute(() -> loadTwoPdfs(filePath, secondPath, needMerge), TAG);
    }

    private void loadSinglePdfAsync(String filePath) {
        AppExecutors.singlePool.execute(() -> loadSinglePdf(filePath), TAG);
    }

    private void refreshAsync(boolean needMerge) {
        AppExecutors.singlePool.execute(() -> refreshAll(needMerge), TAG);
    }

    private void refreshPageAsync(PdfRenderer renderer, ArrayList<Bitmap> bitmaps,
                                  PdfPageAdapter adapter) {
        AppExecutors.singlePool.execute(() -> refreshAdapter(renderer, bitmaps, adapter), TAG);
    }

    private void refreshAdapter(PdfRenderer renderer, ArrayList<Bitmap> bitmaps,
                                PdfPageAdapter adapter) {
        // Pages are rendered on the background thread; only the adapter swap is posted to the UI
        // thread.
        fillBitmaps(renderer, bitmaps);
        runOnUiThread(() -> updateAdapter(adapter, bitmaps));
    }

    private void loadTwoPdfs(String filePath, String secondPath, boolean needMerge) {
        // Each openRenderer call renders into its list directly; a file that fails to open leaves
        // its list empty and its renderer field unset.
        setRenderer(openRenderer(filePath, sourceBitmaps), true);
        setRenderer(openRenderer(secondPath, secondBitmaps), false);
        if (needMerge) {
            mergeBitmaps();
        }
        runOnUiThread(() -> updateAllAdapters(needMerge));
    }

    private void refreshAll(boolean needMerge){
        fillBitmaps(sourceRenderer, sourceBitmaps);
        fillBitmaps(secondRenderer, secondBitmaps);
        // Always re-merges, even when needMerge is false; the flag only decides tab selection in
        // updateAdaptersAfterLoad.
        mergeBitmaps();
        runOnUiThread(() -> updateAdaptersAfterLoad(needMerge));
    }

    private void loadSinglePdf(String filePath) {
        setRenderer(openRenderer(filePath, sourceBitmaps), true);
        runOnUiThread(this::updateSourceAdapter);
    }

    private void fillBitmaps(PdfRenderer renderer, ArrayList<Bitmap> bitmaps) {
        // A null renderer leaves the list untouched, so a file that never opened keeps an empty
        // list.
        if (renderer == null) {
            return;
        }
        bitmaps.clear();
        bitmaps.addAll(renderPages(renderer));
    }

    /**
     * Interleaves pages for the two-column grid: source page i, then second page i, continuing
     * with whichever file is longer. Example: source A1, A2, A3 and second B1 give A1, B1, A2, A3.
     */
    private void mergeBitmaps() {
        // The lists are null only if initAdapters never ran.
        if (sourceBitmaps == null || secondBitmaps == null || mergedBitmaps == null) {
            VaLog.i(TAG, "mergeData List is null ");
            return;
        }
        mergedBitmaps.clear();
        int sourceSize = sourceBitmaps.size();
        int secondSize = secondBitmaps.size();
        int maxSize = Math.max(sourceSize, secondSize);
        for (int i = 0; i < maxSize; i++) {
            if (i < sourceSize) {
                mergedBitmaps.add(sourceBitmaps.get(i));
            }
            if (i < secondSize) {
                mergedBitmaps.add(secondBitmaps.get(i));
            }
        }

    }

    private void updateAllAdapters(boolean needUpdateMerge) {
        sourcePageAdapter.replacePages(sourceBitmaps);
        secondPageAdapter.replacePages(secondBitmaps);
        if (needUpdateMerge) {
            doublePageAdapter.replacePages(mergedBitmaps);
        }
        hideLoading();

    }

    private void updateSourceAdapter() {
        sourcePageAdapter.replacePages(sourceBitmaps);
        hideLoading();
    }

    /**
     * Static so the posted lambda works only with the adapter and list it is given.
     */
    private static void updateAdapter(PdfPageAdapter adapter,
                                      ArrayList<Bitmap> pageBitmaps) {
        adapter.replacePages(pageBitmaps);
    }

    private void updateAdaptersAfterLoad(boolean needUpdateMerge) {
        if (needUpdateMerge) {
            // Used by the small-to-full reload to land on the comparison tab once merged pages are
            // in place.
            docTabWidget.setSubTabSelected(FOUR_PAGE);
            docTabWidget.setSubTabScrollingOffsets(FOUR_PAGE, 0);
        }
        sourcePageAdapter.replacePages(sourceBitmaps);
        secondPageAdapter.replacePages(secondBitmaps);
        doublePageAdapter.replacePages(mergedBitmaps);
        hideLoading();
    }

    /**
     * Opens the file read-only, creates a renderer and appends every rendered page to the given
     * list. Returns null when opening the file or creating the renderer throws; if rendering
     * throws afterwards, the pair is still returned but no pages are added.
     */
    private Pair<ParcelFileDescriptor, PdfRenderer> openRenderer(String filePath,
                                                                 ArrayList<Bitmap> bitmaps) {
        ParcelFileDescriptor parcelFileDescriptor;
        PdfRenderer renderer;
        Pair<ParcelFileDescriptor, PdfRenderer> pair = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(new File(filePath),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            if (parcelFileDescriptor == null) {
                return null;
            }
            renderer = new PdfRenderer(parcelFileDescriptor);
            pair = new Pair<>(parcelFileDescriptor, renderer);
            ArrayList<Bitmap> pdfPages = renderPages(renderer);
            bitmaps.addAll(pdfPages);
        } catch (IOException | IllegalStateException e) {
            VaLog.e(TAG, "openRenderer IOException or IllegalStateException");
        }
        return pair;
    }


    /**
     * isFirst selects the source fields; otherwise the second file's fields are set.
     */
    private void setRenderer(Pair<ParcelFileDescriptor, PdfRenderer> pairRenderer, boolean isFirst) {
        if (pairRenderer == null) {
            VaLog.i(TAG, "setRender pair is null ");
            return;
        }
        if (isFirst){
            sourceFileDescriptor = pairRenderer.first;
            sourceRenderer = pairRenderer.second;
        } else {
            secondFileDescriptor = pairRenderer.first;
            secondRenderer = pairRenderer.second;
        }
    }

    private ArrayList<Bitmap> renderPages(PdfRenderer renderer) {
        // Each page becomes an ARGB_8888 bitmap exactly screenWidth wide, with its height scaled
        // to keep the page's aspect ratio.
        int screenWidth = VaUtils.getScreenWidth();
        VaLog.d(TAG, " setPdfData screenWidth :{}", screenWidth);
        int pageCount = renderer.getPageCount();
        ArrayList<Bitmap> pageBitmaps = new ArrayList<>();
        if (pageCount <= 0) {
            return pageBitmaps;
        }
        for (int i = 0; i < pageCount; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // Both branches divide screen width by page width in floating point, so the scale is
            // the same either way. Example: a 540-wide page on a 1080-pixel screen gives scale
            // 2.0, and an 800-high page becomes 1600 pixels tall.
            double scale = (float) screenWidth / page.getWidth();
            if (screenWidth < page.getWidth()) {
                scale = screenWidth / (float) page.getWidth();
            }
            int bitWidth = screenWidth;
            int bitHeight = (int) (scale * (double) page.getHeight());
            Bitmap pageBitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);

            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page must be closed before
            // the next openPage.
            page.close();
            pageBitmaps.add(pageBitmap);
        }
        return pageBitmaps;
    }

    /**
     * Creates one adapter per recycler view and the three lists that the background loads fill.
     */
    private void initAdapters( ) {
        sourceBitmaps = new ArrayList<>();
        secondBitmaps = new ArrayList<>();
        mergedBitmaps = new ArrayList<>();
        sourcePageAdapter = new PdfPageAdapter(this);
        singleRecyclerView.setAdapter(sourcePageAdapter);

        secondPageAdapter = new PdfPageAdapter(this);
        secondRecyclerView.setAdapter(secondPageAdapter);

        doublePageAdapter = new PdfPageAdapter(this);
        doubleRecyclerView.setAdapter(doublePageAdapter);
    }


    private void showLoading() {
        if (loadingProgressBar == null) {
            return;
        }
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingProgressBar == null) {
            return;
        }
        loadingProgressBar.setVisibility(View.GONE);
    }

    private void initView() {
        docTabWidget = findViewById(R.id.document_show_tab);
        docTabWidget.setBlurEnable(true);
        resetView();
        singleRecyclerView = findViewById(R.id.rv_single);
        secondRecyclerView = findViewById(R.id.rv_second);
        doubleRecyclerView = findViewById(R.id.rv_double);
        singleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        secondRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The comparison list uses a two-column grid, so each source page shares a row with the
        // matching second-file page while both files still have pages.
        doubleRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        loadingProgressBar = findViewById(R.id.loading_document_preview);
    }

    private void resetView(){
        // smallScreen uses the normal padding; otherwise the larger padding applies.
        if (smallScreen){
            docTabWidget.setSubTabItemPadding(
                    getResources().getDimensionPixelSize(R.dimen.hwsubtab_item_padding));
        } else {
            docTabWidget.setSubTabItemPadding(
                    getResources().getDimensionPixelSize(R.dimen.hwsubtab_item_padding_larger));
        }
    }


    /**
     * false replaces the comparison tab with a newly added one instead of keeping the view that
     * disableCompTab changed, and sets full opacity; true greys the tab and sets the toast click
     * listener.
     */
    private void setCompTabState(boolean isLargeToSmall) {
        if (docTabWidget == null) {
            return;
        }
        // Three tabs exist only in two-source mode with the comparison tab added.
        if (!isLargeToSmall && docTabWidget.getSubTabCount() == 3) {
            docTabWidget.removeSubTabAt(FOUR_PAGE);
            docTabWidget.addSubTab(docTabWidget.newSubTab(getText(R.string.tab_preview_comp)),
                    false);
        }
        HwSubTabWidget.SubTabView subTabView = docTabWidget.getSubTabViewAt(FOUR_PAGE);
        if (subTabView == null) {
            VaLog.v(TAG, "setTabCompState subTabView is null");
            return;
        }
        VaLog.v(TAG, "setTabCompState needSetDisabled:{}", isLargeToSmall);
        if (isLargeToSmall) {
            disableCompTab(subTabView);
        } else {
            subTabView.setAlpha(1);
        }
    }

    private void disableCompTab(HwSubTabWidget.SubTabView subTabView) {
        if (subTabView == null) {
            VaLog.i(TAG, "setTabDisabled  subTabView is null ");
            return;
        }
        subTabView.setOnClickListener(this::onCompClicked);
        subTabView.setAlpha(0.4f);
    }

    private void onCompClicked(View view) {
        reportPageView(tabOffset + FOUR_PAGE);
        ToastUtils.showToastRes(R.string.preview_comp_enable);
    }

    private void showViewByState(int position) {
        switch (position) {
            case TWO_PAGE:
                singleRecyclerView.setVisibility(View.GONE);
                secondRecyclerView.setVisibility(View.VISIBLE);
                doubleRecyclerView.setVisibility(View.GONE);
                break;
            case FOUR_PAGE:
                singleRecyclerView.setVisibility(View.GONE);
                secondRecyclerView.setVisibility(View.GONE);
                doubleRecyclerView.setVisibility(View.VISIBLE);
                break;
            default:
                singleRecyclerView.setVisibility(View.VISIBLE);
                secondRecyclerView.setVisibility(View.GONE);
                doubleRecyclerView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * viewName is tabOffset plus the tab position, for example 38 + 1 = 39 for the second file's
     * tab.
     */
    private void reportPageView(int viewName) {
        Map<String, String> reportData = new ArrayMap<>();
        reportData.put("pageName", "XIAOYI_CONVERSATION_INTERFACE");
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        reportData.put("uid", hmsService.getAccount().getUidHash());
        reportData.put("clickType", String.valueOf(1));
        reportData.put("FromType", "pdf");
        reportData.put("status", OperationPageReportUtils.getVoiceSessionStatus());
        reportData.put("viewName", String.valueOf(viewName));
        ReportUtils.reportWithMap(73539, reportData);
    }

    /**
     * The null checks cover onDestroy after an early return in onCreate, when initAdapters never
     * ran.
     */
    private void clearAllLists() {
        Optional.ofNullable(sourceBitmaps).ifPresent(this::clearSourceBitmaps);
        Optional.ofNullable(secondBitmaps).ifPresent(this::clearSecondBitmaps);
        Optional.ofNullable(mergedBitmaps).ifPresent(this::clearMergedBitmaps);
    }

    private void clearSourceBitmaps(ArrayList<Bitmap> bitmaps) {
        sourceBitmaps.clear();
    }

    private void clearSecondBitmaps(ArrayList<Bitmap> bitmaps) {
        secondBitmaps.clear();
    }

    private void clearMergedBitmaps(ArrayList<Bitmap> bitmaps) {
        mergedBitmaps.clear();
    }

}
