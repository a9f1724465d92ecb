/*
 * Shows a list of modes, parsed from the "model_infos" argument, as one column on normal screens
 * and two columns otherwise. A mask view and the adapter's enabled flag are switched together from
 * the "light_infos_size" argument, so modes are covered and disabled when that count is not
 * positive. A handler holding the fragment weakly is passed to the adapter. It refreshes the list
 * on message 15, ignores 3613 and shows a network toast for any other code. modeClickListener must
 * be assigned before onViewCreated, because it is handed to the adapter there.
 */
package com.huawei.hiscenario.features.musiclight;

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
import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.adapter.ModeAdapter;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ModeListFragment
 *
 */
public class ModeListFragment extends Fragment {
    /**
     * Used when "light_infos_size" is absent; it leads to the masked, disabled state.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Built with the fragment and handed to ModeAdapter, so messages for this fragment arrive
     * through it.
     */
    public final WeakFragmentHandler handler = new WeakFragmentHandler(this);

    public ScreenType screenType;

    public ModeAdapter adapter;

    public List<ModeInfo> modeInfos;

    public CardMoveListener modeClickListener;

    public HwRecyclerView recyclerView;

    public View maskView;

    /**
     * Passing true hides the mask and enables the adapter. Passing false shows the mask and
     * disables it.
     */
    public final void setMaskVisible(boolean data) {
        if (data) {
            maskView.setVisibility(View.GONE);
            adapter.enabled = data;
        } else {
            maskView.setVisibility(View.VISIBLE);
            adapter.enabled = data;
        }
    }

    public ModeListFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenType = new AutoScreenColumn(getContext()).getScreenType();
        // requireArguments throws when no arguments were set, and a JSON parse failure becomes an
        // IllegalStateException, so the fragment cannot be created without a valid mode list.
        Bundle arguments = requireArguments();
        String modelInfoJson = arguments.getString("model_infos");
        try {
            modeInfos = GsonUtils.fromJson(modelInfoJson, new TypeToken<List<ModeInfo>>() { }.getType());
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.hiscenario_musiclight_fragment_modelist, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Relies on modeInfos from onCreate, and on modeClickListener as it stands at this point.
        adapter = new ModeAdapter(modeInfos, modeClickListener, handler, screenType);
        recyclerView = view.findViewById(R.id.rl_view_light_model);
        maskView = view.findViewById(R.id.mask);
        recyclerView.setAdapter(adapter);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);

        if (screenType == ScreenType.SCREEN_NORMAL) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.addItemDecoration(new GridItemDecoration());
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            int lightInfoSize = bundle.getInt("light_infos_size", DEFAULT_FLAG);
            // For example, 3 lights hide the mask and enable taps, while 0 or a missing value
            // shows the mask.
            if (lightInfoSize > 0) {
                setMaskVisible(true);
                adapter.enabled = true;
            } else {
                setMaskVisible(false);
                adapter.enabled = false;
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep a destroyed
     * fragment reachable.
     */
    public static final class WeakFragmentHandler extends Handler {
        public final WeakReference<ModeListFragment> fragmentRef;

        public WeakFragmentHandler(ModeListFragment modeListFragment) {
            this.fragmentRef = new WeakReference<>(modeListFragment);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ModeListFragment fragment = fragmentRef.get();
            // Drops messages once the fragment is collected or detached, because the work below
            // uses its adapter and resources.
            if (fragment == null || !fragment.isAdded()) {
                FastLogger.error("The Fragment Attached by current handler was missing.");
                return;
            }
            switch (msg.what) {
                case 15:
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case 3613:
                    break;
                default:
                    // Any other message is treated as a network failure
                    ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                    break;
            }
        }
    }

    /**
     * In the two-column grid the left column (even positions) gets 4 dp on its right and the right
     * column 4 dp on its left, an 8 dp gap between them.
     */
    public static final class GridItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = SizeUtils.dp2px(4.0F);
            } else {
                outRect.left = SizeUtils.dp2px(4.0F);
            }
        }
    }
}
