/*
 * Collects image parsing results, possibly from several threads, into three lists: plain image
 * nodes, OCR nodes and player icon nodes. It also stores a CountDownLatch that callers set and
 * fetch. Each add method is synchronized so its list is created only once. The lists are
 * CopyOnWriteArrayList, so a reader can iterate a getter's result while further adds happen.
 */
package com.huawei.hwviewfetch.info;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.OcrNodeInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 存放imageparse的结果
 * mImageList存放普通的NodeInfo
 * mOcrList存放OcrNodeInfo。
 *
 */
public class ImageParseResult {
    private List<NodeInfo> mImageList;

    private List<OcrNodeInfo> mOcrList;

    /**
     * 播放器icon
     */
    private List<NodeInfo> mPlayerIconList;

    private CountDownLatch mLatch;

    public synchronized void addImage(NodeInfo imageNodeInfo) {
        if (mImageList == null) {
            mImageList = new CopyOnWriteArrayList<>();
        }
        mImageList.add(imageNodeInfo);
    }

    public synchronized void addOcrImage(OcrNodeInfo ocrNodeInfo) {
        if (mOcrList == null) {
            mOcrList = new CopyOnWriteArrayList<>();
        }
        mOcrList.add(ocrNodeInfo);
    }

    public synchronized void addPlayerIcon(NodeInfo playerIconNodeInfo) {
        if (mPlayerIconList == null) {
            mPlayerIconList = new CopyOnWriteArrayList<>();
        }
        mPlayerIconList.add(playerIconNodeInfo);
    }

    /**
     * Returns null, not an empty list, until addImage has been called once. The OCR and player
     * icon getters behave the same way with their own add methods.
     */
    public List<NodeInfo> getImageList() {
        return mImageList;
    }

    public CountDownLatch getLatch() {
        return mLatch;
    }

    public List<OcrNodeInfo> getOcrList() {
        return mOcrList;
    }

    public List<NodeInfo> getPlayerIconList() {
        return mPlayerIconList;
    }

    public void setLatch(CountDownLatch latch) {
        this.mLatch = latch;
    }
}
