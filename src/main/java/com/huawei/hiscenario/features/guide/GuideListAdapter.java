/*
 * Feeds guide entries to a list with two row kinds chosen by each bean's item type. Type 1 is a
 * text header with the product's name in bold; other types are product cards with picture, name,
 * promotion text and prices. Tapping a card sends an analytics click and opens the product detail
 * page through a deeplink for the hosting app. The registered click listener is expected to be the
 * GuideRecyclerViewFragment, whose search keyword, template id, display list and jump helper are
 * read on each tap.
 */
package com.huawei.hiscenario.features.guide;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.GuideListBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.VmallJumpUtils;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class GuideListAdapter extends RecyclerView.Adapter {
    /**
     * Declares no methods; onItemClick casts the registered listener to GuideRecyclerViewFragment,
     * so any other implementation fails on tap.
     */
    public interface OnItemClickListener2 {}

    public final List<GuideListBean> guideItems;

    public OnItemClickListener2 itemClickListener;

    public GuideListAdapter(ArrayList<GuideListBean> guideBeans) {
        guideItems = guideBeans;
    }

    @Override
    public final int getItemCount() {
        return guideItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The bean's own item type selects the row layout in onCreateViewHolder.
        return guideItems.get(position).getItemType();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseGuideHolder) holder).bindItem(guideItems.get(position), position);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseGuideHolder holder;
        // Type 0 gives a product card, type 1 a text header, and any other value falls back to the
        // product card layout.
        switch (viewType) {
            case 0:
                View guideDefView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_guide_list_item, parent, false);
                holder = new GuideDefHolder(guideDefView);
                break;
            case 1:
                View guideTextView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_guide_list_text_item, parent, false);
                holder = new GuideTextViewHolder(guideTextView);
                break;
            default:
                holder = new GuideDefHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_guide_list_item, parent, false));
                FindBugs.nop();
                break;
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener2) {
        itemClickListener = onItemClickListener2;
    }

    public abstract class BaseGuideHolder extends RecyclerView.ViewHolder {
        public BaseGuideHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindItem(GuideListBean guideBean, int position);
    }

    public class GuideDefHolder extends BaseGuideHolder {
        public final HwTextView priceView;

        public final HwTextView leftPriceView;

        public final HwTextView productNameView;

        public final HwTextView productDetailView;

        public final ImageView pictureView;

        public final HwAdvancedCardView cardView;

        public GuideDefHolder(@NonNull View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.guide_c_picture_view);
            productNameView = itemView.findViewById(R.id.guide_c_product_name);
            productDetailView = itemView.findViewById(R.id.guide_c_product_detail);
            leftPriceView = itemView.findViewById(R.id.guide_c_leftprice_tv);
            priceView = itemView.findViewById(R.id.guide_c_price_tv);
            cardView = itemView.findViewById(R.id.guide_hw_card_view);
            // The second price is drawn struck through, so it reads as the price before the offer.
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public final void bindItem(GuideListBean guideBean, int position) {
            // The image URL joins a base from cloud settings, the photo path, a fixed "428_428_"
            // prefix and the photo name; for base "B", path "p/" and name "n.jpg" it is
            // "Bp/428_428_n.jpg".
            String photoUrl = CloudGeneralSettingsUtil.getInstance().getDataIntentKey(
                "prodDetailDeeplink", "prodDetailDeeplink.vmallImageUrl")
                + guideBean.getPhotoPath() + "428_428_" + guideBean.getPhotoName();

            // If loading fails, the default guide drawable is shown instead.
            GlideUtils.loadWithError(photoUrl, pictureView, R.drawable.hiscenario_guide_list_item_drawable);
            productNameView.setText(guideBean.getBriefName());
            productDetailView.setText(guideBean.getPromotionInfo());
            // In price mode 2 both price fields show the no-overall-offer text; otherwise each
            // shows the price symbol followed by its value.
            if (guideBean.getPriceMode() == 2) {
                leftPriceView.setText(AppContext.getContext().getString(R.string.hiscenario_no_overall_offer));
                priceView.setText(AppContext.getContext().getString(R.string.hiscenario_no_overall_offer));
            } else {
                leftPriceView.setText(AppContext.getContext().getString(R.string.hiscenario_price_symbol)
                    + guideBean.getPriceAccurate());
                priceView.setText(AppContext.getContext().getString(R.string.hiscenario_price_symbol) + guideBean.getPrice());
            }
            // The struck-through price is hidden when it equals the accurate price, and this check
            // runs in every price mode.
            if (guideBean.getPriceAccurate().equals(guideBean.getPrice())) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
            }
            // The position is captured at bind time and passed to onItemClick when the card is
            // tapped.
            cardView.setOnClickListener(v -> onItemClick(position, v));
        }

        public final void onItemClick(int position, View v) {
            // Nothing happens on tap until a listener is registered through
            // setOnItemClickListener.
            OnItemClickListener2 onItemClickListener2 = itemClickListener;
            if (onItemClickListener2 != null) {
                GuideRecyclerViewFragment fragment = (GuideRecyclerViewFragment) onItemClickListener2;
                // The analytics payload holds the position, the search keyword and masked forms of
                // the template id and the tapped product id.
                JsonObject object = new JsonObject();
                object.addProperty("position", Integer.valueOf(position));
                object.addProperty("keyWord", fragment.searchKeyword);
                object.addProperty("templateId", SecurityUtils.fuzzyData(fragment.templateId));
                object.addProperty("productId",
                    SecurityUtils.fuzzyData(((GuideListBean) fragment.displayList.get(position)).getProductId()));
                BiUtils.getHiScenarioClick("bi_click_guide_item_listener", "", "", GsonUtils.toJson(object), "", "", "");
                // Open the product detail page through the deeplink of the hosting app
                if (AppUtils.isSmarthome()) {
                    String dataIntentKey = CloudGeneralSettingsUtil.getInstance()
                        .getDataIntentKey("prodDetailDeeplink", "prodDetailDeeplink.smarthome");
                    VmallJumpUtils navigator = fragment.helper;
                    // The cloud-configured deeplink is a format string whose placeholder receives
                    // the product id; the fragment's jump helper then opens it.
                    String deeplink = String.format(dataIntentKey,
                        ((GuideListBean) fragment.displayList.get(position)).getProductId());
                    navigator.smartHomeLoading(deeplink);
                } else if (AppUtils.isVassistant()) {
                    String dataIntentKey = CloudGeneralSettingsUtil.getInstance()
                        .getDataIntentKey("prodDetailDeeplink", "prodDetailDeeplink.vassistant");
                    VmallJumpUtils navigator = fragment.helper;
                    String deeplink = String.format(dataIntentKey,
                        ((GuideListBean) fragment.displayList.get(position)).getProductId());
                    navigator.vassistantLoading(deeplink);
                } else {
                    // In any other host app no page opens, though the analytics click has already
                    // been sent.
                    FindBugs.nop();
                }
            }
        }
    }

    public class GuideTextViewHolder extends BaseGuideHolder {
        public final HwTextView textView;

        public GuideTextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_guide_list_item);
        }

        @Override
        public final void bindItem(GuideListBean guideBean, int position) {
            // With no sku name the header shows the recommend text with an empty argument and no
            // bold span.
            if (TextUtils.isEmpty(guideBean.getSkuName())) {
                textView.setText(AppContext.getContext().getString(R.string.hiscenario_recommend_vmall, ""));
                return;
            }

            String titleName = AppContext.getContext().getString(R.string.hiscenario_recommend_vmall, guideBean.getSkuName());
            // The sku name is found inside the formatted title so the bold span covers exactly it;
            // for a title "Buy Lamp now" and sku "Lamp", start is 4 and the span runs from 4 to 8.
            final int start = titleName.indexOf(guideBean.getSkuName());
            SpannableString spannableString = new SpannableString(titleName);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + guideBean.getSkuName().length(), 17);
            textView.setText(spannableString);
        }
    }
}
