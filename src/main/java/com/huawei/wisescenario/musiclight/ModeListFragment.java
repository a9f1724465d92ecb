/*
 * Shows a list of light modes passed in as JSON, with a mask over it that blocks use while no
 * lights are chosen. newInstance stores the mode list as JSON and the light count in the
 * arguments. onCreate parses the list back, and onViewCreated builds a ModeAdapter from it
 * together with the listener, the handler and the screen type. setListener must be called before
 * the view is created, because the listener is handed to the adapter at that point. ModeHandler
 * lets messages refresh the list or show a network toast only while the fragment is still
 * attached.
 */
package com.huawei.wisescenario.musiclight;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.musiclight.adapter.ModeAdapter;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ModeListFragment functions describe:
 * Show the list of lamp model list.
 */
public class ModeListFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(ModeListFragment.class);

    public ModeAdapter adapter;

    public HwRecyclerView recyclerView;

    public View maskView;

    public MusicLightView listener;

    public List<ModeInfo> modeInfos;

    /**
     * Created with the fragment and passed to the adapter, so messages handled here can reach this
     * fragment.
     */
    public ModeHandler handler = new ModeHandler(this);

    /**
     * build a modeListFragment instance.
     * @param list modeinfolist that need show.
     * @param lightInfosSize If not select model,set 0
     * @return the a modeListFragment instance.
     */
    public static ModeListFragment newInstance(List<ModeInfo> list, int lightInfosSize) {
        // Arguments survive fragment re-creation, so the modes and count are kept there instead of
        // in fields.
        Bundle args = new Bundle();
        args.putString("model_infos", GsonUtils.toJson(list));
        args.putInt("light_infos_size", lightInfosSize);
        ModeListFragment fragment = new ModeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * get the adapter.
     * @return the adapter
     */
    public ModeAdapter getAdapter() {
        return adapter;
    }

    /**
     * register the listener.
     * @param listener para listener
     */
    public void setListener(MusicLightView listener) {
        this.listener = listener;
    }

    /**
     * set the situation of the mask.
     * @param isVisible true hides the mask, false shows it
     */
    public void setMaskVisible(boolean isVisible) {
        // maskView and adapter are only set in onViewCreated, so calling this earlier throws a
        // NullPointerException.
        maskView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        adapter.setEnabled(isVisible);
    }

    /**
     * get the recyclerView instance to sign the bottom view.
     * @return the recyclerView instance.
     */
    public HwRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep a destroyed
     * fragment in memory.
     */
    public static final class ModeHandler extends Handler {
        public WeakReference<ModeListFragment> fragmentRef;

        public ModeHandler(ModeListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ModeListFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is gone or detached are logged and dropped,
            // since getString and the adapter need an attached fragment.
            if (fragment == null || !fragment.isAdded()) {
                LOG.error("The Fragment Attached by current handler was missing.");
                return;
            }
            // 15 refreshes the whole list, 3613 is ignored, and any other code shows the
            // network-not-ready toast.
            switch (msg.what) {
                case 15:
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case 3613:
                    // do nothing
                    break;
                default:
                    fragment.getContext();
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                    break;
            }
        }
    }

    public ScreenType screenType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenType = new AutoScreenColumn(getContext()).getScreenType();
        // requireArguments throws if the fragment was not created with arguments, for example
        // without newInstance.
        String json = requireArguments().getString("model_infos");
        try {
            modeInfos = GsonUtils.fromJson(json, new TypeToken<List<ModeInfo>>() { }.getType());
        } catch (JsonParseException2 e) {
            // A mode list that fails to parse stops fragment creation instead of leaving modeInfos
            // unset.
            throw new IllegalStateException();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscenario_musiclight_fragment_modelist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        adapter = new ModeAdapter(modeInfos,listener,handler, screenType);
        recyclerView = view.findViewById(R.id.rl_view_light_model);
        maskView = view.findViewById(R.id.mask);
        recyclerView.setAdapter(adapter);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        // Normal screens get a single column; other screen types get a two-column grid.
        if (screenType == ScreenType.SCREEN_NORMAL) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Even positions sit in the left column and get 4dp on the right; odd
                    // positions get 4dp on the left. Position 0 and position 1 therefore end up
                    // 8dp apart.
                    if (parent.getChildLayoutPosition(view) % 2 == 0) {
                        outRect.right = CollectionUtils.dipToPx(4.0f);
                    } else {
                        outRect.left = CollectionUtils.dipToPx(4.0f);
                    }
                }
            });
        }

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // A count of 0 or less, such as the 0 passed when no lights are chosen, leaves the
            // mask shown and the adapter disabled. If there are no arguments, the mask keeps its
            // layout default.
            if (arguments.getInt("light_infos_size") > 0) {
                setMaskVisible(true);
                adapter.setEnabled(true);
            } else {
                setMaskVisible(false);
                adapter.setEnabled(false);
            }
        }
    }
}
