/*
 * A deprecated RecyclerView subclass whose constructors forward to RecyclerView's. Its own methods
 * ignore every argument and only call FindBugs.nop().
 */
package com.huawei.hiscenario.ui.fragment.mine.export;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.util.FindBugs;

@Deprecated
public class LinerCardView extends RecyclerView {

    public LinerCardView(@NonNull Context context) {
        super(context);
    }

    public LinerCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes 0 as the default style attribute rather than calling RecyclerView's two-argument
        // constructor.
        super(context, attrs, 0);
    }

    public LinerCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void refrshView(@Nullable HiScenario.Callback listener) {
        FindBugs.nop();
    }

    public void initDataAndView(Context context, int h, int h2, int h3) {
        FindBugs.nop();
    }

    public void initDataAndView(Context context, int h, int h2, int h3, HiScenario.Callback listener) {
        FindBugs.nop();
    }
}
