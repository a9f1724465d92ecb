package com.huawei.vgui.alog;

import android.graphics.Point;

import java.util.List;

/**
 * 文本匹配：Jni接口
 */
public class MatchProcess
{
    /**
     * 文本预处理
     * @param strName 输入字符串
     * @return 预处理之后的字符串
     */
    public static native String nativeTextPretreatment(String strName);

    /**
     * 匹配全局命令
     */
    public static native void nativeMatchGlobalCommand(String path);

    /**
     * 句子中提取词
     * @return key words
     */
    public static native List<String> nativeKeyWordsExtract(String text);

    /**
     * 精准匹配
     * @param list 匹配内容
     * @param strName 被匹配内容
     */
    public static native Point nativeExactMatch(List<String > list, String strName);

    /**
     * 图片分析
     * @param imgPath 图片路径
     */
    public static native List<String> nativeStartImgAnalysis(String imgPath);
}
