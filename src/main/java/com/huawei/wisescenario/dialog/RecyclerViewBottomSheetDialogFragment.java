/*
 * Base bottom-sheet dialog fragment that inflates a layout, sets its title and sizes the sheet
 * each time it starts. onStart sets the height from the screen column and then calls setDialog.
 * setDialog applies that height and attaches a state listener once per sheet behavior. It then
 * opens the sheet collapsed or fully expanded, depending on getHeightMode. Subclasses handle
 * clicks through View.OnClickListener, and the title field must be set before the view is created
 * for it to be shown.
 */
package com.huawei.wisescenario.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

public abstract class RecyclerViewBottomSheetDialogFragment extends BaseBottomSheetDialogFragment
    implements View.OnClickListener {
    public BottomSheetBehavior<FrameLayout> sheetBehavior;

    public FrameLayout sheetLayout;

    public String subtitle;

    /**
     * Empty by default, so a subclass that never sets a title still passes a non-null string to
     * setTitle.
     */
    public String title = "";

    /**
     * Takes the text between the first "[" and the first "]" and returns the part after its single
     * "|". "a[x|y]b" gives "y", while "[x|y|z]", "[x]" and "]x[" give "". split drops a trailing
     * empty part, so "[x|]" also gives "".
     */
    public String extractBracketedText(String str) {
        String result = "";
        if (str == null || str.isEmpty()) {
            return result;
        }

        if (!str.contains("[") || !str.contains("]")) {
            return result;
        }

        int start = str.indexOf("[");
        int end = str.indexOf("]");

        if (start >= end) {
            return result;
        }

        String bracketedText = str.substring(start + 1, end);

        // expects "[first|second]" and returns the second part
        if (bracketedText.contains("|")) {
            String[] parts = bracketedText.split("\\|");
            if (parts.length == 2) {
                result = parts[1];
            }
        }

        return result;
    }

    public String getLastSegment(String input) {
        if (input == null || input.isEmpty()) {
            return "unknown";
        }

        // split drops trailing empty strings, so "a.b." gives "b", and a string of only dots gives
        // an empty array, which falls through to "unknown".
        String[] parts = input.split("\\.");
        if (parts.length > 0) {
            return parts[parts.length - 1];
        } else {
            return "unknown";
        }
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    /**
     * 0 opens the sheet collapsed at its peek height; a subclass returns any other value to open
     * it fully expanded.
     */
    public int getHeightMode() {
        return 0;
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_generic;
    }

    public void setSlideListener() {
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // The callback can fire after the fragment is detached, so it does nothing without
                // a context. The flag passed is true in every state except expanded.
                if (getContext() != null && generalTitleView != null) {
                    generalTitleView.a(BottomSheetBehavior.STATE_EXPANDED != i);
                }
            }
        });
    }

    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            if (bottomSheetDialog != null) {
                bottomSheetDialog.setCancelable(true);
                sheetLayout = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
                if (sheetLayout != null) {
                    ViewGroup.LayoutParams layoutParams = sheetLayout.getLayoutParams();
                    FindBugs.cast(layoutParams);
                    // The sheet sits inside a CoordinatorLayout, so its params are cast to that
                    // type before the height set in onStart is applied.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                    params.height = getHeight();
                    sheetLayout.setLayoutParams(params);
                    // onStart runs again when the app returns from the background; the slide listener
                    // is added only once per sheet
                    if (sheetBehavior != BottomSheetBehavior.from(sheetLayout)) {
                        sheetBehavior = BottomSheetBehavior.from(sheetLayout);
                        setSlideListener();
                    }
                    sheetBehavior.setPeekHeight(getHalfHeight());
                    // status is true for height mode 0, which starts collapsed. The same flag goes
                    // to the title view, so it matches the initial state.
                    boolean status = getHeightMode() == 0;
                    sheetBehavior.setState(status
                            ? BottomSheetBehavior.STATE_COLLAPSED
                            : BottomSheetBehavior.STATE_EXPANDED);
                    if (generalTitleView != null) {
                        generalTitleView.a(status);
                        generalTitleView.getStateIndicator().getLayoutParams().width = CollectionUtils.a(64.0F);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        setAnimation();
        // The layout comes from getLayoutId, so a subclass can swap it while keeping the animation
        // set here.
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height must be set before setDialog, which reads it back through getHeight when
        // sizing the sheet.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        generalTitleView = view.findViewById(R.id.dialog_title);
        if (generalTitleView != null) {
            generalTitleView.setTitle(title);
            // Passing this sends taps on the title bar to the subclass's onClick.
            generalTitleView.setOnClickListener(this);
        }
    }
}
