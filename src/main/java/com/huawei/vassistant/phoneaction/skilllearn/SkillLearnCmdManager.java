/*
 * Runs a learned skill by looking up its stored instruction by skill name in a content provider
 * and decoding it. The instruction is parsed as a JSON array whose first object names the target
 * app and whose remaining objects are the steps. execute drives queryCmd, parseCmd, the install
 * check, the app launch and then startExecution. The public fields carry the parsed state between
 * these calls, so parseCmd must succeed before startExecution runs. Step results come back through
 * handleExecuteResult, which turns them into ExecuteCmdListener calls.
 */
package com.huawei.vassistant.phoneaction.skilllearn;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.contentsensor.ContentSensorUtil;
import com.huawei.vassistant.contentsensor.StartAppCmd;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.EncryptUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillLearnCmdManager {
    public static final Uri CUSTOMIZE_PROVIDER_URI = Uri.parse("content://com.huawei.provider.customize");
    public static final Uri INSTRUCTIONS_URI = Uri.withAppendedPath(CUSTOMIZE_PROVIDER_URI, "instructions");
    public String appName;
    public JSONArray commandArray;
    /**
     * May be null; each place that calls it checks it first.
     */
    public ExecuteCmdListener listener;
    public String packageName;
    public String skillId;
    public String skillName;

    public interface ExecuteCmdListener {
        void onExecuteFail();

        void onExecuteSuccess();

        void onJumpSuccess();

        void onSearchApp(String appName);
    }

    public SkillLearnCmdManager(String skillName, String skillId, ExecuteCmdListener executeCmdListener) {
        this.skillName = skillName;
        this.skillId = skillId;
        this.listener = executeCmdListener;
    }

    /**
     * Returns true only once the app has been launched, after which the steps are either handed
     * off or, when none are left, reported as a success at once. Every earlier failure returns
     * false, and only a missing app reaches the listener, through onSearchApp.
     */
    public boolean execute() {
        String queryCmd = queryCmd();
        if (TextUtils.isEmpty(queryCmd)) {
            VaLog.error("SkillLearnCmdManager", "queryCmd cmdStr is invalid");
            return false;
        } else if (!parseCmd(queryCmd)) {
            VaLog.error("SkillLearnCmdManager", "parseCmd cmdStr is invalid");
            return false;
        } else if (!PackageUtil.isAppInstalled2(AppConfig.getAppContext(), this.packageName)) {
            ExecuteCmdListener executeCmdListener = this.listener;
            if (executeCmdListener == null) {
                return false;
            }
            executeCmdListener.onSearchApp(this.appName);
            return false;
        } else if (new StartAppCmd(this.packageName).startApp(true) != 0) {
            return false;
        } else {
            JSONArray commands = this.commandArray;
            // A stored array holding only the header object leaves no steps, so code 0 reports
            // success directly.
            if (commands == null || commands.length() <= 0) {
                handleExecuteResult(0, 0, "");
                return true;
            }
            startExecution();
            return true;
        }
    }

    /**
     * Only the first matching row is read. A null cursor, no row or a SecurityException all give
     * an empty string, which execute rejects, and the finally block closes the cursor in every
     * case.
     */
    public final String queryCmd() {
        Cursor cursor = null;
        try {
            try {
                cursor = AppConfig.getAppContext().getContentResolver().query(INSTRUCTIONS_URI, new String[]{"instruction", "encrypt"}, "command=?", new String[]{this.skillName}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return "";
                }
                // column 1 holds the encrypt mode of the instruction in column 0
                return EncryptUtil.decodeByMode(cursor.getInt(1), cursor.getString(0));
            } catch (SecurityException e) {
                VaLog.error("SkillLearnCmdManager", "security exception");
                return "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Example: [{"packageName":"p","appName":""},{...}] stores p, passed through
     * AppUtil.getCurrentPackageName, as packageName, uses that result as appName too, and leaves
     * one step in commandArray. An empty array or a non-object first element returns false, yet
     * commandArray has still been replaced.
     */
    public final boolean parseCmd(String cmd) {
        try {
            this.commandArray = new JSONArray(cmd);
            JSONObject firstCommand = this.commandArray.optJSONObject(0);
            if (firstCommand == null) {
                VaLog.error("SkillLearnCmdManager", "exeLearnedSkill indexCmd is invalid");
                return false;
            }
            this.packageName = firstCommand.optString("packageName");
            this.appName = firstCommand.optString("appName");
            this.packageName = AppUtil.getCurrentPackageName(this.packageName);
            if (TextUtils.isEmpty(this.appName)) {
                this.appName = this.packageName;
            }
            // Dropping the header leaves only the steps for ContentSensorUtil.
            this.commandArray.remove(0);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Opens the float view and tells the listener the jump succeeded before any step runs. When
     * RomVersionUtil reports the below-23 case, the steps start 250 ms later on the async handler
     * instead of at once.
     */
    public final void startExecution() {
        IntentionExecutorCallbackUtil.initFloatview();
        ExecuteCmdListener executeCmdListener = this.listener;
        if (executeCmdListener != null) {
            executeCmdListener.onJumpSuccess();
        }
        if (RomVersionUtil.isEmuiSdkBelow23()) {
            AppExecutors.getAsyncHandler().postDelayed(() -> executeCommand(), 250L);
        } else {
            ContentSensorUtil.doActionWithCommand(this.commandArray, new Bundle(), (code, index, msg) -> handleExecuteResult(code, index, msg), false);
        }
    }

    public final void executeCommand() {
        ContentSensorUtil.doActionWithCommand(this.commandArray, new Bundle(), (code, index, msg) -> handleExecuteResult(code, index, msg), false);
    }

    /**
     * Codes -1, 1 and 3 end in onExecuteFail and 0 in onExecuteSuccess. Code 20 makes the float
     * view untouchable and 21 makes it touchable, and 21 at index 0 also removes the float window
     * timer. Any other code is only logged.
     */
    public final void handleExecuteResult(int code, int index, String msg) {
        VaLog.debug("SkillLearnCmdManager", "code = {}; index = {}", code, index);
        if (code == -1 || code == 1 || code == 3) {
            ExecuteCmdListener executeCmdListener = this.listener;
            if (executeCmdListener == null) {
                return;
            }
            executeCmdListener.onExecuteFail();
        } else if (code == 0) {
            ExecuteCmdListener executeCmdListener2 = this.listener;
            if (executeCmdListener2 == null) {
                return;
            }
            executeCmdListener2.onExecuteSuccess();
        } else if (code == 21) {
            if (index == 0) {
                IntentionExecutorCallbackUtil.rmFloatWindowTimer();
            }
            IntentionExecutorCallbackUtil.setFloatViewTouchable(true);
        } else if (code == 20) {
            IntentionExecutorCallbackUtil.setFloatViewTouchable(false);
        } else {
            VaLog.debug("SkillLearnCmdManager", "onExecuteCmdEnd code:{}", code);
        }
    }
}
