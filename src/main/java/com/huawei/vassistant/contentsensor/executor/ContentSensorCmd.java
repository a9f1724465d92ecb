/*
 * Turns a SimulatingClickAtomCmd into an array of JSON command strings and hands them to
 * ContentSensorUtil.performContentClick with itself as callback. Each result code given to
 * onExecuteCmdEnd becomes a SimulatingClickResult.ResultMsg for cmdResultProcess. The constructor
 * builds the array, so executeCommand can run at once. Placeholders are filled from profile
 * addresses and from the command's params, where the retry counter picks which param value is
 * used. When a search ends with code 10 and no list items, the counter rises and the array is
 * rebuilt and run again, for up to three runs in all.
 */
package com.huawei.vassistant.contentsensor.executor;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.ContentSensorUtil;
import com.huawei.vassistant.contentsensor.action.CmdResultProcess;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.contentsensor.action.SimulatingClickResult;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.ziri.util.ProfileAddress;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vaCommand命令类，继承BaseCmd
 */
public class ContentSensorCmd extends BaseCmd implements ContentSensorUtil.ExecuteCmdCallback {
    private static final String TAG = "BaseCmd";

    /**
     * Since mRetryTimes is incremented before the check, code 10 results at counts 1 and 2 can
     * trigger a rerun and count 3 always reports.
     */
    private static final int RETRY_TIMES = 3;

    private static final String HOME_PARAM_KEY = "para[##MEMORY_HOME_DETAIL_ADDRESS]";

    private static final String COMPANY_PARAM_KEY = "para[##MEMORY_COMPANY_DETAIL_ADDRESS]";

    /**
     * The index given back in onExecuteCmdEnd points into this array, whose first entry is the
     * package/class command when one is generated.
     */
    private String[] cmds;

    /**
     * Counts code 10 results and also selects the paramValue entry on each rebuild; it is never
     * reset, so it lasts as long as this object.
     */
    private int mRetryTimes = 0;

    public ContentSensorCmd(SimulatingClickAtomCmd simulatingClickAtomCmd,
            CmdResultProcess process) {
        super(simulatingClickAtomCmd, process);

        // Must run before executeCommand, which would otherwise pass a null array.
        initCmd();
    }

    @Override
    public void clear() {
        ContentSensorUtil.forceStopAction();
    }

    @Override
    public void executeCommand(boolean isDelay) {
        ContentSensorUtil.performContentClick(cmds, this, isDelay);
    }

    @Override
    public void onExecuteCmdEnd(int code, int index, String countMsg) {
        VaLog.info(TAG, "code = {} index = {}", code, index);
        SimulatingClickResult.ResultMsg resultMsg = new SimulatingClickResult.ResultMsg();
        resultMsg.setResultCode(code);
        // Code 10 ends a search: the counter rises first, so both the retry check and the rebuilt
        // params see the new value.
        if (code == 10) {
            mRetryTimes++;
            if (checkNeedRetrySearch(code, countMsg)) {
                // Rebuilt rather than reused because initCmdParam now takes the next paramValue
                // entry for the higher counter.
                initCmd();
                executeCommand(false);
            } else {
                // A command containing itemLayout is counted as contacts; any other is counted
                // through list_item_count.
                resultMsg.setItemCounts(
                        cmds[index].contains("itemLayout") ? getContactsCount(
                                countMsg) : getlistCount(countMsg));
                resultMsg.setResultCode(code);
                cmdResultProcess.process(resultMsg);
            }
        } else if (code == 0) {
            cmdResultProcess.process(resultMsg);
        } else if (code == 20 || code == 21) {
            // Codes 20 and 21 produce no result for cmdResultProcess; only the float view's
            // touchability changes, true for 21 and false for 20.
            VaLog.debug(TAG,
                    code == 20 ? "VACOMMAND_NEED_CONFIRM" : "VACOMMAND_COMPLETE_CMD");
            IntentionExecutorCallbackUtil.setFloatViewTouchable(21 == code);
        } else if (code == 13) {
            // toJsonObject never returns null, so a missing or unparsable message falls through to
            // notExist.
            JSONObject resultJson = toJsonObject(countMsg);
            JSONArray targetViewsArray = resultJson.optJSONArray("TargetViewRects");
            resultMsg.setTargetViews(targetViewsArray != null && targetViewsArray.length() > 0
                    ? "exist" : "notExist");
            cmdResultProcess.process(resultMsg);
        } else {
            cmdResultProcess.process(resultMsg);
        }
    }

    /**
     * Builds a command such as {"packageName":"p","className":"c"}; it stays empty when either
     * value is empty, and initCmd then leaves it out.
     */
    private String generateFirstCmd() {
        VaLog.debug(TAG, "initFirstCmd");
        String firstCmd = "";
        if (!TextUtils.isEmpty(simulatingClickAtomCmd.getPackageName()) && !TextUtils.isEmpty(
                simulatingClickAtomCmd.getClassName())) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("packageName", simulatingClickAtomCmd.getPackageName());
            jsonObject.addProperty("className", simulatingClickAtomCmd.getClassName());
            firstCmd = jsonObject.toString();
        }
        return firstCmd;
    }

    private boolean checkNeedRetrySearch(int code, String countMsg) {
        VaLog.info(TAG, "checkNeedRetrySearch");
        return mRetryTimes < RETRY_TIMES && code == 10
                && getlistCount(countMsg) == 0;
    }

    private void initCmd() {
        ArrayList<JSONObject> cmdList = simulatingClickAtomCmd.getCmd();
        String firstCmd = generateFirstCmd();
        ArrayList<String> cmdStringList = new ArrayList<>(0);
        if (!TextUtils.isEmpty(firstCmd)) {
            cmdStringList.add(firstCmd);
        }
        for (int index = 0; index < cmdList.size(); index++) {
            cmdStringList.add(initCmdParam(cmdList.get(index).toString()));
        }
        cmds = cmdStringList.toArray(new String[cmdStringList.size()]);
    }

    /**
     * The home placeholder wins over the company one when a command holds both. If any para[
     * marker then remains, including an address placeholder left because the name was empty, every
     * params entry is applied in order.
     */
    private String initCmdParam(String cmd) {
        VaLog.debug(TAG, "initCmdParam cmd = {}", cmd);
        return Optional.ofNullable(cmd).map(cmdTemp -> {
            if (cmdTemp.contains(HOME_PARAM_KEY)) {
                cmdTemp = fillParam(cmdTemp, HOME_PARAM_KEY, ProfileUtil.getHomeAddress());
            } else if (cmdTemp.contains(COMPANY_PARAM_KEY)) {
                cmdTemp = fillParam(cmdTemp, COMPANY_PARAM_KEY, ProfileUtil.getCompanyAddress());
            } else {
                VaLog.debug(TAG, "no PARAM_KEY param in ");
            }

            if (cmdTemp.contains("para[")) {
                for (JSONObject param : simulatingClickAtomCmd.getParams()) {
                    cmdTemp = fillParam(cmdTemp, param, mRetryTimes);
                }
            }
            return cmdTemp;
        }).orElse(cmd);
    }

    /**
     * Replaces every occurrence of the key with the address name; a null address or an empty name
     * leaves the command unchanged.
     */
    private String fillParam(String cmd, String paramKey, ProfileAddress address) {
        String result = cmd;

        return Optional.ofNullable(address)
                .filter(detailAddress -> !TextUtils.isEmpty(detailAddress.getName()))
                .map(profileAddress -> cmd.replace(paramKey, profileAddress.getName()))
                .orElse(result);
    }

    /**
     * Uses the paramValue entry at the given index when the array is long enough, else its first
     * entry. For values ["a","b"], index 1 gives "b" and index 2 falls back to "a". A null param
     * or a missing paramValue leaves the command as is.
     */
    private String fillParam(String cmd, JSONObject param, int mRetryTimes) {
        String result = Optional.ofNullable(param).map(paramTemp -> paramTemp.optJSONArray("paramValue"))
                .map(paramValue -> {
                    String paramKey = param.optString("paramKey");
                    if (paramValue.length() > mRetryTimes && paramKey != null) {
                        return cmd.replace(paramKey, paramValue.optString(mRetryTimes));
                    }
                    if (paramKey != null) {
                        return cmd.replace(paramKey, paramValue.optString(0));
                    }
                    return cmd;
                }).orElse(cmd);
        VaLog.debug(TAG, "fillParam cmd = {}", result);
        return result;
    }

    /**
     * Counts list_item_content entries that contain none or lack the escaped marker text; a
     * missing array or an unparsable message gives 0.
     */
    private int getContactsCount(String countMsg) {
        int count = 0;
        try {
            JSONObject countMsgObject = new JSONObject(countMsg);
            JSONArray contentArray = countMsgObject.optJSONArray("list_item_content");
            if (contentArray == null) {
                return 0;
            }
            for (int index = 0; index < contentArray.length(); index++) {
                String content = contentArray.optString(index);
                if (content.contains("none") || !content.contains("\u5305\u542b")) {
                    count++;
                }
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "getlistCount error");
        }
        return count;
    }

    /**
     * Gives 0 when the key is absent or the message does not parse, which checkNeedRetrySearch
     * treats as an empty result.
     */
    private int getlistCount(String countMsg) {
        int count = 0;
        try {
            JSONObject countMsgObject = new JSONObject(countMsg);
            if (countMsgObject.has("list_item_count")) {
                count = countMsgObject.optInt("list_item_count");
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "getlistCount error");
        }
        return count;
    }

    /**
     * Always returns an object, empty for null or unparsable input, so callers need no null check.
     */
    private JSONObject toJsonObject(String countMsg) {
        return Optional.ofNullable(countMsg).map(jsonObject -> {
            try {
                return new JSONObject(countMsg);
            } catch (JSONException e) {
                VaLog.error(TAG, "toJsonObject error");
                return new JSONObject();
            }
        }).orElse(new JSONObject());
    }
}
