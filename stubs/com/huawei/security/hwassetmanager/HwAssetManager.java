/* Stand-in for the phone maker's framework extension HwAssetManager (com.huawei.security.hwassetmanager, the secure asset store); no registry serves it. The store is the device's own: every operation fails (code -1, no result). */
package com.huawei.security.hwassetmanager;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class HwAssetManager {
    public static final String BUNDLE_ALIAS = "alias";
    public static final String BUNDLE_TARGET_ALIAS = "targetAlias";
    public static final String BUNDLE_SRC_DATA = "srcData";
    public static final String BUNDLE_ASSETTYPE = "assetType";
    public static final String BUNDLE_SELECTFLAG = "selectFlag";
    public static final String BUNDLE_IS_SYNC_APP_DATA = "isSyncAppData";
    public static final String BUNDLE_KEY_PURPOSE = "keyPurpose";
    public static final String BUNDLE_KEY_ALGO_TYPE = "keyAlgoType";
    public static final String BUNDLE_KEY_LENGTH = "keyLength";
    public static final String BUNDLE_KEY_BLOCKMODE = "keyBlockMode";
    public static final String BUNDLE_KEY_PADDING = "keyPadding";
    public static final String BUNDLE_KEY_DIGEST_ALGO = "keyDigestAlgo";
    public static final String BUNDLE_KEY_OUTGOING_TYPE = "keyOutgoingType";
    public static final String BUNDLE_KEY_GEN_TYPE = "keyGenType";

    private static final HwAssetManager INSTANCE = new HwAssetManager();

    public static HwAssetManager getInstance() {
        return INSTANCE;
    }

    public AssetResult assetOperate(Context context, Bundle options) {
        return new AssetResult(-1, null);
    }

    public AssetResult assetGenerate(Context context, Bundle options) {
        return new AssetResult(-1, null);
    }

    public AssetResult assetSelect(Context context, Bundle options) {
        return new AssetResult(-1, null);
    }

    public static class AssetResult {
        public int resultCode;
        public List<Object> resultInfo;

        public AssetResult(int resultCode, List<Object> resultInfo) {
            this.resultCode = resultCode;
            this.resultInfo = resultInfo;
        }
    }
}
