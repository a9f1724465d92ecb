/* Stand-in for the phone maker's UI kit helper HwQuickIndexController (com.huawei.uikit.hwalphaindexerlistview.widget); no registry serves it. Scrolls a list to the section of the letter touched on an HwAlphaIndexerListView. */
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class HwQuickIndexController {
    private final ListView listView;
    private final HwAlphaIndexerListView indexerView;

    public HwQuickIndexController(ListView listView, HwAlphaIndexerListView indexerView) {
        this.listView = listView;
        this.indexerView = indexerView;
    }

    public void setOnListen() {
        indexerView.setOnItemClickListener((letter, index) -> {
            ListAdapter adapter = listView.getAdapter();
            if (!(adapter instanceof SectionIndexer)) {
                return;
            }
            SectionIndexer indexer = (SectionIndexer) adapter;
            Object[] sections = indexer.getSections();
            for (int i = 0; sections != null && i < sections.length; i++) {
                if (letter.equals(String.valueOf(sections[i]))) {
                    listView.setSelection(indexer.getPositionForSection(i));
                    return;
                }
            }
        });
    }
}
