/*
 * Caches a card list item's child views so binding code skips repeated lookups.
 */
package com.huawei.vassistant.fusion.views.dora.recommend

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R

/**
 * @Package: com.huawei.vassistant.fusion.views.dora.recommend
 * @ClassName: MyViewHolder
 * @Description: 卡片列表项的视图持有者
 */
class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is forced non-null, so a layout missing one of these ids throws when the holder
     * is built.
     */
    val titleView: TextView = view.findViewById(R.id.dora_item_title)!!
    val descriptionView: TextView = view.findViewById(R.id.dora_item_description)!!
    val actionView: TextView = view.findViewById(R.id.dora_item_action)!!
    val cardImage: ImageView = view.findViewById(R.id.dora_card_image)!!
}
