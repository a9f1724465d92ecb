/*
 * A full-screen pager shows the images passed in the intent, one per page, with a "current/total"
 * indicator and a back button. onCreate sets the layout, reads the list, start index and card id
 * from the intent, then binds the views and builds the pager. That order matters because the
 * indicator and the adapter both read the parsed fields. Each page selection updates currentIndex,
 * refreshes the indicator and sends a report with the selected image's details.
 */
package io.noties.markwon.ext.imagewall.imagedetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;

import io.noties.markwon.ext.imagewall.ImageWallUtil;
import io.noties.markwon.ext.imagewall.bean.ImageWallInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Initialise the image details call interface activities.
 */
public class ImageDetailActivity extends BaseActivity {
    private static final String TAG = "ImageDetailActivity";
    public com.huawei.uikit.phone.hwviewpager.widget.HwViewPager viewPager;
    public ImageView backButton;
    public TextView indexText;
    public ImageDetailPageAdapter pageAdapter;
    /**
     * This is the zero-based index of the page shown. initParams keeps it within the list bounds,
     * and the page listener updates it.
     */
    public int currentIndex = 0;
    public ArrayList<ImageWallInfo> imageList = new ArrayList<>();
    public String cardId = "";

    public HwViewPager.OnPageChangeListener pageChangeListener = new HwViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            VaLog.d(TAG, "onPageSelected: " + position);
            // Pager positions are zero-based while the indicator is one-based, hence the +1 below.
            currentIndex = position;
            updateIndicator(position + 1);
            reportImageDetail();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Back press callback option function.
     */
    @Override
    public void onBackPressed() {
        // This asks for a fade on the closing transition before the default back handling finishes
        // the activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        VaLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        setTransparentStatusBar();
        initParams(getIntent());
        initView();
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    private void setTransparentStatusBar() {
        Window window = getWindow();
        // The status bar colour set below takes effect only with this flag, and clearing the
        // translucent flag lets the solid black apply.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.vp_image_detail);
        pageAdapter = new ImageDetailPageAdapter(this, imageList, cardId);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // For index 0 the listener is called directly, so the first page still gets its indicator
        // text and report even when setCurrentItem dispatches no page change.
        if (currentIndex == 0) {
            pageChangeListener.onPageSelected(currentIndex);
        }
        viewPager.setCurrentItem(currentIndex);
    }

    private void initParams(Intent intent) {
        // imgList is read before currentImageIndex because the index check below needs the list
        // size; a list that is present but unreadable becomes an empty list.
        if (SecureIntentUtil.hasExtra(intent, "imgList")) {
            imageList = SecureIntentUtil.safeGetSerializableExtra(intent, "imgList", ArrayList.class);
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
        }
        if (SecureIntentUtil.hasExtra(intent, "currentImageIndex")) {
            currentIndex = SecureIntentUtil.getIntExtra(intent, "currentImageIndex", 0);
            // An out-of-range index falls back to the first image: index 7 with five images
            // becomes 0, and with an empty list every index becomes 0.
            if (currentIndex < 0 || currentIndex >= imageList.size()) {
                currentIndex = 0;
            }
        }

        if (SecureIntentUtil.hasExtra(intent, "cardId")) {
            cardId = SecureIntentUtil.getStringExtra(intent, "cardId", "");
        }
    }

    private void initView() {
        bindViews();
        setupViewPager();
    }

    private void bindViews() {
        indexText = findViewById(R.id.current_image_index);
        // indexText must be found before this call because updateIndicator writes straight into
        // it; this shows the starting position before the pager exists.
        updateIndicator(currentIndex + 1);
        backButton = findViewById(R.id.image_detail_back);
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public final int getImageCount() {
        return CollectionUtil.isEmpty(imageList) ? 0 : imageList.size();
    }

    /**
     * position is one-based: at index 2 of five images the text reads "3/5", and with no images
     * the text is cleared.
     */
    public final void updateIndicator(int position) {
        int totalNum = getImageCount();
        if (totalNum > 0) {
            indexText.setText(position + "/" + totalNum);
        } else {
            indexText.setText("");
        }
    }

    public final void reportImageDetail() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        extras.put("isInFullScreen", "true");
        extras.put("startTs", System.currentTimeMillis());
        extras.put("endTs", System.currentTimeMillis());
        extras.put("cardId", cardId);
        extras.put("cardName", "StreamTextCard");
        extras.put("cardLabel", "");
        // extraInfo is added only for an index inside the list, so an empty list still sends the
        // report without image details.
        if (currentIndex >= 0 && currentIndex < imageList.size()) {
            String extraInfo = ImageWallUtil.buildMultimediaJson(imageList.get(currentIndex), currentIndex).toString();
            extras.put("extraInfo", extraInfo);
        }
        ReportUtils.reportWithMap(73558, extras);
    }
}
