/*
 * Binds a list of tag keys to chip-style items. Each key is looked up in the static TAG_STRINGS
 * map to find a string resource for the item's text. Tapping the item's image passes the item
 * position to an OnItemClickListener after a rapid-click filter. The adapter keeps the caller's
 * list by reference, so the owner changes the list and then calls notifyDataSetChanged to redraw.
 * TAG_STRINGS is filled once by the static initializer with 29 keys: nine profile keys followed by
 * twenty interest keys.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PersonalizedAdapter extends RecyclerView.Adapter {
    /**
     * Maps a tag key to a string resource id; keys are case-sensitive, and a key absent here gets
     * no text set when bound.
     */
    public static final Map<String, Integer> TAG_STRINGS = new HashMap<>();
    public Context mContext;
    /**
     * Must be set before the first tap, because dispatchItemClick calls it without a null check.
     */
    public OnItemClickListener mOnItemClickListener;
    /**
     * The same list object the caller passed, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    public List<String> mTags;

    public interface OnItemClickListener {
        /**
         * May throw JSONException; dispatchItemClick catches it and logs an error instead of
         * letting it leave the click handler.
         */
        void onClick(int position) throws JSONException;
    }

    /**
     * Looks up the tag_info text view and the tag_img image once per inflated item, so each later
     * bind reuses them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public HwImageView tagImg;
        public HwTextView tagInfo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tagInfo = (HwTextView) itemView.findViewById(R.id.tag_info);
            this.tagImg = (HwImageView) itemView.findViewById(R.id.tag_img);
        }

        public static HwImageView getTagImage(MyViewHolder holder) {
            return holder.tagImg;
        }

        public static HwTextView getTagText(MyViewHolder holder) {
            return holder.tagInfo;
        }
    }

    static {
        initTagStrings();
    }

    public PersonalizedAdapter(Context context, List<String> tags) {
        this.mContext = context;
        this.mTags = tags;
    }

    /**
     * Ignores the tap when IaUtils.isRapidClick reports a rapid click; otherwise it forwards the
     * position to the listener.
     */
    private void dispatchItemClick(int position, View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        try {
            this.mOnItemClickListener.onClick(position);
        } catch (JSONException unused) {
            VaLog.error("PersonalizedAdapter", "json analysis error");
        }
    }

    /**
     * Called from the static block; calling it again only re-puts the same pairs, since map keys
     * cannot repeat.
     */
    public static void initTagStrings() {
        TAG_STRINGS.put("Gender", R.string.personalized_tag_gender);
        TAG_STRINGS.put("BirthYear", R.string.personalized_tag_birthYear);
        TAG_STRINGS.put("HomeCity", R.string.personalized_tag_homeCity);
        TAG_STRINGS.put("CompanyCity", R.string.personalized_tag_companyCity);
        TAG_STRINGS.put("TravelMode", R.string.personalized_tag_travelMode);
        TAG_STRINGS.put("OwnCar", R.string.personalized_tag_ownCar);
        TAG_STRINGS.put("DailyAverageCellphoneUsingHour", R.string.personalized_tag_daily_average);
        TAG_STRINGS.put("PhotoPreference", R.string.personalized_tag_photo_preference);
        TAG_STRINGS.put("GamePreference", R.string.personalized_tag_game_preference);
        TAG_STRINGS.put("economy", R.string.personalized_tag_economy);
        TAG_STRINGS.put("society", R.string.personalized_tag_society);
        TAG_STRINGS.put("location", R.string.personalized_tag_location);
        TAG_STRINGS.put("nature", R.string.personalized_tag_nature);
        TAG_STRINGS.put("apps", R.string.personalized_tag_apps);
        TAG_STRINGS.put("poi", R.string.personalized_tag_poi);
        TAG_STRINGS.put("device", R.string.personalized_tag_device);
        TAG_STRINGS.put("dailySchedule", R.string.personalized_tag_dailySchedule);
        TAG_STRINGS.put("e-commerce", R.string.personalized_tag_ecommerce);
        TAG_STRINGS.put("catering", R.string.personalized_tag_catering);
        TAG_STRINGS.put("education", R.string.personalized_tag_education);
        TAG_STRINGS.put("finance", R.string.personalized_tag_finance);
        TAG_STRINGS.put("travel", R.string.personalized_tag_travel);
        TAG_STRINGS.put("car", R.string.personalized_tag_car);
        TAG_STRINGS.put("news", R.string.personalized_tag_news);
        TAG_STRINGS.put("multimedia", R.string.personalized_tag_multimedia);
        TAG_STRINGS.put("game", R.string.personalized_tag_game);
        TAG_STRINGS.put("read", R.string.personalized_tag_read);
        TAG_STRINGS.put("social", R.string.personalized_tag_social);
        TAG_STRINGS.put("houseEstate", R.string.personalized_tag_house_estate);
    }

    @Override
    public int getItemCount() {
        List<String> list = this.mTags;
        // A null list shows as zero items rather than failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            String tag = this.mTags.get(position);
            Integer tagStringId = TAG_STRINGS.get(tag);
            if (tagStringId != null) {
                MyViewHolder.getTagText(myViewHolder).setText(this.mContext.getResources().getString(tagStringId.intValue()));
            }
            // Only the image is clickable. The lambda keeps the position from this bind, which
            // stays in step with the list because the owner calls notifyDataSetChanged after each
            // change.
            MyViewHolder.getTagImage(myViewHolder).setOnClickListener(view -> dispatchItemClick(position, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates without attaching to the parent, since RecyclerView attaches item views itself;
        // viewType is not used because there is one item layout.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_personalized_layout, viewGroup, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
