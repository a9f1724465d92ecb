/*
 * Holds one line of an article with its article's ID and its position in the list, plus a
 * selection flag, the only field that can change after construction.
 */
package com.huawei.vassistant.reader.data.bean;

public class ReaderItem {
    private String articleId;

    private String line;

    private int index;

    /**
     * Stays false until setSelected is called.
     */
    private boolean isSelected;

    /**
     * Constructor
     *
     * @param articleId articleId
     * @param line line
     * @param index index
     */
    public ReaderItem(String articleId, String line, int index) {
        this.articleId = articleId;
        this.line = line;
        this.index = index;
    }

    public String getArticleId() {
        return articleId;
    }

    public int getIndex() {
        return index;
    }

    public String getLine() {
        return line;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
