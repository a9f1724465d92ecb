/*
 * Shows the second-level categories of one first-level category as toggle buttons in a
 * RecyclerView. Selections are kept in a caller-owned map, keyed by the first-level category name,
 * that lists the selected button texts. The constructor resets this category's entry to an empty
 * list. Each bind restores a button's checked state and background from the map and installs a
 * click listener. The listener toggles the text in the list, restyles the button and asks the
 * activity to re-check its button status. Buttons present themselves to accessibility services as
 * checkboxes.
 */
package com.huawei.vassistant.platform.ui.feedback.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.feedback.activity.FeedbackDialogActivity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.OneLevelCategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * FeedbackSubTitle
 *
 */
public class FeedbackSubTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ToggleAdapter";
    private static final int BTN_CHECKED_ALPHA = 51;
    private static final int BTN_CHECKED_ALPHA_NIGHT = 102;
    private static final int MAX_ALPHA = 255;
    private static final int BUTTON_TEXT_SIZE = 20;
    private static final float MAX_SCALE_SIZE = 1.5f;
    private final FeedbackDialogActivity activity;
    private final OneLevelCategoryEntity categoryEntity;
    private final Map<String, List<String>> selectedMap;

    public FeedbackSubTitleAdapter(@NonNull FeedbackDialogActivity activity,
                                   @NonNull OneLevelCategoryEntity categoryEntity,
                                   @NonNull Map<String, List<String>> selectedMap) {
        this.categoryEntity = categoryEntity;
        this.activity = activity;
        this.selectedMap = selectedMap;
        // put replaces any earlier entry, so creating an adapter clears the selections previously
        // stored for this category.
        selectedMap.put(categoryEntity.getOneLevelCatetory(), new ArrayList<>());
    }

    /**
     * A checked button gets the checked background at alpha 51 of 255, or 102 in dark theme. An
     * unchecked button gets the normal background fully opaque.
     */
    private void setBackGroundColor(boolean b, ToggleButton toggleButton) {
        if (b) {
            toggleButton.setBackgroundResource(R.drawable.hwtoggle_checked);
            int alpha = IaUtils.isDarkTheme2(AppConfig.getAppContext())
                ? BTN_CHECKED_ALPHA_NIGHT : BTN_CHECKED_ALPHA;
            toggleButton.getBackground().setAlpha(alpha);
        } else {
            toggleButton.setBackgroundResource(R.drawable.hwtoggle_normal_bg);
            toggleButton.getBackground().setAlpha(MAX_ALPHA);
        }
    }

    private void setToggleClickListener(ToggleButton toggleButton) {
        toggleButton.setOnClickListener(view -> {
            VaLog.debug(TAG, "toggleButton click ");
            // Selection is keyed by the button's text, so two entries with the same label share
            // one state. With no entry for the category, a fresh list is used, and it is stored
            // only when a text is added.
            List<String> res = selectedMap.getOrDefault(categoryEntity.getOneLevelCatetory(), new ArrayList<>());
            String text = String.valueOf(((ToggleButton) view).getText());
            if (res.contains(text)) {
                res.remove(text);
                setBackGroundColor(false, (ToggleButton) view);
            } else {
                res.add(text);
                selectedMap.put(categoryEntity.getOneLevelCatetory(), res);
                setBackGroundColor(true, (ToggleButton) view);
            }
            // Called after every toggle so the activity can update its controls from the new
            // selection.
            activity.checkButtonStatus();
        });
    }

    @Override
    public int getItemCount() {
        return categoryEntity == null || categoryEntity.getSecondLevelCatetoryList() == null
            ? 0 : categoryEntity.getSecondLevelCatetoryList().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = null;
        if (holder instanceof ViewHolder) {
            VaLog.i(TAG, "holder is null");
            viewHolder = (ViewHolder) holder;
        }
        if (viewHolder == null) {
            return;
        }
        List<String> list = categoryEntity.getSecondLevelCatetoryList();
        // Positions outside the list leave the holder's previous text and state untouched.
        if (list != null && position >= 0 && position < list.size()) {
            ViewHolder.getToggleButton(viewHolder).setTextOn(list.get(position));
            ViewHolder.getToggleButton(viewHolder).setTextOff(list.get(position));
            ViewHolder.getToggleButton(viewHolder).setText(list.get(position));
            // Every bind shows the button checked as selectedMap holds and replaces its click
            // listener.
            List<String> selected = selectedMap.get(categoryEntity.getOneLevelCatetory());
            boolean isSelected = selected != null && selected.contains(list.get(position));
            ViewHolder.getToggleButton(viewHolder).setChecked(isSelected);
            setBackGroundColor(isSelected, ViewHolder.getToggleButton(viewHolder));
            setToggleClickListener(ViewHolder.getToggleButton(viewHolder));
        }
        // Only in super font size mode is the text size set in pixels, from BUTTON_TEXT_SIZE and
        // MAX_SCALE_SIZE through VaUtils.calcPxByScale.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            ViewHolder.getToggleButton(viewHolder).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                VaUtils.calcPxByScale(AppConfig.getAppContext(), BUTTON_TEXT_SIZE, MAX_SCALE_SIZE));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false);
        return new ViewHolder(inflate);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ToggleButton toggleButton;

        public ViewHolder(View itemView) {
            super(itemView);
            toggleButton = itemView.findViewById(R.id.feedback_btn);
            // Reporting the class as CheckBox makes screen readers announce the toggle as a
            // checkable box with its checked state.
            toggleButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                                              @NonNull AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(CheckBox.class.getName());
                }
            });
        }

        public static ToggleButton getToggleButton(ViewHolder viewHolder) {
            return viewHolder.toggleButton;
        }
    }
}
