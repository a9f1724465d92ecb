/*
 * Persists scenario JSON strings in DataStore, one entry per scenario, keyed by SCENARIO_ID_KEY
 * plus the scenarioCardId read from the JSON. A Gson-encoded list of those ids is kept under
 * SCENARIO_ID_LIST_KEY so that queryScenario() can enumerate them. Create and delete change both
 * the entry and the id list, while update rewrites only the entry. Empty input, unparsable JSON or
 * a failed store write returns the FindBugs.nullRef() result instead of the input.
 */
package com.huawei.hiscenario.backend;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessData {
    private static final String TAG = "ProcessData";

    private static final String SCENARIO_ID_KEY = "scenario_toyota_";

    private static final String SCENARIO_ID_LIST_KEY = "scenario_toyota_list";

    private static final ProcessData INSTANCE = new ProcessData();

    private ProcessData() {
    }

    public static ProcessData getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the shared AppContext only when none is set yet, so a later call with a different
     * context has no effect.
     */
    public void init(Context context) {
        if (AppContext.getContext() == null) {
            AppContext.setContext(context);
        }
    }

    public String createScenario(String strScenarioPrams) {
        if (TextUtils.isEmpty(strScenarioPrams)) {
            return FindBugs.nullRef();
        }
        String scenarioId = getScenarioIdFromJson(strScenarioPrams);
        if (TextUtils.isEmpty(scenarioId)) {
            FastLogger.wTag(TAG, "scenarioId is empty");
            return FindBugs.nullRef();
        }
        DataStore dataStore = DataStore.getInstance();
        // Example: a JSON whose scenarioCard.scenarioCardId is "abc" is stored under
        // SCENARIO_ID_KEY + "abc". "abc" joins the id list only after the write reports success.
        boolean result = dataStore.putString(SCENARIO_ID_KEY + scenarioId, strScenarioPrams);
        if (result) {
            addScenarioIdToList(scenarioId);
            FastLogger.iTag(TAG, "create scenario success");
            return strScenarioPrams;
        }
        return FindBugs.nullRef();
    }

    public String queryScenario() {
        List<String> scenarioIdList = getScenarioIdList();
        List<String> scenariosList = new ArrayList<>();
        scenarioIdList.forEach(
                scenarioId -> scenariosList.add(DataStore.getInstance().getString(SCENARIO_ID_KEY + scenarioId)));
        // Arrays.toString joins the stored strings in id-list order as "[a, b]", with ", " between
        // entries; an empty list yields "[]".
        return Arrays.toString(scenariosList.toArray());
    }

    public String queryScenario(String strScenarioId) {
        if (TextUtils.isEmpty(strScenarioId)) {
            return FindBugs.nullRef();
        }
        DataStore dataStore = DataStore.getInstance();
        String scenarioStr = dataStore.getString(SCENARIO_ID_KEY + strScenarioId);
        return scenarioStr;
    }

    public String deleteScenario(String strScenarioId) {
        if (TextUtils.isEmpty(strScenarioId)) {
            return FindBugs.nullRef();
        }
        DataStore dataStore = DataStore.getInstance();
        // The id leaves the list only when the removal reports success; otherwise the list stays
        // as it is.
        boolean result = dataStore.removeString(SCENARIO_ID_KEY + strScenarioId);
        if (result) {
            deleteScenarioIdFromList(strScenarioId);
            FastLogger.iTag(TAG, "delete scenario success");
            return strScenarioId;
        } else {
            return FindBugs.nullRef();
        }
    }

    public String updateScenario(String strScenarioPrams) {
        if (TextUtils.isEmpty(strScenarioPrams)) {
            return FindBugs.nullRef();
        }
        // The id comes from the new JSON. An update with a different scenarioCardId therefore
        // writes a new entry instead of replacing the old one. That new id is not added to the
        // list, so queryScenario(id) finds it but queryScenario() does not.
        String scenarioId = getScenarioIdFromJson(strScenarioPrams);
        if (TextUtils.isEmpty(scenarioId)) {
            return FindBugs.nullRef();
        }
        DataStore dataStore = DataStore.getInstance();
        boolean result = dataStore.putString(SCENARIO_ID_KEY + scenarioId, strScenarioPrams);
        if (result) {
            FastLogger.iTag(TAG, "update scenario success");
            return strScenarioPrams;
        }
        return FindBugs.nullRef();
    }

    private List<String> getScenarioIdList() {
        List<String> scenarioIdList = new ArrayList<>();
        DataStore dataStore = DataStore.getInstance();
        String scenarioIdStr = dataStore.getString(SCENARIO_ID_LIST_KEY);
        if (TextUtils.isEmpty(scenarioIdStr)) {
            return scenarioIdList;
        }
        Gson gson = new Gson();
        // Gson yields an ArrayList for List<String>, which callers then mutate with add and
        // remove. A null result, such as from the JSON "null", is replaced with an empty list.
        scenarioIdList = gson.fromJson(scenarioIdStr, new TypeToken<List<String>>() {}.getType());
        if (scenarioIdList == null) {
            scenarioIdList = new ArrayList<>();
        }
        return scenarioIdList;
    }

    private void addScenarioIdToList(String strScenarioId) {
        List<String> scenarioIdList = getScenarioIdList();
        // Skipping known ids means creating the same scenario twice does not add a duplicate list
        // entry.
        if (scenarioIdList.contains(strScenarioId)) {
            return;
        }
        scenarioIdList.add(strScenarioId);
        DataStore dataStore = DataStore.getInstance();
        Gson gson = new Gson();
        dataStore.putString(SCENARIO_ID_LIST_KEY, gson.toJson(scenarioIdList));
    }

    private void deleteScenarioIdFromList(String strScenarioId) {
        List<String> scenarioIdList = getScenarioIdList();
        // List.remove drops only the first matching id.
        scenarioIdList.remove(strScenarioId);
        DataStore dataStore = DataStore.getInstance();
        Gson gson = new Gson();
        dataStore.putString(SCENARIO_ID_LIST_KEY, gson.toJson(scenarioIdList));
    }

    /**
     * Requires a top-level scenarioCard object containing a scenarioCardId. If either is missing,
     * a JSONException is thrown, logged, and turned into the FindBugs.nullRef() result.
     */
    private String getScenarioIdFromJson(String strScenarioPrams) {
        String scenarioId;
        try {
            JSONObject jsonObject = new JSONObject(strScenarioPrams);
            JSONObject scenarioCard = jsonObject.getJSONObject("scenarioCard");
            scenarioId = scenarioCard.getString("scenarioCardId");
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "JSONException");
            return FindBugs.nullRef();
        }
        return scenarioId;
    }
}
