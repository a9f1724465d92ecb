/*
 * Clears view descriptions across a node tree based on two device flags read from DeviceManager in
 * process. Depending on the flags, the tree is left as is, cleared only of playback-control
 * descriptions, or cleared of all descriptions by a depth-first walk.
 */
package com.huawei.hwviewfetch.fetchadapter;

import android.text.TextUtils;

import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

import java.util.List;

/**
 * Clears view descriptions in the view tree depending on device options
 */
public class BloomFetchAdapter extends BaseFetchAdapter {
    /**
     * Playback-control words (play, pause, previous, next, fast forward, rewind), matched as
     * substrings of a description.
     */
    private static final String[] PLAY_CTR_STR = new String[] {"播放", "暂停", "上一首", "下一首", "上一曲", "下一曲", "快进",
        "快退"};

    private boolean isPlayCtr(String desc) {
        for (String ctr : PLAY_CTR_STR) {
            if (desc.contains(ctr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the tree depth-first. With option one set and option six clear, only descriptions
     * containing a playback word are cleared, so text containing the pause word goes and text with
     * none of the words stays. In every other case that reaches here, each description is cleared.
     */
    private void resetNodeDesc(ViewNodeInfo viewNodeInfo, boolean hasOption1, boolean hasOption6) {
        if (viewNodeInfo == null) {
            return;
        }
        String desc = viewNodeInfo.getViewDesc();
        // Empty descriptions are left alone, but the node's children are still visited.
        if (!TextUtils.isEmpty(desc)) {
            if (hasOption1&&!hasOption6) {
                if(isPlayCtr(desc)){
                    viewNodeInfo.setViewDesc(null);
                }
            } else {
                viewNodeInfo.setViewDesc(null);
            }
        }
        List<ViewNodeInfo> childViewNodeInfos = viewNodeInfo.getChildList();
        if (childViewNodeInfos != null && !childViewNodeInfos.isEmpty()) {
            for (ViewNodeInfo item : childViewNodeInfos) {
                resetNodeDesc(item, hasOption1, hasOption6);
            }
        }
    }

    @Override
    public void process(String packageName, String activityName, ViewNodeInfo viewNodeInfo) {
        DeviceManager instance = DeviceManager.getInstance();
        boolean hasOption1 = instance.isOptionOne();
        boolean hasOption6 = instance.isOptionSix();
        // With both flags set, the tree is returned untouched.
        if (hasOption1 && hasOption6) {
            return;
        }
        resetNodeDesc(viewNodeInfo, hasOption1, hasOption6);
    }
}
