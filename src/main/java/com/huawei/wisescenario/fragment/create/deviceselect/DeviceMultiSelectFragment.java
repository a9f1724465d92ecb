/*
 * Shows a device list where the user ticks several devices, then passes the chosen ids and names
 * on. The next button is enabled when at least one and at most 15 devices are ticked.
 * DeviceSelectPresenter owns the device list and selection state and posts messages to
 * DeviceMultiSelectHandler, which fills the adapter, toggles the empty view and refreshes the
 * select-all and next buttons. onCreateView builds the handler and presenter before initViews,
 * because initViews hands the presenter to the adapter, and onStart then gives the presenter a
 * fresh bundle from the fragment arguments. Button clicks change item selection on the presenter's
 * list and ask it to refresh, and the next button joins the selection and hands it to
 * DeviceListener.
 */
package com.huawei.wisescenario.fragment.create.deviceselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.DeviceItem;
import com.huawei.hiscenario.DeviceListener;
import com.huawei.hiscenario.DeviceSelectPresenter;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.create.page.ability.deviceselect.DeviceAdapter;

public class DeviceMultiSelectFragment extends Fragment {
    /**
     * Row holding the subtitle and the select-all button; initViews sets its height and the
     * placement of both children from the font scale.
     */
    public RelativeLayout filterLayout;

    public HwTextView selectAllButton;

    public HwTextView nextButton;

    public HwTextView subTitle;

    public HwRecyclerView recyclerView;

    public View emptyView;

    public LinearLayoutManager layoutManager;

    public View rootView;

    public DeviceAdapter adapter;

    public DeviceSelectPresenter presenter;

    /**
     * Receives the presenter's messages; it holds the fragment only weakly.
     */
    public DeviceMultiSelectHandler handler;

    static {
        LoggerFactory.getLogger(DeviceMultiSelectFragment.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the presenter's bundle from the arguments on every start, so arguments changed
        // since creation are seen when the screen returns.
        presenter.updateBundle(new SafeBundle(getArguments()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The handler must exist before the presenter, which is constructed with it, and the
        // presenter before initViews, which passes it to the adapter.
        handler = new DeviceMultiSelectHandler(this);
        presenter = new DeviceSelectPresenter(this, handler);
        rootView = inflater.inflate(R.layout.hiscenario_fragment_create_device_multi_select, container, false);
        initViews();
        return rootView;
    }

    public static class DeviceMultiSelectHandler extends Handler {
        /**
         * A weak reference lets a queued message run after the fragment is gone without keeping it
         * alive; handleMessage then just returns.
         */
        public WeakReference<DeviceMultiSelectFragment> fragmentRef;

        public DeviceMultiSelectHandler(DeviceMultiSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DeviceMultiSelectFragment fragment = fragmentRef.get();
            // Messages arriving after the fragment is collected or detached are dropped, so no
            // view is touched while it is not added.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                // device list loaded
                case 0:
                    if (fragment.emptyView != null) {
                        fragment.emptyView.setVisibility(View.INVISIBLE);
                    }
                    // Message 0 hides the empty view and gives the adapter the list carried in
                    // msg.obj; views or adapter still null are skipped.
                    if (fragment.adapter != null) {
                        Object obj = msg.obj;
                        FindBugs.cast(obj);
                        fragment.adapter.setDevices((List) obj);
                    }
                    break;
                // refresh the select-all button and the next button
                case 1:
                    if (fragment.selectAllButton == null || fragment.presenter == null
                            || fragment.getContext() == null) {
                        break;
                    }
                    // The select-all label gets a cancel prefix when every device is checked, so
                    // the same button reads as deselect-all; otherwise the prefix is empty.
                    String cancelStr = fragment.presenter.isAllChecked() ? fragment.getContext().getString(
                                R.string.hiscenario_cancel)
                            : "";
                    String selectAllStr = ResponseLogger.appendString(fragment.getContext(),
                            R.string.hiscenario_select_all, new StringBuilder().append(cancelStr));
                    fragment.selectAllButton.setText(selectAllStr);
                    // Counts ticked devices directly from the presenter's list each time.
                    int selectedCount = 0;
                    for (DeviceItem item : fragment.presenter.deviceList) {
                        if (item.isSelected) {
                            selectedCount++;
                        }
                    }
                    // Next is enabled only for 1 to 15 ticked devices: 0 or 16 both disable it, 15
                    // enables it.
                    fragment.nextButton.setEnabled(selectedCount > 0 && selectedCount <= 15);
                    break;
                // device list empty
                case 3:
                    // Message 3 shows the empty background but still hands msg.obj to the adapter
                    // so earlier rows are replaced.
                    if (fragment.emptyView != null) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                    if (fragment.adapter != null) {
                        Object obj = msg.obj;
                        FindBugs.cast(obj);
                        fragment.adapter.setDevices((List) obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void initViews() {
        nextButton = rootView.findViewById(R.id.btn_create_device_detail_next);
        filterLayout = rootView.findViewById(R.id.rl_card_view_device_select);
        selectAllButton = rootView.findViewById(R.id.hiscenario_all_select_btn);
        subTitle = rootView.findViewById(R.id.create_scene_device_select_sub_title);
        LinearLayout.LayoutParams linearParams;
        ViewGroup.LayoutParams nextBtnLayoutParams = nextButton.getLayoutParams();
        FindBugs.cast(nextBtnLayoutParams);
        // These casts hold only while the buttons' parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams nextBtnParams = (RelativeLayout.LayoutParams) nextBtnLayoutParams;
        ViewGroup.LayoutParams selectBtnLayoutParams = selectAllButton.getLayoutParams();
        FindBugs.cast(selectBtnLayoutParams);
        RelativeLayout.LayoutParams selectBtnParams = (RelativeLayout.LayoutParams) selectBtnLayoutParams;
        // Large font scale: the filter row wraps its content and the select-all button moves below
        // the subtitle at the start edge, so the larger text gets its own line; the -1 passed to
        // addRule is RelativeLayout.TRUE.
        if (AppInstallChecker.isBigFontScale()) {
            int setMargin = SizeUtils.dp2px(8.0f);
            nextBtnParams.setMargins(0, setMargin, 0, setMargin);
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            filterLayout.setLayoutParams(linearParams);
            ViewGroup.LayoutParams subTitleLayoutParams = subTitle.getLayoutParams();
            FindBugs.cast(subTitleLayoutParams);
            RelativeLayout.LayoutParams subTitleParams = (RelativeLayout.LayoutParams) subTitleLayoutParams;
            subTitleParams.setMarginStart(SizeUtils.dp2px(24.0f));
            int setTopMargin = SizeUtils.dp2px(20.0f);
            subTitleParams.setMargins(0, setTopMargin, 0, 0);
            selectBtnParams.setMarginStart(SizeUtils.dp2px(24.0f));
            selectBtnParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            selectBtnParams.addRule(RelativeLayout.BELOW, R.id.create_scene_device_select_sub_title);
        } else {
            // Normal font scale: a fixed 48dp row with the subtitle at the bottom start and the
            // select-all button at the bottom end of the same row.
            int height = SizeUtils.dp2px(48.0f);
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            filterLayout.setLayoutParams(linearParams);
            ViewGroup.LayoutParams subTitleLayoutParams = subTitle.getLayoutParams();
            FindBugs.cast(subTitleLayoutParams);
            RelativeLayout.LayoutParams subTitleParams = (RelativeLayout.LayoutParams) subTitleLayoutParams;
            subTitleParams.setMarginStart(SizeUtils.dp2px(28.0f));
            subTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            selectBtnParams.setMarginEnd(SizeUtils.dp2px(24.0f));
            selectBtnParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
            selectBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        recyclerView = rootView.findViewById(R.id.rcv_create_device_list);
        emptyView = rootView.findViewById(R.id.background_device_select_empty);

        selectAllButton.setOnClickListener(this::onSelectAllClicked);
        nextButton.setOnClickListener(this::onNextClicked);

        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceAdapter(this);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        // The presenter given to the adapter here was created in onCreateView, so initViews must
        // not run before it.
        adapter.setPresenter(presenter);
    }

    private void onSelectAllClicked(View view) {
        // The button toggles: if everything is checked it clears all, otherwise it tries to check
        // all.
        boolean select = !presenter.isAllChecked();
        // Checking all is refused with a toast when the list holds more than 15 devices, matching
        // the limit on the next button; clearing is always allowed. For example, 20 unchecked
        // devices give the toast and nothing changes, while 20 checked devices are all cleared.
        if (select && presenter.deviceList.size() > 15) {
            Context context = presenter.contextRef.get();
            String selectMaxStr = context == null ? ""
                    : context.getResources().getString(R.string.hiscenario_exceed_max_device_num) + "(15)";
            ToastHelper.showToast(selectMaxStr, 1);
        } else {
            for (DeviceItem item : presenter.deviceList) {
                item.setSelected(select);
            }
            // Items were changed in place on the presenter's list, so the presenter refreshes for
            // the new selection to show.
            presenter.refreshList();
        }
    }

    private void onNextClicked(View view) {
        // Nothing happens while the presenter has no selectInfo.
        if (presenter.selectInfo != null) {
            // join the ids and names of the selected devices with commas
            StringBuilder deviceIds = new StringBuilder();
            StringBuilder deviceNames = new StringBuilder();
            for (DeviceItem item : presenter.deviceList) {
                if (item.isSelected) {
                    deviceIds.append(item.deviceId);
                    deviceIds.append(',');
                    deviceNames.append(item.deviceName);
                    deviceNames.append(',');
                }
            }
            // Drops the trailing comma left by the loop: ticked devices a and b give "a,b," and
            // then "a,b". Ids and names are appended together, so the nth name belongs to the nth
            // id.
            deviceIds.deleteCharAt(deviceIds.length() - 1);
            deviceNames.deleteCharAt(deviceNames.length() - 1);
            presenter.selectInfo.setDeviceIds(deviceIds.toString());
            presenter.selectInfo.setDeviceNames(deviceNames.toString());
            // Hands the filled selectInfo, the request info and the presenter to DeviceListener to
            // act on the selection.
            DeviceListener.onDevicesSelected(presenter.selectInfo, presenter.requestInfo, presenter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter learns the visibility first, then restores and refreshes from its current
        // bundle on every change; when shown again it takes a new bundle from the arguments and
        // repeats both steps so the list matches the latest arguments.
        presenter.isHidden = hidden;
        presenter.restoreFromBundle();
        presenter.refreshList();
        if (!hidden) {
            presenter.bundle = new SafeBundle(getArguments());
            presenter.restoreFromBundle();
            presenter.refreshList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and module extra of the returned intent go to the
        // presenter, but only once the presenter exists.
        SafeIntent safeIntent = new SafeIntent(data);
        String actionEventModule = safeIntent.getStringExtraReturnNotNull("module");
        if (presenter != null) {
            presenter.onResultReceived(requestCode, resultCode, actionEventModule);
        }
    }
}
