/*
 * Supplies the pages of the image detail pager. Each page inflates an item layout, starts a Glide
 * load of the image with its thumbnail, and fills in the title, source site and link icon from one
 * ImageWallInfo. Pages are plain views, so the page key and its view are the same instance, and
 * they are added to and removed from the container here. Tapping the source row unlocks the device
 * if needed, then submits a jump-to-link intention with the image's deeplink and reports the click
 * with the page position.
 */
package io.noties.markwon.ext.imagewall.imagedetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;

import io.noties.markwon.ext.imagewall.ImageWallUtil;
import io.noties.markwon.ext.imagewall.bean.ImageWallInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The adapter for the multi-graph list.
 */
public class ImageDetailPageAdapter extends HwPagerAdapter {
    public ArrayList<ImageWallInfo> imageList;
    public Context context;
    public String cardId;

    public ImageDetailPageAdapter(Context context, ArrayList<ImageWallInfo> imageList, String cardId) {
        this.imageList = imageList;
        this.context = context;
        this.cardId = cardId;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return CollectionUtil.isEmpty(imageList) ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the inflated page view itself
        // as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only view keys are removed, and instantiateItem only ever returns views.
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching, so it can be filled in before it is added to the
        // container explicitly at the end.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.item_image_wall_detail, container, false);
        ImageWallInfo imageWallInfo = imageList.get(position);
        if (imageWallInfo == null) {
            return loadingView;
        }

        ImageView imageView = loadingView.findViewById(R.id.image_detail);
        LinearLayout errorView = loadingView.findViewById(R.id.error_view);
        ConstraintLayout bottomInfoWrap = loadingView.findViewById(R.id.image_bottom_info);
        HwProgressBar loading = loadingView.findViewById(R.id.image_detail_loading);
        // The load runs asynchronously; the listener switches the visibility of the image, error
        // view, bottom info and spinner once it finishes.
        loadImage(imageView, errorView, bottomInfoWrap, loading, imageWallInfo);

        LinearLayout infoWrap = loadingView.findViewById(R.id.image_title_wrap);
        // The title row is hidden when the image has no name.
        infoWrap.setVisibility(TextUtils.isEmpty(imageWallInfo.getName()) ? View.GONE : View.VISIBLE);
        TextView imageTitleText = loadingView.findViewById(R.id.image_detail_title);
        imageTitleText.setText(imageWallInfo.getName());
        TextView imageWebsiteText = loadingView.findViewById(R.id.image_detail_website);
        imageWebsiteText.setText(imageWallInfo.getSiteName());
        ImageView imageWebsiteSite = loadingView.findViewById(R.id.ic_site);
        // The link icon marks images that carry a deeplink, and the others show the picture icon.
        imageWebsiteSite.setImageResource(TextUtils.isEmpty(imageWallInfo.getDeeplink())
                ? R.drawable.ic_public_picture_filled : R.drawable.ic_link);

        LinearLayout infoLink = loadingView.findViewById(R.id.ll_image_website);
        // info and position are captured per page, so each source row jumps to and reports its own
        // image.
        infoLink.setOnClickListener(view -> onImageClick(imageWallInfo, position, view));
        container.addView(loadingView);
        return loadingView;
    }

    public final void onImageClick(ImageWallInfo info, int position, View view) {
        // The link is read once here and captured by the unlock callback, which may run later,
        // after the keyguard is dismissed.
        String link = info.getDeeplink();
        // 解锁后跳转到图片来源链接
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                Payload payload = new Payload();
                payload.getJsonObject().addProperty("jumpLinkString", link);
                AppManager.SDK.submitIntentionAction(new IntentionActionContent("JumpToLink", "UiOperator", payload));
            }
        });
        // The click is reported right away, whether or not the unlock later succeeds.
        reportImageClick(info, position);
    }

    public final void loadImage(ImageView imageView, LinearLayout errorView,
                           ConstraintLayout bottomInfoWrap, HwProgressBar loading, @NonNull ImageWallInfo info) {
        // The thumbnail request fills the view while the full image at getUrl is still loading.
        Glide.with(context)
                .load(info.getUrl())
                .thumbnail(Glide.with(context).load(info.getThumb()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        VaLog.e("ImageWall", "image detail load failed!");
                        errorView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        bottomInfoWrap.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        // Returning true tells Glide the failure is handled, so it leaves the
                        // target alone and the error view is shown instead.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        VaLog.d("ImageWall", "image detail load success!");
                        errorView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        bottomInfoWrap.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        // Returning false lets Glide go on to set the drawable into imageView as
                        // usual.
                        return false;
                    }
                }).into(imageView);
    }

    public final void reportImageClick(@NonNull ImageWallInfo imageInfo, int currentPage) {
        Map<String, Object> extras = new ArrayMap<>();
        extras.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        extras.put("isInFullScreen", "true");
        extras.put("touchType", "click");
        extras.put("cardId", cardId);
        extras.put("cardName", "StreamTextCard");
        extras.put("cardLabel", "");

        // extraInfo combines the clicked image with its zero-based page position.
        String extraInfo = ImageWallUtil.buildMultimediaJson(imageInfo, currentPage).toString();
        extras.put("extraInfo", extraInfo);

        ReportUtils.reportWithMap(73560, extras);
    }
}
