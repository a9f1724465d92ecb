package com.huawei.vassistant.voiceui.preview.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文档预览页的入参：单文档或原文/译文两个文档
 */
public class DocPreviewData implements Parcelable {
    public static final Creator<DocPreviewData> CREATOR = new Creator<DocPreviewData>() {
        @Override
        public DocPreviewData createFromParcel(Parcel in) {
            return new DocPreviewData(in);
        }

        @Override
        public DocPreviewData[] newArray(int size) {
            return new DocPreviewData[size];
        }
    };

    private String fileType;
    private int viewState;
    private int selectedTab;
    private String sourceTitle;
    private String secondTitle;
    private String sourceFilePath;
    private String secondFilePath;

    public DocPreviewData() {
    }

    protected DocPreviewData(Parcel in) {
        fileType = in.readString();
        viewState = in.readInt();
        selectedTab = in.readInt();
        sourceTitle = in.readString();
        secondTitle = in.readString();
        sourceFilePath = in.readString();
        secondFilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileType);
        dest.writeInt(viewState);
        dest.writeInt(selectedTab);
        dest.writeString(sourceTitle);
        dest.writeString(secondTitle);
        dest.writeString(sourceFilePath);
        dest.writeString(secondFilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public String getSecondFilePath() {
        return secondFilePath;
    }

    public void setSecondFilePath(String secondFilePath) {
        this.secondFilePath = secondFilePath;
    }

    @Override
    public String toString() {
        return "DocPreviewData{fileType=" + fileType + ", viewState=" + viewState + ", selectedTab=" + selectedTab + "}";
    }
}
