/*
 * Builds the epidemic card from one layout and hands its data to child views. setModelData spreads
 * an EpidemicBean over them: the statement text goes to the data source view and the whole bean to
 * the board layout. Only the first news item, if any, goes to the news layout. A tap on the card
 * itself passes the rapid-click check, reports an event and asks the UI unit to open the epidemic
 * home URL as H5 content.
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
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicNews;
import com.huawei.vassistant.service.ServiceEvent;

import java.util.List;

public class EpidemicModelLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "EpidemicModelLayout";

    /**
     * 数据来源控件
     */
    public TextView dataSourceView;
    /**
     * 标题布局
     */
    public LinearLayout headerLayout;
    /**
     * 更多信息布局
     */
    public LinearLayout moreLayout;
    /**
     * 防疫信息布局
     */
    public EpidemicGuideLayout guideLayout;
    /**
     * 防疫新闻布局
     */
    public EpidemicNewsLayout newsLayout;
    /**
     * 防疫数据布局
     */
    public EpidemicBoardLayout boardLayout;

    public EpidemicModelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EpidemicModelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The guide, news and board fields take the custom layouts defined beside this class, so those
     * ids in layout_epidemic_card must name views of these types for the assignments to hold.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_card, this, true);
        dataSourceView = findViewById(R.id.tv_data_source);
        headerLayout = findViewById(R.id.layout_header);
        moreLayout = findViewById(R.id.layout_more);
        guideLayout = findViewById(R.id.layout_guide);
        newsLayout = findViewById(R.id.layout_news);
        boardLayout = findViewById(R.id.layout_board);
        // Listens on the card root, so taps reach here only when no clickable child view takes
        // them first.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        VaLog.d(TAG, "click model action to h5!");
        // Same 800 rapid-click guard as the guide and news views, so a quick second tap sends
        // nothing.
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }

        CommonOperationReport.reportVoiceRecordEvent("2", "other", "0", "");
        String desc = getContext().getString(R.string.url_epidemic_home);
        VaMessageBus.ask(VaUnitName.UI, new VaMessage(ServiceEvent.EPIDEMIC_ACTION_H5, desc));
    }

    /**
     * A null bean returns before any child view is updated.
     */
    public void setModelData(EpidemicBean bean) {
        VaLog.d(TAG, "setModelData");
        if (bean == null) {
            VaLog.i(TAG, "bean is null!");
            return;
        }
        dataSourceView.setText(bean.getStatement());
        boardLayout.setBoardData(bean);
        // When CollectionUtil reports the list empty, the news view is not touched and keeps its
        // previous text.
        List<EpidemicNews> newsList = bean.getNewsList();
        if (!CollectionUtil.isEmpty(newsList)) {
            newsLayout.setNewsData(newsList.get(0));
        }
    }
}
