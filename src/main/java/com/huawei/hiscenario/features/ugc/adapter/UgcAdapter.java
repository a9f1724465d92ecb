/*
 * Renders a list of scenario posts in a RecyclerView, using one of three card layouts chosen by a
 * single view type that is fixed when the adapter is built. onCreateViewHolder maps that type to a
 * holder, and each holder's bind fills the author, time, counts, description and scene card from a
 * ScenarioPostInfo. Taps on parts of a card go through the shared ItemClickListener with the
 * adapter position. The like button instead toggles the post's like state locally and sends a like
 * or unlike request. All holders share the post list, and like taps change it in place, so later
 * binds show the toggled state.
 */
package com.huawei.hiscenario.features.ugc.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.CountFormatter;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.LikeCallback;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.ugc.bean.PostLikeReq;
import com.huawei.wisescenario.ugc.bean.ScenarioPostInfo;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class UgcAdapter extends RecyclerView.Adapter {
    public static final int TYPE_COMMUNITY = 0;

    /**
     * Stored as passed in, not copied. onLikeClick writes like status and count back into its
     * items, and every bind reads entries by position, so list order must match the rows shown.
     */
    public final List<ScenarioPostInfo> postList;

    public final Context context;

    /**
     * While null, every onClick is ignored.
     */
    public ItemClickListener itemClickListener;

    /**
     * Chooses both the layout in onCreateViewHolder and, in bind, whose name and avatar are shown.
     * Values 0 to 4 have a layout, and TYPE_COMMUNITY is 0.
     */
    public final int viewType;

    public UgcAdapter(Context context, ArrayList<ScenarioPostInfo> postList, int viewType) {
        this.postList = postList;
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * Static accessor the inner holders use to reach the adapter's context for string lookups.
     */
    public static Context getContext(UgcAdapter adapter) {
        return adapter.context;
    }

    @Override
    public final int getItemCount() {
        return postList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the one adapter-wide type for every position, so a single adapter never mixes
        // layouts.
        return viewType;
    }

    /**
     * The cast holds because every holder created in onCreateViewHolder extends BaseHolder.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bind(postList.get(position), position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0, 1 and 4 share the community layout and holder, 2 is the release-moment card and
        // 3 is the review-moment card with audit status. Any other type returns null.
        switch (viewType) {
            case 0:
                // fall through
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_ugc_release_community, parent, false);
                return new UgcCommunityHolder(view);
            case 2:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_ugc_release_moment, parent, false);
                return new UgcReleaseMomentHolder(view1);
            case 3:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_ugc_review_moment, parent, false);
                return new UgcReviewMomentHolder(view2);
            case 4:
                View communityView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_ugc_release_community, parent, false);
                return new UgcCommunityHolder(communityView);
            default:
                return null;
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Holds the views common to all three layouts. Each layout must contain every id looked up
     * here, since these views are used without null checks.
     */
    public class BaseHolder<VIEW extends View> extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final HwImageView authorIcon;

        public final HwTextView authorName;

        public final HwTextView postTime;

        public final HwTextView infoContent;

        public final HwTextView viewsCount;

        public final HwTextView likesCount;

        public final LinearLayout likeButton;

        public final HwImageView likeIcon;

        public final HwTextView likesCountText;

        public final HwTextView scenarioName;

        public final HwImageView scenarioIcon;

        public final RelativeLayout deleteLikeZone;

        public final RelativeLayout infoContentLayout;

        // 卡片的信息模块(图标、标题)
        public final RelativeLayout scenarioLayout;

        public BaseHolder(@NonNull VIEW itemView) {
            super(itemView);
            authorIcon = itemView.findViewById(R.id.ugc_author_icon);
            authorName = itemView.findViewById(R.id.ugc_post_author_name);
            postTime = itemView.findViewById(R.id.ugc_post_time);
            infoContent = itemView.findViewById(R.id.ugc_post_info_content);
            viewsCount = itemView.findViewById(R.id.ugc_post_views_count);
            likesCount = itemView.findViewById(R.id.ugc_post_likes_count);
            likeButton = itemView.findViewById(R.id.like_pos);
            likeIcon = itemView.findViewById(R.id.ugc_post_likes);
            likesCountText = itemView.findViewById(R.id.ugc_post_likes_count);
            scenarioName = itemView.findViewById(R.id.ugc_scenario_name);
            scenarioIcon = itemView.findViewById(R.id.ugc_scenario_icon);
            LinearLayout headInfoLayout = itemView.findViewById(R.id.ugc_post_head_info_layout);
            deleteLikeZone = itemView.findViewById(R.id.delete_like_zone);
            HwTextView tryAdd = itemView.findViewById(R.id.ugc_view);
            // The label does not depend on the post, so it is set once per holder rather than on
            // every bind.
            tryAdd.setText(UgcAdapter.getContext(UgcAdapter.this).getString(R.string.hiscenario_add_scene_look));
            infoContentLayout = itemView.findViewById(R.id.ugc_post_info_content_layout);

            scenarioLayout = itemView.findViewById(R.id.ugc_scenario_layout);
            // The scene card and the author header both report taps through onClick, and the
            // listener tells them apart by the view it receives.
            scenarioLayout.setOnClickListener(this);
            headInfoLayout.setOnClickListener(this);
        }

        public void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            int views = postInfo.getPostViews();
            viewsCount.setText(CountFormatter.format(views));
            // getData turns the compact timestamp string into a localized date-time, or into empty
            // text when parsing fails.
            postTime.setText(getData(postInfo.getCreateTime()));
            likesCount.setText(CountFormatter.format(postInfo.getPostLikes()));
            infoContent.setText(postInfo.getShareDesc());
            // getShareDesc must be non-null here because isEmpty is called on it directly. An
            // empty description hides the whole block.
            infoContentLayout.setVisibility(postInfo.getShareDesc().isEmpty() ? View.GONE : View.VISIBLE);
            scenarioName.setText(postInfo.getCardInfo().getTitle());
            String logo = postInfo.getCardInfo().getLogo();
            GlideUtils.loadWithPlaceholder(logo, scenarioIcon, R.drawable.hiscenario_default_person_image);
            String uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
            String postUid = postInfo.getUserId();
            // Moment lists (types 2 and 3) always show the signed-in user's avatar and name from
            // shared data. Type 4 does so only when the post's user id equals the shared UID, and
            // types 0 and 1 always take the else branch. Example: type 4 with UID "a" and post
            // user "b" gives the default image and the anonymized name.
            if (viewType == 2 || viewType == 3 || (viewType == 4 && Objects.equals(uid, postUid))) {
                String iconPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
                String userName = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
                GlideUtils.loadWithPlaceholder(iconPath, authorIcon, R.drawable.hiscenario_default_person_image);
                authorName.setText(userName);
            } else {
                // Cancelling the pending load stops a recycled holder from later showing the
                // previous row's avatar over the default image.
                GlideUtils.cancelRequest(authorIcon);
                authorIcon.setBackgroundResource(R.drawable.hiscenario_default_person_image);
                authorName.setText(postInfo.getUserInfo().getAnonymizeName());
            }
            // 点赞状态
            int myLikeStatus = postList.get(position).getPostLikeStatus();
            // Reads from the list rather than from postInfo. Both are the same item, because
            // onBindViewHolder passes postList.get(position).
            long myLikeCount = postList.get(position).getPostLikes();
            // 点赞数量
            likesCountText.setText(CountFormatter.format(myLikeCount));

            // Only status 1 shows the highlighted icon and activated text colour; any other value
            // shows the plain icon.
            if (myLikeStatus == 1) { // 已点赞
                likeIcon.setBackground(context.getDrawable(R.drawable.hiscenario_post_like_click));
                likesCountText.setTextColor(context.getResources().getColor(R.color.emui_activated));
            } else { // 未点赞
                likeIcon.setBackground(context.getDrawable(R.drawable.hiscenario_ic_ugc_like));
                likesCountText.setTextColor(context.getResources().getColor(R.color.emui_color_text_secondary));
            }
            // Re-attached on every bind so the listener captures the current position and post id.
            // Subclasses may override this to leave the button without a listener.
            bindLikeClick(position);
        }

        /**
         * Parses a yyyyMMddHHmmss string in the default time zone. A parse failure is logged and
         * yields an empty string.
         */
        private String getData(String time) {
            Date date;
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                date = format.parse(time);
            } catch (ParseException e) {
                FastLogger.error("SimpleDateFormat parse error");
                date = null;
            }
            if (null == date) {
                return "";
            }
            // Adds 8 × 60 × 60 × 1000 = 28,800,000 ms to the parsed instant before formatting, so
            // a parsed 12:00 is shown as 20:00.
            long time8 = date.getTime() + 8 * 60 * 60 * 1000L;
            // 格式化
            return DateUtils.formatDateTime(context, time8, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_24HOUR);
        }

        @Override
        public final void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is
                // updating, and the listener receives that value unchanged.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        public void bindLikeClick(int position) {
            // The post id is read once at bind time and captured in the lambda together with the
            // position.
            String postId = postList.get(position).getPostId();
            // 点赞功能
            likeButton.setOnClickListener(v -> onLikeClick(position, postId, v));
        }

        /**
         * The request is sent first, and only when postId is non-null. Icon, colour, status and
         * count then flip at once, whatever the network outcome. LikeCallback gets the scene name,
         * view type, position and id for its own handling. Example: status 0 with 5 likes sends
         * likeAction 1, then stores status 1 and 6 likes.
         */
        public final void onLikeClick(int position, String postId, View v) {
            // 点赞状态
            int myLikeStatus = postList.get(position).getPostLikeStatus();
            // 点赞数量
            int myLikeCount = postList.get(position).getPostLikes();
            String scenarioName = postList.get(position).getCardInfo().getTitle();
            // 未点赞
            if (myLikeStatus == 0) {
                // 网络请求
                if (postId != null) {
                    // Only status 0 sends likeAction 1. Any non-zero status takes the else branch,
                    // sends likeAction 0 and later decrements the count.
                    NetworkService.proxy().likePost(PostLikeReq.builder().postId(postId)
                            .likeAction(1).build()).enqueue(new LikeCallback(scenarioName, viewType, position, postId));
                }
            } else {
                // 取消点赞
                if (postId != null) {
                    NetworkService.proxy().likePost(PostLikeReq.builder().postId(postId)
                            .likeAction(0).build()).enqueue(new LikeCallback(scenarioName, viewType, position, postId));
                }
            }
            // 点赞，更新图标
            if (myLikeStatus == 0) {
                likeIcon.setBackground(context.getDrawable(R.drawable.hiscenario_post_like_click));
                likesCountText.setTextColor(context.getResources().getColor(R.color.emui_activated));
                myLikeCount++;
            } else {
                // 点赞取消，图标恢复原始颜色
                likeIcon.setBackground(context.getDrawable(R.drawable.hiscenario_ic_ugc_like));
                likesCountText.setTextColor(context.getResources().getColor(R.color.emui_color_text_secondary));
                myLikeCount--;
            }
            // The status flips to 0 or 1, so the next tap reverses this one. Writing it to the
            // list item keeps the new state when the row is rebound after scrolling.
            int likeStatus = myLikeStatus == 0 ? 1 : 0;
            postList.get(position).setPostLikeStatus(likeStatus);
            postList.get(position).setPostLikes(myLikeCount);
            likesCountText.setText(CountFormatter.format(myLikeCount));
        }
    }

    /**
     * Card for the user's own posts under audit, with review status, tips and a delete button. Its
     * like button is shown but never gets a listener, because bindLikeClick is empty here.
     */
    public class UgcReviewMomentHolder extends BaseHolder {
        public final HwTextView reviewStatus;

        public final HwTextView postTips;

        public UgcReviewMomentHolder(@NonNull View itemView) {
            super(itemView);

            reviewStatus = itemView.findViewById(R.id.ugc_review_status);
            postTips = itemView.findViewById(R.id.ugc_post_tips);
            postTips.setText(UgcAdapter.getContext(UgcAdapter.this).getString(R.string.hiscenario_ugc_post_tips));
            HwTextView deletePost = itemView.findViewById(R.id.ugc_delete_post);
            deletePost.setText(UgcAdapter.getContext(UgcAdapter.this).getString(R.string.hiscenario_delete));
            likeButton.setVisibility(View.VISIBLE);
            // Delete taps go to the shared onClick, and the listener distinguishes them by view
            // id.
            deletePost.setOnClickListener(this);
        }

        @Override
        public final void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            super.bind(postInfo, position);
            int postAuditStatus = postInfo.getPostAuditStatus();
            List<String> postTag = postInfo.getTagList();
            // Status 1 hides the status text and tips. Status 4 is rejected or offline depending
            // on the first tag, and 10 is auditing. The card starts enabled and undimmed; other
            // values leave the status text and tips as this recycled holder last had them.
            scenarioLayout.setEnabled(true);
            scenarioLayout.setAlpha(1);
            infoContentLayout.setAlpha(1);
            deleteLikeZone.setAlpha(1);
            switch (postAuditStatus) {
                case 1:
                    scenarioLayout.setEnabled(true);
                    reviewStatus.setVisibility(View.GONE);
                    postTips.setVisibility(View.GONE);
                    break;
                case 4:
                    // A missing or empty tag list only logs. The card then stays enabled and
                    // undimmed from the reset above, while status text and tips keep whatever this
                    // holder last showed.
                    if (postTag == null || postTag.isEmpty()) {
                        FastLogger.error("ugc tagList is null");
                    } else if (Objects.equals(postTag.get(0), "Reject")) {
                        reviewStatus.setVisibility(View.VISIBLE);
                        scenarioLayout.setEnabled(true);
                        postTips.setVisibility(View.VISIBLE);
                        scenarioLayout.setAlpha(1);
                        infoContentLayout.setAlpha(1);
                        deleteLikeZone.setAlpha(1);
                        reviewStatus.setAlpha(1);
                        reviewStatus.setTextColor(context.getResources().getColor(R.color.hiscenario_red_ugc));
                        reviewStatus.setText(R.string.hiscenario_rejected);
                    } else {
                        reviewStatus.setVisibility(View.VISIBLE);
                        postTips.setVisibility(View.GONE);
                        // Any first tag other than "Reject" counts as offline. The card is
                        // disabled so scene taps stop, and its parts are dimmed to 40% opacity.
                        scenarioLayout.setEnabled(false);
                        scenarioLayout.setAlpha(0.4f);
                        infoContentLayout.setAlpha(0.4f);
                        deleteLikeZone.setAlpha(0.4f);
                        reviewStatus.setAlpha(0.4f);
                        reviewStatus.setText(R.string.hiscenario_offlined);
                        reviewStatus.setTextColor(context.getResources().getColor(R.color.hiscenario_black90));
                    }
                    break;
                case 10:
                    reviewStatus.setVisibility(View.VISIBLE);
                    scenarioLayout.setEnabled(true);
                    scenarioLayout.setAlpha(1);
                    infoContentLayout.setAlpha(1);
                    deleteLikeZone.setAlpha(1);
                    reviewStatus.setAlpha(1);
                    postTips.setVisibility(View.GONE);
                    reviewStatus.setText(R.string.hiscenario_auditing);
                    reviewStatus.setTextColor(context.getResources().getColor(R.color.hiscenario_black90));
                    break;
                default:
                    break;
            }
        }

        /**
         * Left empty so review cards never get a like click handler.
         */
        @Override
        public final void bindLikeClick(int position) {
        }
    }

    /**
     * Release-moment card. Besides the header and scene card, the whole row and its delete button
     * also report through onClick.
     */
    public class UgcReleaseMomentHolder extends BaseHolder {
        public UgcReleaseMomentHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            HwTextView delete = itemView.findViewById(R.id.ugc_delete_post);
            delete.setText(UgcAdapter.getContext(UgcAdapter.this).getString(R.string.hiscenario_delete));
            delete.setOnClickListener(this);
        }

        @Override
        public final void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            super.bind(postInfo, position);
        }
    }

    /**
     * Community card, which adds the overflow menu icon as another onClick source.
     */
    public class UgcCommunityHolder extends BaseHolder {
        public UgcCommunityHolder(@NonNull View itemView) {
            super(itemView);
            HwImageView imagemenu = itemView.findViewById(R.id.ugc_menu);
            imagemenu.setOnClickListener(this);
        }

        @Override
        public final void bind(@NonNull ScenarioPostInfo postInfo, int position) {
            super.bind(postInfo, position);
        }
    }

    /**
     * A tap on a post's part (author, scene, likes, menu...), with the post's adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
