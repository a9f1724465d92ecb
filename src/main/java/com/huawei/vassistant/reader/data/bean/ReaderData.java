/*
 * Carries the result of one text collection: an error code, source type, source info and a list of
 * articles with a current position. Every constructor chains to the three-argument one, which
 * wraps the data package name as the source name, and the list-of-lines constructor puts those
 * lines into a single article. parseReadText turns the items of the article at the current
 * position back into plain lines, returning an empty list whenever the position, article or items
 * are missing.
 */
package com.huawei.vassistant.reader.data.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ReaderData {
    private int errorCode;

    private long size;

    private List<ReaderArticle> articles;

    private int position;

    private String srcType;

    private String listType;

    private SourceInfo srcInfo;

    /**
     * Constructor
     *
     * @param srcType srcType
     * @param errorCode errorCode
     */
    public ReaderData(String srcType, int errorCode) {
        // Builds a result with the given error code, an empty data package name and no articles.
        this(srcType, errorCode, "");
    }

    /**
     * Constructor
     *
     * @param srcType srcType
     * @param readerItemStrings readerItemStrings
     * @param dataPackageName dataPackageName
     */
    public ReaderData(String srcType, List<String> readerItemStrings, String dataPackageName) {
        // Uses error code 0 here, and size is set to 1 to count the single article built from the
        // given lines.
        this(srcType, 0, dataPackageName);
        this.size = 1L;
        this.articles = new ArrayList<>(1);
        this.articles.add(new ReaderArticle(readerItemStrings));
    }

    /**
     * Constructor
     *
     * @param srcType srcType
     * @param errorCode errorCode
     * @param dataPackageName dataPackageName
     */
    public ReaderData(String srcType, int errorCode, String dataPackageName) {
        this.errorCode = errorCode;
        this.srcType = srcType;
        this.srcInfo = new SourceInfo(dataPackageName);
    }

    /**
     * Returns empty instead of throwing when the list is missing or the index is out of range,
     * e.g. index 1 with one article; a null element also gives empty.
     */
    public Optional<ReaderArticle> getArticle(int index) {
        if (this.articles == null || this.articles.isEmpty() || index < 0 || index >= this.articles.size()) {
            return Optional.empty();
        }
        return Optional.ofNullable(this.articles.get(index));
    }

    public List<ReaderArticle> getArticles() {
        return articles;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getListType() {
        return listType;
    }

    public int getPosition() {
        return position;
    }

    public long getSize() {
        return size;
    }

    public SourceInfo getSrcInfo() {
        return srcInfo;
    }

    public String getSrcType() {
        return srcType;
    }

    /**
     * Parse the lines of the article at the current position
     *
     * @return readTextList
     */
    public List<String> parseReadText() {
        // Position defaults to 0, so data from the list-of-lines constructor reads its only
        // article without setPosition being called.
        if (this.articles == null || this.articles.isEmpty() || this.position < 0 || this.position >= this.articles.size()) {
            return new ArrayList<>(0);
        }
        ReaderArticle article = this.articles.get(this.position);
        if (article == null || article.getReaderItems() == null || article.getReaderItems().isEmpty()) {
            return new ArrayList<>(0);
        }
        List<ReaderItem> items = article.getReaderItems();
        List<String> resultList = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            // Only the line text is copied; each item's index and selection state are dropped.
            resultList.add(items.get(i).getLine());
        }
        return resultList;
    }

    public void setArticles(List<ReaderArticle> articles) {
        this.articles = articles;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSrcInfo(SourceInfo srcInfo) {
        this.srcInfo = srcInfo;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    @Override
    public String toString() {
        // Reports the article count and source name rather than article contents, using empty text
        // when the source info or its name is missing.
        int articleSize = articles == null ? 0 : articles.size();
        String sourcePkgName = srcInfo != null && !TextUtils.isEmpty(srcInfo.getSrcName()) ? srcInfo.getSrcName() : "";
        return "ReaderData{" + "errorCode=" + errorCode + ", articleSize=" + articleSize + ", sourcePkgName=" + sourcePkgName + "}";
    }
}
