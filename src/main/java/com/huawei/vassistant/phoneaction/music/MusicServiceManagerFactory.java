/*
 * Picks the MusicServiceManager implementation for a music app's package name. An empty name or a
 * null context gives an empty Optional; otherwise a manager is always returned, with both Huawei
 * music package names sharing one implementation and any unlisted package falling back to a
 * generic implementation that is given the package name.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 按包名创建音乐服务管理类
 *
 */
public class MusicServiceManagerFactory {
    /**
     * A new manager is built on every call, not cached, and init has not yet been called on it.
     */
    public static Optional<MusicServiceManager> createForPackage(String pkgName, Context context) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            return Optional.empty();
        }
        VaLog.d("MusicServiceManagerFactory", "getMusicServiceManager {}", pkgName);
        // Matching is exact and case-sensitive, so a name differing only in case falls to the
        // default branch.
        switch (pkgName) {
            case "com.android.mediacenter":
            case "com.huawei.music":
                return Optional.of(new HuaweiMusicImpl(context));
            case "com.tencent.qqmusic":
                return Optional.of(new QqMusicImpl(context));
            case "com.netease.cloudmusic":
                return Optional.of(new NeteaseCloudMusicImpl(context));
            case "com.ximalaya.ting.android":
                return Optional.of(new XimalayaImpl(context));
            case "com.zaltatro.android":
                return Optional.of(new KgMusicImpl(context));
            case "com.application.leting":
                return Optional.of(new LetingtoutiaoImpl(context));
            default:
                return Optional.of(new CommonMusicImpl(context, pkgName));
        }
    }
}
