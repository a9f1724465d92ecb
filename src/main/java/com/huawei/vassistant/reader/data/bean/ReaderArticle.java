/*
 * Models one article as a list of ReaderItem lines plus title, author and date text, an image URL
 * and a go-original entry. Passing raw lines to setReaderItems builds the items, tagging each with
 * the article ID and its position, and derives the character count and a reading-time estimate
 * from them.
 */
package com.huawei.vassistant.reader.data.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReaderArticle {
    private String articleId;

    private long size;

    private int requiredTime;

    private TextInfo title;

    private TextInfo author;

    private TextInfo date;

    private List<ReaderItem> readerItems;

    private TextInfo goOriginal;

    private String imageUrl;

    /**
     * Constructor
     *
     * @param articleId articleId
     * @param title title
     * @param author article author
     * @param date date
     * @param imageUrl imageUrl
     */
    public ReaderArticle(String articleId, TextInfo title, TextInfo author, TextInfo date, String imageUrl) {
        this.articleId = articleId;
        this.title = title;
        this.author = author;
        this.date = date;
        this.imageUrl = imageUrl;
    }

    /**
     * Constructor
     *
     * @param readTextList readTextList
     */
    public ReaderArticle(List<String> readTextList) {
        // The ID is assigned first because setReaderItems copies it into every item; in the
        // reverse order the items would carry a null ID.
        this.articleId = UUID.randomUUID().toString();
        setReaderItems(readTextList);
    }

    public String getArticleId() {
        return articleId;
    }

    public TextInfo getAuthor() {
        return author;
    }

    public TextInfo getDate() {
        return date;
    }

    public TextInfo getGoOriginal() {
        return goOriginal;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<ReaderItem> getReaderItems() {
        return readerItems;
    }

    public int getRequiredTime() {
        return requiredTime;
    }

    public long getSize() {
        return size;
    }

    public TextInfo getTitle() {
        return title;
    }

    public void setGoOriginal(TextInfo goOriginal) {
        this.goOriginal = goOriginal;
    }

    /**
     * Set readerItems
     *
     * @param readerItemStrings readerItemStrings
     */
    public void setReaderItems(List<String> readerItemStrings) {
        // Null or empty input returns early, leaving any earlier items, size and required time
        // unchanged.
        if (readerItemStrings == null || readerItemStrings.isEmpty()) {
            return;
        }
        size = 0;
        readerItems = new ArrayList<>(readerItemStrings.size());
        for (int i = 0; i < readerItemStrings.size(); i++) {
            readerItems.add(new ReaderItem(articleId, readerItemStrings.get(i), i));
            // Null or empty lines add zero to the character total.
            size += TextUtils.isEmpty(readerItemStrings.get(i)) ? 0 : readerItemStrings.get(i).length();
        }
        // Required time is the character total divided by 200 with integer division, so 450
        // characters give 2 and anything under 200 gives 0.
        requiredTime = ((int) (size)) / 200;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
