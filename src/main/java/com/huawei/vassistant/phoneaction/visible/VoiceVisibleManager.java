/*
 * Singleton that routes screen-visible requests to the first registered VisibleInterface accepting
 * the foreground app's package and installed version code. updateVisibleInfo clears the session,
 * fetches info for that app, flattens its hot word groups into a JSON array of names and stores
 * both the array and the whole info object in VoiceSession. initAbilities fills the interface list
 * lazily on the first fetch, and release clears it so the next fetch registers again.
 * executeVisible does not initialize, so with an empty list it finds no interface and returns 2.
 */
package com.huawei.vassistant.phoneaction.visible;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.search.item.HotWord;
import com.huawei.vassistant.commonservice.bean.search.item.HotWordGroup;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phoneaction.visible.contentsensor.VisibleCsManager;
import com.huawei.vassistant.phoneaction.visible.contentsensor.bean.VisibleInfoBean;
import com.huawei.vassistant.phoneaction.visible.message.MessageManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索Visible信息Manager
 *
 */
public class VoiceVisibleManager {
    private static final String TAG = "VoiceVisibleManager";
    /**
     * Created lazily inside getInstance under the class lock.
     */
    public static VoiceVisibleManager instance = null;
    /**
     * Order of insertion is priority order for findSupportedInterface; the copy-on-write list lets
     * that iteration run while initAbilities or release modify the list.
     */
    public final List<VisibleInterface> visibleInterfaces = new CopyOnWriteArrayList<>();

    /**
     * getInstance
     *
     * @return VoiceVisibleManager
     */
    public static VoiceVisibleManager getInstance() {
        synchronized (VoiceVisibleManager.class) {
            if (instance == null) {
                instance = new VoiceVisibleManager();
            }
            return instance;
        }
    }

    /**
     * Skips null/empty names and names that are only whitespace; a name such as " a " passes the
     * check and is added untrimmed.
     */
    public static void addHotWord(JsonArray jsonArray, HotWord hotWord) {
        if (TextUtils.isEmpty(hotWord.getName())) {
            return;
        }
        // trim后有数据
        if (!TextUtils.isEmpty(hotWord.getName().trim())) {
            jsonArray.add(hotWord.getName());
        }
    }

    public static void addHotWordGroup(JsonArray jsonArray, HotWordGroup hotWordGroup) {
        // Mutates the group itself: scenes becomes "click" and a null or empty name list is
        // replaced by a new empty list, so the forEach below never meets null.
        hotWordGroup.setScenes("click");
        if (hotWordGroup.getNames() == null || hotWordGroup.getNames().isEmpty()) {
            hotWordGroup.setNames(new ArrayList<>());
        }
        hotWordGroup.getNames().forEach(hotWord -> addHotWord(jsonArray, hotWord));
    }

    /**
     * Resets both session values to empty JSON so no earlier app's info survives.
     */
    public final void clearSession() {
        VoiceSession.setVisibleHotWords(new JsonArray());
        VoiceSession.setVisibleRecognition(new JsonObject());
    }

    /**
     * 执行屏显能力
     *
     * @param callParams 请求参数
     * @return 执行结果码
     */
    public int executeVisible(JsonObject callParams) {
        // Both failure paths return 2, the same code VisibleCsManager.execute returns when nothing
        // matches.
        if (callParams == null) {
            VaLog.error(TAG, "empty callParams");
            return 2;
        }
        // 检测前台应用，获取适配的能力manager
        String topPkg = AmsUtil.getTopActivityPackageName();
        VisibleInterface visibleInterface = findSupportedInterface(topPkg).orElse(null);
        if (visibleInterface == null) {
            VaLog.error(TAG, "execute unsupported pkg: {}", topPkg);
            return 2;
        }
        VaLog.info(TAG, "start execute, pkg: {}", topPkg);
        // 分发能力执行
        return visibleInterface.execute(callParams);
    }

    /**
     * Synchronized with release so the list is not cleared in the middle of initialization or
     * lookup.
     */
    public final synchronized Optional<VisibleInfoBean> fetchVisibleInfo(String skillId) {
        if (visibleInterfaces.isEmpty()) {
            initAbilities();
        }
        // 检测前台应用，获取适配的能力manager
        String topPkg = AmsUtil.getTopActivityPackageName();
        VisibleInterface visibleInterface = findSupportedInterface(topPkg).orElse(null);
        if (visibleInterface == null) {
            VaLog.error(TAG, "fetchVisibleInfo unsupported pkg: {}", topPkg);
            return Optional.empty();
        }
        VaLog.info(TAG, "request pkg: {}", topPkg);
        // 分发能力查询
        return visibleInterface.request(topPkg, skillId);
    }

    /**
     * 开始搜索Visible
     *
     * @param skillId 技能id
     */
    public void updateVisibleInfo(String skillId) {
        // 无论如何都需要清空一次老的信息
        clearSession();
        // The session was cleared first, so an empty result leaves empty values rather than stale
        // ones.
        Optional<VisibleInfoBean> optionalVisibleInfo = fetchVisibleInfo(skillId);
        if (!optionalVisibleInfo.isPresent()) {
            VaLog.info(TAG, "empty visible info");
            return;
        }
        // The array is built before serializing the bean, and building it sets each group's scenes
        // to "click", so the stored recognition object carries that value.
        VoiceSession.setVisibleHotWords(buildHotWordArray(optionalVisibleInfo.get()));
        VoiceSession.setVisibleRecognition(
            GsonUtils.toJsonElement(optionalVisibleInfo.get()).getAsJsonObject());
        VaLog.info(TAG, "success update visibleInfo");
    }

    public final JsonArray buildHotWordArray(VisibleInfoBean visibleInfoBean) {
        // A null bean or null hot word list yields an empty array.
        List<HotWordGroup> hotWordGroup =
            Optional.ofNullable(visibleInfoBean).map(VisibleInfoBean::getHotwords).orElse(new ArrayList<>());
        JsonArray hotWordsArray = new JsonArray();
        hotWordGroup.forEach(group -> addHotWordGroup(hotWordsArray, group));
        return hotWordsArray;
    }

    // 根据前台包名及其版本号确定需要的能力
    public final Optional<VisibleInterface> findSupportedInterface(String packageName) {
        // The version code is looked up once and passed to every interface's isSupport check.
        long versionCode = PackageUtil.getAppLongVersionCode2(VassistantConfig.getAppContext(), packageName);
        // The first interface that accepts wins; MessageManager is added first, so it is checked
        // before VisibleCsManager.
        for (VisibleInterface visibleInterface : visibleInterfaces) {
            if (!visibleInterface.isSupport(packageName, versionCode)) {
                continue;
            }
            return Optional.of(visibleInterface);
        }

        return Optional.empty();
    }

    /**
     * 初始化能力
     */
    public void initAbilities() {
        // Returns early when abilities are already registered, so repeated calls add no
        // duplicates.
        if (!visibleInterfaces.isEmpty()) {
            return;
        }
        visibleInterfaces.add(MessageManager.getInstance());

        // VisibleCsManager is registered only when RomVersionUtil.isHarmonyOsVersionAtLeast200
        // returns true, and its init runs before it becomes selectable.
        if (RomVersionUtil.isHarmonyOsVersionAtLeast200()) {
            VisibleCsManager.getInstance().init();
            visibleInterfaces.add(VisibleCsManager.getInstance());
        }

        VaLog.debug(TAG, "init, current abilities: {}", visibleInterfaces.size());
    }

    /**
     * 释放清理
     */
    public synchronized void release() {
        // Each interface is released before the list is emptied; an empty list makes the next
        // fetchVisibleInfo call initAbilities again.
        clearSession();
        visibleInterfaces.forEach(VisibleInterface::release);
        visibleInterfaces.clear();
    }
}
