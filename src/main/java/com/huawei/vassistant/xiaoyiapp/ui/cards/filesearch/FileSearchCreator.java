/*
 * Builds the file-search card for the conversation UI. createTemplateViewEntry turns a card's
 * template data into a FileViewEntry that holds the parsed file list and the total file count.
 * createViewHolder inflates the card layout into a FileSearchViewHolder, which later binds that
 * entry. The template id and name returned here tie this creator to the card template framework.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.filesearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileViewEntry;

import java.util.List;

/**
 * Creates the file search card from the local search result.
 */
public class FileSearchCreator implements CardTemplateCreatorInterface {
    /**
     * Identifier returned by getTemplateId, used to match cards to this creator.
     */
    private static final int TEMPLATE_ID = 215;
    /**
     * Template data keys: one holds the JSON list of found files, the other holds the total file
     * count as a string.
     */
    private static final String LOCAL_SEARCH_RESULT = "local_search_result";
    private static final String TOTAL_FILE_SIZE = "total_file_size";

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        // Without template data an empty entry is returned instead of null, so callers still get a
        // FileViewEntry.
        if (templateData == null) {
            return new FileViewEntry();
        }
        // The JSON value under the result key is parsed into a list of FileBean; the TypeToken
        // supplies the generic list type that Gson cannot see at runtime.
        List<FileBean> localFileSearchResults = GsonUtils.fromJsonSanitizedWithType(
                templateData.getValue(LOCAL_SEARCH_RESULT), new TypeToken<List<FileBean>>(){}.getType());
        FileViewEntry fileViewEntry = new FileViewEntry();
        fileViewEntry.setLocalFiles(localFileSearchResults);
        // The total count string is parsed through NumberUtil; the view holder later compares this
        // value with 3 to decide whether the "more" button is shown.
        fileViewEntry.setTotalFileSize(NumberUtil.parseInt(templateData.getValue(TOTAL_FILE_SIZE)));
        return fileViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup container, int parentWindowType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filesearch_card_layout, container, false);
        return new FileSearchViewHolder(view, parentWindowType);
    }

    @Override
    public int getTemplateId() {
        return TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return "FileSearchCard";
    }
}
