/*
 * Markwon recycler entry that shows an ImageWallBlock as a grid of images. bindHolder ignores
 * blocks with empty text and blocks whose text matches the tag already on the item view. Otherwise
 * it checks the text against IMAGE_WALL_PATTERN and parses it with ImageWallUtil.parseImageWalls.
 * The holder then either fills its ImageWallView through bindImages or collapses it through
 * hideView. The holder keeps the last bound list so it can supply card report data as a
 * ReportSupplier.
 */
package io.noties.markwon.ext.imagewall;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.huawei.vassistant.base.bean.superlink.Constant;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.custom.BaseMarkwonHolder;
import io.noties.markwon.ext.imagewall.bean.ImageWallInfo;
import io.noties.markwon.recycler.MarkwonAdapter;

import java.util.List;
import java.util.regex.Matcher;

public class ImageWallEntry extends MarkwonAdapter.Entry<ImageWallBlock, ImageWallEntry.ImageWallHolder> {
    /**
     * holder
     */
    public static class ImageWallHolder extends BaseMarkwonHolder implements ReportSupplier {
        public final ImageWallView rootLayout;

        /**
         * Set by bindImages and read by getReportMessage. It stays null until the first successful
         * bind.
         */
        public List<ImageWallInfo> dataList;

        public ImageWallHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }

        /**
         * 获取卡片数据
         *
         * @return 卡片数据
         */
        public StreamTextViewEntry getCardEntry() {
            // Reads the card entry stored on the item view under markwon_holder_entry. It returns
            // null when that tag is missing or is not a StreamTextViewEntry.
            Object entry = itemView.getTag(R.id.markwon_holder_entry);
            if (entry instanceof StreamTextViewEntry) {
                return ((StreamTextViewEntry) entry);
            }
            VaLog.d("ImageWallEntry", "getCardEntry: cardEntry is null");
            return null;
        }

        /**
         * 隐藏
         */
        public void hideView() {
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams linearLayoutParams =
                    ((ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams());
                if (linearLayoutParams != null) {
                    // Clearing the margins as well as setting GONE keeps the collapsed wall from
                    // leaving a blank gap in the message.
                    linearLayoutParams.setMargins(0, 0, 0, 0);
                    rootLayout.setLayoutParams(linearLayoutParams);
                }
            } else {
                VaLog.d("ImageWallEntry", "hideView layout is null");
            }
        }

        public final boolean isBlockFinal(@NonNull ImageWallHolder holder, @NonNull ImageWallBlock block) {
            StreamTextViewEntry cardEntry = holder.getCardEntry();
            if (cardEntry == null) {
                VaLog.error("ImageWallEntry", "isFinal: cardEntry is null");
                return false;
            }
            // The block counts as final when the card is finished or loaded from history, and its
            // streamed text ends with this block's text, so nothing follows the wall.
            return (cardEntry.isFinal() ||  cardEntry.isHistory())
                && !TextUtils.isEmpty(cardEntry.getStreamText())
                && cardEntry.getStreamText().endsWith(block.getInfo());
        }

        /**
         * 绑定图片数据
         * @param holder 持有者
         * @param block 当前block
         * @param dataList 图片集合
         */
        public void bindImages(@NonNull ImageWallHolder holder, @NonNull ImageWallBlock block,
            @NonNull List<ImageWallInfo> dataList) {
            // 动态设置margin
            int defaultPadding = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.margin_12dp);
            ViewGroup.MarginLayoutParams linearLayoutParams =
                ((ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams());
            if (linearLayoutParams != null) {
                // The top margin is always 12dp. The bottom margin drops to 0 only when the wall
                // ends a finished card.
                linearLayoutParams.setMargins(0, defaultPadding, 0, isBlockFinal(holder, block) ? 0 : defaultPadding);
                rootLayout.setLayoutParams(linearLayoutParams);
            }

            int dataSize = dataList.size();
            this.dataList = dataList;
            VaLog.d("ImageWallEntry", "onBindViewHolder dataList size:" + dataSize);
            // 绑定图片
            rootLayout.setVisibility(View.VISIBLE);
            // Children from a previous bind are removed before bindData, so a reused holder does
            // not keep old images.
            rootLayout.removeAllViews();
            rootLayout.bindData(dataList, holder.getCardEntry());
        }

        @Override
        public Pair<String, JsonArray> getReportMessage() {
            // Reports at most the first three images. A null or empty list gives an empty array.
            return new Pair<>("multimedia", ImageWallUtil.buildItemsArray(dataList, 3));
        }
    }

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull ImageWallEntry.ImageWallHolder holder,
        @NonNull ImageWallBlock block) {
        String info = block.getInfo();
        if (TextUtils.isEmpty(info)) {
            return;
        }
        // The item view's tag holds the last block text handled, so rebinding identical text
        // leaves the current views untouched.
        if (info.equals(holder.itemView.getTag())) {
            return;
        }
        // The tag is set before validation, so text that failed and was hidden is not retried when
        // it is bound again unchanged.
        holder.itemView.setTag(info);
        VaLog.debug("ImageWallEntry", "bindHolder info:", info);
        // Zero-width spaces are removed before the pattern check, so they cannot block a match.
        info = info.replace("\u200B", "");
        // 数据正则校验
        Matcher matcher = Constant.IMAGE_WALL_PATTERN.matcher(info);
        if (matcher.find()) {
            List<ImageWallInfo> dataList = ImageWallUtil.parseImageWalls(block.getInfo());
            if (CollectionUtil.isEmpty(dataList)) {
                VaLog.error("ImageWallEntry", "bindHolder dataList is empty");
                holder.hideView();
                return;
            }
            holder.bindImages(holder, block, dataList);
        } else {
            VaLog.debug("ImageWallEntry", "bindHolder not match:");
            holder.hideView();
        }
    }

    @NonNull
    @Override
    public ImageWallEntry.ImageWallHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // 创建根layout, 以及绑定适配器
        View layout = inflater.inflate(R.layout.image_wall_layout, parent, false);
        // The layout is inflated with attachToRoot false, which leaves adding the view to the
        // recycler's parent to the adapter.
        return new ImageWallEntry.ImageWallHolder(layout);
    }

}
