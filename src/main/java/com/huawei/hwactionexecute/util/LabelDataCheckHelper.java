package com.huawei.hwactionexecute.util;

import android.graphics.Rect;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LabelDataCheckHelper {
    public static final String TAG = LabelDataCheckHelper.class.getSimpleName();

    /**
     * Builds fresh nodes carrying only text and a copied bounds rect, so later dedup, sorting and
     * renumbering leave the caller's list and nodes unchanged. A null list gives an empty list.
     */
    public static List<NodeInfo> copyNodes(List<NodeInfo> nodes) {
        List<NodeInfo> copy = new ArrayList<>();
        if (nodes == null) {
            return copy;
        }
        for(int i = 0 ; i < nodes.size() ; i ++) {
            NodeInfo oldNode = nodes.get(i);
            NodeInfo newNode = new NodeInfo(null);
            newNode.setText(oldNode.getText());
            Rect rect = new Rect();
            Rect oldRect = oldNode.getBounds();
            rect.left = oldRect.left;
            rect.top = oldRect.top;
            rect.right = oldRect.right;
            rect.bottom = oldRect.bottom;
            newNode.setBounds(rect);
            copy.add(newNode);
        }
        return copy;
    }

    public static void logNodes(List<NodeInfo> nodes) {
        VoiceLogUtil.logInfo(TAG,"test: loop start");
        if (nodes == null) {
            return;
        }
        for(int i = 0 ; i < nodes.size() ; i ++) {
            NodeInfo NodeInfo = nodes.get(i);
            VoiceLogUtil.debugLongMessage(TAG,"data after check：" + NodeInfo.getText()
                    + " " + NodeInfo.getBounds().toShortString());
        }
        VoiceLogUtil.logInfo(TAG,"test: loop end");
    }

    public static void sortAndNumber(List<NodeInfo> nodes) {
        if (nodes == null) {
            return;
        }
        Collections.sort(nodes, new Comparator<NodeInfo>() {
            @Override
            public int compare(NodeInfo o1, NodeInfo o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                Rect rect1 = o1.getBounds();
                Rect rect2 = o2.getBounds();
                // Orders top to bottom, then left to right. Nodes sharing left and top compare
                // equal whatever their right and bottom.
                if (rect1.left == rect2.left && rect1.top == rect2.top) {
                    return 0;
                }
                if (rect1.top < rect2.top) {
                    return -1;
                }
                if (rect1.top == rect2.top && rect1.left < rect2.left) {
                    return -1;
                }
                return 1;
            }
        });
        // Labels run 1 to n in sorted order and overwrite any existing text.
        for(int i = 0 ; i < nodes.size() ; i ++) {
            NodeInfo NodeInfo = nodes.get(i);
            NodeInfo.setText(String.valueOf(i + 1));
        }
    }

    /**
     * Keyed on the bounds' short string, so only the first of several identical rects is kept.
     * Kept nodes hold copied bounds and no text.
     */
    public static List<NodeInfo> removeDuplicates(List<NodeInfo> nodes) {
        List<NodeInfo> result = new ArrayList<>();
        if (nodes == null) {
            return result;
        }
        List<String> rectList = new ArrayList<>();
        for(int i = 0 ; i < nodes.size() ; i ++) {
            NodeInfo NodeInfo = nodes.get(i);
            Rect rect = NodeInfo.getBounds();
            String text = NodeInfo.getText();
            if(!rectList.contains(rect.toShortString())) {
                rectList.add(rect.toShortString());
                Rect rect2 = new Rect();
                rect2.left = rect.left;
                rect2.top = rect.top;
                rect2.right = rect.right;
                rect2.bottom = rect.bottom;

                NodeInfo tempData = new NodeInfo(null);
                tempData.setBounds(rect2);
                result.add(tempData);
            }
        }
        return result;
    }

    /**
     * filter label data
     * 1、remove duplicate data
     * 2、sorted
     * 3、renumbering
     */
    public static List<NodeInfo> checkLabelData(List<NodeInfo> nodes) {
        VoiceLogUtil.logInfo(TAG,"simple: label data check start");
        List<NodeInfo> copy1 = copyNodes(nodes);
        VoiceLogUtil.logInfo(TAG,"before remove duplicate：" + copy1.size());
        logNodes(copy1);
        List<NodeInfo> copy2 = removeDuplicates(copy1);
        VoiceLogUtil.logInfo(TAG,"after remove duplicate：" + copy2.size());
        logNodes(copy2);
        // Runs after dedup so numbering has no gaps for removed rects.
        sortAndNumber(copy2);
        VoiceLogUtil.logInfo(TAG,"after sort：" + copy2.size());
        logNodes(copy2);
        VoiceLogUtil.logInfo(TAG,"simple: data change attention，old："
                + copy1.size() + " now：" + copy2.size());
        VoiceLogUtil.logInfo(TAG,"simple: label data check end");

       return copy2;
    }
}
