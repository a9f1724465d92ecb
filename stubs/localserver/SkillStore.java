// Local replacement, on the loopback cloud (LocalCloud), for the skill cloud's store of the user's own skills (My
// skills). HiSkillService posts each request to /hivoice/v3/events with messageName HISKILL; its first event's
// header (namespace/name) says what it asks, its payload what it sends. Each user (the request's user.authCode) has
// a store of their own, with a version that goes one up at each change. Answers are one JSON part of a multipart
// body, as the speech SDK's cloud answers: {"errorCode": 0, "errorMsg": "success", "payload": ...}.
//   SkillEdit/Modify       the skill sent (its MySkillBean map) is kept, under a new skillId where its skillId is
//                          empty, else in place of the one with that id, updated now (skillUpdateTime); payload:
//                          {skillId, versionId, publicStatus, skillCorpusList}. A command (skillInvoke) that another
//                          kept skill of the user holds is refused, nothing kept: {"errorCode": 10409, "errorMsg":
//                          "repeated words", "payload": {"asrTexts": [the repeated commands]}}
//   SkillEdit/GetPersonal  payload: {versionId, skillList (the skills kept, as kept), skillCorpusList}
//   SkillEdit/Delete       forgets the skill of the skillId sent; payload: {versionId, skillCorpusList}
//   SkillLearn/GetPersonalSkillLearn  {"errorCode": 0, "directives": [{"payload": {"skillList": []}}]}: the store
//                          keeps no skill learned by tapping (those stay on the phone)
//   SkillEdit/GetAtomic    payload: {skillApplication: the quick functions handed to putQuickFunctions, [] by
//                          default}: each an app {appName, appType ("System apps", R.string.skill_learn_system_app's
//                          text, for a system app, else one of the user's apps), packageName, appIcon, intentList:
//                          [{intentName (the function's name), domainCode, sentence, slots...}]}, as MySkillBean
//                          reads it
// skillCorpusList: each kept skill's {skillId, skillInvoke}. Any other request is left to LocalCloud (null).
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SkillStore {
    /** The content type of the store's answers. */
    public static final String TYPE = "multipart/form-data; boundary=b1";

    private static final String PATH = "/hivoice/v3/events";

    private static final Map<String, Map<String, JSONObject>> KEPT = new ConcurrentHashMap<>();

    private static final Map<String, Integer> VERSIONS = new ConcurrentHashMap<>();

    private static volatile String quickFunctions = "[]";

    private SkillStore() {
    }

    /** Holds the quick functions (a JSON array of apps, see above) that SkillEdit/GetAtomic answers. */
    public static void putQuickFunctions(String skillApplication) {
        quickFunctions = skillApplication;
    }

    /** The answer to a request (path without query, its message name), or null when it is not the store's. */
    static synchronized String answer(String method, String path, String message, String body) {
        if (!"POST".equals(method) || !PATH.equals(path) || !"HISKILL".equals(message)) {
            return null;
        }
        try {
            JSONObject request = new JSONObject(body);
            JSONObject event = request.getJSONArray("events").getJSONObject(0);
            JSONObject header = event.getJSONObject("header");
            JSONObject sent = event.optJSONObject("payload");
            String user = request.getJSONObject("user").optString("authCode");
            Map<String, JSONObject> skills = KEPT.computeIfAbsent(user, u -> new LinkedHashMap<>());
            String asked = header.getString("namespace") + "/" + header.getString("name");
            JSONObject payload = new JSONObject();
            switch (asked) {
                case "SkillEdit/Modify":
                    String id = sent.optString("skillId");
                    JSONArray repeated = repeated(skills, id, sent.optJSONArray("skillInvoke"));
                    if (repeated.length() > 0) {
                        return part(new JSONObject().put("errorCode", 10409).put("errorMsg", "repeated words")
                            .put("payload", new JSONObject().put("asrTexts", repeated)));
                    }
                    id = id.isEmpty() ? UUID.randomUUID().toString() : id;
                    sent.put("skillId", id);
                    sent.put("skillUpdateTime", System.currentTimeMillis());
                    skills.put(id, sent);
                    payload.put("skillId", id).put("publicStatus", sent.optInt("publicStatus"));
                    return reply(payload, user, skills, true);
                case "SkillEdit/GetPersonal":
                    payload.put("skillList", new JSONArray(skills.values()));
                    return reply(payload, user, skills, false);
                case "SkillEdit/Delete":
                    skills.remove(sent.optString("skillId"));
                    return reply(payload, user, skills, true);
                case "SkillEdit/GetAtomic":
                    payload.put("skillApplication", new JSONArray(quickFunctions));
                    return part(new JSONObject().put("errorCode", 0).put("errorMsg", "success").put("payload", payload));
                case "SkillLearn/GetPersonalSkillLearn":
                    return part(new JSONObject().put("errorCode", 0)
                        .put("directives", new JSONArray().put(new JSONObject().put("payload",
                            new JSONObject().put("skillList", new JSONArray())))));
                default:
                    return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /** The answer with the payload, the user's version (one up after a change) and corpus. */
    private static String reply(JSONObject payload, String user, Map<String, JSONObject> skills, boolean changed)
        throws JSONException {
        int version = VERSIONS.merge(user, changed ? 1 : 0, Integer::sum);
        JSONArray corpus = new JSONArray();
        for (JSONObject skill : skills.values()) {
            corpus.put(new JSONObject().put("skillId", skill.optString("skillId"))
                .put("skillInvoke", skill.optJSONArray("skillInvoke")));
        }
        payload.put("versionId", String.valueOf(version)).put("skillCorpusList", corpus);
        return part(new JSONObject().put("errorCode", 0).put("errorMsg", "success").put("payload", payload));
    }

    /** The commands sent that a kept skill other than the one of the id holds. */
    private static JSONArray repeated(Map<String, JSONObject> skills, String id, JSONArray commands) {
        Set<String> held = new HashSet<>();
        for (JSONObject skill : skills.values()) {
            JSONArray invoke = skill.optJSONArray("skillInvoke");
            for (int i = 0; !skill.optString("skillId").equals(id) && invoke != null && i < invoke.length(); i++) {
                held.add(invoke.optString(i));
            }
        }
        JSONArray repeated = new JSONArray();
        for (int i = 0; commands != null && i < commands.length(); i++) {
            if (held.contains(commands.optString(i))) {
                repeated.put(commands.optString(i));
            }
        }
        return repeated;
    }

    private static String part(JSONObject json) {
        return "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n";
    }
}
