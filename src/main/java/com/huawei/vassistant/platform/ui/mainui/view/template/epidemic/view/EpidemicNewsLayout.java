/*
 * Shows the title and publish date of one news item and opens the epidemic home page when tapped.
 * EpidemicModelLayout passes it the first item of the bean's news list through setNewsData; a null
 * item leaves both text views unchanged. onClick applies the rapid-click guard and logs a report
 * event. It then asks the UI unit over the message bus to load the home URL as H5.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicNews;
import com.huawei.vassistant.service.ServiceEvent;

public class EpidemicNewsLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "EpidemicNewsLayout";

    /**
     * Filled only by setNewsData; until then they hold whatever the inflated layout gave them.
     */
    public TextView titleView;
    public TextView timeView;

    public EpidemicNewsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EpidemicNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_news_card, this, true);
        titleView = findViewById(R.id.tv_news_title);
        timeView = findViewById(R.id.tv_news_time);
        // The listener sits on the root view, so the whole news card is the tap target.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        VaLog.d(TAG, "click action to h5!");
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }

        CommonOperationReport.reportVoiceRecordEvent("2", "other", "0", "");
        String desc = getContext().getString(R.string.url_epidemic_home);
        VaMessageBus.ask(VaUnitName.UI, new VaMessage(ServiceEvent.EPIDEMIC_ACTION_H5, desc));
    }

    /**
     * Copies the title and publish date straight into the views with no formatting.
     */
    public void setNewsData(EpidemicNews news) {
        VaLog.log(TAG, "setNewsData");
        if (news == null) {
            VaLog.i(TAG, "news is empty!");
            return;
        }

        titleView.setText(news.getTitle());
        timeView.setText(news.getPubDate());
    }
}
