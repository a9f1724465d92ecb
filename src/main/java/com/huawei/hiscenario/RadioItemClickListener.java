package com.huawei.hiscenario;

import android.view.View;
import com.huawei.hiscenario.service.bean.ugc.ReportPostReason;

/**
 * A tap on a row (or its radio button) of a single-choice list, with the row's adapter position.
 */
public interface RadioItemClickListener {
    void onItemClick(View view, int position);
}
