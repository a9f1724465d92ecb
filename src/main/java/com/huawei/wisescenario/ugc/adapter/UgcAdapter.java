/*
 * Binds user posts to RecyclerView rows whose look depends on one viewType fixed at construction.
 * getItemViewType returns that value for every row, and onCreateViewHolder maps 2 to the released
 * layout, 3 to the in-review layout and 0, 1 or 4 to the community layout. BaseHolder fills the
 * fields all three layouts share and picks which author to show from viewType and the post owner.
 * It toggles likes by updating the posts list in place and reporting the change through
 * PostLikeHelper. Taps on the scenario card, the author header and, per subclass, the row or
 * delete button go to one OnItemClickListener3 along with the holder's adapter position.
 */
package com.huawei.wisescenario.ugc.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.OnItemClickListener3;
import com.huawei.hiscenario.PostLikeHelper;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.ugc.bean.ScenarioPostInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UgcAdapter extends RecyclerView.Adapter<UgcAdapter.BaseHolder> {
    public static final Logger LOGGER = LoggerFactory.getLogger(UgcAdapter.class);

    public Context context;

    /**
     * Kept as passed in and indexed by position. toggleLike writes like status and count back into
     * these items.
     */
    public List<ScenarioPostInfo> posts;

    public int viewType;

    /**
     * Optional; while it is null, row taps do nothing.
     */
    public OnItemClickListener3 onItemClickListener;

    /**
     * 构造
     *
     * @param context {@link Context}
     * @param posts {@link ScenarioPostInfo}
     * @param viewType 页面标识符
     */
    public UgcAdapter(Context context, List<ScenarioPostInfo> posts, int viewType) {
        this.posts = posts;
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * Parses a yyyyMMddHHmmss string in the default time zone and formats it for display. A string
     * that fails to parse gives an empty string instead of an exception.
     */
    public final String formatCreateTime(String timeString) {
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyyMMddHHmmss").parse(timeString);
        } catch (ParseException e) {
            LOGGER.error("SimpleDateFormat parse error");
        }
        if (date == null) {
            return "";
        }
        long time = date.getTime();
        // 加 8 小时偏移
        time = time + 28800000;
        // The flag value 149 is passed to DateUtils unchanged, and the resulting text follows the
        // given context.
        String createTime = DateUtils.formatDateTime(context, time, 149);
        return createTime;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(posts.get(position), position);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so one adapter only ever builds one kind of holder.
        return viewType;
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 2:
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.hiscenario_ugc_release_moment, viewGroup, false);
                return new UgcReleaseMomentHolder(view2);
            case 3:
                View view4 = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.hiscenario_ugc_review_moment, viewGroup, false);
                return new UgcReviewMomentHolder(view4);
            case 0:
            case 1:
            case 4:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.hiscenario_ugc_release_community, viewGroup, false);
                return new UgcCommunityHolder(view);
            default:
                // A viewType outside 0 to 4 yields no holder at all.
                return null;
        }
    }

    /**
     * Ugc 待上架
     */
    public class UgcReviewMomentHolder extends UgcAdapter.BaseHolder<View> {
        public HwTextView reviewStatus;

        public HwTextView postTips;

        public HwTextView deleteButton;

        /**
         * Hides the like zone and routes delete taps to the shared onClick. Unlike the released
         * holder, the row itself gets no click listener.
         */
        public UgcReviewMomentHolder(@NonNull View view) {
            super(view);
            reviewStatus = (HwTextView) view.findViewById(R.id.ugc_review_status);
            postTips = (HwTextView) view.findViewById(R.id.ugc_post_tips);
            postTips.setText(context.getString(R.string.hiscenario_ugc_post_tips));
            deleteButton = (HwTextView) view.findViewById(R.id.ugc_delete_post);
            deleteButton.setText(context.getString(R.string.hiscenario_delete));
            likeZone.setVisibility(View.GONE);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            super.bind(postInfo, position);
            int postAuditStatus = postInfo.getPostAuditStatus();
            List<String> tagList = postInfo.getTagList();
            // Enabled state and alpha are reset first because holders are recycled. A holder that
            // last showed an offline post (disabled, alpha 0.4) would otherwise keep that look for
            // status 10 or any unlisted status.
            scenarioLayout.setEnabled(true);
            setContentAlpha(1.0f);
            // 10 means auditing. 1 hides both the status and the tips. 4 means rejected when the
            // first tag is "Reject", otherwise taken offline. Any other status leaves the status
            // and tips as they are.
            switch (postAuditStatus) {
                case 10:
                    // 审核中
                    reviewStatus.setVisibility(View.VISIBLE);
                    scenarioLayout.setEnabled(true);
                    postTips.setVisibility(View.GONE);
                    setContentAlpha(1.0f);
                    reviewStatus.setText(R.string.hiscenario_auditing);
                    reviewStatus.setTextColor(context.getResources().getColor(R.color.hiscenario_black90));
                    break;
                case 1:
                    scenarioLayout.setEnabled(true);
                    reviewStatus.setVisibility(View.GONE);
                    postTips.setVisibility(View.GONE);
                    break;
                case 4:
                    reviewStatus.setVisibility(View.VISIBLE);
                    // A null or empty tag list counts as taken offline, not rejected.
                    if (tagList != null && !tagList.isEmpty() && tagList.get(0).equals("Reject")) {
                        // 审核拒绝
                        scenarioLayout.setEnabled(true);
                        postTips.setVisibility(View.VISIBLE);
                        setContentAlpha(1.0f);
                        reviewStatus.setTextColor(context.getResources().getColor(R.color.hiscenario_red));
                        reviewStatus.setText(R.string.hiscenario_rejected);
                    } else {
                        // 已下架
                        postTips.setVisibility(View.GONE);
                        scenarioLayout.setEnabled(false);
                        setContentAlpha(0.4f);
                        reviewStatus.setText(R.string.hiscenario_offlined);
                        reviewStatus.setTextColor(context.getResources().getColor(R.color.hiscenario_black90));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Dims the scenario card, post text, delete-and-like area and status label together, so an
         * offline row fades as a whole.
         */
        public final void setContentAlpha(float alpha) {
            scenarioLayout.setAlpha(alpha);
            postInfoContentLayout.setAlpha(alpha);
            deleteLikeZone.setAlpha(alpha);
            reviewStatus.setAlpha(alpha);
        }

        @Override
        public void bindLikeClick(int position) {
        }
    }

    /**
     * Ugc 发布时刻
     */
    public class UgcReleaseMomentHolder extends UgcAdapter.BaseHolder<View> {
        public HwTextView deleteButton;

        public UgcReleaseMomentHolder(@NonNull View view) {
            super(view);
            // Unlike the other holders, the whole row is clickable here, and the delete button
            // shares the same onClick.
            view.setOnClickListener(this);
            deleteButton = (HwTextView) view.findViewById(R.id.ugc_delete_post);
            deleteButton.setText(context.getString(R.string.hiscenario_delete));
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            super.bind(postInfo, position);
        }
    }

    public class UgcCommunityHolder extends UgcAdapter.BaseHolder<View> {
        /**
         * Adds nothing to BaseHolder, so only the scenario card, the author header and the like
         * zone react to taps.
         */
        public UgcCommunityHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            super.bind(postInfo, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener3 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the views all three layouts share and is the single click listener for them. The item
     * listener tells the tapped view apart by the View it receives.
     */
    public class BaseHolder<VIEW extends View> extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HwImageView authorIcon;

        public HwTextView authorName;

        public HwTextView postTime;

        public HwTextView postContent;

        public HwImageView scenarioIcon;

        public HwTextView viewsCount;

        public HwTextView likesCount;

        public HwTextView viewsLabel;

        public HwTextView scenarioName;

        public LinearLayout postHeadInfoLayout;

        public RelativeLayout deleteLikeZone;

        public RelativeLayout postInfoContentLayout;

        public RelativeLayout scenarioLayout;

        public HwImageView likeIcon;

        public HwTextView likesCountText;

        public LinearLayout likeZone;

        public BaseHolder(@NonNull VIEW view) {
            super(view);
            authorIcon = (HwImageView) view.findViewById(R.id.ugc_author_icon);
            authorName = (HwTextView) view.findViewById(R.id.ugc_post_author_name);
            postTime = (HwTextView) view.findViewById(R.id.ugc_post_time);
            postContent = (HwTextView) view.findViewById(R.id.ugc_post_info_content);
            viewsCount = (HwTextView) view.findViewById(R.id.ugc_post_views_count);
            // likesCount and likesCountText both look up R.id.ugc_post_likes_count, so they name
            // the same view. In bind, the later write from posts is the one that shows.
            likesCount = (HwTextView) view.findViewById(R.id.ugc_post_likes_count);
            likeZone = (LinearLayout) view.findViewById(R.id.like_pos);
            likeIcon = (HwImageView) view.findViewById(R.id.ugc_post_likes);
            likesCountText = (HwTextView) view.findViewById(R.id.ugc_post_likes_count);
            scenarioName = (HwTextView) view.findViewById(R.id.ugc_scenario_name);
            scenarioIcon = (HwImageView) view.findViewById(R.id.ugc_scenario_icon);
            postHeadInfoLayout = (LinearLayout) view.findViewById(R.id.ugc_post_head_info_layout);
            deleteLikeZone = (RelativeLayout) view.findViewById(R.id.delete_like_zone);
            viewsLabel = (HwTextView) view.findViewById(R.id.ugc_view);
            // Set once here rather than in bind, because the label text does not depend on the
            // post.
            viewsLabel.setText(context.getString(R.string.hiscenario_add_scene_look));
            postInfoContentLayout = (RelativeLayout) view.findViewById(R.id.ugc_post_info_content_layout);
            scenarioLayout = (RelativeLayout) view.findViewById(R.id.ugc_scenario_layout);
            // 点击场景标题卡片
            scenarioLayout.setOnClickListener(this);
            // 点击用户ID卡片或头像
            postHeadInfoLayout.setOnClickListener(this);
        }

        public void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            int postViews = postInfo.getPostViews();
            // postViews picks the plural form, and its formatted count fills the placeholder.
            viewsCount.setText(context.getResources().getQuantityString(R.plurals.hiscenario_readed, postViews,
                    CollectionUtils.formatCount(postViews)));
            postTime.setText(formatCreateTime(postInfo.getCreateTime()));
            likesCount.setText(CollectionUtils.formatCount(postInfo.getPostLikes()));
            postContent.setText(postInfo.getShareDesc());
            // getCardInfo must return a non-null value, since its title and logo are read without
            // a null check.
            scenarioName.setText(postInfo.getCardInfo().getTitle());
            ImageLoader2.loadImage(postInfo.getCardInfo().getLogo(), scenarioIcon,
                    R.drawable.hiscenario_default_person_image);
            String uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
            String uidPost = postInfo.getUserId();
            // viewType 2 and 3 always show the current user from shared data. For 4, the current
            // user is shown only when the post's user id equals the shared UID; otherwise there is
            // no break, so control falls through to the anonymized branch. 0, 1 and any other
            // value show the anonymized name. For example, viewType 4 with a post by another user
            // ends in the default case.
            switch (viewType) {
                case 2:
                case 3:
                    // 展示自己Ugc的ID与头像
                    String path = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
                    String name = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
                    ImageLoader2.loadImage(path, authorIcon,
                            R.drawable.hiscenario_default_person_image);
                    authorName.setText(name);
                    break;
                case 4:
                    if (uid.equals(uidPost)) {
                        String path4 = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
                        String name4 = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
                        ImageLoader2.loadImage(path4, authorIcon,
                                R.drawable.hiscenario_default_person_image);
                        authorName.setText(name4);
                        break;
                    }
                case 0:
                case 1:
                default:
                    // 展示其它人Ugc的ID与头像
                    authorIcon.setImageDrawable(null);
                    authorIcon.setBackgroundResource(R.drawable.hiscenario_default_person_image);
                    authorName.setText(postInfo.getUserInfo().getAnonymizeName());
                    break;
            }
            // Reads from posts at position, which is the same item onBindViewHolder passed in as
            // postInfo.
            int likeStatus = posts.get(position).getPostLikeStatus();
            long likeNumber = posts.get(position).getPostLikes();
            likesCountText.setText(CollectionUtils.formatCount(likeNumber));
            // Only 1 counts as liked; any other value is drawn as not liked.
            if (likeStatus == 1) {
                showLiked();
            } else {
                showNotLiked();
            }
            // Reattached on every bind so a recycled holder's listener targets its current
            // position and post id. The review holder overrides this with nothing.
            bindLikeClick(position);
        }

        public void bindLikeClick(int position) {
            String postId = posts.get(position).getPostId();
            likeZone.setOnClickListener(view ->
                    toggleLike(position, postId, view)
            );
        }

        public final void showNotLiked() {
            likeIcon.setBackground(context.getDrawable(R.drawable.hiscenario_ic_coolplay_like));
            likesCountText.setTextColor(context.getResources().getColor(R.color.emui_color_text_secondary));
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getAdapterPosition is passed as is, and RecyclerView reports NO_POSITION (-1)
                // for a holder that is no longer bound.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        private void toggleLike(int position, String postId, View view) {
            // Sends the old status to PostLikeHelper, then updates the row at once without waiting
            // for any result. For example, status 0 with 5 likes becomes liked, with status 1 and
            // 6 likes stored. Status 1 with 6 likes goes back to 0 and 5. Any status other than 0
            // is treated as liked.
            int likeStatus = posts.get(position).getPostLikeStatus();
            int likeNumber = posts.get(position).getPostLikes();
            PostLikeHelper.changeLikeStatus(postId, likeStatus, viewType);
            if (likeStatus == 0) {
                showLiked();
                likeNumber++;
            } else {
                showNotLiked();
                likeNumber--;
            }
            // The flipped status and count are written into the item, so a later rebind of this
            // position shows the same state.
            likeStatus = likeStatus == 0 ? 1 : 0;
            posts.get(position).setPostLikeStatus(likeStatus);
            posts.get(position).setPostLikes(likeNumber);
            likesCountText.setText(CollectionUtils.formatCount(likeNumber));
        }

        public final void showLiked() {
            likeIcon.setBackground(context.getDrawable(R.drawable.hiscenario_post_like_click));
            likesCountText.setTextColor(context.getResources().getColor(R.color.emui_activated));
        }
    }
}
