/*
 * Binds device recommendation cards for the discovery project page using the BaseQuickAdapter
 * convert hook. Each row shows a device image, its name and a plural scene-count text, and only
 * one side line is shown: the right line on the first row, the left line on all others.
 */
package com.huawei.hiscenario.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.fragment.discovery.ProjectBean;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectDetailAdapter extends BaseQuickAdapter<ProjectBean.DeviceRecommendListBean, BaseViewHolder> {
    /**
     * logger
     */
    public static final Logger logger = LoggerFactory.getLogger(ProjectDetailAdapter.class);

    /**
     * Read in convert for plural strings, so it must be assigned before any row is bound.
     */
    public Context context;

    protected ProjectDetailAdapter() {
        super(0);
    }

    /**
     * 点击事件的监听器
     *
     */
    public interface ProjectDetailItemClickListener {
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @Nullable ProjectBean.DeviceRecommendListBean item) {

        HwImageView iv = helper.getView(R.id.iv);
        View viewLineL = helper.getView(R.id.view_line_left);
        View viewLineR = helper.getView(R.id.view_line_right);

        // Line visibility is set before the null check, so even a row with no bean gets the
        // correct connector line.
        if (helper.getAdapterPosition() == 0) {
            //第一个隐藏左边的view
            viewLineL.setVisibility(View.GONE);
            viewLineR.setVisibility(View.VISIBLE);

        } else {
            //其他位置隐藏右边的view
            viewLineR.setVisibility(View.GONE);
            viewLineL.setVisibility(View.VISIBLE);
        }

        // A null bean is logged and leaves the image, texts and click listener as the recycled
        // holder had them.
        if (null == item) {
            logger.info("the bean is null");
            return;
        }

        GlideUtils.loadWithPlaceholder(item.getDevicePic(), iv, R.drawable.hiscenario_background_placeholder);
        helper.setText(R.id.tv_title, item.getDeviceName());
        // The device scenario count is used only as the plural quantity that picks the string
        // form; no format arguments are passed.
        helper.setText(R.id.tv_content_count, context.getResources().getQuantityString(R.plurals.hiscenario_unlock_more_game, item.getDeviceScenarioNum()));
        helper.itemView.setOnClickListener(view -> onCardClick(helper, view));
    }
    private void onCardClick(BaseViewHolder helper, View view) {
    }

    public void setOnItemClickListener(ProjectDetailItemClickListener projectDetailItemClickListener) {
    }
}
