/*
 * Shows a list of scenes in a RecyclerView, fed by a DeviceScenarioPresenter that reports its
 * results back through SceneListHandler messages. onCreateView builds the handler, a shared list
 * and the presenter, in that order, before inflating the layout. onViewCreated then wraps the same
 * list in the adapter. The handler turns result codes into toasts, progress-bar and empty-view
 * changes, and adapter refreshes. Every reload request, whether from resume, an editor result or a
 * save, goes through a 500 ms delayed query on the presenter, while a bus subscription and the
 * activity-result path carry new or updated scenarios in.
 */
package com.huawei.hiscenario.devices.scenelist.fragment;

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

import com.huawei.hiscenario.DeviceScenarioPresenter;
import com.huawei.hiscenario.base.ScenarioFragment;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.repository.CardRepository;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SceneListFragment extends Fragment {
    public SceneListHandler handler;
    public DeviceScenarioPresenter presenter;
    public RecyclerView recyclerView;
    public View emptyView;
    public HwProgressBar progressBar;
    public SceneListAdapter adapter;
    /**
     * Created in onCreateView and handed to both the presenter and the adapter; it is a raw
     * ArrayList, so element types are not checked.
     */
    public ArrayList sceneList;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The handler's constructor calls getViewLifecycleOwner(), which AndroidX rejects before
        // the view is being created, so the handler cannot be built in onCreate.
        handler = new SceneListHandler(this);
        sceneList = new ArrayList();
        // The presenter must come after the handler and the list because it receives both.
        presenter = new DeviceScenarioPresenter(this, handler, sceneList);
        View root = inflater.inflate(R.layout.hiscenario_fragment_scene_list,
                container, false);
        // Views are bound here so that recyclerView already exists when onViewCreated sets the
        // adapter on it.
        initViews(root);

        return root;
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.empty);
        progressBar = view.findViewById(R.id.scenario_list_progress);
        // The empty view starts hidden; only a 10001 message with an empty list or a 10002 message
        // shows it.
        setEmptyViewVisible(false);
        // Clicks are ignored while the presenter is not set.
        view.findViewById(R.id.add_area).setOnClickListener(v -> {
            if (presenter == null) {
                return;
            }
            presenter.openSceneEditor();
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent safeIntent = new SafeIntent(data);
        // Only the 4999/4996 request/result pair with non-null data is handled; the reload is
        // scheduled before the brief is parsed, so it runs even if parsing fails.
        if (requestCode == 4999 &&
                resultCode == 4996 && data != null) {
            handler.sendEmptyMessage(10004);
            String scenarioBriefJson = safeIntent.getStringExtraReturnNotNull("scenarioBrief");
            ScenarioBrief brief;
            try {
                brief = GsonUtils.fromJson(scenarioBriefJson, ScenarioBrief.class);
            } catch (GsonUtilException e) {
                // A parse failure becomes an IllegalStateException without the original cause, and
                // the brief is never published.
                throw new IllegalStateException();
            }
            // The brief is published on the bus only while ScenarioFragment.mInstance is set;
            // otherwise it is dropped.
            if (ScenarioFragment.mInstance != null) {
                LifeCycleBus.getInstance().publish("ADD_ONE_BRIEF", brief);
            }
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity();
        // The adapter receives the same list object that was passed to the presenter.
        adapter = new SceneListAdapter(sceneList, presenter);
        recyclerView.setAdapter(adapter);
        // The subscription is registered with this fragment as its owner.
        subscribeSceneCreated();
    }

    public final void subscribeSceneCreated() {
        LifeCycleBus.getInstance().subscribe(this, "hiscenario_scene_create_back",
                event -> {
                    // The event is cast to an Intent, and its "sceneJson" extra is parsed into a
                    // ScenarioDetail that goes to CardRepository together with this fragment's
                    // handler.
                    Intent intent = (Intent) FindBugs.cast(event);
                    SafeIntent safeIntent = new SafeIntent(intent);
                    String s = safeIntent.getStringExtra("sceneJson");
                    try {
                        CardRepository.updateScenarioByDtl(GsonUtils.fromJson(s, ScenarioDetail.class), handler, false);
                    } catch (GsonUtilException e) {
                        throw new IllegalStateException();
                    }
                });
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The handler is null until onCreateView has run; after that, every resume schedules a
        // delayed reload.
        if(handler == null){
            return;
        }
        handler.sendEmptyMessage(10004);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        // Releases the presenter, then drops all pending messages and posted runnables (a null
        // token matches all), so no delayed refresh reaches the fragment after destroy.
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        SceneListHandler localHandler = handler;
        if (localHandler != null) {
            localHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void setEmptyViewVisible(boolean visible) {
        if(emptyView == null){
            return;
        }
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Bound to the fragment's view lifecycle, and it holds the fragment only weakly so that queued
     * messages do not keep it alive.
     */
    public static class SceneListHandler extends SafeHandlerEx {
        public final WeakReference<SceneListFragment> fragmentRef;

        public SceneListHandler(SceneListFragment fragment) {
            super(fragment.getViewLifecycleOwner());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            SceneListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 202:
                    // 2002 and 2003 report an already existing voice command
                    if (msg.arg1 == 2002
                            || msg.arg1 == 2003) {
                        // msg.obj is formatted into the repeat-command message.
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_voice_command_repeat, msg.obj));
                    } else {
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_save_failed));
                    }
                    break;
                case 203:
                    FastLogger.info("to refresh ui");
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_save_success));
                    // On a successful save, shows a toast and then reloads after the delay.
                    scheduleRefresh();
                    break;
                case 10001:
                    FastLogger.info("do refresh ui");
                    // The result list arrives in msg.obj; any other obj type is ignored, and the
                    // progress bar then stays visible.
                    if (msg.obj instanceof List) {
                        if (fragment.progressBar != null) {
                            fragment.progressBar.setVisibility(View.GONE);
                        }
                        List shortcuts = (List) msg.obj;
                        // An empty result shows the empty view and clears the adapter's previous
                        // rows.
                        if (shortcuts.size() == 0) {
                            fragment.setEmptyViewVisible(true);
                            fragment.adapter.shortcuts.clear();
                            fragment.adapter.notifyDataSetChanged();
                        } else {
                            fragment.setEmptyViewVisible(false);
                            SceneListAdapter adapter = fragment.adapter;
                            // Rows are replaced, not appended; for example, 3 old rows and 2 new
                            // ones leave 2.
                            adapter.shortcuts.clear();
                            adapter.shortcuts.addAll(shortcuts);
                            adapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 10002:
                    // On failure, hides the progress bar and shows the empty view, but the
                    // adapter's old rows are kept.
                    if (fragment.progressBar != null) {
                        fragment.progressBar.setVisibility(View.GONE);
                    }
                    fragment.setEmptyViewVisible(true);
                    break;
                case 10004:
                    scheduleRefresh();
                    break;
                case 10005:
                    // Redraws the current rows without loading new data.
                    fragment.adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        public final void scheduleRefresh() {
            // The runnable is posted on this handler, so onDestroy's
            // removeCallbacksAndMessages(null) cancels it; each request posts its own runnable, so
            // a 10004 from onActivityResult plus one from onResume yields two queries 500 ms
            // later.
            postDelayed(this::refreshPresenter, 500L);
        }

        public final void refreshPresenter() {
            // The fragment is looked up again because it may have been collected during the 500 ms
            // delay.
            SceneListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.presenter != null) {
                // canQuery is set before queryShortcuts() so the presenter reloads even if it already
                // holds data.
                fragment.presenter.canQuery = true;
                fragment.presenter.queryShortcuts();
            }
        }
    }
}
