package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Binding for hiscenario_ugc_release_community: the views of the layout, found by id; the layout binds no variable.
 */
public abstract class HiscenarioUgcReleaseCommunityBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout deleteLikeZone;

    @NonNull
    public final LinearLayout likePos;

    @NonNull
    public final HwImageView ugcAuthorIcon;

    @NonNull
    public final HwTextView ugcDeletePost;

    @NonNull
    public final HwImageView ugcMenu;

    @NonNull
    public final HwTextView ugcPostAuthorName;

    @NonNull
    public final LinearLayout ugcPostHeadInfoLayout;

    @NonNull
    public final HwTextView ugcPostInfoContent;

    @NonNull
    public final RelativeLayout ugcPostInfoContentLayout;

    @NonNull
    public final HwImageView ugcPostLikes;

    @NonNull
    public final HwTextView ugcPostLikesCount;

    @NonNull
    public final HwTextView ugcPostTime;

    @NonNull
    public final HwTextView ugcPostTips;

    @NonNull
    public final HwTextView ugcPostViewsCount;

    @NonNull
    public final HwTextView ugcReviewStatus;

    @NonNull
    public final HwImageView ugcScenarioIcon;

    @NonNull
    public final RelativeLayout ugcScenarioLayout;

    @NonNull
    public final HwTextView ugcScenarioName;

    @NonNull
    public final HwTextView ugcView;

    public HiscenarioUgcReleaseCommunityBinding(Object obj, View view, int i, RelativeLayout deleteLikeZone, LinearLayout likePos, HwImageView ugcAuthorIcon, HwTextView ugcDeletePost, HwImageView ugcMenu, HwTextView ugcPostAuthorName, LinearLayout ugcPostHeadInfoLayout, HwTextView ugcPostInfoContent, RelativeLayout ugcPostInfoContentLayout, HwImageView ugcPostLikes, HwTextView ugcPostLikesCount, HwTextView ugcPostTime, HwTextView ugcPostTips, HwTextView ugcPostViewsCount, HwTextView ugcReviewStatus, HwImageView ugcScenarioIcon, RelativeLayout ugcScenarioLayout, HwTextView ugcScenarioName, HwTextView ugcView) {
        super(obj, view, i);
        this.deleteLikeZone = deleteLikeZone;
        this.likePos = likePos;
        this.ugcAuthorIcon = ugcAuthorIcon;
        this.ugcDeletePost = ugcDeletePost;
        this.ugcMenu = ugcMenu;
        this.ugcPostAuthorName = ugcPostAuthorName;
        this.ugcPostHeadInfoLayout = ugcPostHeadInfoLayout;
        this.ugcPostInfoContent = ugcPostInfoContent;
        this.ugcPostInfoContentLayout = ugcPostInfoContentLayout;
        this.ugcPostLikes = ugcPostLikes;
        this.ugcPostLikesCount = ugcPostLikesCount;
        this.ugcPostTime = ugcPostTime;
        this.ugcPostTips = ugcPostTips;
        this.ugcPostViewsCount = ugcPostViewsCount;
        this.ugcReviewStatus = ugcReviewStatus;
        this.ugcScenarioIcon = ugcScenarioIcon;
        this.ugcScenarioLayout = ugcScenarioLayout;
        this.ugcScenarioName = ugcScenarioName;
        this.ugcView = ugcView;
    }

    public static HiscenarioUgcReleaseCommunityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioUgcReleaseCommunityBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioUgcReleaseCommunityBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioUgcReleaseCommunityBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioUgcReleaseCommunityBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_ugc_release_community);
    }

    @Deprecated
    @NonNull
    public static HiscenarioUgcReleaseCommunityBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioUgcReleaseCommunityBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_ugc_release_community, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioUgcReleaseCommunityBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioUgcReleaseCommunityBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_ugc_release_community, null, false, obj);
    }
}
