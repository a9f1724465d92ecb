/*
 * Static entry point to the content parser. getContentParseResult wraps the singleton
 * ContentParseMgr parse in a timing statistic and returns its ParseResultBean. getWebViewNode and
 * setArgs delegate to the same singleton, so they see and change state shared with every parse.
 */
package com.huawei.hwviewfetch.contentparse;

import android.os.Bundle;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.Optional;

/**
 * 解析获取的API对外提供
 *
 */
public class ContentParseUtil {

    private static final String TAG = "ContentParseUtil";

    private ContentParseUtil() {
    }

    /**
     * Get ContentParseResult.
     *
     * @param viewnoderesultinfo AttributesResultInfo
     * @param bundle Bundle
     * @return Optional
     */
    public static Optional<ParseResultBean> getContentParseResult(AttributesResultInfo viewnoderesultinfo, Bundle bundle) {
        // A null input returns empty before the statistic starts or the singleton is touched, so
        // earlier results stay readable.
        if (viewnoderesultinfo == null) {
            return Optional.empty();
        }

        FuncRunStatistic contentParseTotalStatistic = new FuncRunStatistic("MODULE_CONTENT_UNDERSTAND",
            "CONTENT_PARSE_TOTAL");
        // The elapsed time reported below covers the whole startParseViewNode call, including
        // settings loading and result filtering.
        contentParseTotalStatistic.start();

        VoiceLogUtil.logInfo(TAG, "VoiceControl : startParseViewNode start!");
        Optional<ParseResultBean> contentParseResult = ContentParseMgr.getInstance().startParseViewNode(viewnoderesultinfo,
            bundle);
        VoiceLogUtil.logInfo(TAG, "VoiceControl : startParseViewNode end!");
        contentParseTotalStatistic.reportElapsed();

        return contentParseResult;
    }

    /**
     * Get IfLayoutSupportVideo.
     */
    public static void getIfLayoutSupportVideo() {
    }

    /**
     * Get IfViewNodeHasInputNode.
     */
    public static void getIfViewNodeHasInputNode() {
    }

    /**
     * Get LayoutScrollPropertiesResult.
     */
    public static void getLayoutScrollPropertiesResult() {
    }

    /**
     * Get OcrResult.
     */
    public static void getOcrResult() {
    }

    /**
     * Get PicViewNode.
     */
    public static void getPicViewNode() {
    }

    /**
     * Get ViewMarkFile.
     */
    public static void getViewMarkFile() {
    }

    /**
     * Get ViewNodeRelationship.
     */
    public static void getViewNodeRelationship() {
    }

    /**
     * Get WebViewNode.
     *
     * @return List
     */
    public static List<NodeInfo> getWebViewNode() {
        // 返回页面所有WebView节点
        return ContentParseMgr.getInstance().getWebViewNode();
    }

    /**
     * Set args.
     *
     * @param args Bundle
     */
    public static void setArgs(Bundle args) {
        // Forwards to the singleton's setParameter; a null bundle is only logged there.
        ContentParseMgr.getInstance().setParameter(args);
    }
}
