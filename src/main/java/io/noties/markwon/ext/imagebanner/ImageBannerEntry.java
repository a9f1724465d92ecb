/*
 * Renders a banner block as a swipeable pager of images inside a Markwon recycler adapter.
 * bindHolder stores the block as the item view tag, resets the holder, and, when the block's info
 * matches the banner pattern, parses it into ImageBannerInfo items and either hides the banner or
 * hands the items to bindBanner. ImageBannerHolder owns the pager, its dot indicator and an
 * HwViewPagerAdapter, and keeps the selected page per item id in the card entry tagged on the item
 * view. The adapter inflates one page per item, loads its image with Glide and turns a tap into a
 * link-jump intention plus a click report, while the static helpers build the report JSON.
 */
package io.noties.markwon.ext.imagebanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.custom.BaseMarkwonHolder;
import io.noties.markwon.recycler.MarkwonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * 图片banner
 *
 */
public class ImageBannerEntry extends MarkwonAdapter.Entry<ImageBannerBlock, ImageBannerEntry.ImageBannerHolder> {
    /**
     * Pager adapter whose items and holder are replaced together by setData; the holder is used
     * only to reach the card entry when a click is reported.
     */
    public static class HwViewPagerAdapter extends HwPagerAdapter {
        @Nullable
        public ImageBannerHolder holder;
        @Nullable
        public List<ImageBannerInfo> items;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 每次刷新数据都重建页面
            return -2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A position outside the list returns a bare object that is never added to the
            // container and never matches a view in isViewFromObject, so nothing is shown for it.
            if (items != null && position < items.size()) {
                View bannerItemView = createItemView(items.get(position));
                container.addView(bannerItemView);
                return bannerItemView;
            } else {
                return new Object();
            }
        }

        public final View createItemView(ImageBannerInfo bannerInfo) {
            // Inflated without a parent, so the addView in instantiateItem is the only place the
            // page gets attached.
            View rootView = LayoutInflater.from(AppConfig.getAppContext()).inflate(
                    R.layout.rich_banner_item_layout, null, false);
            ImageView errorImageView = rootView.findViewById(R.id.error_image);
            HwProgressBar progressBar = rootView.findViewById(R.id.loading_progress_bar);
            ImageView imageView = rootView.findViewById(R.id.banner_image);
            // A tap first asks to dismiss the keyguard and opens the link only once dismissal
            // succeeds, while the exit-half-screen event is posted right away on every tap.
            imageView.setOnClickListener(event -> {
                KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        onBannerClick(bannerInfo);
                    }
                });
                VaMessageBus.postEvent(
                    PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            });
            try {
                // Both listener callbacks return false so Glide still applies the image or error
                // to the target itself; failure shows the error image and hides the overlays,
                // success shows them through updateMediaView.
                Glide.with(AppConfig.getAppContext())
                    .load(bannerInfo.getImageUrl()).apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException exception, Object model,
                            Target<Drawable> target, boolean isFirstResource) {
                            VaLog.d("ImageBannerEntry", "load image: onLoadFailed {}", exception);
                            progressBar.setVisibility(View.GONE);
                            errorImageView.setVisibility(View.VISIBLE);
                            updateMediaView(rootView, false, bannerInfo);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            updateMediaView(rootView, true, bannerInfo);
                            return false;
                        }
                    }).into(imageView);
            } catch (IllegalArgumentException e) {
                VaLog.e("ImageBannerEntry", "createImageView: displayImage IllegalArgumentException {}", e.getMessage());
            }
            return rootView;
        }

        public final void onBannerClick(ImageBannerInfo bannerInfo) {
            Payload payload = new Payload();
            // Only the jump link goes into the payload, under Constant.LINK_JUMP_FILED_NAME; the
            // intention is submitted before the holder check, so a missing holder or card entry
            // skips only the click report.
            payload.getJsonObject().addProperty(Constant.LINK_JUMP_FILED_NAME, bannerInfo.getJumpLink());
            AppManager.SDK.submitIntentionAction(new IntentionActionContent(
                    Constant.LINK_JUMP_METHOD_NAME,
                    Constant.LINK_JUMP_NAME_SPACE_NAME,
                    payload));
            if (holder == null || holder.getCardEntry() == null) {
                VaLog.d("ImageBannerEntry", "click: holder or cardEntry is null");
            } else {
                // Media type 1 is reported while the float ball is active and 0 otherwise; the
                // reference JSON wraps just this one item.
                int mediaType = VoiceSession.isFloatBallActive() ? 1 : 0;
                ViewHolderUtil.reportCardClick(holder.getCardEntry(), mediaType,
                    Constant.CLICK_TYPE, null, ImageBannerEntry.toReferenceJson(bannerInfo).toString(),
                    holder.getCardEntry().getCardLabel());
            }
        }

        public final void updateMediaView(View rootView, boolean isShow, ImageBannerInfo item) {
            LinearLayout sourceLayout = rootView.findViewById(R.id.source_layout);
            ImageView playImage = rootView.findViewById(R.id.play_image);
            TextView durationText = rootView.findViewById(R.id.duration_text);
            // Until the image loads, or after it fails, the source label, play icon and duration
            // are all hidden.
            if (!isShow) {
                sourceLayout.setVisibility(View.GONE);
                playImage.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                return;
            }

            ImageView typeImage = rootView.findViewById(R.id.source_image);
            Drawable drawable;
            if (item.getType() == Constant.VIDEO) {
                drawable = AppCompatResources.getDrawable(AppConfig.getAppContext(), R.drawable.icon_video);
            } else {
                drawable = AppCompatResources.getDrawable(AppConfig.getAppContext(), R.drawable.icon_image);
            }
            if (drawable != null) {
                typeImage.setImageDrawable(drawable);
            }

            TextView sourceText = rootView.findViewById(R.id.source_text);
            String title = item.getTitle();
            int titleWidth = (int) sourceText.getPaint().measureText(title);
            // A title is cut to five characters plus an ellipsis only when it both measures wider
            // than 68 dp and has more than five characters; e.g. "Mountain views" becomes "Mount…"
            // if it is too wide.
            if (titleWidth > IaUtils.dpToPx(AppConfig.getAppContext(),68f) && title.length() > 5) {
                title = title.substring(0, 5) + "…";
            }
            sourceText.setText(title);
            SuperFontSizeUtil.scaleTextSize(sourceText, 1.0F);
            sourceLayout.setVisibility(View.VISIBLE);
            if (item.getType() == Constant.VIDEO) {
                playImage.setVisibility(View.VISIBLE);
                String durationStr = formatDuration(item.getDuration());
                // A zero or negative duration formats as empty, so the duration view keeps its
                // previous visibility instead of showing empty text.
                if (!TextUtils.isEmpty(durationStr)) {
                    durationText.setText(durationStr);
                    durationText.setVisibility(View.VISIBLE);
                }
            } else {
                playImage.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only real views were added to the container, so placeholder objects from
            // out-of-range positions need no removal.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        public void setData(@NonNull List<ImageBannerInfo> imageBannerInfos, ImageBannerHolder holder) {
            this.items = imageBannerInfos;
            this.holder = holder;
            // Combined with getItemPosition returning the same value for every page, this refresh
            // makes the pager drop and recreate all pages for the new list.
            notifyDataSetChanged();
        }

        /**
         * Formats seconds as mm:ss below one hour and hh:mm:ss from one hour up; e.g. 45 gives
         * 00:45, 125 gives 02:05, 3725 gives 01:02:05, and zero or below gives an empty string.
         */
        public final String formatDuration(int durationTime) {
            if (durationTime <= 0) {
                return "";
            }
            if (durationTime < 60) {
                return String.format(Locale.getDefault(), "00:%02d", durationTime % 60);
            } else if (durationTime < 3600) {
                return String.format(Locale.getDefault(), "%02d:%02d", durationTime / 60, durationTime % 60);
            } else {
                return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        durationTime / 3600, (durationTime % 3600) / 60, durationTime % 60);
            }
        }
    }

    /**
     * View holder for one banner that wires the pager to its adapter and dot indicator once at
     * construction, and records the page the user swipes to so a later bind can restore it.
     */
    public static class ImageBannerHolder extends BaseMarkwonHolder implements ReportSupplier {
        public final ConstraintLayout bannerLayout;
        public final HwDotsPageIndicator pageIndicator;
        public final HwViewPagerAdapter pagerAdapter;
        public final BannerHwViewPager viewPager;
        /**
         * True only between a drag start and the return to idle, so pages selected by code, such
         * as the restore in bindBanner, are not saved.
         */
        public boolean userDragging = false;

        public ImageBannerHolder(@NonNull View itemView) {
            super(itemView);
            bannerLayout = itemView.findViewById(R.id.image_banner_layout);
            viewPager = itemView.findViewById(R.id.viewpage);
            // Posted so the size adjustment runs later than construction, when bannerLayout can
            // report a laid-out width rather than zero.
            bannerLayout.post(this::adjustViewPagerSize);
            pageIndicator = itemView.findViewById(R.id.indicator);
            pagerAdapter = new HwViewPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // The page change listener is registered through the indicator, not directly on the
            // pager.
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setOnPageChangeListener(new HwViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        // 用户拖动中
                        case 1:
                            userDragging = true;
                            break;
                        // 空闲
                        case 0:
                            userDragging = false;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (userDragging) {
                        savePage(getItemId(), position);
                    }
                }
            });
        }

        public static BannerHwViewPager getViewPager(ImageBannerHolder holder) {
            return holder.viewPager;
        }

        /**
         * Sets the pager width to the banner layout's current width and applies a 15:28 dimension
         * ratio; layout params that are not ConstraintLayout params are left unchanged.
         */
        private void adjustViewPagerSize() {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
                constraintParams.width = bannerLayout.getWidth();
                constraintParams.dimensionRatio = "w,15:28";
                viewPager.setLayoutParams(constraintParams);
            }
        }

        public StreamTextViewEntry getCardEntry() {
            // The card entry is stored under its own tag key, separate from the plain tag
            // bindHolder uses for the bound block, so the two do not overwrite each other.
            Object tag = itemView.getTag(R.id.markwon_holder_entry);
            if (tag instanceof StreamTextViewEntry) {
                StreamTextViewEntry cardEntry = (StreamTextViewEntry) tag;
                return cardEntry;
            } else {
                VaLog.d("ImageBannerEntry", "getCardEntry: cardEntry is null");
                return null;
            }
        }

        /**
         * Falls back to page 0 when the item view carries no card entry; otherwise the card entry
         * answers for this item id.
         */
        public int getSavedPage(Long itemId) {
            StreamTextViewEntry cardEntry = getCardEntry();
            if (cardEntry == null) {
                return 0;
            }
            return cardEntry.getPageSelected(itemId);
        }

        /**
         * Without a card entry the selection is dropped and cannot be restored on a later bind.
         */
        public void savePage(Long itemId, Integer page) {
            StreamTextViewEntry cardEntry = getCardEntry();
            if (cardEntry != null) {
                cardEntry.savePageSelected(itemId, page);
            }
        }

        public void hideBanner() {
            pageIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            // Clearing the padding as well as hiding the pager and indicator leaves no padding gap
            // where the banner was.
            bannerLayout.setPadding(0, 0, 0, 0);
        }

        /**
         * 重置轮播图
         */
        public void resetBanner(ImageBannerHolder holder) {
            pageIndicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.GONE);
            // Empties the adapter so pages from a previously bound block disappear before the new
            // block is parsed; if the new info does not match the banner pattern, the banner stays
            // empty.
            pagerAdapter.setData(new ArrayList<>(), holder);
        }

        @Override
        public Pair<String, JsonArray> getReportMessage() {
            // Reports every item currently in the adapter; a null or empty list yields an empty
            // array.
            return new Pair<>("referenceInfo",
                ImageBannerEntry.listToJsonArray(pagerAdapter.items));
        }

        public void bindBanner(@NonNull ImageBannerHolder holder, @NonNull ImageBannerBlock imageBannerBlock,
            @NonNull List<ImageBannerInfo> imageBannerInfos) {
            int padding = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.margin_12dp);

            // 流式结束时不保留底部间距
            boolean streamEnded = isStreamEnded(holder, imageBannerBlock);

            // When the stream has ended with this banner as its last text, only top padding is
            // used; otherwise the banner gets the margin dimension above and below.
            if (streamEnded) {
                bannerLayout.setPadding(0, padding, 0, 0);
            } else {
                bannerLayout.setPadding(0, padding, 0, padding);
            }

            // dot indicator
            // viewpager 是否可滑动
            if (imageBannerInfos.size() <= 1) {
                // With one page or none there is nothing to page to, so swiping is disabled and
                // the dots are hidden.
                viewPager.setCanScroll(false);
                pageIndicator.setVisibility(View.GONE);
            } else {
                viewPager.setCanScroll(true);
                pageIndicator.setVisibility(View.VISIBLE);
            }

            pagerAdapter.setData(imageBannerInfos, holder);
            // The restore is posted so it runs after the current work, once the refresh triggered
            // by setData has taken effect on the pager.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // 恢复之前保存的选中页
                    Long itemId = holder.getItemId();
                    int page = holder.getSavedPage(itemId);
                    ImageBannerHolder.getViewPager(ImageBannerHolder.this).setCurrentItem(page);
                }
            });
        }

        public final boolean isStreamEnded(@NonNull ImageBannerHolder holder,
            @NonNull ImageBannerBlock imageBannerBlock) {
            StreamTextViewEntry cardEntry = holder.getCardEntry();

            if (cardEntry == null) {
                VaLog.e("ImageBannerEntry", "isFinal: cardEntry is null");
                return false;
            }

            // True only when the card is final or from history, has non-empty text, and that text
            // ends with this block's info; a missing card entry counts as not ended.
            return (cardEntry.isFinal() || cardEntry.isHistory())
                && !TextUtils.isEmpty(cardEntry.getStreamText())
                && cardEntry.getStreamText().endsWith(imageBannerBlock.getInfo());
        }
    }

    @NonNull
    @Override
    public ImageBannerHolder createHolder(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.rich_banner_layout, parent, false);
        return new ImageBannerHolder(view);
    }

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull ImageBannerHolder holder,
                           @NonNull ImageBannerBlock imageBannerBlock) {
        // 这里如果和当前holder绑定的block一致，则不需要重新刷新这个holder
        if (imageBannerBlock.equals(holder.itemView.getTag())) {
            return;
        }

        // The tag is set before parsing, so a later bind of an equal block is skipped even if this
        // one ended hidden or empty.
        holder.itemView.setTag(imageBannerBlock);

        holder.resetBanner(holder);
        // The pattern serves only as a gate; the items themselves come from
        // ImageBannerUtil.parseImageBanners on the same info string.
        Matcher contentMatcher = com.huawei.vassistant.base.bean.superlink.Constant.IMAGE_BANNER_PATTERN
                .matcher(imageBannerBlock.getInfo());
        if (contentMatcher.find()) {
            List<ImageBannerInfo> list = ImageBannerUtil.parseImageBanners(imageBannerBlock.getInfo());
            if (list.size() == 0) {
                holder.hideBanner();
            } else {
                holder.bindBanner(holder, imageBannerBlock, list);
            }
        }
    }

    /**
     * banner view pager， 可滑动
     *
     * bannerViewPager
     */
    public static class BannerHwViewPager extends HwViewPager {
        /**
         * When false, both touch overrides return false without calling the superclass, so the
         * pager ignores swipes and does not intercept them from its children.
         */
        public boolean scrollEnabled = true;

        public BannerHwViewPager(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return scrollEnabled && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return scrollEnabled && super.onTouchEvent(event);
        }

        public void setCanScroll(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }
    }

    public static JsonObject toReferenceJson(ImageBannerInfo imageBannerInfo) {
        return buildReferenceJson(imageBannerInfo);
    }

    /**
     * Wraps one item as {"referenceInfo": {"items": [item]}}, the shape sent with a single click
     * report.
     */
    @NonNull
    public static JsonObject buildReferenceJson(@NonNull ImageBannerInfo imageBannerInfo) {
        JsonObject referenceInfo = buildItemJson(imageBannerInfo);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(referenceInfo);
        JsonObject items = new JsonObject();
        items.add("items", jsonArray);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("referenceInfo", items);
        return jsonObject;
    }

    @NonNull
    public static JsonObject buildItemJson(@NonNull ImageBannerInfo imageBannerInfo) {
        // Reports the title as name, video or image as source by comparing type with
        // Constant.VIDEO, the position as a string, and a fixed click type.
        JsonObject item = new JsonObject();
        item.addProperty("name", imageBannerInfo.getTitle());
        item.addProperty("source",
            imageBannerInfo.getType() == Constant.VIDEO ? Constant.TYPE_VIDEO : Constant.TYPE_IMAGE);
        item.addProperty("position", String.valueOf(imageBannerInfo.getPosition()));
        item.addProperty("click_type", "refer_richtext");
        return item;
    }

    public static JsonArray listToJsonArray(@Nullable List<ImageBannerInfo> list) {
        return buildItemsJsonArray(list);
    }

    @NonNull
    public static JsonArray buildItemsJsonArray(@Nullable List<ImageBannerInfo> imageBannerInfoList) {
        // A null or empty list returns a new empty array rather than null, so callers can
        // serialize the result directly.
        if (CollectionUtil.isEmpty(imageBannerInfoList)) {
            return new JsonArray();
        }
        JsonArray jsonArray = new JsonArray();
        for (ImageBannerInfo item : imageBannerInfoList) {
            jsonArray.add(buildItemJson(item));
        }
        return jsonArray;
    }

}
