/* Stand-in for the phone maker's UI kit adapter HwSortedTextListAdapter (com.huawei.uikit.hwalphaindexerlistview.widget); no registry serves it. Shows the sortKey value of each map in the caller's list (kept, not copied), with sections by first letter (pinyin for Chinese). */
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.huawei.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HwSortedTextListAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final int resource;
    private final int textViewId;
    private final List<Map<String, String>> items;
    private final String sortKey;

    public HwSortedTextListAdapter(Context context, int resource, int textViewId, List<Map<String, String>> items,
            String sortKey, boolean showAlphaSections) {
        this.context = context;
        this.resource = resource;
        this.textViewId = textViewId;
        this.items = items;
        this.sortKey = sortKey;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        TextView text = view.findViewById(textViewId);
        if (text != null) {
            text.setText(items.get(position).get(sortKey));
        }
        return view;
    }

    private String sectionOf(int position) {
        String value = items.get(position).get(sortKey);
        String pinyin = value == null ? "" : HwTextPinyinUtil.getInstance().getPinyin(value);
        char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String section = sectionOf(i);
            if (!sections.contains(section)) {
                sections.add(section);
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        Object[] sections = getSections();
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (sections[sectionIndex].equals(sectionOf(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        String section = sectionOf(position);
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(section)) {
                return i;
            }
        }
        return 0;
    }
}
