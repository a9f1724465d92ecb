/*
 * Offers four tappable guide entries and turns a tap into a UI message bus request. initView wires
 * each entry to the shared onClick. onClick drops taps that IaUtils counts as rapid, picks a URL
 * string and event type by the tapped view's id, logs a report event and sends both to the UI
 * unit. The health code, journey and test entries send a deeplink event; the prevention entry
 * keeps the H5 event.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.service.ServiceEvent;

public class EpidemicGuideLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "EpidemicGuideLayout";

    /**
     * Tap targets whose ids select the URL and event in onClick, so a new entry needs a branch
     * there as well as a listener in initView.
     */
    public LinearLayout healthCodeLayout;
    public LinearLayout journeyLayout;
    public LinearLayout testLayout;
    public LinearLayout preventionLayout;

    public EpidemicGuideLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EpidemicGuideLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_guide, this, true);

        healthCodeLayout = findViewById(R.id.layout_health_code);
        journeyLayout = findViewById(R.id.layout_journey);
        testLayout = findViewById(R.id.layout_test);
        preventionLayout = findViewById(R.id.layout_prevention);

        healthCodeLayout.setOnClickListener(this);
        journeyLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        preventionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        VaLog.d(TAG, "click guide action!");
        // Ends the tap before any reporting or messaging when IaUtils finds the previous click
        // within 800 of this one.
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }

        // These defaults apply to any unmatched id: an empty description is sent with the H5
        // event.
        String desc = "";
        ServiceEvent event = ServiceEvent.EPIDEMIC_ACTION_H5;
        Context context = getContext();
        int viewId = view.getId();
        if (viewId == R.id.layout_health_code) {
            desc = context.getString(R.string.url_epidemic_health);
            event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK;
        } else if (viewId == R.id.layout_journey) {
            desc = context.getString(R.string.url_epidemic_journey);
            event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK;
        } else if (viewId == R.id.layout_test) {
            desc = context.getString(R.string.url_epidemic_test);
            event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK;
        } else if (viewId == R.id.layout_prevention) {
            desc = context.getString(R.string.url_epidemic_policy);
        } else {
            VaLog.i(TAG, "unknown id!");
        }

        // Reported for every accepted tap, whichever entry it came from.
        CommonOperationReport.reportVoiceRecordEvent("2", "other", "0", "");
        VaMessageBus.ask(VaUnitName.UI, new VaMessage(event, desc));
    }
}
