/*
 * Defines the chat card template "ImageCard" with template id 72. createViewHolder inflates
 * image_message_view into the parent without attaching it and wraps it in ImageCardViewHolder,
 * forwarding the view type unchanged. getLastWord returns the fixed text "[图片]" for every item and
 * never reads the item's contents.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.thumbnailmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;

public class ImageCardCreator implements CardTemplateCreatorInterface {

    @Override
    public String getTemplateName() {
        return "ImageCard";
    }

    @Override
    public int getTemplateId() {
        return 72;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_message_view, parent, false);
        return new ImageCardViewHolder(view, viewType);
    }

    @Override
    public String getLastWord(@NonNull ViewEntry item) {
        return "[图片]";
    }
}
