/*
 * Binds forum entries to recycler cards of three kinds. Post cards show author, title, date,
 * counters, an avatar and image or video thumbnails; tip cards show a network-error tip with an
 * enter button; "more" cards show a button. convert chooses the bindings from the entry's runtime
 * class and its type number. On landscape or non-phone layouts, it first makes buttons and the
 * error view span the whole staggered grid and sets each card's side margin by column. Image loads
 * and size changes wait for the next pre-draw or layout pass through self-removing tree observers,
 * so widths are measured first, and taps are forwarded to HuaFenFragment.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseSkillViewHolder;
import com.huawei.vassistant.platform.ui.mainui.fragment.huafen.HuaFenFragment;
import com.huawei.vassistant.service.bean.forum.ForumEntry;
import com.huawei.vassistant.service.bean.forum.ForumPostCardEntry;
import com.huawei.vassistant.service.bean.forum.ForumTipEntry;

import java.util.List;

/**
 * Forum Post Card Adapter
 *
 */
public class HuaFenForumPostAdapter extends BaseAdapter<ForumEntry, BaseSkillViewHolder> {
    private static final String TAG = "HuaFenForumPostAdapter";
    /**
     * Side margin, in dp, that a card gets on the side facing its neighbouring column.
     */
    private static final int imgMargin = 6;
    /**
     * Gap in dp between the three attachment thumbnails; two gaps are taken out of the row width.
     */
    private static final int imgSpacing = 8;
    /**
     * Thumbnail width-to-height ratio, so height = width / 1.5.
     */
    private static final float imgRatio = 1.5f;
    /**
     * Corner radius in dp applied to all four corners of the avatar.
     */
    private static final int headRadius = 8;
    /**
     * 144dp converted to pixels once, when the class loads, using the application context;
     * adjustErrorNetworkHeight compares free list height against it.
     */
    public static final int cardWidth = IaUtils.dpToPx(AppConfig.getAppContext(), 144);
    /**
     * Used for drawables, dp-to-pixel conversion and Glide loads.
     */
    public Context context;
    /**
     * Receives enter and more taps; while null those taps do nothing.
     */
    public HuaFenFragment fragment;

    public HuaFenForumPostAdapter(Context context, List<ForumEntry> forumEntryList, HuaFenFragment fragment) {
        super(forumEntryList);
        this.context = context;
        this.fragment = fragment;
    }

    public static void bindTip(ForumTipEntry tipEntry, TextView tipView) {
        tipView.setText(tipEntry.getTip());
    }

    /**
     * Counters are set as decimal text through String.valueOf, so a count of 0 shows "0" rather
     * than being hidden.
     */
    public static void bindLikeTimes(ForumPostCardEntry postCardEntry, TextView view) {
        view.setText(String.valueOf(postCardEntry.getLikeTimes()));
    }

    public static void bindShareTimes(ForumPostCardEntry postCardEntry, TextView view) {
        view.setText(String.valueOf(postCardEntry.getShareTimes()));
    }

    public static void bindAuthor(ForumPostCardEntry postCardEntry, TextView view) {
        view.setText(postCardEntry.getAuthor());
    }

    public static void bindTitle(ForumPostCardEntry postCardEntry, TextView view) {
        view.setText(postCardEntry.getTitle());
    }

    public static void bindDateTime(ForumPostCardEntry postCardEntry, TextView view) {
        view.setText(postCardEntry.getDateTime());
    }

    public static void bindViewTimes(ForumPostCardEntry postCardEntry, TextView view) {
        view.setText(String.valueOf(postCardEntry.getViewTimes()));
    }

    public static void bindReplyTimes(ForumPostCardEntry postCardEntry, TextView view) {
        view.setText(String.valueOf(postCardEntry.getReplyTimes()));
    }

    /**
     * Both tap handlers drop taps that IaUtils.isRapidClick flags as too quick, then pass the
     * entry's URL to the fragment. The enter button goes to onEnterCardClick and the more button
     * to onButtonCardClick.
     */
    public final void onEnterContainerClick(ForumEntry postCardEntry) {
        VaLog.verbose(TAG, "click enter container");
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "click enter container too fast");
            return;
        }
        if (fragment == null) {
            return;
        }
        fragment.onEnterCardClick(postCardEntry.getUrl());
    }


    public final void onMoreClick(ForumEntry entry) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "click cl_more too fast");
            return;
        }
        if (fragment == null) {
            return;
        }
        fragment.onButtonCardClick(entry.getUrl());
    }

    public final void loadHeadImage(ForumPostCardEntry entry, ImageView imgView) {
        loadRoundImage(imgView, entry.getHeadImg());
    }

    /**
     * bindImageAttaches passes indexes 0 to 2 only after checking that the list holds at least
     * three attachments.
     */
    public final void loadAttachImage(ForumPostCardEntry entry, int position, ImageView imageView) {
        loadImage(imageView, entry.getAttaches().get(position));
    }

    public final void loadFirstAttachImage(ForumPostCardEntry entry, ImageView imageView) {
        loadImage(imageView, entry.getAttaches().get(0));
    }

    public final void bindImageAttaches(BaseSkillViewHolder holder, ForumPostCardEntry entry) {
        View imgLayout = holder.getView(R.id.attacheimg_layout);
        if (null == imgLayout) {
            return;
        }
        // Image cards need at least three attachments; with fewer or none the whole thumbnail row
        // is hidden rather than shown part-filled.
        if (entry.getAttaches() == null || entry.getAttaches().size() < 3) {
            imgLayout.setVisibility(View.GONE);
            return;
        }
        imgLayout.setVisibility(View.VISIBLE);
        View[] attacheViews = {holder.getView(R.id.attacheimg1_cv),
                holder.getView(R.id.attacheimg2_cv), holder.getView(R.id.attacheimg3_cv)};
        View[] imageViews = {holder.getView(R.id.attacheimg1),
                holder.getView(R.id.attacheimg2), holder.getView(R.id.attacheimg3)};
        // Each of the three slots is resized against the content layout's width, then loaded with
        // the attachment of the same index; position is copied to a local so the lambda can
        // capture it.
        for (int i = 0; i < attacheViews.length && i < imageViews.length; i++) {
            adjustImageSize(holder.getView(R.id.content_layout), attacheViews[i]);
            int position = i;
            ClassUtil.castNonNullToOptional(imageViews[i], ImageView.class)
                    .ifPresent(imgView -> loadAttachImage(entry, position, imgView));
        }
    }
    public final void bindVideoAttach(BaseSkillViewHolder holder, ForumPostCardEntry entry) {
        View imgLayout = holder.getView(R.id.attacheimg_layout);
        if (null == imgLayout) {
            return;
        }
        // The video layout uses one thumbnail, so it accepts one or two attachments; zero, or
        // three and more, hides the row, and only the first attachment is loaded.
        if (entry.getAttaches() == null || entry.getAttaches().size() <= 0
                || entry.getAttaches().size() >= 3) {
            imgLayout.setVisibility(View.GONE);
            return;
        }
        imgLayout.setVisibility(View.VISIBLE);
        View attacheLayout = holder.getView(R.id.attacheimg1_cv);
        adjustImageSize(holder.getView(R.id.content_layout), attacheLayout);
        ClassUtil.castNonNullToOptional(holder.getView(R.id.attacheimg1), ImageView.class)
                .ifPresent(imageView -> loadFirstAttachImage(entry, imageView));
        View playView = holder.getView(R.id.attacheimg1_play_mask);
        if (null != playView) {
            // thread type 2 marks a video post
            playView.setVisibility(entry.getThreadType() == 2 ? View.VISIBLE : View.GONE);
        }
    }

    public final void loadImage(ImageView imageView,String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // The load waits for the first pre-draw after binding, and the listener removes itself so
        // the load runs once per bind. An empty URL leaves the view unchanged.
        imageView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        GlideUtils.displayImageUrl(context, imgUrl, imageView);
                        return true;
                    }
                });
    }

    public final void loadRoundImage(ImageView imageView,String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            // With no URL, the default header drawable is set at once instead of waiting for a
            // draw pass.
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.user_default_header));
            return;
        }
        imageView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        float radius = IaUtils.dpToPx(context, headRadius);
                        GranularRoundedCorners imageTransform = new GranularRoundedCorners(radius, radius, radius, radius);
                        // user_default_header is passed as the fallback drawable for the rounded
                        // load.
                        GlideUtils.displayRoundCornerImageWithFallback(context, imgUrl, imageView,
                                imageTransform, R.drawable.user_default_header);
                        return true;
                    }
                });
    }

    public final void adjustImageSize(View container, View imageView) {
        if (container == null || imageView == null) {
            return;
        }
        imageView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Three thumbnails and two gaps share the container width. With a 1000px
                        // container and 8dp as 24px, width = (1000 - 48) / 3 = 317 and height =
                        // (int) (317 / 1.5) = 211. The thumbnail's pre-draw comes after layout, so
                        // the container already has its measured width.
                        int imgWidth = (container.getMeasuredWidth()
                                - IaUtils.dpToPx(context, imgSpacing) * 2) / 3;
                        int imgHeight = (int) (imgWidth / imgRatio);
                        VaLog.d(TAG, "imgWidth: {}, imgHeight: {}", imgWidth, imgHeight);
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = imgWidth;
                        lp.height = imgHeight;
                        imageView.setLayoutParams(lp);
                        return true;
                    }
                });
    }

    /**
     * Only staggered-grid children can span columns; other layout params, and a null view, are
     * left as they are.
     */
    public final void setFullSpan2(View errNetworkView) {
        if (errNetworkView == null) {
            return;
        }
        ViewGroup.LayoutParams viewLayoutParams = errNetworkView.getLayoutParams();
        if (viewLayoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewLayoutParams;
            params.setFullSpan(true);
        }
    }

    /**
     * Buttons and the error view span every column so they sit on full-width rows. Post cards keep
     * one column and get side margins.
     */
    public final void adaptColumnLayout(BaseSkillViewHolder holder) {
        VaLog.d(TAG, "adaptColumnSystem");
        setFullSpan2(holder.getView(R.id.btn_enter_container));
        setFullSpan2(holder.getView(R.id.btn_container));
        setFullSpan2(holder.getView(R.id.error_network_container));
        applyCardMargins(holder);
    }

    public final void applyCardMargins(BaseSkillViewHolder holder) {
        ClassUtil.castNonNullToOptional(holder.getView(R.id.ll_huafen_post), View.class).ifPresent(view -> applyStaggeredMargins(holder, view));
    }

    public final void applyStaggeredMargins(BaseSkillViewHolder holder, View view) {

        // This listener removes itself once the margins are set, or at once when the card is not
        // in a staggered grid.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
                if (viewLayoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewLayoutParams;
                    // An invalid span index means no column is assigned yet. Returning before the
                    // removal keeps the listener, so it tries again on the next pre-draw.
                    int index = params.getSpanIndex();
                    if (index == StaggeredGridLayoutManager.LayoutParams.INVALID_SPAN_ID) {
                        VaLog.i(TAG, "INVALID_INDEX");
                        return true;
                    }
                    // Column 0 gets a 6dp right margin and no left margin, and any other column
                    // gets the mirror, so two neighbouring cards end up 12dp apart with no outer
                    // margins.
                    boolean isGridRight = index == 0;
                    if (isGridRight) {
                        params.rightMargin = IaUtils.dpToPx(holder.getContentView().getContext(), imgMargin);
                        params.leftMargin = 0;
                    } else {
                        params.rightMargin = 0;
                        params.leftMargin = IaUtils.dpToPx(holder.getContentView().getContext(), imgMargin);
                    }
                }
                // Reached both after the margins are set and when the params are not
                // staggered-grid params; returning true lets the frame draw.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void convert(BaseSkillViewHolder holder, int position, ForumEntry entry) {
        if (entry == null) {
            VaLog.i(TAG, "convert, entry is null");
            return;
        }
        VaLog.i(TAG, "entry.getType: {}", entry.getType());
        // Landscape counts as the wide layout even on a phone.
        boolean isPad = IaUtils.isLandscape() || !IaUtils.isPhoneScreenLayout();
        if (isPad) {
            adaptColumnLayout(holder);
        }
        // The class checks and the type check below run independently, so one entry can receive
        // more than one binding.
        if (entry instanceof ForumPostCardEntry) {
            ForumPostCardEntry postCardEntry = (ForumPostCardEntry) entry;
            bindPostCard(holder, postCardEntry);
        }
        if (entry instanceof ForumTipEntry) {
            // Runs only on phone screen layouts; in landscape those also got the full-span
            // treatment above.
            if (IaUtils.isPhoneScreenLayout()) {
                adjustErrorNetworkHeight(holder);
            }

            ForumTipEntry tipEntry = (ForumTipEntry) entry;
            ClassUtil.castNonNullToOptional(holder.getView(R.id.error_network_tip), TextView.class)
                    .ifPresent(tipView -> bindTip(tipEntry, tipView));

            // Wired only when the layout has this button, so a tip layout without it binds with no
            // tap target.
            if (holder.getView(R.id.btn_enter_container) != null) {
                holder.setViewClickListener(R.id.btn_enter_container, () -> onEnterContainerClick(entry));
            }

        }
        // type 3 is the "more" card
        if (entry.getType() == 3) {
            if (holder.getView(R.id.btn) != null) {
                holder.setViewClickListener(R.id.btn, () -> onMoreClick(entry));
            }

        }
    }

    public final void bindPostCard(BaseSkillViewHolder holder, ForumPostCardEntry postCardEntry) {
        // Each field is bound only if the holder has a view with that id of the expected class, so
        // a card layout may leave any of them out.
        ClassUtil.castNonNullToOptional(holder.getView(R.id.avatar_img), ImageView.class)
                .ifPresent(imageView -> loadHeadImage(postCardEntry, imageView));

        ClassUtil.castNonNullToOptional(holder.getView(R.id.author), TextView.class)
                .ifPresent(view -> bindAuthor(postCardEntry, view));

        ClassUtil.castNonNullToOptional(holder.getView(R.id.subject), TextView.class)
                .ifPresent(view -> bindTitle(postCardEntry, view));

        ClassUtil.castNonNullToOptional(holder.getView(R.id.dateTime), TextView.class)
                .ifPresent(view -> bindDateTime(postCardEntry, view));

        ClassUtil.castNonNullToOptional(holder.getView(R.id.view_times), TextView.class)
                .ifPresent(view -> bindViewTimes(postCardEntry, view));

        ClassUtil.castNonNullToOptional(holder.getView(R.id.reply_times), TextView.class)
                .ifPresent(view -> bindReplyTimes(postCardEntry, view));

        ClassUtil.castNonNullToOptional(holder.getView(R.id.recommend_times), TextView.class)
                .ifPresent(view -> bindLikeTimes(postCardEntry, view));

        ClassUtil.castNonNullToOptional(holder.getView(R.id.share_times), TextView.class)
                .ifPresent(view -> bindShareTimes(postCardEntry, view));

        VaLog.verbose(TAG, "title: {} attaches: {}",
                postCardEntry.getTitle(), postCardEntry.getAttaches());

        // type 1: image card, type 2: video card
        if (postCardEntry.getType() == 1) {
            bindImageAttaches(holder,postCardEntry);
        } else if (postCardEntry.getType() == 2) {
            bindVideoAttach(holder, postCardEntry);
        } else {
            VaLog.i(TAG, "unsupport forumPostCard type: {}", postCardEntry.getType());
        }
    }

    /**
     * Needs both the error container and the enter button. The listener fires on the next global
     * layout and removes itself, so the check runs once per bind.
     */
    public final void adjustErrorNetworkHeight(BaseSkillViewHolder holder) {
        if (holder.getView(R.id.error_network_container) == null
                || holder.getView(R.id.btn_enter_container) == null) {
            return;
        }
        View errNetworkView = holder.getView(R.id.error_network_container);
        errNetworkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                VaLog.i(TAG, "onGlobalLayout");
                View contentView = holder.getContentView();
                // Only cards whose direct parent is an HwRecyclerView are measured; otherwise the
                // listener just removes itself.
                if (contentView.getParent() instanceof HwRecyclerView) {
                    HwRecyclerView parent = (HwRecyclerView) contentView.getParent();
                    int enterCardBottom = holder.getView(R.id.btn_enter_container).getHeight();
                    ViewGroup.LayoutParams viewLayoutParams = errNetworkView.getLayoutParams();
                    // If the list height minus the enter button's height is under cardWidth, the
                    // error view wraps its content. For example, with cardWidth 432px, a 900px
                    // list and a 500px button leave 400px, so it wraps. Otherwise the existing
                    // height is reapplied unchanged.
                    if (parent.getHeight() - enterCardBottom < getCardWidth()) {
                        viewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    errNetworkView.setLayoutParams(viewLayoutParams);
                }
                errNetworkView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Returns the 144dp pixel width computed at class load.
     */
    public static int getCardWidth() {
        return cardWidth;
    }
}
