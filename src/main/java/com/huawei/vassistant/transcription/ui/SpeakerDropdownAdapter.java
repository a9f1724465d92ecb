/*
 * Backs a dropdown list of speakers, each shown as a truncated label with a checkbox.
 * updateSpeakers rebuilds the list from a label-to-selected map, numbering entries in the map's
 * iteration order and sorting by that number before the list redraws. Tapping a row flips its
 * checkbox, writes the new state into the backing entry and hands the whole list to the registered
 * SpeakerSelectionChangeListener. getSelectedSpeakers reads back the labels that are currently
 * checked.
 */
package com.huawei.vassistant.transcription.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.transcription.R;

import huawei.android.widget.HwTextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 发言人下拉列表对应适配器
 *
 */
public class SpeakerDropdownAdapter extends BaseAdapter {
    private final Context context;
    private List<DropdownSpeakerInfo> speakerInfos = new ArrayList<>();
    private SpeakerSelectionChangeListener selectionChangeListener;
    /**
     * Next position number that addSpeaker assigns; starts at 0 and is reset to 0 after each
     * rebuild, so every update numbers its entries from 0.
     */
    private int itemIndex = 0;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SpeakerDropdownAdapter(Context context) {
        this.context = context;
    }

    /**
     * 从map中获取speaker信息
     *
     * @param speakerMap 发言人名称到是否选中状态的映射，key为发言人名称，value为是否选中状态
     */
    public void updateSpeakers(Map<String, Boolean> speakerMap) {
        // Clearing first means a rebuild replaces the entries rather than appending; an empty map
        // leaves an empty list, and getCount then returns 0.
        speakerInfos.clear();
        speakerMap.forEach(this::addSpeaker);
        itemIndex = 0;
        // Positions were assigned in map iteration order, so sorting by position keeps that order;
        // for example, three entries get 0, 1 and 2 and stay in that sequence. The sort also calls
        // notifyDataSetChanged so the list redraws.
        sortSpeakers();
    }

    private DropdownSpeakerInfo createSpeakerInfo(int index, String label, boolean selected) {
        DropdownSpeakerInfo speakerInfo = new DropdownSpeakerInfo();
        speakerInfo.setSelected(selected);
        speakerInfo.setLabel(label);
        speakerInfo.setPosition(index);
        return speakerInfo;
    }

    private void sortSpeakers() {
        speakerInfos.sort(new Comparator<DropdownSpeakerInfo>() {
            @Override
            public int compare(DropdownSpeakerInfo info1, DropdownSpeakerInfo info2) {
                return Integer.compare(info1.getPosition(), info2.getPosition());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * 获取所有被选中的发言人（只留label）
     *
     * @return 所有选中的发言人的label
     */
    public Set<String> getSelectedSpeakers() {
        // Labels are collected into a set, so the result has no order, and an empty set means no
        // row is checked.
        return speakerInfos.stream()
                .filter(DropdownSpeakerInfo::isSelected)
                .map(DropdownSpeakerInfo::getLabel)
                .collect(Collectors.toSet());
    }

    @Override
    public int getCount() {
        return speakerInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position >= 0 && position < speakerInfos.size()) {
            return speakerInfos.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position; // Return the position as the item ID
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view; recycled rows are
            // rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.dropdpwn_popup_menu_item, parent,
                    false);
        }

        // Set up the UI elements in the list item view
        HwTextView speakerInfo = convertView.findViewById(R.id.popup_item_info);
        HwCheckBox speakerSelected = convertView.findViewById(R.id.popup_checkBox);
        SuperFontSizeUtil.scaleTextSize(speakerInfo, 2.0F);
        // Get the speaker information from the list at the given position
        DropdownSpeakerInfo info = speakerInfos.get(position);

        String labelContent = info.getLabel();
        // Labels longer than 7 characters are cut to their first 7 plus "...", so "Speaker 10"
        // shows as "Speaker...". Null or empty labels skip setText.
        if (labelContent != null && !labelContent.isEmpty()) {
            if (labelContent.length() > 7) {
                labelContent = labelContent.substring(0, 7) + "...";
            }
            speakerInfo.setText(labelContent);
        }
        speakerSelected.setChecked(info.isSelected());
        // A new listener is attached on every bind, so the captured position always matches the
        // entry currently shown in the row.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View itemView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    CompoundButton speakerSelected = itemView.findViewById(R.id.popup_checkBox);
                    speakerSelected.setChecked(!speakerSelected.isChecked());
                    // The checkbox is toggled first and its new state is then copied into the
                    // entry, which keeps the view and getSelectedSpeakers in step.
                    speakerInfos.get(position).setSelected(speakerSelected.isChecked());
                    // 通知SpeakerSelectionChangeListener状态已更改
                    if (selectionChangeListener != null) {
                        selectionChangeListener.onSelectionChange(speakerInfos);
                    }
                }
                // Returning true consumes every touch event on the row, so only the ACTION_UP
                // handling above reacts to taps.
                return true;
            }
        });
        return convertView;
    }

    private void addSpeaker(String name, Boolean isSelected) {
        // Each added speaker gets the next position number, which sortSpeakers later orders by.
        this.speakerInfos.add(createSpeakerInfo(itemIndex, name, isSelected));
        itemIndex++;
    }

    /**
     * 设置选中状态更改监听器
     *
     * @param listener 选中状态更改监听器
     */
    public void setSelectionChangeListener(SpeakerSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }
}
