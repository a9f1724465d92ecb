/*
 * Declares an empty music action class that holds only a no-argument constructor.
 */
package com.huawei.vassistant.phoneaction.music.kgmusic;

public class KgAction {
    public KgAction() {
        // 默认构造函数
    }
}
