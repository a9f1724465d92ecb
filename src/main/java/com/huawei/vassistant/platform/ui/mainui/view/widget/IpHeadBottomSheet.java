/*
 * Shows an SVGA animation above a sliding bottom sheet while an IP mode name is set, loading a
 * different animation for the idle, listen and speak states and hiding it when the sheet leaves
 * too little room above it. On attach the view passes itself to an IpEventListener and subscribes
 * that listener to the VOICE_UI and UI message-bus units; on detach it unsubscribes both and hides
 * the animation. Each state loads the first file in a subfolder of that name inside the current
 * IP's resource folder. Once a file is decoded, the view reads the animation view's measured
 * height into topHeight. That height is compared with the top of the sheet content on every slide,
 * on expansion and on anchor changes to decide visibility.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModelHelper;
import com.huawei.vassistant.platform.ui.mainui.ipmode.listener.IpEventListener;
import com.huawei.vassistant.platform.ui.mainui.ipmode.view.IpTopView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * ip场景底部半模态
 *
 */
public class IpHeadBottomSheet extends SlideBottomSheet implements IpTopView {
    private static final String TAG = "IpHeadBottomSheet";

    /**
     * Sheet content found by id in onFinishInflate; its own top is used for the room check only
     * when FeatureCustUtil.isCustLayout is set.
     */
    private ViewGroup dragContent;

    /**
     * Parent of dragContent, whose top is the default measure of the room above the sheet; while
     * either drag view is null, checkTopLengthEnough does nothing.
     */
    private ViewGroup dragParent;
    private SVGAImageView svgaView;
    private IpEventListener ipEventListener = new IpEventListener();

    /**
     * Measured height of the animation view, refreshed after each successful decode; while it is 0
     * or less, the room check hides the animation.
     */
    private int topHeight = 0;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs attrs
     */
    public IpHeadBottomSheet(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the slide listener is added in the constructor, slides are checked for the whole
        // life of the view; before inflation finishes, the check returns early since the drag
        // views are still null.
        addTopLengthCheckListener();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        VaLog.d(TAG, "onFinishInflate");
        dragContent = findViewById(R.id.drag_content);
        // Clipping is turned off on the content and on its parent, so child drawing is not cut at
        // their edges or padding.
        if (dragContent instanceof ViewGroup) {
            dragContent.setClipToPadding(false);
            dragContent.setClipChildren(false);
        }
        if (dragContent != null) {
            if (dragContent.getParent() instanceof ViewGroup) {
                this.dragParent = (ViewGroup) dragContent.getParent();
                dragParent.setClipToPadding(false);
                dragParent.setClipChildren(false);
            }
        }
        // The idle animation is requested straight after the view is found, before any state event
        // arrives.
        initSvgaView();
    }

    @Override
    public void onResourceUpdate() {
        VaLog.d(TAG, "onResourceUpdate");
        loadIdleSvga();
    }

    /**
     * Called when the size of this view has changed.
     *
     * @param w w
     * @param h h
     * @param oldw oldw
     * @param oldh oldh
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With the custom layout, any click listener on the content is removed each time the size
        // changes.
        if (FeatureCustUtil.isCustLayout) {
            if (dragContent != null) {
                this.dragContent.setOnClickListener(null);
            }
        }
    }

    @Override
    public void setAnchorPoint(float anchorPoint) {
        super.setAnchorPoint(anchorPoint);
        // Moving the anchor changes where the sheet sits, so the room above it is checked again.
        checkTopLengthEnough();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VaLog.d(TAG, "onAttachedToWindow");
        ipEventListener.setIpTopView(this);
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, ipEventListener);
        VaMessageBus.subscribe(VaUnitName.UI, ipEventListener);
        // On attach, visibility depends only on whether an IP mode name exists; the room check
        // refines it later.
        if (IaUtils.hasIpModeName()) {
            showSvga();
        } else {
            hideSvga();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VaLog.d(TAG, "onDetachedFromWindow");
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, ipEventListener);
        VaMessageBus.unsubscribe(VaUnitName.UI, ipEventListener);
        hideSvga();
    }

    @Override
    public void transferToIdle() {
        VaLog.d(TAG, "transferToIdle");
        loadIdleSvga();
    }

    @Override
    public void transferToListen() {
        VaLog.d(TAG, "transferToListen");
        loadSvgaForState("listen");
    }

    @Override
    public void transferToSpeak() {
        VaLog.d(TAG, "transferToSpeak");
        loadSvgaForState("speak");
    }

    private void loadSvgaForState(String type) {
        if (!IaUtils.hasIpModeName()) {
            return;
        }
        // Nothing is loaded when the current IP has no resource folder, because the Optional is
        // empty.
        IpModelHelper.getIpFileDir(getIpName()).ifPresent(ipSourcePath -> {
            loadSvgaFromDir(type, ipSourcePath);
        });
    }

    private void loadSvgaFromDir(String type, File ipSourcePath) {
        File file = new File(ipSourcePath, type);
        // A missing state folder, or a plain file with that name, leaves the current animation in
        // place.
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] fileList = file.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }
        // Only the first entry of the listing is decoded; any other files in the folder are
        // ignored.
        File next = fileList[0];
        try {
            loadSvgaFromFile(next);
        } catch (FileNotFoundException e) {
            VaLog.i(TAG, "load file FileNotFoundException");
        }
    }

    private void loadSvgaFromFile(File svgaFile) throws FileNotFoundException {
        VaLog.d(TAG, "doLoadSvgaFromFile ");
        if (svgaFile == null) {
            VaLog.d(TAG, "doLoadSvgaFromFile fileName null");
            return;
        }
        if (!svgaFile.exists()) {
            VaLog.d(TAG, "doLoadSvgaFromFile not a file");
            return;
        }
        SVGAParser parser = new SVGAParser(getContext());
        // The decoded result arrives in the completion callback; on error, only a log line is
        // written and the previous drawable stays.
        parser.decodeFromInputStream(new FileInputStream(svgaFile), svgaFile.getName(), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                VaLog.d(TAG, "loadImageSvga onComplete");
                // If the view was not found by id, the decoded animation is dropped.
                if (svgaView == null) {
                    VaLog.d(TAG, "loadImageSvga onComplete viewIp NULL");
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaView.setImageDrawable(drawable);
                svgaView.r();
                // Reading the height after each decode refreshes topHeight and runs the room check
                // again.
                measureTopHeight();
            }

            @Override
            public void onError() {
                VaLog.i(TAG, "loadImageSvga onError");
            }
        }, true, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(@NonNull List<? extends File> file) {
            }
        }, "");
    }

    private void measureTopHeight() {
        if (svgaView == null) {
            return;
        }
        topHeight = svgaView.getMeasuredHeight();
        checkTopLengthEnough();
    }

    private void checkTopLengthEnough() {
        if (!IaUtils.hasIpModeName()) {
            return;
        }
        if (dragParent == null || dragContent == null) {
            return;
        }
        // Until a decode has produced a positive height, the animation is treated as not fitting
        // and is hidden.
        if (topHeight <= 0) {
            VaLog.d(TAG, "checkTopLengthEnough viewIpHeight : {}", topHeight);
            hideSvga();
            return;
        }
        int parentTop = dragParent.getTop();
        // By default, the room is the parent's top; under the custom layout, the content's own top
        // within that parent is used instead.
        int dragContentTop = parentTop;
        if (FeatureCustUtil.isCustLayout) {
            dragContentTop = dragContent.getTop();
        }
        // For example, with topHeight 300 and a top of 280 the animation is hidden; at a top of
        // 300 or more it is shown again.
        if (dragContentTop < topHeight) {
            hideSvga();
        } else {
            showSvga();
        }
    }

    private void hideSvga() {
        if (svgaView != null) {
            svgaView.setVisibility(View.GONE);
        }
    }

    private void showSvga() {
        if (svgaView != null) {
            svgaView.setVisibility(View.VISIBLE);
        }
    }

    private void addTopLengthCheckListener() {
        addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState,
                    HwBottomSheet.SheetState newState) {
                // Only a change to EXPANDED triggers a check here; other positions are covered by
                // the slide callback.
                if (newState == HwBottomSheet.SheetState.EXPANDED) {
                    checkTopLengthOnSlide(IpHeadBottomSheet.this);
                }
            }

            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {
                checkTopLengthOnSlide(IpHeadBottomSheet.this);
            }
        });
    }

    private void loadIdleSvga() {
        VaLog.d(TAG, "loadIdle");
        loadSvgaForState("idle");
    }

    private void initSvgaView() {
        VaLog.d(TAG, "loadImageSvga");
        svgaView = findViewById(R.id.iv_ip_top);
        loadIdleSvga();
    }

    private String getIpName() {
        // A new IpModeUiInfo is the fallback when nothing is cached under IP_MODE_INFO.
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        return ipModeUiInfo.getModeName();
    }

    private static void checkTopLengthOnSlide(IpHeadBottomSheet bottomSheet) {
        bottomSheet.checkTopLengthEnough();
    }
}
