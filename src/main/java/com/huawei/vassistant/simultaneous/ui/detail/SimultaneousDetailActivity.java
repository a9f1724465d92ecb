/*
 * Shows one saved interpretation record as two lists, original text and translation, and lets the
 * user copy either the translations alone or both texts. onCreate reads the record id from the
 * intent, closing the screen if it is missing, and observes the record's LiveData once. The first
 * non-empty item list is stored in items and fed to both recyclers, and then the observer is
 * removed. The menu actions build the copy text on a background pool, loading the record directly
 * if items is still unset, then return to the UI thread to put the text on the clipboard.
 */
package com.huawei.vassistant.simultaneous.ui.detail;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.simultaneous.dao.SimultaneousItem;
import com.huawei.vassistant.simultaneous.dao.SimultaneousRepository;
import com.huawei.vassistant.simultaneous.dao.SingleItem;
import com.huawei.vassistant.translation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 同声传译历史详细内容界面
 *
 */
public class SimultaneousDetailActivity extends ToolBarBaseActivity {
    /**
     * Read once when the class loads, from the application context rather than from an activity.
     */
    public static final int itemSpacing = AppConfig.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.cs_7_dp);
    /**
     * Placed between an original and its translation; each translation is instead followed by two
     * literal '\n' characters.
     */
    public static final String newLine = System.lineSeparator();
    public int simultaneousId;
    /**
     * Set by onItemsChanged on the UI thread, or by buildText on a background thread when a copy
     * runs before the LiveData has delivered.
     */
    public List<SingleItem> items;

    public static int getItemSpacing() {
        return itemSpacing;
    }

    private void copyToClipboard(final String itemString) {
        // Empty text copies nothing and shows no toast.
        if (itemString.isEmpty()) {
            VaLog.warn("SimultaneousDetailActivity", "text isEmpty");
            return;
        }
        // If the system service is missing or is not a ClipboardManager, nothing is copied and no
        // toast appears.
        ClassUtil.castNonNullToOptional(getSystemService(
                Context.CLIPBOARD_SERVICE), ClipboardManager.class)
                .ifPresent(cp -> {
                    ClipData clipData = ClipData.newPlainText(null, itemString);
                    cp.setPrimaryClip(clipData);
                    ToastUtil.showEmuiToastByResId(R.string.translation_copy_toast,
                            1);
                });
    }

    @Override
    public int getTitleId() {
        return R.string.simultaneous_detail_title;
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simultaneous_detail);

        // Integer.MIN_VALUE marks a missing id, so an intent without one closes the screen before
        // any view is set up.
        simultaneousId =
                SecureIntentUtil.safeGetIntExtra(getIntent(), "id", Integer.MIN_VALUE);
        if (simultaneousId == Integer.MIN_VALUE) {
            finish();
            return;
        }

        View contentView = findViewById(R.id.content_view);
        ActivityUtil.applyRingDeviceFitToView(contentView);
        ActivityUtil.applyInsetsListener(contentView, this);
        TranslationUtils.removeMarginBelowTenOne(this);
        TranslationUtils.adapterCardColumnLayout(contentView);

        HwTextView time = findViewById(R.id.time);
        String setTime = SecureIntentUtil.safeGetStringExtra(getIntent(), "time", "");
        // A missing or empty time extra hides the time view instead of showing blank text.
        if (TextUtils.isEmpty(setTime)) {
            time.setVisibility(View.GONE);
        } else {
            time.setText(setTime);
        }

        HwRecyclerView oriTextRecyclerView = findViewById(R.id.ori_text_recycler);
        HwRecyclerView desTextRecyclerView = findViewById(R.id.des_text_recycler);

        LiveData<SimultaneousItem> liveItem =
                SimultaneousRepository.getInstance().getLiveItem(simultaneousId);

        // onItemsChanged removes this observer after the first non-empty item, so later changes to
        // the record do not rebuild the lists.
        liveItem.observe(this, item -> onItemsChanged(liveItem, oriTextRecyclerView,
                desTextRecyclerView, item));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        VaLog.verbose("SimultaneousDetailActivity", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.simulaneous_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(null);
        }

        int itemId = item.getItemId();
        if (itemId == R.id.copy_translation_text) {
            copyTextInBackground(false);
        } else if (itemId == R.id.copy_all_text) {
            copyTextInBackground(true);
        } else {
            VaLog.warn("SimultaneousDetailActivity", "itemId {}", itemId);
        }

        // The base handler runs for every item, including the two copy actions.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null && toolbar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void copyTextInBackground(final boolean isAll) {
        // buildText may read the repository synchronously, so it runs on the multiPool instead of
        // the UI thread.
        AppExecutors.multiPool.execute(() -> buildText(isAll), "concatenateText");
    }

    public final void buildText(final boolean isAll) {
        // Falls back to a direct repository read when the observer has not delivered yet; a
        // missing or empty record ends the copy without any message.
        if (items == null) {
            SimultaneousItem cur = SimultaneousRepository.getInstance()
                    .getItemImmediately(simultaneousId);
            if (cur != null) {
                items = cur.getItemList();
            }
            if (items == null || items.size() == 0) {
                return;
            }
        }
        // For two items with isAll true this yields ori1, separator, des1, \n\n, ori2, separator,
        // des2, \n\n; with isAll false it yields only des1\n\ndes2\n\n.
        StringBuilder allItemString = new StringBuilder(items.size());
        for (SingleItem item : items) {
            if (isAll) {
                allItemString.append(item.getOriText()).append(newLine);
            }
            allItemString.append(item.getDesText()).append("\n\n");
        }

        if (isAll) {
            TranslationReportUtils.reportMotion("2");
        } else {
            TranslationReportUtils.reportMotion("1");
        }

        // The clipboard write and the toast are handed back to the UI thread.
        runOnUiThread(() -> copyBuiltText(allItemString));
    }

    public final void copyBuiltText(StringBuilder allItemString) {
        copyToClipboard(allItemString.toString());
    }

    /**
     * Each recycler gets its own copy of items; itemType 0 shows the original text and 1 the
     * translation.
     */
    public final void setupRecycler(HwRecyclerView textRecyclerView, int itemType) {
        SimultaneousDetailAdapter adapter = new SimultaneousDetailAdapter(
                new ArrayList<>(items), itemType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        textRecyclerView.setLayoutManager(layoutManager);

        ItemDecoration itemDecoration = new ItemDecoration();
        textRecyclerView.addItemDecoration(itemDecoration);
        textRecyclerView.setAdapter(adapter);
    }

    public final void onItemsChanged(LiveData<SimultaneousItem> liveItem,
        HwRecyclerView oriTextRecyclerView, HwRecyclerView desTextRecyclerView,
        SimultaneousItem item) {
        // Null or empty deliveries keep the observer registered, so the lists are filled once real
        // data arrives.
        if (item == null || item.getItemList() == null || item.getItemList().isEmpty()) {
            return;
        }
        items = item.getItemList();
        VaLog.verbose("SimultaneousDetailActivity", "onChanged {}", items.size());
        liveItem.removeObservers(this);
        setupRecycler(oriTextRecyclerView, 0);
        setupRecycler(desTextRecyclerView, 1);
    }

    /**
     * 自定义分割线
     *
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds spacing above and below every item, so two neighbouring items end up two
            // spacings apart.
            outRect.set(0, getItemSpacing(), 0, getItemSpacing());
        }
    }
}
