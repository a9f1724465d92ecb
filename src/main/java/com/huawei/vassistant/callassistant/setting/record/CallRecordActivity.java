/*
 * Shows stored call recordings in a scrolling list, with playback, a speaker or earpiece toggle in
 * the action bar, a multi-select delete mode and a link to a detail screen for each recording.
 * onResume loads the full record list once through a LiveData observer that detaches after its
 * first delivery. A scroll listener then pulls further pages of 50 rows by offset. A separate
 * total-count LiveData drives the empty view, the speaker icon and the selection bar. The adapter,
 * the media manager and the delete dialog are fields shared between the lifecycle callbacks, the
 * dialog buttons and the list listeners.
 */
package com.huawei.vassistant.callassistant.setting.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.constants.SettingReport;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.setting.recorddetail.CallRecordDetailActivity;
import com.huawei.vassistant.callassistant.ui.listener.ItemStateListener;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.media.MediaProgressManger;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives item clicks and check changes from the adapter through ItemStateListener, and
 * select-all, delete and exit from the selection bar through SelectorListener.
 */
public class CallRecordActivity extends MultipleChoiceActivity implements ItemStateListener,
    MultipleChoiceActivity.SelectorListener {

    private static final String TAG = "CallRecordActivity";

    /**
     * Passed when opening the detail screen, and matched in onActivityResult to pick up a deletion
     * made there.
     */
    private static final int DELETE_RECORD_REQUEST_CODE = 10001;

    /**
     * Computed once when the class loads, from the application context. It is applied to both the
     * top and the bottom of every item, so two neighbouring rows sit twice this distance apart.
     */
    public static final int ITEM_SPACING = IaUtils.dpToPx(AppConfig.getAppContext(), 6.0f);

    public CallRecordAdapter adapter;

    public LinearLayout noDataLayout;

    public RelativeLayout containerLayout;

    public FrameLayout rootLayout;

    public ImageView noDataImage;

    public MediaProgressManger mediaProgressManager;

    /**
     * Kept as a field so the two button handlers and onDestroy can dismiss the same dialog
     * instance.
     */
    public AlertDialog deleteDialog;

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_call_record);
        Pair<Integer, Integer> usage = CallAssistantUtil.getRecordModeExtras();
        GuideMediaManager mediaManager = GuideMediaManager
            .createWithUsage(true, usage.first, true, usage.second);
        // This must run before initRecyclerView, because the adapter is constructed with this
        // manager and would otherwise receive null.
        mediaProgressManager = new MediaProgressManger(mediaManager);
        initRecyclerView();
        // The count observer registered in initRecyclerView uses the layout fields set here.
        // LiveData only delivers to a started owner, so it fires after these fields are filled.
        initViews();
        adaptNoDataView();
        refreshSelectState(false, 0);
        String source = SettingReport.getCallerPackage(this);
        String report;
        // The report source is "1" when the caller is the assistant's own package. Otherwise it is
        // read from the intent, with "2" as the fallback.
        if (TextUtils.equals(source, "com.huawei.vassistant")) {
            report = "1";
        } else {
            report = SettingReport.getSourceFrom(getIntent(), "2");
        }
        CallAssistantReportUtil.reportMotionSource("0", CallRecordRepository.getInstance().getTotalCount(),
            report, source);
        setSelectorListener(this);
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    public static int getItemSpacing() {
        return ITEM_SPACING;
    }

    private void showDeleteDialog() {
        VaLog.debug(TAG, "showDelDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(null);
        // Uses the same manufacturer check as getTitleId, so the message names the screen exactly
        // as its title does.
        int titleId = PropertyUtil.isHonorManufacturer() ? R.string.call_record_title_honor : R.string.call_record_title;
        builder.setMessage(getString(R.string.call_record_delete, getString(titleId)));

        builder.setPositiveButton(R.string.button_ok, this::onDeleteConfirmed);
        builder.setNegativeButton(android.R.string.cancel, this::onDeleteCanceled);
        deleteDialog = builder.create();
        // A touch outside the dialog does not close it, so the dialog only ends through a button,
        // and every ending reports either "5" or "6".
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        // AlertDialog creates its buttons during show(), so the colour can only be set after that
        // call.
        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            getColor(R.color.emui_badge_red));
    }

    private void initRecyclerView() {
        HwRecyclerView callRecyclerView = findViewById(R.id.recycler_view);
        callRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        callRecyclerView
            .addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Replaces any offset set by the default implementation with equal top and
                    // bottom spacing and no side spacing.
                    outRect.set(0, getItemSpacing(), 0, getItemSpacing());
                }
            });
        adapter = new CallRecordAdapter(new ArrayList<>(), mediaProgressManager);
        // Further rows are fetched 50 at a time, starting at the offset the listener passes in.
        callRecyclerView.addOnScrollListener(new LoadMoreScrollListener(adapter, 25) {
            @Override
            public List<CallRecordBean> getOffsetData(long offset) {
                return CallRecordRepository.getInstance().queryPage(offset, 50);
            }
        });
        adapter.setItemStateListener(this);
        callRecyclerView.setAdapter(adapter);
        // Bound to the activity lifecycle, so count updates stop once the activity is destroyed.
        CallRecordRepository.getInstance().getTotalCountLiveData()
            .observe(this, this::updateRecordCount);
        HwScrollbarHelper.bindRecyclerView(callRecyclerView, findViewById(R.id.scrollbar), false);
    }

    public final void adaptNoDataView() {
        ViewUtil.setupEmptyView(rootLayout, noDataLayout, noDataImage);
    }

    public final void initViews() {
        noDataLayout = findViewById(R.id.no_data);
        containerLayout = findViewById(R.id.fl_container);
        rootLayout = findViewById(R.id.root_ll);
        noDataImage = findViewById(R.id.no_data_image);
    }

    public final void updateRecordCount(Integer size) {
        if (adapter != null) {
            adapter.setTotalCount(size);
        }
        onTotalSizeChanged(size);
    }

    /**
     * Replaces the adapter contents with the delivered list, then removes this owner's observers
     * from that LiveData. As a result, each observe call in onResume fills the list exactly once,
     * and later changes to the same LiveData do not rebuild it. If the adapter is gone, the
     * observers are removed and nothing is shown.
     */
    public final void onRecordsLoaded(LiveData<List<CallRecordBean>> liveData,
        List<CallRecordBean> list) {
        if (adapter == null) {
            liveData.removeObservers(this);
            return;
        }
        adapter.clearList();
        adapter.appendList(list);
        adapter.notifyDataSetChanged();
        // The speaker icon is shown only when at least one record was loaded.
        boolean hasRecords = !list.isEmpty();
        boolean useSpeaker = CallAssistantUtil.isPlayRecordWithSpeaker();
        updateSpeakerIcon(hasRecords, useSpeaker);
        liveData.removeObservers(this);
    }

    public final void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (adapter != null) {
            // Removal of the checked rows is left to the adapter. The screen itself reacts later
            // through the total-count observer.
            adapter.deleteSelected();
        }
        CallAssistantReportUtil.reportMotionDefault("6");
    }

    public final void onDeleteCanceled(DialogInterface dialog, int which) {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        CallAssistantReportUtil.reportMotionDefault("5");
        // Clearing the field here means onDestroy finds nothing left to dismiss after a cancel.
        deleteDialog = null;
    }

    public final void onSpeakerClick(View view) {
        // Taps that arrive too soon after a previous one are ignored, so one quick double tap
        // cannot flip the setting back.
        if (IaUtils.isFastClick()) {
            return;
        }
        boolean current = CallAssistantUtil.isPlayRecordWithSpeaker();
        boolean target = !current;
        CallAssistantUtil.setPlayRecordWithSpeaker(target);
        if (adapter != null) {
            adapter.playCurrent();
        }
        // The toast reflects the new route, chosen from the old value. For example, if current is
        // true (speaker), then target is false and the earpiece message is shown.
        int msgId = current ? R.string.play_with_earpiece : R.string.play_with_speaker;
        ToastUtil.showEmuiToastByResId(msgId, 2000);
        // The icon stays visible, since the button can only be tapped while it is shown.
        updateSpeakerIcon(true, target);
    }

    public final void onTotalSizeChanged(int size) {
        VaLog.debug(TAG, "onTotalSizeChanged {}", size);
        // For example, with size 0 the no-data layout appears, the speaker icon is hidden and the
        // selection bar closes. With size 3 in deletion mode, the bar is redrawn showing 0
        // selected.
        boolean isEmpty = size == 0;
        setNoDataVisible(isEmpty);
        updateSpeakerIcon(!isEmpty, CallAssistantUtil.isPlayRecordWithSpeaker());
        if (isEmpty) {
            refreshSelectState(false, 0);
            return;
        }

        if (adapter != null && adapter.isDeletionMode()) {
            refreshSelectState(true, 0);
        }
    }

    public final void refreshSelectState(boolean isShow, int selectedNum) {
        VaLog.debug(TAG, "refreshSelectState isShow {} ,selectedNum {}", isShow, selectedNum);
        if (adapter != null) {
            // The total always comes from the adapter, so nothing is updated before
            // initRecyclerView has created it.
            updateState(isShow, adapter.getTotalCount(), selectedNum);
        }
    }

    public final void updateSpeakerIcon(boolean isShow, boolean useSpeaker) {
        VaLog.debug(TAG, "isShowSpeaker isShow {} ,isWithSpeaker {}", isShow, useSpeaker);
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        Drawable drawable = getDrawable(
            useSpeaker ? R.drawable.ic_ca_speaker : R.drawable.ic_ca_earpiece);
        // The end button keeps the same accessibility label whichever icon is shown. Only the
        // drawable changes with the route.
        ActionBarEx.setEndContentDescription(toolbar, getString(R.string.loud_speaker));
        emuiService
            .setActionBarEndIcon(getActionBar(), toolbar, isShow, drawable, this::onSpeakerClick);
        // The title is set again after the end icon is installed on the action bar.
        getActionBar().setTitle(getTitleId());
    }

    public final void setNoDataVisible(boolean isVisible) {
        // Exactly one of the two layouts is visible at any time.
        if (isVisible) {
            noDataLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getTitleId() {
        return PropertyUtil.isHonorManufacturer() ? R.string.call_record_title_honor : R.string.call_record_title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        VaLog.debug(TAG, "onActivityResult requestCode {} resultCode {}", requestCode, resultCode);
        if (requestCode == DELETE_RECORD_REQUEST_CODE && resultCode == RESULT_OK) {
            // 0 is the default when the extra is absent, and it is treated below as no deletion.
            long id = SecureIntentUtil.safeGetLongExtra(data, "deleteId", 0L);
            VaLog.debug(TAG, "deleteId {} ", id);
            if (id != 0 && adapter != null) {
                adapter.removeByCallId(id);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves deletion mode. Only when the list is not in deletion mode does it
        // close the screen.
        if (adapter != null && adapter.isDeletionMode()) {
            adapter.setDeletionMode(false);
            refreshSelectState(false, 0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onChooseClick(MenuItem menuItem) {
        CharSequence tile = menuItem.getTitle();
        if (adapter == null) {
            return;
        }
        // The action is chosen by comparing the menu item's current title text. When the title
        // reads as cancel-all, everything is deselected. Any other title selects all rows.
        if (TextUtils.equals(tile, getString(R.string.history_delete_choose_all_cancel))) {
            adapter.selectAll(false);
            refreshSelectState(true, 0);
        } else {
            adapter.selectAll(true);
            CallAssistantReportUtil.reportMotionDefault("3");
            // After selecting all, the count shown equals the adapter's total count.
            refreshSelectState(true, adapter.getTotalCount());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The empty-state image layout is recalculated for the new configuration, for example
        // after a rotation.
        adaptNoDataView();
    }

    @Override
    public void onDeleteClick(MenuItem menuItem) {
        showDeleteDialog();
        CallAssistantReportUtil.reportMotionDefault("4");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaProgressManager != null) {
            // Releases the player owned by this activity. The adapter shares this same instance.
            mediaProgressManager.release();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onExitSelectMode() {
        if (adapter != null) {
            adapter.setDeletionMode(false);
        }
        refreshSelectState(false, 0);
    }

    @Override
    public void onItemCheckedStateChanged(int count) {
        refreshSelectState(true, count);
    }

    @Override
    public void onItemClick(View view, int position, boolean isPlaying) {
        if (adapter == null) {
            return;
        }
        CallRecordBean item = adapter.getRecord(position);
        if (item == null) {
            return;
        }
        long callId = item.getCallId();
        Intent intent = new Intent(this, CallRecordDetailActivity.class);
        intent.putExtra("callId", callId);
        intent.putExtra("from", "4");

        // Playback details are passed only when the clicked item was playing, so the detail screen
        // can continue from the same point.
        if (isPlaying && mediaProgressManager != null) {
            intent.putExtra("isAlreadyPlaying", mediaProgressManager.isPlaying());
            int position2 = mediaProgressManager.getCurrentPosition();
            // Restart from the beginning when playback is within 500 ms of the end
            if (position2 >= mediaProgressManager.getDuration() - 500) {
                position2 = 0;
            }
            intent.putExtra("currentPosition", position2);
        }

        // Opened for a result, so a deletion made on the detail screen comes back through
        // onActivityResult.
        AmsUtil.startActivityForResultSafely(this, intent, DELETE_RECORD_REQUEST_CODE);
    }

    @Override
    public void onItemLongClick() {
        // A long press opens the selection bar showing one item selected.
        refreshSelectState(true, 1);
        CallAssistantReportUtil.reportMotionDefault("2");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records are loaded only while the list is empty, such as on first start. When rows
        // already exist, only the speaker icon is refreshed.
        if (adapter == null || adapter.getItemCount() == 0) {
            LiveData<List<CallRecordBean>> liveData = CallRecordRepository.getInstance().getAllRecords();
            liveData.observe(this, list -> onRecordsLoaded(liveData, list));
        } else {
            updateSpeakerIcon(adapter.getItemCount() != 0, CallAssistantUtil.isPlayRecordWithSpeaker());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaProgressManager != null) {
            // Playback is paused and the adapter's playback stopped whenever the screen is no
            // longer visible.
            mediaProgressManager.pause();
        }
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }
}
