/*
 * Converts one encyclopedia poem item from JSON into a PoemViewEntry. parsePoemEntry creates the
 * entry and applies the source info and click action. fillEntryFields then copies the metadata,
 * and parsePoemContent chooses the body format. If the first content row is null, empty, or starts
 * with a non-empty pinyin, every line becomes per-character PoemItems with pinyin, and lines
 * longer than eight characters are split into chunks by splitPoemItem; otherwise the rows are
 * joined into plain text. The other static helpers carry out the steps of these two branches.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.JsonContent;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemContent;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 诗词解析类
 *
 */
public class PoemParser {
    /**
     * Creates one PoemContent per Java char of content and pairs it with the pinyin at the same
     * index; surplus pinyin is ignored and chars past the end of the array get none. An empty
     * pinyin string splits into one empty element, so the first char then gets an empty pinyin.
     * Example: content ABC with pinyin "a b" gives A/a, B/b and C with no pinyin.
     */
    public static PoemViewEntry.PoemItem buildPoemItem(String content, String[] pinyinArray) {
        List<PoemContent> list = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            PoemContent poemContent = new PoemContent();
            poemContent.setText(String.valueOf(content.charAt(i)));
            if (i < pinyinArray.length) {
                poemContent.setPinyin(pinyinArray[i]);
            }
            list.add(poemContent);
        }
        return new PoemViewEntry.PoemItem(list);
    }

    /**
     * A null JsonContent or content list yields an empty list; null rows are skipped, but null
     * entries inside a row are kept, and parsePoemContent skips those later.
     */
    public static List<PoemContent> flattenPoemContents(JsonContent jsonContent) {
        List<PoemContent> poemContentList = new ArrayList<>();
        if (jsonContent == null || jsonContent.getContent() == null) {
            return poemContentList;
        }
        for (List<PoemContent> poemContents : jsonContent.getContent()) {
            if (poemContents != null) {
                poemContentList.addAll(poemContents);
            }
        }
        return poemContentList;
    }

    public static String toPlainText(final JsonContent jsonContent) {
        StringBuilder stringBuilder = new StringBuilder();
        for (List<PoemContent> row : jsonContent.getContent()) {
            if (row == null) {
                continue;
            }

            for (PoemContent poemContent : row) {
                if (poemContent != null) {
                    stringBuilder.append(poemContent.getText());
                }
            }

            // Every non-null row, even one whose entries are all null, ends with a separator.
            stringBuilder.append(System.lineSeparator());
        }
        // Dropping one trailing char removes the last separator when it is a single char, such as
        // Android's newline. Example: rows [A,B] and [C] become AB, newline, C. parsePoemContent
        // calls this only when the first row is non-null, so at least one separator exists and the
        // trim stays in range.
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    public static void fillEntryFields(JsonObject jItem, final PoemViewEntry entry) {
        // Each key is copied only when present, so absent keys leave the entry's current value
        // untouched.
        if (jItem.has("title")) {
            String title = JsonUtil.getString(jItem, "title");
            entry.setTitle(title);
        }
        if (jItem.has("author")) {
            String author = JsonUtil.getString(jItem, "author");
            entry.setAuthor(author);
        }
        if (jItem.has("dynasty")) {
            String dynasty = JsonUtil.getString(jItem, "dynasty");
            entry.setDynasty(dynasty);
        }
        if (jItem.has("audio")) {
            String audio = JsonUtil.getString(jItem, "audio");
            entry.setAudio(audio);
        }
        if (jItem.has("isAutoSpeak")) {
            boolean isAutoSpeakTaste = JsonUtil.getBoolean(jItem, "isAutoSpeak");
            entry.setAutoSpeak(isAutoSpeakTaste);
        }
        if (jItem.has("translation")) {
            String translation = JsonUtil.getString(jItem, "translation");
            entry.setTranslation(translation);
        }
        if (jItem.has("analysis")) {
            String analysis = JsonUtil.getString(jItem, "analysis");
            entry.setAnalysis(analysis);
        }
        if (jItem.has("about")) {
            String about = JsonUtil.getString(jItem, "about");
            entry.setAbout(about);
        }
        if (jItem.has("video")) {
            JsonObject videoObj = JsonUtil.getJsonObject(jItem, "video");
            // The video object is mapped by Gson and then gets its click action from the same
            // JSON.
            Video videoItem = GsonUtils.fromJsonElement(videoObj, Video.class);
            CommonParser.applyClickAction(videoObj, videoItem);
            entry.setVideo(videoItem);
        }
    }

    public static void parsePoemContent(JsonObject jItem, final PoemViewEntry entry) {
        // The item itself is mapped onto JsonContent, whose content is a list of rows, each a list
        // of PoemContent.
        JsonContent jsonContent = GsonUtils.fromJsonElement(jItem, JsonContent.class);
        if (jsonContent == null || jsonContent.getContent().size() == 0) {
            return;
        }
        List<PoemContent> tmp = jsonContent.getContent().get(0);
        // The first row chooses the format: a null row, an empty row, or a first entry with pinyin
        // leads to the pinyin layout, while a first entry that is null or has no pinyin leads to
        // plain text.
        if (tmp == null || tmp.size() == 0
            || (tmp.get(0) != null && !TextUtils.isEmpty(tmp.get(0).getPinyin()))) {
            List<PoemContent> poemContentList = flattenPoemContents(jsonContent);
            if (poemContentList.size() == 0) {
                return;
            }
            List<PoemViewEntry.PoemItem> poemItemList = new ArrayList<>();
            for (PoemContent poemContent : poemContentList) {
                if (poemContent == null) {
                    continue;
                }
                String content = poemContent.getText();
                // Missing pinyin becomes an empty string, so split never receives null.
                String pinyin = TextUtils.isEmpty(poemContent.getPinyin()) ? "" : poemContent.getPinyin();
                String[] pinyinArray = pinyin.split(" ");
                // Lines of up to eight chars stay one PoemItem; longer lines are split into rows
                // by splitPoemItem.
                if (content.length() <= 8) {
                    poemItemList.add(buildPoemItem(content, pinyinArray));
                } else {
                    PoemViewEntry.PoemItem tmpPoemItem = buildPoemItem(content, pinyinArray);
                    poemItemList.addAll(splitPoemItem(tmpPoemItem));
                }
            }
            entry.setPoemContent(poemItemList);
        } else {
            entry.setContent(toPlainText(jsonContent));
        }
    }

    /**
     * 解析诗词类条目
     */
    public static PoemViewEntry parsePoemEntry(JsonObject itemData) {
        PoemViewEntry viewEntry = new PoemViewEntry(130, "encyclopedia-poem");
        CommonParser.fillSourceInfo(viewEntry, itemData);
        // The card type reuses the template name given to the constructor.
        viewEntry.setCardType("encyclopedia-poem");
        JsonArray items = JsonUtil.getJsonArray(itemData, "items");
        // With no items the entry keeps only its source info.
        if (items.size() == 0) {
            return viewEntry;
        }
        // Only the first item is read, and the click action, metadata and body all come from it.
        JsonObject item = JsonUtil.getJsonObjectAt(items, 0);
        CommonParser.applyClickAction(item, viewEntry);
        fillEntryFields(item, viewEntry);
        parsePoemContent(item, viewEntry);
        return viewEntry;
    }

    /**
     * Cuts a line into rows of at most seven chars, following the inline note. rowCount is size/7
     * and the loop runs rowCount+1 times. Examples: 9 chars give rows of 7 and 2; 17 give 7, 7 and
     * 3.
     */
    public static List<PoemViewEntry.PoemItem> splitPoemItem(PoemViewEntry.PoemItem poemItem) {
        List<PoemViewEntry.PoemItem> poemItemList = new ArrayList<>();
        int colCount = 7;//一行最多显示7个字
        int i = 0;
        int rowCount = poemItem.getPoemContents().size() / colCount;
        while (i <= rowCount) {
            List<PoemContent> tmp = new ArrayList<>();
            // On the last pass the range reaches one index further, but only indices below size
            // are taken, so the final chunk holds the size%7 leftover entries.
            int residue = (i == rowCount) ? 1 : 0;
            for (int j = i * colCount; j < (i + 1) * colCount + residue; j++) {
                if (j < poemItem.getPoemContents().size()) {
                    tmp.add(poemItem.getPoemContents().get(j));
                }
            }
            // A size that is an exact multiple of seven leaves the last pass empty; for 14 chars
            // this yields just two rows of seven.
            if (!tmp.isEmpty()) {
                poemItemList.add(new PoemViewEntry.PoemItem(tmp));
            }
            i++;
        }
        return poemItemList;

    }
}
