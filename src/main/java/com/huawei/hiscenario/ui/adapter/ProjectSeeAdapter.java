/*
 * Binds theme recommendation cards for the discovery project page. Each row takes its thumbnail,
 * title, tag, like and usage counts from the bean's theme card and shows a like icon that matches
 * its liked flag. The first row's tag gets a different background from the others, and the bottom
 * line is hidden only on the last row of getData().
 */
package com.huawei.hiscenario.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.fragment.discovery.ImageViewRids;
import com.huawei.hiscenario.ui.fragment.discovery.ProjectBean;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectSeeAdapter extends BaseQuickAdapter<ProjectBean.ThemeRecommendListBean, BaseViewHolder> {
    /**
     * logger
     */
    public static final Logger logger = LoggerFactory.getLogger(ProjectSeeAdapter.class);

    protected ProjectSeeAdapter() {
        super(0);
    }

    /**
     * 点击事件的监听器
     *
     */
    public interface ProjectSeeItemClickListener {
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @Nullable ProjectBean.ThemeRecommendListBean item) {
        // A null bean ends binding early, before any view is read or changed.
        if (null == item) {
            logger.info("the bean == null,and return it ");
            return;
        }

        ImageViewRids iv = helper.getView(R.id.iv);
        View viewBottom = helper.getView(R.id.view_bottom);

        iv.setType(3);

        int adapterPosition = helper.getAdapterPosition();
        // Only adapter position 0 gets hiscenario_shape_see_project; every other row gets the red
        // tag shape.
        if (adapterPosition == 0) {
            helper.getView(R.id.tv_see_way).setBackground(helper.itemView.getResources().getDrawable(R.drawable.hiscenario_shape_see_project));
        } else {
            helper.getView(R.id.tv_see_way).setBackground(helper.itemView.getResources().getDrawable(R.drawable.hiscenario_shape_red_see_project));

        }

        //隐藏最后的虚线
        if (this.getData().size() - 1 == adapterPosition) {
            // Hidden only when this holder is at index getData().size() - 1, for example at
            // position 4 of 5 items.
            viewBottom.setVisibility(View.GONE);
        } else {
            viewBottom.setVisibility(View.VISIBLE);
        }

        GlideUtils.loadWithPlaceholder(item.getThemeCard().getThumbnail(), iv, R.drawable.hiscenario_background_placeholder);
        helper.setText(R.id.tv_tip, item.getThemeCard().getTitle());
        helper.setText(R.id.tv_see_way, item.getThemeCard().getTagName());
        // Counts go through a string builder so that setText gets text; a bare int there could be
        // taken as a string resource id.
        helper.setText(R.id.tv_like_count, ResponseLogger.newBuilder("").append(item.getThemeCard().getLikes()).toString());
        helper.setText(R.id.tv_usages, ResponseLogger.newBuilder("").append(item.getThemeCard().getUsages()).toString());

        // Reads the public isLike field directly. False shows the outlined thumbs-up icon and true
        // shows the selected icon.
        boolean like = item.getThemeCard().isLike;
        HwImageView ivLike = helper.getView(R.id.iv_like);
        if (!like) {
            ivLike.setImageResource(R.drawable.hiscenario_ic_thumbs_up13x13);
        } else {
            ivLike.setImageResource(R.drawable.hiscenario_ic_like_selected);
        }

        // Listeners are reset on every bind, so a recycled holder never keeps the previous bean's
        // handlers.
        ivLike.setOnClickListener(view -> onLikeClick(ivLike, helper, view));
        helper.itemView.setOnClickListener(view -> onCardClick(helper, view));
    }

    private void onCardClick(BaseViewHolder helper, View view) {
    }

    private void onLikeClick(HwImageView ivLike, BaseViewHolder helper, View view) {
    }

    public void setOnItemClickListener(ProjectSeeItemClickListener projectSeeItemClickListener) {
    }
}
