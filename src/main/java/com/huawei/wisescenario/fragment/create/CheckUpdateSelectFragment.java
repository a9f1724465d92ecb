package com.huawei.wisescenario.fragment.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hiscenario.FragmentSwitcher;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Fragment that allows users to select between different update options.
 * This fragment serves as a navigation point to the engine update setting and the AiHome update page.
 */
public class CheckUpdateSelectFragment extends Fragment implements View.OnClickListener {
    public ImageButton engineMoreButton;
    public ImageButton aiMoreButton;
    public LinearLayout engineLayout;
    public LinearLayout aiLayout;
    public FragmentSwitcher callback;

    /**
     * handle click listener for various ui components.
     *
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {
        // Each row and its "more" button open the same target.
        FragmentSwitcher fragmentSwitcher;
        String id;
        int clickId = view.getId();
        if (clickId == R.id.ll_check_update_select_engin) {
            fragmentSwitcher = callback;
            id = "checkupdateengine";
        } else if (clickId == R.id.ll_check_update_select_ai) {
            fragmentSwitcher = callback;
            id = "AiHomeCheckUpdateFragment";
        } else if (clickId == R.id.ib_check_update_select_engin_more) {
            fragmentSwitcher = callback;
            id = "checkupdateengine";
        } else if (clickId != R.id.ib_check_update_select_ai_more) {
            return;
        } else {
            fragmentSwitcher = callback;
            id = "AiHomeCheckUpdateFragment";
        }
        // "checkupdateselect" names this fragment as the source of the switch. callback is only
        // set in onCreateView, so clicks rely on the view having been created.
        fragmentSwitcher.switchFragment("checkupdateselect", id);
    }

    /**
     * Called to create the view hierarchy associated with the fragment.
     * Initializes UI components and sets up click listeners.
     *
     * @param inflater LayoutInflater object to inflate views in the fragment
     * @param container Container view where this fragment's UI should be inserted
     * @param savedInstanceState Bundle containing this fragment's previous state
     * @return The View associated with this fragment's layout
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.hiscenario_check_update_engine_fragment, null);

        engineLayout = view.findViewById(R.id.ll_check_update_select_engin);
        HwTextView name = view.findViewById(R.id.tv_check_update_select_engin_name);
        engineMoreButton = view.findViewById(R.id.ib_check_update_select_engin_more);
        aiLayout = view.findViewById(R.id.ll_check_update_select_ai);
        HwTextView aiTextView = view.findViewById(R.id.tv_check_update_select_ai_name);
        aiMoreButton = view.findViewById(R.id.ib_check_update_select_ai_more);
        engineLayout.setOnClickListener(this);
        aiLayout.setOnClickListener(this);
        engineMoreButton.setOnClickListener(this);
        aiMoreButton.setOnClickListener(this);
        // The host activity must implement FragmentSwitcher, or the cast below throws
        // ClassCastException when the view is created.
        FragmentActivity activity = getActivity();
        FindBugs.cast(activity);
        callback = (FragmentSwitcher) activity;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
