/*
 * Feeds a two-level expandable list of feedback problem categories: each group is a one-level
 * category, and its children are the second-level entries beneath it. Each child row shows a radio
 * button that reflects that entry's selected flag. Counts, titles and selection state are read on
 * demand from the one FeedbackCategoryEntity given to the constructor, so changes made to that
 * object show on the next redraw. Every lookup first checks the group position with isIndexInvalid
 * and falls back to zero, an empty string or false instead of throwing. Both row kinds reuse a
 * ViewHolder stored as the tag of convertView.
 */
package com.huawei.vassistant.platform.ui.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.OneLevelCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.SecondLevelCategoryEntity;

import java.util.List;

public class FeedBackProblemAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "FeedBackProblemAdapter";

    private static final int ROTATION_180 = 180;

    /**
     * Stored by reference in the constructor and never replaced, so the adapter always reflects
     * the caller's current category tree.
     */
    private FeedbackCategoryEntity feedbackCategoryEntity;

    private Context context;

    public FeedBackProblemAdapter(FeedbackCategoryEntity entity, Context context) {
        this.feedbackCategoryEntity = entity;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null entity or a null category list yields zero groups rather than an exception.
        if (feedbackCategoryEntity != null && feedbackCategoryEntity.getFeedbackCatetoryList() != null) {
            return feedbackCategoryEntity.getFeedbackCatetoryList().size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // isIndexInvalid returns true for a usable position, so the negation catches out-of-range
        // ones; for example, position 3 with three groups logs and reports no children.
        if (!isIndexInvalid(groupPosition)) {
            VaLog.e(TAG, "getChildrenCount error");
            return 0;
        }
        OneLevelCategoryEntity entity = feedbackCategoryEntity.getFeedbackCatetoryList().get(groupPosition);
        if (entity != null && entity.getCategoryEntities() != null) {
            return entity.getCategoryEntities().size();
        }

        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        if (!isIndexInvalid(groupPosition)) {
            VaLog.e(TAG, "getGroup error");
            return "";
        }
        OneLevelCategoryEntity entity = feedbackCategoryEntity.getFeedbackCatetoryList().get(groupPosition);
        // The title is returned as stored and may be null, which the TextUtils.isEmpty check in
        // getGroupView tolerates.
        return entity.getOneLevelCatetory();
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        if (!isIndexInvalid(groupPosition)) {
            VaLog.e(TAG, "getChild");
            return "";
        }
        OneLevelCategoryEntity entity = feedbackCategoryEntity.getFeedbackCatetoryList().get(groupPosition);
        if (entity != null && entity.getCategoryEntities() != null) {
            List<SecondLevelCategoryEntity> entities = entity.getCategoryEntities();
            // The child index needs its own bounds check because isIndexInvalid covers only the
            // group index; for example, childPosition 2 with two entries yields "".
            if (entities != null && childPosition >= 0 && childPosition < entities.size()) {
                return entities.get(childPosition).getSecondLevelTitle();
            }
        }
        return "";
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups, which matches hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup viewGroup) {
        ViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new ViewHolder();
            // The row is inflated against the parent but not attached, so it picks up the parent's
            // layout params while the list itself adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_group_basic_style, viewGroup, false);
            groupViewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_group_basic_title);
            groupViewHolder.mArrow = (ImageView) convertView.findViewById(R.id.iv_group_basic_arrow);
            convertView.setTag(groupViewHolder);
        } else {
            Object object = convertView.getTag();
            if (object instanceof ViewHolder) {
                groupViewHolder = (ViewHolder) object;
            } else {
                // A recycled view whose tag is not a ViewHolder is handed back unchanged, with no
                // title or arrow update.
                return convertView;
            }
        }
        String group = getGroup(groupPosition);
        // An empty title leaves whatever text a recycled row already showed.
        if (!TextUtils.isEmpty(group)) {
            groupViewHolder.mTitle.setText(group);
        }
        // The rotation is set in both branches because a recycled row keeps the rotation from its
        // previous group.
        if (isExpand) {
            groupViewHolder.mArrow.setRotation(ROTATION_180);
        } else {
            groupViewHolder.mArrow.setRotation(0);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder childItemHolder;
        if (convertView == null) {
            childItemHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.feedback_list_child_basicl_style,
                    parent, false);
            childItemHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_child_basic_title);
            childItemHolder.radioButton = convertView.findViewById(R.id.radio_btn);
            convertView.setTag(childItemHolder);
        } else {
            Object object = convertView.getTag();
            if (object instanceof ViewHolder) {
                childItemHolder = (ViewHolder) object;
            } else {
                return convertView;
            }
        }

        String itemName = getChild(groupPosition, childPosition);
        if (!TextUtils.isEmpty(itemName)) {
            childItemHolder.mTitle.setText(itemName);
        }
        // The check state is always set, so a reused row cannot carry over the previous child's
        // selection.
        childItemHolder.radioButton.setChecked(getChildIsSelected(groupPosition, childPosition));
        return convertView;
    }

    /**
     * Returns the isSelected flag of the addressed second-level entry, or false for any
     * out-of-range group or child.
     */
    private boolean getChildIsSelected(int groupPostion, int childPosition) {
        if (!isIndexInvalid(groupPostion)) {
            VaLog.e(TAG, "groupPosition invalid");
            return false;
        }
        OneLevelCategoryEntity entity = feedbackCategoryEntity.getFeedbackCatetoryList().get(groupPostion);
        if (entity != null && entity.getCategoryEntities() != null) {
            List<SecondLevelCategoryEntity> entities = entity.getCategoryEntities();
            if (entities != null && childPosition >= 0 && childPosition < entities.size()) {
                VaLog.d(TAG, "groupPosition:{} childPosition:{} isSelected:{}", groupPostion,
                        childPosition, entities.get(childPosition).isSelected());
                return entities.get(childPosition).isSelected();
            }
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks.
        return true;
    }

    // Returns true when the index lies inside the category list.
    private boolean isIndexInvalid(int index) {
        return index >= 0 && index < feedbackCategoryEntity.getFeedbackCatetoryList().size();
    }

    /**
     * One holder type serves both row kinds: group rows fill mTitle and mArrow, child rows fill
     * mTitle and radioButton, and the remaining field stays null.
     */
    public static class ViewHolder {
        TextView mTitle;

        ImageView mArrow;

        RadioButton radioButton;
    }
}
