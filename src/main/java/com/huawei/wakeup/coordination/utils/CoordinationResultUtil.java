/*
 * Scores candidate wake-up devices by packing scene fields into one int, then picks or compares
 * devices by that score. The bit layout comes from the JSON in DEFAULT, which loadScoreConfig
 * parses afresh on each call. Each entry gives a bit offset (move), a mask (check) and, for fixed
 * scenes, the value to set. getCoordinateResult decodes each device's raw data into a SceneInfo,
 * scores it through getTotalScore and keeps the highest. getDecisionTypeByScore finds the field
 * that separates two scores, and the singleton caches the isSuperNear and negativeFlag entries in
 * fields shared by addIsSuperInScore, getTotalScore and isNegetiveDevice.
 */
package com.huawei.wakeup.coordination.utils;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.huawei.wakeup.coordination.data.WakeupDataParser;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.utils.ScoreConfig.DeviceParameterBean;
import com.huawei.wakeupcoordinationsdk.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoordinationResultUtil {
    /**
     * Maps the scene name of the highest differing field to the decision code listed on
     * getDecisionTypeByScore; negativeFlag has no entry here, so it falls back to 5.
     */
    private static final Map<String, Integer> DECISION_TYPE_MAP;
    /**
     * Score layout, highest field first: negativeFlag at bit 23, isSuperNear at bit 22, inService
     * at bit 21, device type in bits 16-20 (mask 31), sound intensity in bits 8-15 and voice
     * confidence in bits 0-7 (mask 255). Entries without a sceneValue are numeric and read their
     * number from the intent. The deviceName entries share one 5-bit field, and each supplies a
     * different rank when its sceneValue matches.
     */
    private static final String DEFAULT = "" +
     "{  \"deviceParameter\": [" +
     "    {" +
     "      \"sceneName\": \"negativeFlag\"," +
     "      \"sceneValue\": \"1\"," +
     "      \"move\": 23," +
     "      \"check\": 1," +
     "      \"value\": 1," +
     "      \"description\": \"逃生通道\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"isSuperNear\"," +
     "      \"sceneValue\": \"1\"," +
     "      \"move\": 22," +
     "      \"check\": 1," +
     "      \"value\": 1," +
     "      \"description\": \"极近唤醒\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"inService\"," +
     "      \"sceneValue\": \"1\"," +
     "      \"move\": 21," +
     "      \"check\": 1," +
     "      \"value\": 1," +
     "      \"description\": \"公有设备服务中\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"builtincar\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 30," +
     "      \"description\": \"车机\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"robot\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 29," +
     "      \"description\": \"蓝精灵\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"ideahub\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 28," +
     "      \"description\": \"企业智慧屏\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"mobiletv\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 25," +
     "      \"description\": \"有屏音箱\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"huaweilcd\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 23," +
     "      \"description\": \"Huawei中控屏\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"oemlcd\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 23," +
     "      \"description\": \"OEM中控屏\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"huaweispeaker\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 21," +
     "      \"description\": \"无屏音箱\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"hishow\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 20," +
     "      \"description\": \"hishow\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"huaweitv\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 17," +
     "      \"description\": \"智慧屏\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"smartwatch\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 14," +
     "      \"description\": \"手表\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"earphone\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 12," +
     "      \"description\": \"骨声纹耳机\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"phone\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 8," +
     "      \"description\": \"手机\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"deviceName\"," +
     "      \"sceneValue\": \"huaweipad\"," +
     "      \"move\": 16," +
     "      \"check\": 31," +
     "      \"value\": 6," +
     "      \"description\": \"平板\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"soundIntensity\"," +
     "      \"move\": 8," +
     "      \"check\": 255," +
     "      \"description\": \"声强\"" +
     "    }," +
     "    {" +
     "      \"sceneName\": \"voiceConfidence\"," +
     "      \"move\": 0," +
     "      \"check\": 255," +
     "      \"description\": \"声纹置信度\"" +
     "    }" +
     "  ]" +
     "}";

    private static final String TAG = "CoordinationResultUtil";

    /**
     * Created eagerly when the class initializes; with the constructor private, getInstance is the
     * only way to reach it.
     */
    private static CoordinationResultUtil instance = new CoordinationResultUtil();

    /**
     * Cached negativeFlag config entry, filled by getTotalScore or lazily by isNegetiveDevice.
     */
    private DeviceParameterBean mNegativeFlag;

    /**
     * Cached isSuperNear config entry, filled by getTotalScore or lazily by addIsSuperInScore;
     * getTotalScore never puts this field into a score itself.
     */
    private DeviceParameterBean isSuperScore;

    private Map<String, String> deviceMap = CommonUtil.getMapByResId(R.xml.devices);

    static {
        Map<String, Integer> tempMap = new HashMap<String, Integer>() {{
                put("isSuperNear", 1);
                put("inService", 2);
                put("deviceName", 3);
                put("soundIntensity", 4);
                put("voiceConfidence", 4);
            }};
        DECISION_TYPE_MAP = Collections.unmodifiableMap(tempMap);
    }

    public static CoordinationResultUtil getInstance() {
        return instance;
    }

    private CoordinationResultUtil() {
    }

    private List<DeviceParameterBean> loadScoreConfig() {
        // Gson builds new bean objects on each call, so callers may sort or hold the returned list
        // without affecting one another; the cost is a full JSON parse per call.
        return new Gson().fromJson(DEFAULT, ScoreConfig.class).getDeviceParameter();
    }

    /**
     * 根据附加码增加极近信息，供评分使用
     *
     * @param deviceInfo 附加码
     * @param isSuperNear 是否极近，true：极近，false：不是极近
     * @return deviceInfo 更新后的附加码
     */
    public int addIsSuperInScore(int deviceInfo, boolean isSuperNear) {
        // Without the near flag, the input comes back unchanged.
        if (!isSuperNear){
            return deviceInfo;
        }
        if(null == isSuperScore){
            List<DeviceParameterBean> scoreList = loadScoreConfig();
            for (DeviceParameterBean scoreBean : scoreList){
                if (TextUtils.equals(scoreBean.getSceneName(), "isSuperNear")){
                    isSuperScore = scoreBean;
                    break;
                }
            }
        }
        // Sets bit 22, since (1 & 1) << 22 = 4194304, so 549938 becomes 4744242. OR leaves the
        // other fields intact, and applying it twice gives the same result.
        deviceInfo |= (isSuperScore.getValue()
                & isSuperScore.getCheck()) << isSuperScore.getMove();
        return deviceInfo;
    }

    /**
     * 多设备仲裁
     * @param deviceDataList 能唤醒中枢的设备列表
     * @return 应该响应唤醒的设备信息
     */
    public DeviceData getCoordinateResult(List<DeviceData> deviceDataList) {
        WakeupDataParser parser = new WakeupDataParser();
        // tempScore starts at 0 and the comparison is strict, so a device scoring 0 is never
        // chosen and a tie keeps the earlier device. An empty list, or one where every score is 0,
        // returns null.
        int tempScore = 0;
        DeviceData targetDevice = null;
        for (DeviceData deviceData : deviceDataList) {
            // 获取解析码配置对象
            int deviceRuleVersion = deviceData.getWakeUpRuleVersion();
            Logger.info(TAG, "deviceRuleVersion = " + deviceRuleVersion);
            // The raw bytes are decoded using the device's own rule version before scoring.
            SceneInfo sceneInfo = parser.byteToSceneInfo(deviceData.getOriginData(), deviceRuleVersion);
            int totalScore = getTotalScore(sceneInfo);
            Logger.info(TAG, "totalScore = " + totalScore);
            if (totalScore > tempScore) {
                tempScore = totalScore;
                targetDevice = deviceData;
            }
        }
        return targetDevice;
    }

    /**
     * 根据第一名和第二名仲裁决策
     *
     * @param firstScore  第一名得分
     * @param secondScore 第二名得分
     * @return 仲裁类型：1.极近胜出 2.公有设备服务中 3.硬件设备类型 4.声纹声强 5无
     */
    public int getDecisionTypeByScore(int firstScore, int secondScore) {
        Logger.debug(TAG, "firstScore:" + firstScore + " secondScore:" + secondScore);
        List<DeviceParameterBean> scoreConfigList = loadScoreConfig();
        if (scoreConfigList == null) {
            Logger.warn(TAG, "getTotalScore: loadScoreConfig() returned a null.");
            return 5;
        }
        // Sorting by move descending compares the most significant field first, so the first
        // mismatch is the one that orders the two scores. The deviceName entries share move 16 and
        // mask 31, so whichever comes first gives the same result. Example: 549938 (type 8)
        // against 418866 (type 6, same intensity 100 and confidence 50) agree on bits 21-23 and
        // first differ in bits 16-20, which gives deviceName and code 3.
        Collections.sort(scoreConfigList, (o1, o2) -> o2.getMove() - o1.getMove());
        String sceneName = null;
        for (DeviceParameterBean scoreBean : scoreConfigList) {
            // Shift binds tighter than &, so each side reads as (score >> move) & check and
            // extracts one field.
            if ((firstScore >> scoreBean.getMove() & scoreBean.getCheck())
                    != (secondScore >> scoreBean.getMove() & scoreBean.getCheck())) {
                sceneName = scoreBean.getSceneName();
                break;
            }
        }
        Logger.debug(TAG, "sceneName:" + sceneName);
        // Equal values in every configured field leave sceneName null, which is reported as 5.
        if (sceneName == null){
            return 5;
        }
        return DECISION_TYPE_MAP.getOrDefault(sceneName, 5);
    }

    /**
     * 根据解析后的场景信息对象返回总得分
     *
     * @param sceneInfo 解析后的场景信息对象
     * @return 总得分
     */
    public int getTotalScore(@NonNull SceneInfo sceneInfo) {
        List<DeviceParameterBean> scoreConfigList = loadScoreConfig();
        if (scoreConfigList == null) {
            Logger.warn(TAG, "getTotalScore: loadScoreConfig() returned a null.");
            return 0;
        }
        int score = 0;
        Intent intent = sceneInfo.getIntent();
        // The loop also refreshes both cached entries, so once this has run, addIsSuperInScore and
        // isNegetiveDevice skip their own parse.
        for (DeviceParameterBean scoreBean : scoreConfigList) {
            if (TextUtils.equals(scoreBean.getSceneName(), "isSuperNear")) {
                // isSuperNear is cached but not scored here; its bit is added only through
                // addIsSuperInScore.
                isSuperScore = scoreBean;
            } else {
                int temp;
                if (TextUtils.equals(scoreBean.getSceneName(), "negativeFlag")) {
                    mNegativeFlag = scoreBean;
                }
                // 没有场景值，且当前解析码有这个场景
                if (intent.hasExtra(scoreBean.getSceneName()) && TextUtils.isEmpty(scoreBean.getSceneValue())) {
                    try {
                        temp = Integer.parseInt(intent.getStringExtra(scoreBean.getSceneName()))
                                & scoreBean.getCheck();
                        // Fields occupy disjoint bit ranges, so OR acts like addition: a phone
                        // with intensity 100 and confidence 50 scores 524288 | 25600 | 50 =
                        // 549938.
                        score |= temp << scoreBean.getMove();
                    } catch (NumberFormatException e) {
                        Logger.warn(TAG, "Integer.parseInt NumberFormatException");
                    }
                    // 有场景值，且当前解析码中有这个场景值
                } else if (intent.hasExtra(scoreBean.getSceneName())
                        && scoreBean.getSceneValue().equals(intent.getStringExtra(scoreBean.getSceneName()))) {
                    temp = scoreBean.getValue() & scoreBean.getCheck();
                    score |= temp << scoreBean.getMove();
                }
            }
        }
        return score;
    }

    /**
     * 判断得分中的负向标志位
     *
     * @param score 得分
     * @return true: 标志位与配置值不同 false: 标志位与配置值相同
     */
    public boolean isNegetiveDevice(int score) {
        // Loads the entry here when getTotalScore has not yet cached it.
        if (mNegativeFlag == null) {
            List<DeviceParameterBean> scoreConfigList = loadScoreConfig();
            for (DeviceParameterBean scoreBean : scoreConfigList) {
                if (TextUtils.equals(scoreBean.getSceneName(), "negativeFlag")) {
                    mNegativeFlag = scoreBean;
                    break;
                }
            }
        }
        // Reads bit 23 and returns true when it differs from the configured value 1; for a score
        // built by getTotalScore, that means the negativeFlag extra was absent or not "1".
        int negativeFlag = score >> mNegativeFlag.getMove() & mNegativeFlag.getCheck();
        return negativeFlag != mNegativeFlag.getValue();
    }

}
