/*
 * Shows up to three images from a list as a rounded card whose height is a 16:9 share of its
 * width. bindData stores the list and passes its size to populateItems, which inflates a two-slot
 * or multi-slot layout and binds each slot to one index of the stored list. onLayout clips the
 * card to a rounded rectangle, and onMeasure sets its height from its width. populateItems reads
 * the imageInfos field rather than a parameter, so that field must be set before it runs.
 */
package io.noties.markwon.ext.imagewall;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;

import io.noties.markwon.ext.imagewall.bean.ImageWallInfo;

import java.util.List;

/**
 * 图集视图
 */
public class ImageWallView extends FrameLayout {
    /**
     * 图集圆角半径
     */
    public static final float cornerRadius = AppConfig.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.margin_12dp);

    /**
     * 裁剪圆角矩形
     */
    public static ViewOutlineProvider roundOutlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // The view's current size is read on every outline request, so the rounded rectangle
            // follows the card after each layout and one provider can serve every card.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ImageWallView.getCornerRadius());
        }
    };

    public ImageWallItemView firstItemView;
    public ImageWallItemView secondItemView;
    public ImageWallItemView thirdItemView;
    /**
     * 更多按钮图片
     */
    public ImageView moreImageView;
    /**
     * 图片信息的集合
     */
    public List<ImageWallInfo> imageInfos;

    public ImageWallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 步骤1：加载card数据，创建card视图
     *
     * @param data 多图集合
     * @param presenter 图片点击展示presenter
     */
    public void bindData(@NonNull List<ImageWallInfo> data, StreamTextViewEntry presenter) {
        // On an empty list the old children are dropped, and imageInfos keeps whatever list it
        // held before.
        if (CollectionUtil.isEmpty(data)) {
            removeAllViews();
            return;
        }
        this.imageInfos = data;
        populateItems(data.size(), presenter);
    }

    /**
     * 填充卡片视图内的信息
     *
     * @param count 图片数量
     * @param presenter 图片点击展示presenter
     */
    public final void populateItems(int count, StreamTextViewEntry presenter) {
        if (count <= 0) {
            return;
        }
        // One or two images use the two-slot layout, and three or more use the multi-slot layout;
        // for example, five images select the multi layout.
        boolean isMultiImages = count > 2;
        final int layoutId = isMultiImages ? R.layout.image_wall_multi_layout : R.layout.image_wall_two_layout;
        // Children from an earlier bind are removed first, so repeated binds do not stack layouts
        // inside this frame.
        removeAllViews();
        // The layout is attached to this view, so inflate returns this frame itself and the
        // lookups below search the newly inflated children.
        final View root = LayoutInflater.from(this.getContext()).inflate(layoutId, this, true);
        // 查找当前ui模板中对应的id
        this.firstItemView = root.findViewById(R.id.image_wall_first);
        this.secondItemView = root.findViewById(R.id.image_wall_second);
        this.thirdItemView = root.findViewById(R.id.image_wall_third);

        if (isMultiImages) {
            this.moreImageView = root.findViewById(R.id.image_wall_more);
            // The more button shows only when there are images beyond the three slots: four images
            // show it, and exactly three hide it.
            this.moreImageView.setVisibility(count > 3 ? View.VISIBLE : View.GONE);
        } else {
            // With a single image the second slot is hidden, which also skips its bind below.
            this.secondItemView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        }
        // 步骤2：视图填充card数据
        if (firstItemView != null) {
            this.firstItemView.bind(imageInfos, 0, presenter);
        }
        if (secondItemView != null && secondItemView.getVisibility() == View.VISIBLE) {
            this.secondItemView.bind(imageInfos, 1, presenter);
        }
        if (thirdItemView != null) {
            this.thirdItemView.bind(imageInfos, 2, presenter);
        }
    }

    /**
     * 步骤2：加载数据后，在childview测量后执行
     *
     * @param changed layout是否变化
     * @param l xPosition
     * @param t yPosition
     * @param r Right position, relative to parent
     * @param b Bottom position, relative to parent
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.setRadius(this);
    }

    public static float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * 给插入的图片添加裁剪。
     *
     * @param imageWallView 图片所在的group布局
     */
    private void setRadius(@NonNull View imageWallView) {
        imageWallView.setOutlineProvider(roundOutlineProvider);
        imageWallView.setClipToOutline(true);
    }

    /**
     * 步骤3：数据加载完成，测量此view
     *
     * @param widthSpec 宽度
     * @param heightSpec 高度
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Invisible and gone both get an exact height of zero. When visible, the height is the
        // width divided by about 1.78, so a width of 1080 px gives 607 px after truncation.
        if (getVisibility() != VISIBLE) {
            // 当前是隐藏状态，高设置为0
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            // 可见时使用16:9设置
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthSpec) / 1.777777778f), MeasureSpec.EXACTLY));
        }
    }
}
