/*
 * Selects one tip to show for a given package and activity, taken either from online rows fetched
 * through the ids key-value query or from a JSON asset bundled with the app. getTipResult is the
 * entry point: it tries the online path only after privacy consent is given and the ids table
 * setup has succeeded. Otherwise, or when no online tip survives, it falls back to
 * getLocalTipResult. The online path runs queryIdsTips, parseTipBean, the device and version rule
 * filter, then a merge with show records from TipsDbManager before a random pick. Both paths
 * return an Object array whose first element is the tip text, or an empty array, and set the
 * report fields in TipsReportUtils as a side effect.
 */
package com.huawei.vassistant.systemtips.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.TipsReportUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.systemtips.bean.LocalTipBean;
import com.huawei.vassistant.systemtips.bean.LocalTipListBean;
import com.huawei.vassistant.systemtips.bean.TipBean;
import com.huawei.vassistant.systemtips.bean.TipMatchRuleBean;
import com.huawei.vassistant.systemtips.db.TipsDbManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

/**
 * 提示数据的获取与筛选
 */
public class TipsDataUtils {
    /**
     * 获取预置提示
     * @param packageName 包名
     * @param activityName activityName
     * @return Optional<List<LocalTipBean>>
     */
    public static Optional<List<LocalTipBean>> getPrefabricatedTipsForActivity(String packageName,
        String activityName) {
        // The package name only needs to be non-null, while the activity name must be non-empty; a
        // failed check yields an empty Optional rather than an empty list.
        if (packageName == null || TextUtils.isEmpty(activityName)) {
            VaLog.i("TipsUtils", "input invalid.");
            return Optional.empty();
        }
        Optional<List<LocalTipBean>> localTipList = loadLocalTips(AppConfig.getAppContext(),
            "tips/prefabricated_tips.json");
        // When the asset loads, the result is present even if no entry matches, so callers must
        // handle an empty list as well as an absent Optional.
        if(localTipList.isPresent()){
            List<LocalTipBean> filterTipList = new ArrayList();
            for (LocalTipBean localTip : localTipList.get()) {
                // Matching is exact on both names; TextUtils.equals treats two nulls as equal, so
                // an entry missing a name never matches a non-null argument.
                if (TextUtils.equals(localTip.getPackageName(), packageName)
                    && TextUtils.equals(localTip.getActivityName(), activityName)) {
                    filterTipList.add(localTip);
                }
            }
            return Optional.of(filterTipList);
        }
        return Optional.empty();
    }

    /**
     * 获取本地提示
     * @param packageName 包名
     * @param activityName activityName
     * @param isRandomPick isRandomPick
     * @return Object[]
     */
    public static Object[] getLocalTipResult(String packageName, String activityName, boolean isRandomPick) {
        // Retries the ids sync setup before each local pick; once it succeeds the stored flag
        // flips, and later getTipResult calls can take the online path.
        if (TipsUtils.isNeedInitIdsInfo()) {
            TipsUtils.initIdsTableInfo();
        }
        Optional<LocalTipBean> localTipOptional = pickLocalTip(packageName, activityName, isRandomPick);
        if (localTipOptional.isPresent()) {
            // Button code "2" marks the local source for reporting, where the online path in
            // getTipResult uses "1".
            TipsReportUtils.setTipsButton("2");
            TipsReportUtils.setPkgName(packageName);
            TipsReportUtils.setTipsSource(localTipOptional.get().getTipContent());
            // The local result is [tip text, LocalTipBean], while the online result has three
            // elements, so callers can tell the source by the array length.
            return new Object[]{localTipOptional.get().getTipContent(), localTipOptional.get()};
        }
        VaLog.d("TipsUtils", " no local tips");
        return new Object[]{};
    }

    /**
     * loadLocalTips
     * @param context 上下文
     * @param localTipsPath 路径
     * @return Optional<List<LocalTipBean>>
     */
    public static Optional<List<LocalTipBean>> loadLocalTips(Context context, String localTipsPath) {
        if (context == null || TextUtils.isEmpty(localTipsPath)) {
            VaLog.i("TipsUtils", "input param invalid.");
            return Optional.empty();
        }
        String tipsJson = FileUtil.readAssetAsString(context, localTipsPath, "UTF-8");
        if (TextUtils.isEmpty(tipsJson)) {
            VaLog.i("TipsUtils", "load Local Tips fail.");
            return Optional.empty();
        }
        // A null here covers malformed JSON; a parsed object whose tip list is null also becomes
        // an empty Optional through ofNullable below.
        LocalTipListBean localTipListBean = GsonUtils.fromJsonSanitized(tipsJson, LocalTipListBean.class);
        if (localTipListBean == null) {
            VaLog.i("TipsUtils", "localTipListBean fail.");
            return Optional.empty();
        }
        return Optional.ofNullable(localTipListBean.getLocalTipBeans());
    }

    /**
     * 获取匹配投放规则的线上提示
     * @param packageName 包名
     * @param activityName activityName
     * @return List<TipBean>
     */
    public static Optional<List<TipBean>> getValidOnlineTips(String packageName, String activityName) {
        // queryIdsTips is absent only on a failed or missing response; a successful query with no
        // rows gives a present empty list, which getMergedOnlineTips passes on.
        Optional<List<TipBean>> tipBeansFromIds = queryIdsTips(packageName, activityName);
        if (tipBeansFromIds.isPresent()) {
            List<TipBean> filterTipList = new ArrayList();
            for (TipBean tipBean : tipBeansFromIds.get()) {
                // A tip is kept only when both the device rules and the version rules in TipsUtils
                // accept the current device; rejected tips are dropped.
                if (!TipsUtils.isTipMatched(tipBean)) {
                    continue;
                }
                filterTipList.add(tipBean);
            }
            return Optional.of(filterTipList);
        }
        return Optional.empty();
    }

    /**
     * 获取本地提示
     * @param packageName 包名
     * @param activityName activityName
     * @param isRandomPick isRandomPick
     * @return Optional<LocalTipBean>
     */
    public static Optional<LocalTipBean> pickLocalTip(String packageName, String activityName,
        boolean isRandomPick) {
        if (packageName == null || TextUtils.isEmpty(activityName)) {
            VaLog.i("TipsUtils", "input invalid.");
            return Optional.empty();
        }
        // Settings screens on a tablet, or on a foldable in display mode 1, get no tip on the
        // random-pick path only; with isRandomPick false they still do.
        if (isRandomPick && TipsUtils.isUnsupportedPackage(packageName)) {
            VaLog.d("TipsUtils", "not support.");
            return Optional.empty();
        }
        Optional<List<LocalTipBean>> localTipList = getPrefabricatedTipsForActivity(packageName, activityName);
        List<LocalTipBean> selectedTipList = new ArrayList<>();
        if (!localTipList.isPresent() || localTipList.get().size() == 0) {
            return Optional.empty();
        }
        List<LocalTipBean> tipList = localTipList.get();
        // Without isRandomPick, one matching tip is chosen uniformly and no daily or per-tip show
        // limit is checked; three matches give each a one-in-three chance.
        if (!isRandomPick) {
            return Optional.of(tipList.get(new SecureRandom().nextInt(tipList.size())));
        }
        // With isRandomPick, a daily count of 2 or more, or a result of -1, stops the pick, so at
        // most two counted shows a day get past this check.
        int totalTimes = TipsDbManager.getTimesToday();
        if (totalTimes >= 2 || totalTimes == -1) {
            VaLog.d("TipsUtils", "totalTimes invalid.");
            return Optional.empty();
        }
        Optional<LocalTipBean> localTipBeanOptional = TipsDbManager.queryLocalTipRecord(
            new String[]{packageName, activityName});
        // Random-pick mode always offers the first matching entry, with the stored show count
        // copied onto it so the caller can advance it.
        LocalTipBean selectedTip = tipList.get(0);
        // No stored record for this package and activity means the tip is offered with a count of
        // 0.
        if (!localTipBeanOptional.isPresent()) {
            selectedTip.setTipShowTimes(0);
            return Optional.of(selectedTip);
        }
        int recordTimes = localTipBeanOptional.get().getTipShowTimes();
        // The wait grows with the count; a tip shown twice is allowed again only when
        // isOlderThanDays(2, showTime) holds.
        if (TipsUtils.isShowTimesAllowed(recordTimes, localTipBeanOptional.get().getShowTime())) {
            selectedTip.setTipShowTimes(recordTimes);
            return Optional.of(selectedTip);
        }
        return Optional.empty();
    }

    /**
     * 合并线上提示
     * @param packageName 包名
     * @param activityName activityName
     * @return List<TipBean>
     */
    public static Optional<List<TipBean>> getMergedOnlineTips(String packageName, String activityName) {
        // Both queries run before the online result is checked, so the database lookup happens
        // even when the ids query fails.
        Optional<List<TipBean>> tipsFromIdsOptional = getValidOnlineTips(packageName, activityName);
        Optional<List<TipBean>> tipRecordsFromDb = TipsDbManager.queryIdsTipRecords(
            new String[]{packageName, activityName});
        if (!tipsFromIdsOptional.isPresent()) {
            return Optional.empty();
        }
        // With no stored records, the filtered online tips are returned as parsed, without
        // resetting their show counts to 0.
        if (!tipRecordsFromDb.isPresent() || tipRecordsFromDb.get().size() == 0) {
            return tipsFromIdsOptional;
        }
        List<TipBean> tipRecordList = tipRecordsFromDb.get();
        List<TipBean> transferTipList = new ArrayList<>();
        // For each online tip, the first stored record with the same package, activity and tip id
        // decides its fate; continue out skips the default branch below once a record matched.
        out: for (TipBean tipsFromIds : tipsFromIdsOptional.get()) {
            for (TipBean tipRecordsFromDb1 : tipRecordList) {
                if (TextUtils.equals(tipsFromIds.getPackageName(), tipRecordsFromDb1.getPackageName())
                    && TextUtils.equals(tipsFromIds.getActivityName(), tipRecordsFromDb1.getActivityName())
                    && tipsFromIds.getTipId() == tipRecordsFromDb1.getTipId()) {
                    // A matched tip is kept only when enough days have passed since its last show,
                    // carrying the stored count forward; otherwise it is dropped. A record with
                    // count 2 uses the tip's third-times limit.
                    if (TipsUtils.isTipTimeExpired(tipsFromIds, tipRecordsFromDb1)) {
                        tipsFromIds.getData().setTipShowTimes(tipRecordsFromDb1.getData().getTipShowTimes());
                        transferTipList.add(tipsFromIds);
                    }
                    continue out;
                }
            }
            tipsFromIds.getData().setTipShowTimes(0);
            transferTipList.add(tipsFromIds);
        }
        return Optional.of(transferTipList);
    }

    /**
     * @param packageName 包名
     * @param activityName activityName
     * @param isRandomPick isRandomPick
     * @return Object[]
     */
    public static Object[] getTipResult(String packageName, String activityName, boolean isRandomPick) {
        // When the brand check returns true, no tip is returned from either source.
        if (PropertyUtil.isHonorBrand()) {
            return new Object[]{};
        }
        if (!PrivacyHelper.isPrivacyAgreed() || TipsUtils.isNeedInitIdsInfo()) {
            VaLog.d("TipsUtils", "local tips");
            return getLocalTipResult(packageName, activityName, isRandomPick);
        }
        VaLog.d("TipsUtils", "Online tips");
        Optional<TipBean> optionalTipBean = pickOnlineTip(packageName, activityName, isRandomPick);
        if (optionalTipBean.isPresent()) {
            TipsReportUtils.setTipsButton("1");
            TipsReportUtils.setPkgName(packageName);
            TipsReportUtils.setTipsSource(optionalTipBean.get().getData().getTipContent());
            // The online result is [tip text, tip directive, TipBean].
            return new Object[]{
                optionalTipBean.get().getData().getTipContent(), optionalTipBean.get().getData()
                .getTipDirective(), optionalTipBean.get()};
        }
        VaLog.d("TipsUtils", "no Online tips");
        // If the query failed or every online tip was filtered out, local tips are tried instead.
        return getLocalTipResult(packageName, activityName, isRandomPick);
    }

    /**
     * 随机选取一条线上提示
     * @param packageName packageName
     * @param activityName activityName
     * @param isRandomPick isRandomPick
     * @return Optional<TipBean>
     */
    public static Optional<TipBean> pickOnlineTip(String packageName, String activityName, boolean isRandomPick) {
        if (isRandomPick && TipsUtils.isUnsupportedPackage(packageName)) {
            VaLog.d("TipsUtils", "not support.");
            return Optional.empty();
        }
        Optional<List<TipBean>> validTipsOptional = getMergedOnlineTips(packageName, activityName);
        if (!validTipsOptional.isPresent() || validTipsOptional.get().size() <= 0) {
            return Optional.empty();
        }
        VaLog.d("TipsUtils", "getTipRandom:{}", validTipsOptional.get().size());
        Random randomGenerator = new SecureRandom();
        List<TipBean> tipList = validTipsOptional.get();
        // Uniform pick over the merged list; this path checks no daily count, only the per-tip
        // waiting days applied during the merge.
        return Optional.of(tipList.get(randomGenerator.nextInt(tipList.size())));
    }

    /**
     * queryIdsTips
     * @param packageName packageName
     * @param activityName activityName
     * @return List<TipBean>
     */
    public static Optional<List<TipBean>> queryIdsTips(String packageName, String activityName) {
        Map<String, Object> contitions = new ArrayMap<>();
        contitions.put("packageName", packageName);
        contitions.put("activityName", activityName);
        Optional<IdsCommonResponseData> responseData = new CommonKvBuilder.QueryBuilder()
            .setRequestId("tips")
            .setCaller("vassistant")
            .setPackageName("com.huawei.vassistant")
            .setTableName("t_ids_kv_va_tips_data")
            .setValues(contitions)
            .build()
            .execute(AppConfig.getAppContext());
        if (responseData.isPresent()) {
            // A nonzero return code counts as failure; with code 0 each returned row becomes a
            // TipBean, in the order received.
            if (responseData.get().getRetCode() != 0) {
                VaLog.d("TipsUtils", "getTipsFromIds fail.");
                return Optional.empty();
            }
            List<Map<String, Object>> dataValues = responseData.get().getDataValues();
            List<TipBean> idsTipBeanList = new ArrayList<>();
            for (Map<String, Object> dataValue : dataValues) {
                idsTipBeanList.add(parseTipBean(dataValue));
            }
            return Optional.of(idsTipBeanList);
        }
        VaLog.d("TipsUtils", "responseData null.");
        return Optional.empty();
    }

    /**
     * ids数据解析
     * @param tip tip
     * @return TipBean
     */
    public static TipBean parseTipBean(Map<String, Object> tip) {
        VaLog.debug("TipsUtils", "parseTipBean");
        TipBean tipBean = new TipBean();
        // Each field is set only when the stored value has the expected Java type; tipId must be
        // an Integer, so an id of another type leaves the bean's default.
        Object packageName = tip.get("packageName");
        Object activityName = tip.get("activityName");
        Object tipId = tip.get("tipId");
        Object data = tip.get("data");
        if (packageName instanceof String) {
            tipBean.setPackageName((String) packageName);
        }
        if (activityName instanceof String) {
            tipBean.setActivityName((String) activityName);
        }
        if (tipId instanceof Integer) {
            tipBean.setTipId((Integer) tipId);
        }
        if (data instanceof String) {
            // Malformed rule JSON yields an empty TipMatchRuleBean rather than null, so a string
            // data field always gives the bean a rule object; a non-string data field leaves data
            // unset.
            TipMatchRuleBean matchRuleBean = GsonUtils.fromJsonSanitized((String) data, TipMatchRuleBean.class);
            tipBean.setData(matchRuleBean != null ? matchRuleBean : new TipMatchRuleBean());
        }
        return tipBean;
    }
}
