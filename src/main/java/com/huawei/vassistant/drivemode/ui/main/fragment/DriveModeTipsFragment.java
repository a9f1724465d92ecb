/*
 * Drive-mode tips screen that inflates its layout, wraps it in DriveHomeTipsHolder and has the
 * holder inflate its keyphrases right away. refreshTips can be called again later and does nothing
 * until the view exists.
 */
package com.huawei.vassistant.drivemode.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.ui.main.view.DriveHomeTipsHolder;

/*
 * 类介绍: 车控tips界面
 */
public class DriveModeTipsFragment extends Fragment {

    /**
     * Null until onCreateView runs.
     */
    public DriveHomeTipsHolder tipsHolder;

    /**
     * 创建view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drive_tips, container, false);
        tipsHolder = new DriveHomeTipsHolder(view);
        refreshTips();
        return view;
    }

    public final void refreshTips() {
        if (tipsHolder != null) {
            tipsHolder.inflateKeyphrases();
        }
    }
}
