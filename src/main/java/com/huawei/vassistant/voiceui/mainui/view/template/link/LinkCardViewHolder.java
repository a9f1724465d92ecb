/*
 * Shows one link card and opens its link. The constructor looks up the card's views and prepares a
 * 4 dp rounded-corner transform. updateCardData fills the title, link text and image from a
 * LinkCardViewEntry and attaches a click listener. A click passes that entry to openLink, which
 * launches a view intent only for http or https addresses. The last bound entry is kept in
 * cardEntry, and enterRefQa reads it to hand the link to the document summary service.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.link;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.voiceui.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewHolder for link card
 *
 */
public class LinkCardViewHolder extends BaseViewHolder {
    private static final String TAG = "LinkCardViewHolder";

    public HwAdvancedCardView rootCardView;
    public ImageView iconView;
    public TextView titleView;
    public TextView subTitleView;
    public TextView linkView;
    /**
     * Holds the last entry bound by updateCardData. It stays null until a LinkCardViewEntry is
     * bound, and updateCardData and enterRefQa both return early while it is null.
     */
    public LinkCardViewEntry cardEntry;
    public GranularRoundedCorners cornerRadiusTransform;

    /**
     * 构造函数
     *
     * @param itemView 视图
     * @param cardType card类型
     */
    public LinkCardViewHolder(View itemView, int cardType) {
        super(itemView, cardType);
        rootCardView = itemView.findViewById(R.id.root_card_view);
        iconView = itemView.findViewById(R.id.iv);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        linkView = itemView.findViewById(R.id.tv_icon_link);
        // The same pixel radius is applied to all four corners of the icon image.
        float px = IaUtils.dpToPx(context, 4.0F);
        cornerRadiusTransform =  new GranularRoundedCorners(px, px, px, px);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        rootCardView.setInsideShadowClip(true);
        // A non-link entry leaves cardEntry unchanged, so the previous link entry, if any, is
        // rendered again.
        if (viewEntry instanceof LinkCardViewEntry) {
            cardEntry = ((LinkCardViewEntry) viewEntry);
        }
        if (cardEntry == null) {
            return;
        }
        // Without a title, the link text may use two lines and linkView gets bottom gravity. With
        // a title, the link text is cut to one line and linkView is centred.
        if (TextUtils.isEmpty(cardEntry.getTitle())) {
            titleView.setVisibility(View.GONE);
            subTitleView.setMaxLines(2);
            setViewGravity(linkView, Gravity.BOTTOM);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(cardEntry.getTitle());
            subTitleView.setMaxLines(1);
            setViewGravity(linkView, Gravity.CENTER);
        }
        subTitleView.setText(cardEntry.getLink());
        GlideUtils.displayRoundCornerImageWithFallback(itemView.getContext(),
                cardEntry.getImage(), iconView, cornerRadiusTransform, R.drawable.img_link_default);
        // Captures the current entry in a local variable, so the listener opens the link bound now
        // even if a later bind replaces cardEntry.
        LinkCardViewEntry clickedEntry = cardEntry;
        rootCardView.setOnClickListener(view -> onCardClick(clickedEntry, view));
    }

    public final void onCardClick(LinkCardViewEntry entry, View view) {
        openLink(entry);
    }

    public final void openLink(LinkCardViewEntry entry) {
        String url = entry.getLink();
        // Empty or null links are logged and nothing is launched.
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "toBrowser url empty");
            return;
        }
        Uri uri = Uri.parse(url);
        // Only the http and https schemes pass, so any other scheme never reaches
        // startActivitySafely.
        if (!isHttpUri(uri)) {
            VaLog.error(TAG, "invalid uri");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // The application context has no activity task, so the new-task flag is needed to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public final boolean isHttpUri(Uri uri) {
        if (uri == null) {
            return false;
        } else {
            // The match ignores case, so "HTTPS" is accepted. A URI with no scheme gives null,
            // which fails both checks.
            return "https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme());
        }
    }

    @Override
    public String getCardLabel() {
        return "LinkCard";
    }

    public final void setViewGravity(View view, int gravity) {
        // Gravity is changed only when the view's parameters are LinearLayout ones; any other type
        // is left untouched.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams layoutParams =
                params instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) params : null;
        if (null == layoutParams) {
            return;
        }
        layoutParams.gravity = gravity;
    }

    @Override
    public void enterRefQa() {
        if (cardEntry == null) {
            return;
        }
        DocSummaryService processQueryApi = VoiceRouter.createService(DocSummaryService.class);
        processQueryApi.processReparse(buildReEnterInfo(), cardEntry.getAgentId());
    }

    private String buildReEnterInfo() {
        JSONObject reEnterInfo = new JSONObject();
        try {
            // Builds a string such as {"reEnterInfoType":2,"link":"..."}. If a put fails, the
            // error is logged and the fields added so far are still returned.
            reEnterInfo.put("reEnterInfoType", 2);
            reEnterInfo.put("link", cardEntry.getLink());
        } catch (JSONException e) {
            VaLog.error(TAG, "buildReEnterInfo error");
        }
        return reEnterInfo.toString();
    }
}
