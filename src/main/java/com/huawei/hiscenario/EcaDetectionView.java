package com.huawei.hiscenario;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

/**
 * Content of the dialog shown when the cloud's check of a scene (code 3008) finds problems: the
 * warning, and a "don't remind me again" box whose state the callers save.
 */
public class EcaDetectionView extends LinearLayout {
    private final CheckBox checkBox;

    /**
     * @param type 0 when a new scene is saved, any other value when an existing one is updated
     */
    public EcaDetectionView(Context context, int type) {
        super(context);
        setOrientation(VERTICAL);
        int padding = SizeUtils.dp2px(24.0F);
        setPadding(padding, 0, padding, 0);
        TextView tipView = new TextView(context);
        tipView.setText(type == 0 ? R.string.hiscenario_eca_detection_tip_create
            : R.string.hiscenario_eca_detection_tip_update);
        addView(tipView);
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.hiscenario_check_tip_va);
        addView(checkBox);
    }

    public boolean getCheckStatus() {
        return checkBox.isChecked();
    }
}
