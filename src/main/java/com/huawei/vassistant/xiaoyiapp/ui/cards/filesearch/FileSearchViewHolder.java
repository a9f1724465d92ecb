/*
 * Shows a file-search card. updateCardData binds a FileViewEntry into a RecyclerView through a
 * FileSearchAdapter and toggles a "more" button that opens FileSearchResultActivity. Open, share
 * and view-more taps all go through reportCardEvent, which adds the file position and total count
 * before passing the click to ViewHolderUtil. The RecyclerView's tag remembers the last bound
 * entry, so rebinding an equal entry only refreshes the enabled state instead of building a new
 * adapter.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.filesearch;

import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileViewEntry;
import com.huawei.vassistant.xiaoyiapp.filesearch.ui.FileSearchAdapter;
import com.huawei.vassistant.xiaoyiapp.filesearch.ui.FileSearchResultActivity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FileSearchViewHolder extends BaseViewHolder {
    public final RecyclerView recyclerView;
    public final TextView moreButton;

    public FileSearchViewHolder(@NonNull View itemView, int windowType) {
        super(itemView, windowType);

        moreButton = itemView.findViewById(R.id.file_search_more);
        // Tapping "more" starts the full result list in a new task. A rapid-click check tagged
        // with this class name drops repeated taps, and the event is reported with position -1 so
        // that no position is attached.
        moreButton.setOnClickListener(view -> {
            if (IaUtils.isRapidClickByTag(400, "FileSearchViewHolder")) {
                return;
            }
            Intent startIntent = new Intent();
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.setClass(context, FileSearchResultActivity.class);
            AmsUtil.startActivitySafely(context, startIntent);
            reportCardEvent("viewmore", -1);
        });
        recyclerView = itemView.findViewById(R.id.file_search_recycler);
        ViewUtil.applyCardBackground(itemView);
    }

    @Override
    public String getCardLabel() {
        return "FileSearchCard";
    }

    @Override
    public void buildExposureCardInfo(Map<String, Object> exposureInfo) {
        // The total file count goes into the exposure info under docnumber, and only when the
        // bound entry is a FileViewEntry.
        if (cardEntry instanceof FileViewEntry) {
            exposureInfo.put("docnumber",
                    String.valueOf(((FileViewEntry) cardEntry).getTotalFileSize()));
        }
    }

    @Override
    public int calculateHeight(int marginStart) {
        // window type 0 gets no calculated height
        if (parentWindowType == 0) {
            return 0;
        } else {
            return super.calculateHeight(marginStart);
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // Any other entry type is ignored, and the card stays as it was.
        if (!(viewEntry instanceof FileViewEntry)) {
            return;
        }
        SuperFontSizeUtil.scaleTextSize(moreButton, 1.3f);
        ViewHolderUtil.bindCardTitles(itemView,
                AppConfig.getAppContext().getString(R.string.file_text),
                "ic_appicon_filemanager");

        FileViewEntry fileViewEntry = (FileViewEntry) viewEntry;
        List<FileBean> fileList = fileViewEntry.getLocalFiles();
        // "More" shows only when the total exceeds 3: a total of 5 shows it, a total of 3 hides
        // it.
        moreButton.setVisibility(fileViewEntry.getTotalFileSize() > 3 ? View.VISIBLE : View.GONE);
        moreButton.setEnabled(fileViewEntry.isEnabled());
        Object tag = recyclerView.getTag();
        // If an equal entry is already bound, only the adapter's enabled flag is refreshed and the
        // existing adapter is kept. This relies on FileViewEntry's equals.
        if (tag instanceof FileViewEntry && tag.equals(fileViewEntry)) {
            if (recyclerView.getAdapter() instanceof  FileSearchAdapter) {
                ((FileSearchAdapter) recyclerView.getAdapter()).setEnabled(viewEntry.isEnabled());
            }
            return;
        }
        // The tag is set before the new adapter is built, so the next bind with an equal entry
        // takes the shortcut above.
        recyclerView.setTag(fileViewEntry);
        // An anonymous adapter subclass routes each item's open and share taps back into
        // reportCardEvent with that item's position.
        FileSearchAdapter fileSearchAdapter = new FileSearchAdapter(fileList, true) {
            @Override
            public void reportOpen(int position) {
                reportCardEvent("open", position);
            }

            @Override
            public void reportShare(int position) {
                reportCardEvent("share", position);
            }
        };
        // The item width follows the card's layout width only when originView has layout params;
        // otherwise the adapter keeps its own width.
        Optional.ofNullable(originView.getLayoutParams())
                .ifPresent(dataLayoutParams ->
                        fileSearchAdapter.setItemWidth(dataLayoutParams.width));
        fileSearchAdapter.setEnabled(fileViewEntry.isEnabled());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(fileSearchAdapter);
    }

    @Override
    public void onClick() {
        // The click is passed on only when HistoryCardUtil.handleExpiredCard returns true for the
        // bound entry.
        if (HistoryCardUtil.handleExpiredCard(cardEntry)) {
            super.onClick();
        }
    }

    /**
     * report card click reportEvent, used for adapter to report
     * @param position -1 means report for viewmore
     */
    public final void reportCardEvent(String action, int position) {
        // docposition is added only for non-negative positions, and docnumber only when a
        // FileViewEntry is bound. For example, sharing item 2 of 7 files sends docposition "2" and
        // docnumber "7".
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        if (position >= 0) {
            extra.put("docposition", String.valueOf(position));
        }
        if (cardEntry instanceof FileViewEntry) {
            extra.put("docnumber",
                    String.valueOf(((FileViewEntry) cardEntry).getTotalFileSize()));
        }
        ViewHolderUtil.reportCardClick(cardEntry, parentWindowType, action, extra, "", getCardLabel());
    }
}
