/*
 * Builds action command strings from a JSON config whose entries, keyed by command name, hold a
 * "cmd" template. Point, rect, set-text and slide commands put their values into a Bundle under
 * placeholder keys. buildCommand then replaces each key in the template with the value's text,
 * while zoom commands return the template as is. Any JSONException, such as a missing entry, is
 * logged and yields an empty string.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize;

import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandFactory {
    /**
     * Example: x=540, y=1200 and width 1080 turn a template containing para[point_x] and
     * para[point_y] into one containing 540 and 1200.
     */
    public static String createPointCmd(JSONObject commandConfig,
        String commandName, int x, int y, int screenWidth) {
        Bundle bundle = new Bundle();
        bundle.putInt("para[point_x]", x);
        bundle.putInt("para[point_y]", y);
        bundle.putInt("para[origin_screen_width]", screenWidth);
        try {
            return buildCommand(commandConfig, commandName, bundle);
        } catch (JSONException error) {
            VaLog.error("CommandFactory", "createPointCmd error cmdType is {}", commandName);
            return "";
        }
    }

    /**
     * ratio needs at least four elements: the first two stay floats, while the third and fourth
     * are truncated to int as the point, so 12.7 becomes 12.
     */
    public static String createRectCmd(JSONObject commandConfig,
        String commandName, String viewId, float[] ratio, int screenWidth) {
        Bundle bundle = new Bundle();
        bundle.putFloat("para[ratio_x]", ratio[0]);
        bundle.putFloat("para[ratio_y]", ratio[1]);
        bundle.putString("para[selector]", viewId);
        bundle.putInt("para[point_x]", (int) ratio[2]);
        bundle.putInt("para[point_y]", (int) ratio[3]);
        bundle.putInt("para[origin_screen_width]", screenWidth);
        try {
            return buildCommand(commandConfig, commandName, bundle);
        } catch (JSONException error) {
            VaLog.error("CommandFactory", "createRectCmd error cmdType is {}", commandName);
            return "";
        }
    }

    public static String createSetTextCmd(JSONObject commandConfig, String value) {
        String command = "";
        try {
            Bundle bundle = new Bundle();
            bundle.putString("para[param]", value);
            command = buildCommand(commandConfig, "SetText", bundle);
        } catch (JSONException error) {
            VaLog.error("CommandFactory", "createSetTextCmd error");
        }
        return command;
    }

    public static String createSlideCmd(JSONObject commandConfig, Bundle bundle) {
        String command = "";
        try {
            command = buildCommand(commandConfig, "Slide", bundle);
        } catch (JSONException error) {
            VaLog.error("CommandFactory", "createSlideCmd error");
        }
        return command;
    }

    public static String createZoomInCmd(JSONObject commandConfig) {
        String command = "";
        try {
            JSONObject zoomObj = commandConfig.getJSONObject("ZoomIn");
            command = zoomObj.getString("cmd");
        } catch (JSONException error) {
            VaLog.error("CommandFactory", "createZoomInCmd error");
        }
        return command;
    }

    public static String createZoomOutCmd(JSONObject commandConfig) {
        String command = "";
        try {
            JSONObject zoomObj = commandConfig.getJSONObject("ZoomOut");
            command = zoomObj.getString("cmd");
        } catch (JSONException error) {
            VaLog.error("CommandFactory", "createZoomOutCmd error");
        }
        return command;
    }

    /**
     * Bundle keys that do not appear in the template are skipped. A null bundle gives an empty
     * string before the config is read, while a missing command entry throws to the caller.
     */
    public static String buildCommand(JSONObject commandConfig,
        String commandName, Bundle bundle) throws JSONException {
        if (bundle == null) {
            VaLog.i("CommandFactory", "null bundle");
            return "";
        }

        Set<String> keySet = bundle.keySet();
        String command = commandConfig.getJSONObject(commandName).getString("cmd");
        for (String key : keySet) {
            if (command.contains(key)) {
                // replace substitutes every occurrence, so a placeholder used twice in a template
                // gets the value in both places.
                command = command.replace(key, bundle.get(key).toString());
            }
        }
        return command;
    }

    /**
     * The executor hands a result back as a JSON object whose "cmd" holds the command that ran.
     * That command is returned; text that is not such an object comes back unchanged. The config
     * is not needed to read it.
     */
    public static String unwrapCommand(JSONObject commandConfig, String wrapedCommand) {
        try {
            return new JSONObject(wrapedCommand).optString("cmd", wrapedCommand);
        } catch (JSONException error) {
            VaLog.i("CommandFactory", "unwrapCommand: not wrapped");
            return wrapedCommand;
        }
    }
}
