/*
 * Lists the rooms of the current home so a scenario card can be moved into one of them. On create
 * it reads the card's ids and JSON from the intent and takes the cached scenario briefs. When a
 * current home id exists, it shows the progress layout and asks the network service for the room
 * list through a RoomFilterCallback; refreshRoomList later renders roomItems on the UI thread. A
 * room tap arrives as a "MOVE_SPACE" bus event, which opens either a rename prompt or the move
 * confirmation dialog.
 */
package com.huawei.hiscenario.features.fullhouse.movespace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.RenameConfirmListener;
import com.huawei.hiscenario.RoomFilterCallback;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoveSpaceListActivity extends AutoResizeToolbarActivity {
    public static final int DEFAULT_INDEX = 0;

    public List<ScenarioBrief> scenarioBriefs;

    /**
     * Only read in this class, by showRoomList; it must already hold the rooms when
     * refreshRoomList runs, or the empty branch shows the network toast.
     */
    public final ArrayList<FilterItem> roomItems = new ArrayList<>();

    public MoveSpaceListAdapter adapter;

    public RecyclerView recyclerView;

    public RelativeLayout progressLayout;

    public ImageButton cancelButton;

    /**
     * Sent as the scenario id of the move request by MoveSpaceConfirmListener and hashed for the
     * analytics content.
     */
    public String cardId;

    public String scenarioRoomId;

    public String scenarioHomeId;

    /**
     * Passed to TitleRenameUtil to check whether the card's title already exists in the chosen
     * room.
     */
    public String cardJson;

    public int position;

    /**
     * The dialog text names the target room through the room's display value; the listener gets
     * the dialog itself so it can dismiss it after either button.
     */
    public final void showMoveConfirmDialog(FilterItem item) {
        TwoBtnDlg dlg = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(getString(R.string.hiscenario_move_to_new_room, item.getValue()),
            getString(R.string.hiscenario_confirm),
            R.color.hiscenario_blue,
            getString(R.string.hiscenario_cancel)));
        dlg.setOnBtnClickListener(new MoveSpaceConfirmListener(dlg, item, this));
        dlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
    }

    /**
     * Receives the map built by RoomClickListener; only request code 1001 is acted on, and any
     * other code leaves the page unchanged.
     */
    public final void onMoveSpaceEvent(Object eventObject) {
        Map<String, Object> event = FindBugs.cast(eventObject);
        int requestCode = (int) event.get("REQUEST_CODE");
        if (requestCode == 1001) {
            FilterItem item = (FilterItem) event.get("SELECT_ROOM");
            // With the title check disabled, the duplicate-title lookup is skipped and the move is
            // confirmed directly.
            if (AbTestConfig.titleCheckEnabled) {
                // A scenario with the same title already exists in the target room: offer a rename first
                if (TitleRenameUtil.isTitleExist(item.getValueId(), cardJson)) {
                    TwoBtnDlg dlg = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(getString(R.string.hiscenario_scenario_name_exists),
                        getString(R.string.hiscenario_to_rename),
                        R.color.hiscenario_blue,
                        getString(R.string.hiscenario_cancel)));
                    // The rename listener gets the same room item, so the move can go on to that
                    // room after a rename.
                    dlg.setOnBtnClickListener(new RenameConfirmListener(dlg, item, this));
                    dlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
                } else {
                    showMoveConfirmDialog(item);
                }
            } else {
                showMoveConfirmDialog(item);
            }
        }
    }

    public final void subscribeMoveSpaceEvent() {
        // Subscribing with this activity as owner ties the subscription to the activity's
        // lifecycle on the bus.
        LifeCycleBus.getInstance().subscribe(this, "MOVE_SPACE", this::onMoveSpaceEvent);
    }

    public final void initViews() {
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        // The cancel button is taken from the title view after its drawable is set, and the click
        // handler is attached at the end of initViews.
        cancelButton = mTitleView.getLeftImageButton();
        cancelButton.setContentDescription(getString(R.string.hiscenario_cancel));
        mTitleView.getTitleTextView().setText(R.string.hiscenario_move_to);
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        recyclerView = findViewById(R.id.move_space_recyleview);
        progressLayout = findViewById(R.id.progress_layout);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public final String getContent() {
        // The card id is hashed before it goes into the analytics content JSON.
        return BiUtils.getContentJson(BiUtils.getHmacScenarioId(cardId));
    }

    @Override
    public final String getLastPageId() {
        return "page_mine_scenario";
    }

    @Override
    public final String getPageId() {
        return "page_move_space_page";
    }

    /**
     * Renders the room list, or shows a toast when there are no rooms.
     */
    public final void showRoomList() {
        // The progress layout is hidden before the branch, so it goes away whether or not any
        // rooms came back.
        progressLayout.setVisibility(View.GONE);
        if (roomItems == null || roomItems.size() == 0) {
            ToastHelper.showToast(R.string.hiscenario_network_not_ready);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            // A new adapter is built on each call, taking the current rooms and the cached
            // scenario briefs used for per-room counts.
            adapter = new MoveSpaceListAdapter(roomItems, scenarioBriefs, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_move_space_list);

        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);

        initViews();
        SafeIntent safeIntent = new SafeIntent(getIntent());

        cardId = safeIntent.getStringExtra("cardId");
        scenarioRoomId = safeIntent.getStringExtra("scenarioRoomId");
        scenarioHomeId = safeIntent.getStringExtra("scenarioHomeId");
        cardJson = safeIntent.getStringExtra("cardJson");
        // Defaults to -1 when the intent carries no position.
        position = safeIntent.getIntExtra("position", -1);
        // Read once at creation; the adapter counts scenarios per room from this cached list, not
        // from a fresh query.
        scenarioBriefs = MVVMCardRepository.getCachedScenarioBriefList();

        // Without a current home id no room query is made, the progress layout stays hidden and
        // only the failure toast appears.
        if (TextUtils.isEmpty(AbTestConfig.currentHomeId)) {
            FastLogger.error("notifyRoomFilterData but currentHomeId is null");
            ToastHelper.showToast(R.string.hiscenario_pull_listview_footer_hint_failre);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            NetworkService.proxy().inquiryRoomLabelInfoList(AbTestConfig.currentHomeId)
                .enqueue(new RoomFilterCallback(this));
        }
        // Subscribing after the views exist means a room event always finds the fragment manager
        // and views ready for its dialogs.
        subscribeMoveSpaceEvent();
    }

    public final void onCancelClick(View view) {
        // Same exit as a back press: the base back handling runs, then the activity is finished.
        super.onBackPressed();
        finish();
    }

    public final void refreshRoomList() {
        // View updates are posted to the UI thread, so this can be called from any thread.
        runOnUiThread(this::showRoomList);
    }
}
