/*
 * Base for bottom sheet dialogs that inflate the layout named by getLayoutId, put the title field
 * on the title view and size the sheet each time the dialog starts. onStart sets the height and
 * then calls setDialog, which sizes the sheet container, sets the peek height and opens the sheet
 * collapsed or expanded depending on getHeightMode, which subclasses override. Clicks on the title
 * view go to the subclass's onClick. Two string helpers pull pieces out of bracketed and dotted
 * keys.
 */
package com.huawei.hiscenario.common.dialog;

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
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

public abstract class RecyclerViewBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    public static final int HALF_HEIGHT = 0;

    public static final int FULL_HEIGHT = 1;

    protected View mContentView;

    protected FrameLayout bottomSheet;

    protected BottomSheetBehavior<FrameLayout> behavior;

    protected String dialogName;

    protected String title = "";

    /**
     * get string : [HwScene|4]MI_LIGHT.1 => 4
     */
    public String getCapabilityId(String str) {
        // Only the first '[' and the first ']' are used, and the text between them must split into
        // exactly two parts on '|'. "[a|b|c]x" gives "", and "[a|]x" also gives "" because split
        // drops the trailing empty part.
        String result = "";
        if (str == null || str.isEmpty()) {
            return result;
        }

        if (str.contains("[") && str.contains("]")) {
            int startIndex = str.indexOf("[");
            int endIndex = str.indexOf("]");

            if (startIndex < endIndex) {
                String content = str.substring(startIndex + 1, endIndex);
                if (content.contains("|")) {
                    String[] parts = content.split("\\|");
                    if (parts.length == 2) {
                        return parts[1];
                    }
                }
            }
        }
        return result;
    }

    /**
     * Subclasses return FULL_HEIGHT to open expanded; the default opens collapsed at the half
     * height.
     */
    public int getHeightMode() {
        return HALF_HEIGHT;
    }

    /**
     * 获取字符串按"."分隔后的最后一段
     */
    public String getLastKey(String str) {
        // A string of only dots, such as "...", splits into an empty array, which is why the
        // length check is needed. "a.b.c" gives "c", and "a.b." gives "b" because trailing empty
        // parts are dropped.
        if (str == null || str.isEmpty()) {
            return "unknown";
        }
        String[] keys = str.split("\\.");
        if (keys.length > 0) {
            return keys[keys.length - 1];
        }
        return "unknown";
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_generic;
    }

    @Override
    public int getState() {
        // Reported as expanded until setDialog has found the behavior.
        return null == behavior ? BottomSheetBehavior.STATE_EXPANDED : behavior.getState();
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The dialog must already exist, since setAnimation reads its window before the layout is
        // inflated.
        setAnimation();
        this.mContentView = inflater.inflate(getLayoutId(), container);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重置底部弹窗高度
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @Override
    @CallSuper
    public void onViewCreatedImpl(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The title view may be absent from the layout; when present, its click goes to this
        // fragment's onClick.
        generalTitleView = view.findViewById(R.id.dialog_title);
        if (generalTitleView != null) {
            generalTitleView.setTitle(title);
            generalTitleView.setOnClickListener(this);
        }
        ScreenUtils.getInstance().clipViewBackground(mContentView);
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    public void setDialog() {
        //适配整个dialog
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)getDialog();
            if (bottomSheetDialog == null) {
                return;
            }

            bottomSheetDialog.setCancelable(true);
            bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                // The sheet's layout params are treated as CoordinatorLayout params, and the
                // height comes from getHeight().
                CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams)FindBugs.cast(bottomSheet.getLayoutParams());
                layoutParams.height = getHeight();
                bottomSheet.setLayoutParams(layoutParams);
                // onStart runs again when the app returns from the background; the slide listener
                // is added only once per sheet
                if (behavior != BottomSheetBehavior.from(bottomSheet)) {
                    behavior = BottomSheetBehavior.from(bottomSheet);
                    setSlideListener();
                }
                //设置半高
                behavior.setPeekHeight(getHalfHeight());

                // The indicator style follows the mode: half height opens collapsed at the peek
                // height, and full height opens expanded.
                boolean isHalfHeight = getHeightMode() == HALF_HEIGHT;
                if (isHalfHeight) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                generalTitleView.setStateIndicatorStyle(isHalfHeight);

                //固定指示器宽度
                generalTitleView.getStateIndicator().getLayoutParams().width = SizeUtils.dp2px(64f);
            }
        }
    }

    /**
     * Adds a title callback to behavior, so behavior must be set before this is called.
     */
    public void setSlideListener() {
        behavior.addBottomSheetCallback(
            new BottomSheetTitleCallback(getContext(), generalTitleView));
    }
}
