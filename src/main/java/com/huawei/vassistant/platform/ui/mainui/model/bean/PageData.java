/*
 * Describes one page: its id, name, name visibility value, type, presentation, background image
 * and a list of card sets used as columns. QueryPageResult holds these pages in a list. Plain
 * getters and setters carry every field, except that reading the columns never yields null.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * PageData
 */
public class PageData {
    private BackgroundImage backgroundImage;

    private List<CardSet> columns;

    private String pageId;

    private String pageName;

    private String pageNameVisible;

    private String pageType;

    private String presentation;

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public List<CardSet> getColumns() {
        // Reads the field once into a local, then returns a new empty list when it is null, so
        // callers can iterate without a null check. Adding to that empty list does not store it
        // back into the page.
        List<CardSet> columns = this.columns;
        return columns == null ? new ArrayList<>(0) : columns;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageNameVisible() {
        return pageNameVisible;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setColumns(List<CardSet> columns) {
        this.columns = columns;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageNameVisible(String pageNameVisible) {
        this.pageNameVisible = pageNameVisible;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }
}
