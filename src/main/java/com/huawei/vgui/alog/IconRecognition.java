/*
 * Java side of native icon recognition, whose static block loads the JniVguiAlog library.
 * getIconSemantic passes the image bytes and the two model paths that LibraryInitializer copies
 * into place to the native retrievals call, then removes line separators from the text it returns.
 * The volatile loaded flag gates this path and is set by LibraryInitializer's background worker.
 */
package com.huawei.vgui.alog;

import android.text.TextUtils;

import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 大图识别小图：Jni接口
 */
public class IconRecognition
{


    static {
        // Runs once, when the class is first initialised; every native method declared here
        // depends on it.
        System.loadLibrary("JniVguiAlog");
    }

    /**
     * 大图识别小图，返回图标语义
     *
     * @param byteData:
     *         二进制大图数据
     * @param len:
     *         二进制大图数据长度
     * @param iconModelPath:
     *         图标库的模型文件地址
     * @param labelMapPath:
     *         功能标签映射的模型文件地址
     * @param recognitionLabel:
     *         检索参数
     * @return 图标语义描述，无图标时为"NotIcons"
     */
    public static native String retrievals(byte[] byteData, int len, String iconModelPath, String labelMapPath,
                                           int recognitionLabel);

    /**
     * 获取编辑距离
     */
    public static native String getEditDistance(byte[] data, int dataLength);

    /**
     * 获取图标语义信息
     * @param byteArray: 二进制大图数据
     * @return 图标语义描述，无结果时为null
     */
    public static String getIconSemantic(byte[] byteArray)
    {
        VoiceLogUtil.debugLongMessage("IconRecognition", "getIconSemantic start!");
        // 模型文件拷贝完成后，图标识别服务才对外提供服务
        if (!IconRecognition.isLoaded()) return "";

        // 获取图标retrieval结果
        if (byteArray == null || byteArray.length == 0)
        {
            VoiceLogUtil.logInfo("IconRecognition", "getIconSemantic data is null.");
            return "";
        }

        // The early returns above and here give an empty string, meaning the service is not ready
        // or there is no input.
        if (LibraryInitializer.modelPaths == null || LibraryInitializer.modelPaths.isEmpty())
        {
            VoiceLogUtil.logInfo("IconRecognition", "getIconSemantic sModelPathMap is null.");
            return "";
        }

        String iconModelPath = LibraryInitializer.modelPaths.get("icon_lib");
        String labelMapPath = LibraryInitializer.modelPaths.get("func_map");

        // A null return means the native call ran but gave empty text or NotIcons, unlike the
        // empty string returned when the call is never made.
        String result = retrievals(byteArray, byteArray.length, iconModelPath, labelMapPath, 3);
        if (TextUtils.isEmpty(result) || "NotIcons".equals(result))
        {
            VoiceLogUtil.debugLongMessage("IconRecognition", "getIconSemantic end!：" + " result is isEmpty.");
            return null;
        }

        // The platform line separator is compiled as a regex and every match is removed, so a
        // multi-line result becomes one line.
        Pattern pattern = Pattern.compile(System.lineSeparator());
        Matcher matcher = pattern.matcher(result);
        String resultStr = matcher.replaceAll("");
        VoiceLogUtil.debugLongMessage("IconRecognition", "getIconSemantic end! " + resultStr);
        return resultStr;
    }

    private static native String getIconHash(byte[] byteData, int len);
    private static native String getOcr(byte[] byteData, int len, String iconModelPath, String labelMapPath, String recognitionLabel);

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean loaded) {
        IconRecognition.loaded = loaded;
    }


    /**
     * Marked volatile because LibraryInitializer's worker writes it on a pool thread while callers
     * read it on others.
     */
    public static volatile boolean loaded = false;
}
