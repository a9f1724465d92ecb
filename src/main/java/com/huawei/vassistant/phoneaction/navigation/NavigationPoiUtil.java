/*
 * Remembers which navigation destination the user picked for a spoken address and, when the same
 * address is asked for again, finds that destination in a new candidate list. savePoiData hands
 * the query and the chosen POI's name and detail address, joined by an underscore, to the shared
 * storage. markSelectedPoi reads the stored digest back, hashes each candidate the same way with
 * SHA-256, and moves the first match to the front of the list. Matching relies on the storage
 * keeping the SHA-256 hex of that joined text, which both storage tools do.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.navigation.poistorage.PoiInfoStorageFactory;
import com.huawei.vassistant.phoneaction.navigation.poistorage.PoiInfoStorageInterface;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 导航目的地相关工具类
 */
public class NavigationPoiUtil {
    public static final String logTag = "NavigationPoiUtil";
    /**
     * Lower-case digits indexed by a 4-bit value from 0 to 15, so the hex text built from them is
     * always lower case.
     */
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * The factory returns the same PoiInfoDbStorage instance every time, so every call here shares
     * it.
     */
    public static PoiInfoStorageInterface poiStorage = PoiInfoStorageFactory.createStorageTool();

    /**
     * Writes two characters per byte, high nibble first. Example: byte 0xA3 masks to 163, 163 >>>
     * 4 = 10 gives 'a' and 163 & 0x0F = 3 gives '3'. The & 0xFF mask turns a negative byte such as
     * -1 into 255 ("ff") instead of sign-extending it.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int oneByte = bytes[i] & 0xFF;
            chars[i * 2] = hexDigits[oneByte >>> 4];
            chars[i * 2 + 1] = hexDigits[oneByte & 0x0F];
        }
        return new String(chars);
    }

    /**
     * sha256摘要
     */
    public static String sha256Hex(byte[] data) {
        // Yields a 64-character lower-case hex string; if SHA-256 is unavailable it logs and
        // returns an empty string instead of throwing.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException ex) {
            VaLog.e(logTag, "Md5 algorithm NOT found.");
            return "".toLowerCase(Locale.ROOT);
        }
    }

    /**
     * 标记上次选中的目的地，并将其移到列表首位
     *
     * @param queryAddress 用户语料中的地址
     * @param arrayList 候选目的地列表
     * @return 是否找到上次选中的目的地
     */
    public static boolean markSelectedPoi(String queryAddress, List<PoiInfoBean> arrayList) {
        // Checked before anything else, so no stored choice is read while the keyguard is locked.
        if (KeyguardUtil.checkKeyguardLocked()) {
            // 不允许锁屏下标记 目的地
            VaLog.d(logTag, "not allow mark address: keyguard locked");
            return false;
        }
        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.i(logTag, "empty queryAddress");
            return false;
        }
        Optional<String> queryResult = poiStorage.queryPoiData(queryAddress);

        if (!queryResult.isPresent()) {
            VaLog.d(logTag, "empty queryResult");
            return false;
        }

        for (int n = 0; n < arrayList.size(); n++) {
            PoiInfoBean poiInfo = arrayList.get(n);
            // 详细地址为空的不参与匹配
            if (TextUtils.isEmpty(poiInfo.getDetailAddress())) {
                continue;
            }

            // Must match the text savePoiData hands to storage, name and detail address joined by
            // an underscore, or the digests never compare equal.
            String targetData = poiInfo.getName() + "_" + poiInfo.getDetailAddress();
            String applyDetailAddress = sha256Hex(targetData.getBytes(StandardCharsets.UTF_8));
            if (TextUtils.equals(applyDetailAddress, queryResult.get())) {
                // 该数据匹配
                poiInfo.setLastSelect(true);
                // 把选中的设置到第一个
                PoiInfoBean first = arrayList.get(0);
                // Swaps the match with index 0 rather than shifting the list; when n is 0 both
                // sets write the same element back. Only the first match is marked.
                arrayList.set(0, poiInfo);
                arrayList.set(n, first);
                VaLog.d(logTag, "swap poi position: {}", n);
                return true;
            }
        }

        return false;
    }

    /**
     * 保存 导航目的地
     *
     * @param queryAddress 用户语料的目的地
     * @param detailAddress 用户选中的目的地
     */
    public static void savePoiData(String queryAddress, PoiInfoBean detailAddress) {
        if (detailAddress == null) {
            return;
        }

        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.i(logTag, "empty queryAddress");
            return;
        }
        String applyDetailAddress = detailAddress.getName() + "_" + detailAddress.getDetailAddress();
        poiStorage.updatePoiData(queryAddress, applyDetailAddress);
    }
}
