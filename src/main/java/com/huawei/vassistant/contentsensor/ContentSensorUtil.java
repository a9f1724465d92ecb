/*
 * Builds JSON command strings and hands them to VassistantProcessManager for execution against its
 * current component, reporting the outcome through an ExecuteCmdCallback. The confirm and cancel
 * helpers, the JSON-array path with placeholder substitution and the intent path all end in one of
 * two private helpers. Each helper wraps the commands, the target component and a callback in a
 * VassistantProcess and submits it; a null callback is replaced by one that only logs. The intent
 * path forwards each result to the voice UI over the message bus.
 */
package com.huawei.vassistant.contentsensor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentSensorUtil {
    private static final String[] COMMAND_PAUSE_ARRAY = {
            "{\"type\":\"Pause\"}"
    };
    private static final String[] COMMAND_RESUME_ARRAY = {
            "{\"type\":\"Resume\"}"
    };
    private static final String TAG = "ContentSensorUtil";
    private static final String TYPE_TEXT = "type";
    private static final String CMD = "cmd";
    private static final String PERFORM = "perform";
    private static final String DO_ACTION_WITH_COMMAND_EXCEPTION = "doActionWithCommand Exception:";

    private ContentSensorUtil() { }

    /**
     * Joins the commands into one bracketed, comma-separated string for logging, so {"a","b"}
     * gives "[a,b]"; a null or empty array gives "".
     */
    private static String array2String(String[] commands) {
        if (commands == null || commands.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < commands.length; i++) {
            sb.append(commands[i]);
            if (i < commands.length - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 下发确认执行命令
     */
    public static void confirmRunCmd() {
        VaLog.v(TAG, "confirmRunCmd in");
        try {
            JSONObject confirmJson = new JSONObject();
            confirmJson.put(TYPE_TEXT, "ConfirmRunCmd");
            VaLog.v(TAG, "confirmJson : {}", confirmJson);
            // Passing a null callback means the result is only logged by
            // performContentClickLocal's default callback.
            performContentClick(new String[]{confirmJson.toString()}, null);
        } catch (JSONException e) {
            VaLog.e(TAG, "confirmRunCmd JSONException:");
        }
    }

    /**
     * Converts each JSON element to a string and substitutes bundle placeholders before dispatch;
     * a JSONException anywhere aborts the whole batch, so nothing is submitted.
     */
    public static void doActionWithCommand(JSONArray commandArray, Bundle bundle,
        ExecuteCmdCallback callback, boolean isSimulationLearnSkill) {
        try {
            int commandArrayLen = commandArray.length();
            String[] commands = new String[commandArrayLen];
            for (int i = 0; i < commandArrayLen; i++) {
                commands[i] = commandArray.get(i).toString();
                if (bundle != null) {
                    // Substitution runs per command, right after that element is converted, so
                    // each command sees every bundle key.
                    replaceStr(bundle, commands, i);
                }
            }
            // The learn path builds VassistantProcess without the simulation flag, while the other
            // path passes false through performContentClickLocal.
            if (isSimulationLearnSkill) {
                performContentClickForLearn(commands, callback);
            } else {
                performContentClick(commands, callback);
            }
        } catch (JSONException e) {
            VaLog.e(TAG, DO_ACTION_WITH_COMMAND_EXCEPTION);
        }
    }

    /**
     * 下发停止执行的Json
     */
    public static void forceStopAction() {
        VaLog.v(TAG, "forceStopAction");
        String commandEnd = "";
        try {
            JSONObject actionEndJson = new JSONObject();
            actionEndJson.put(TYPE_TEXT, "Cancel");
            commandEnd = actionEndJson.toString();
            performContentClick(new String[]{commandEnd}, null);
        } catch (JSONException e) {
            VaLog.e(TAG, DO_ACTION_WITH_COMMAND_EXCEPTION);
        }
    }

    /**
     * 解析执行cmd,并将执行结果通过消息总线返回
     */
    public static void performContentClick(Intent intent) {
        // Both the cmd and perform extras must be present; otherwise nothing is submitted and no
        // reply is sent.
        if (intent == null || !intent.hasExtra(CMD) || !intent.hasExtra(PERFORM)) {
            VaLog.e(TAG, "empty intent");
            return;
        }
        // Only the single cmd extra is executed. The callback reads cmd and perform from the
        // intent again when it fires, so the reply carries them next to code, index and msg.
        performContentClick(new String[]{SecureIntentUtil.safeGetStringExtraOrNull(intent, CMD)},
            (code, index, msg) -> {
                Bundle bundle = new Bundle();
                bundle.putInt("code", code);
                bundle.putInt("index", index);
                bundle.putString("msg", msg);
                bundle.putString(CMD, intent.getStringExtra(CMD));
                bundle.putString(PERFORM, intent.getStringExtra(PERFORM));
                // The reply goes to the VOICE_UI unit under the SIMULATION_LEARN_SKILL event.
                VaMessageBus.replyTo(PhoneUnitName.VOICE_UI, PhoneEvent.SIMULATION_LEARN_SKILL, bundle);
            });
    }

    /**
     * 执行命令并获取结果
     */
    public static void performContentClickForLearn(String[] cmds, ExecuteCmdCallback callback) {
        VaLog.v(TAG, "performContentClickForLearn: commands size = {}", cmds.length);
        performContentClickForLearnLocal(cmds, callback);
    }

    private static void performContentClickForLearnLocal(String[] cmds, ExecuteCmdCallback callback) {
        Context context = AppConfig.getAppContext();
        ExecuteCmdCallback execCallback = callback;
        if (execCallback == null) {
            execCallback = (code, index, msg) ->
                VaLog.v(TAG, "code is {} index is {} msg is {}", code, index, msg);
        }
        // The target component is taken from the manager at submission time, so commands run
        // against whatever component is current then.
        VassistantProcess executorData = new VassistantProcess(context,
                VassistantProcessManager.getInstance().getCurComponentName(), cmds, execCallback);
        VassistantProcessManager.getInstance().submitTask(executorData);
    }

    /**
     * 提交命令执行任务
     */
    private static void performContentClickLocal(String[] cmds,
        ContentSensorUtil.ExecuteCmdCallback callback, boolean isSimulationLearnSkill) {
        Context context = AppConfig.getAppContext();
        ComponentName mPackageName = VassistantProcessManager.getInstance().getCurComponentName();
        ContentSensorUtil.ExecuteCmdCallback execCallback = callback;
        if (execCallback == null) {
            execCallback = (code, index, msg) ->
                VaLog.v(TAG, "code is {} index is {} msg is {}", code, index, msg);
        }
        VassistantProcess executorData = new VassistantProcess(context,
                mPackageName, cmds, execCallback, isSimulationLearnSkill);
        VassistantProcessManager.getInstance().submitTask(executorData);
    }

    /**
     * Replaces every occurrence of each bundle key found in commands[i] with that key's String
     * value; non-String values are skipped. Keys are visited in keySet order, so a replacement
     * that inserts another key's text may or may not be replaced again. For example, key "$app"
     * with value "Music" turns {"name":"$app"} into {"name":"Music"}.
     */
    private static void replaceStr(Bundle bundle, String[] commands, int i) {
        for (String key : bundle.keySet()) {
            if (!commands[i].contains(key)) {
                continue;
            }
            Object t = bundle.get(key);
            if (t instanceof String) {
                commands[i] = commands[i].replace(key, (String) t);
            }
        }
    }

    /**
     * 执行命令
     */
    public static void performContentClick(String[] cmds, ExecuteCmdCallback callback) {
        VaLog.v(TAG, "performContentClick: commands size = {}", cmds.length);
        // The joined string is built only for the log line below; the array itself is what gets
        // submitted.
        String commands = array2String(cmds);
        VaLog.v(TAG, "CMDS:{}", commands);
        performContentClickLocal(cmds, callback, false);
    }

    /**
     * 执行命令
     */
    public static void performContentClick(String[] cmds, ExecuteCmdCallback callback,
                                           boolean isSimulationLearnSkill) {
        VaLog.v(TAG, "performContentClick: commands size = {}", cmds.length);
        array2String(cmds);
        // Unlike the two-argument overload, this one forwards the caller's simulation flag to the
        // VassistantProcess.
        performContentClickLocal(cmds, callback, isSimulationLearnSkill);
    }

    /**
     * Receives the outcome of a submitted command batch. ContentSensorUtil passes it to
     * VassistantProcess, and the intent path packs the three values into the Bundle it replies
     * with.
     */
    public interface ExecuteCmdCallback {
        /**
         * 命令执行后回调
         *
         * @param code  code
         * @param index index
         * @param msg   msg
         */
        void onExecuteCmdEnd(int code, int index, String msg);
    }
}
