/*
 * Shows the scene list: a RecyclerView of shortcuts, a progress bar, an empty view, and an add
 * button that opens the scene editor. A DeviceScenarioPresenter queries the shortcuts and reports
 * to SceneListHandler, which updates the views according to message codes. Each resume posts a
 * refresh request, and the reload runs 500 ms later. Editor results either refresh the list and
 * add a scenario card, or dispatch a returned scenario detail. The presenter and handler are built
 * in onCreateView, before onViewCreated builds the adapter from them.
 */
package com.huawei.wisescenario.fragment.scenelist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ScenarioDetailDispatcher;
import com.huawei.hiscenario.DeviceScenarioPresenter;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.ScenarioShortcut;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备联动视图管理类
 *
 */
public class SceneListFragment extends Fragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(SceneListFragment.class);

    /**
     * Created in onCreateView; onResume skips its refresh request while this is still null.
     */
    public SceneListHandler handler;

    public View emptyView;

    public HwProgressBar progressBar;

    public RecyclerView recyclerView;

    public SceneListAdapter adapter;

    /**
     * Given to both the presenter and the adapter. The adapter copies it at construction, so its
     * rows later change only through updateShortcuts.
     */
    public List<ScenarioShortcut> shortcuts;

    public DeviceScenarioPresenter presenter;

    public static class SceneListHandler extends SafeHandlerEx {
        /**
         * The fragment is held weakly, so it can be collected while messages are pending. Both
         * handleMessageSafely and reloadScenarios return once it is gone.
         */
        public WeakReference<SceneListFragment> fragmentRef;

        public SceneListHandler(SceneListFragment fragment) {
            // getViewLifecycleOwner needs the fragment's view lifecycle to exist, so this handler
            // can be built only from onCreateView onward.
            super(fragment.getViewLifecycleOwner());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            SceneListFragment instance = fragmentRef.get();
            if (instance == null) {
                return;
            }
            switch (msg.what) {
                // 10002 means loading ended with nothing to show: the progress bar is hidden and
                // the empty view shown.
                case 10002:
                    if (instance.progressBar != null) {
                        instance.progressBar.setVisibility(View.GONE);
                    }
                    if (instance.emptyView != null) {
                        instance.emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10001:
                    LOGGER.info( "do refresh ui");
                    // 10001 carries the loaded list in msg.obj. Any other payload returns here
                    // before the progress bar is hidden.
                    if (!(msg.obj instanceof List)) {
                        return;
                    }
                    if (instance.progressBar != null) {
                        instance.progressBar.setVisibility(View.GONE);
                    }
                    List<ScenarioShortcut> list = (List<ScenarioShortcut>) msg.obj;
                    // A non-empty list replaces the adapter's rows and hides the empty view. An
                    // empty list shows the empty view and clears the adapter's rows.
                    if (list.size() != 0) {
                        if (instance.emptyView != null) {
                            instance.emptyView.setVisibility(View.GONE);
                        }
                        SceneListAdapter adapter = instance.adapter;
                        adapter.updateShortcuts(list);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    instance.adapter.updateShortcuts(list);
                    instance.adapter.notifyDataSetChanged();
                    if (instance.emptyView != null) {
                        instance.emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10004:
                    // 10004 only asks for a reload; the query itself runs 500 ms later through
                    // scheduleRefresh.
                    scheduleRefresh();
                    break;
                case 10005:
                    instance.adapter.notifyDataSetChanged();
                    break;
                // 203 reports a successful save: a toast is shown and the list is reloaded after
                // the delay.
                case 203:
                    LOGGER.info("to refresh ui");
                    ToastHelper.showToast(instance.getString(R.string.hiscenario_save_success),
                        0);
                    scheduleRefresh();
                    break;
                case 202:
                    int error = msg.arg1;
                    String info;
                    // For error codes 2002 and 2003, msg.obj is the format argument of the
                    // repeated-voice-command text. Any other error code shows the generic
                    // save-failed text.
                    if ((error == 2002)
                        || (error == 2003)) {
                        info = instance.getString(R.string.hiscenario_voice_command_repeat,
                            msg.obj);
                    } else {
                        info = instance.getString(R.string.hiscenario_save_failed);
                    }
                    ToastHelper.showToast(info, 0);
                    break;
                default:
                    break;
            }
        }

        public final void scheduleRefresh() {
            // Each call posts its own delayed reload, and calls within 500 ms are not merged, so
            // several requests each start a query.
            postDelayed(this::reloadScenarios, 500L);
        }

        private void reloadScenarios() {
            SceneListFragment instance = fragmentRef.get();
            if (instance == null) {
                return;
            }
            DeviceScenarioPresenter presenter = instance.presenter;
            if (presenter != null) {
                presenter.canQuery = true;
                presenter.queryShortcuts();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        handler = new SceneListHandler(this);
        shortcuts = new ArrayList<>();
        presenter = new DeviceScenarioPresenter(this, handler, shortcuts);

        View view = inflater.inflate(R.layout.hiscenario_fragment_scene_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter, which serves as the adapter's click callback, and the shortcut list are
        // both created in onCreateView, which runs before this method.
        adapter = new SceneListAdapter(getActivity(), shortcuts, presenter);
        recyclerView.setAdapter(adapter);
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = view.findViewById(R.id.empty);
        progressBar = view.findViewById(R.id.scenario_list_progress);
        // The empty view starts hidden; only message 10002 or an empty 10001 list makes it
        // visible.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.add_area).setOnClickListener(this::onAddAreaClicked);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler == null) {
            return;
        }
        // Every resume, including the first after creation, requests a reload that runs 500 ms
        // later.
        handler.sendEmptyMessage(10004);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (handler != null) {
            // Passing null removes every pending message and delayed reload, so none runs after
            // the presenter is released.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent intent = new SafeIntent(data);
        // Request 4999 with result 4996 returns a new scenario brief. The list refreshes, and the
        // brief parsed from JSON is added to ScenarioFragment's current instance when one exists;
        // a parse failure throws IllegalStateException.
        if ((requestCode == 4999)
            && (resultCode == 4996)
            && (data != null)) {
            handler.sendEmptyMessage(10004);
            String json = intent.getStringExtraReturnNotNull("scenarioBrief");
            ScenarioBrief brief;
            try {
                brief = GsonUtils.fromJson(json, ScenarioBrief.class);
            } catch (JsonParseException2 e) {
                throw new IllegalStateException();
            }
            if (ScenarioFragment.mInstance != null) {
                ScenarioFragment.mInstance.addScenarioCardBrief(brief);
            }
        }
        // Result 4000 carries a full scenario detail as JSON, which is passed with this handler to
        // ScenarioDetailDispatcher. The two branches need different result codes, so at most one
        // of them runs.
        if ((resultCode == 4000)
            && (data != null)) {
            String json = intent.getStringExtra("sceneJson");
            try {
                ScenarioDetail detail = GsonUtils.fromJson(json, ScenarioDetail.class);
                ScenarioDetailDispatcher.dispatch(detail, handler);
            } catch (JsonParseException2 e) {
                throw new IllegalStateException();
            }
        }
    }

    private void onAddAreaClicked(View view) {
        // Taps that arrive before the presenter exists are ignored.
        if (presenter == null) {
            return;
        }
        presenter.openSceneEditor();
    }
}
