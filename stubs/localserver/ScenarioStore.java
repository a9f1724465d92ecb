// Local replacement, on the loopback cloud (LocalCloud), for the scenario cloud's store of the user's scenarios
// (scenario-manager): it keeps what the app creates, updates and deletes, and lists it where the app lists them.
//   POST   /scenario-manager/v1|v2/scenarios        a scenario (ScenarioDetail JSON) is kept under a new
//          scenarioCardId, version 1, each flow with an id and version; answers {"scenario": its brief,
//          "scenarioDetail": what is kept}
//   GET    /scenario-manager/v2|v3/scenarios        the briefs of what is kept, oldest first (query ignored)
//   POST   /scenario-manager/v1|v2/scenarios/<templateId>   a template added (from discovery) is kept as a new
//          scenario, as a POST without an id is, its card naming the template (templateId)
//   GET    /scenario-manager/v1|v2/scenarios/<id>   the kept scenario
//   PUT    /scenario-manager/v1|v2/scenarios/<id>   the scenario sent replaces the kept one, version one up;
//          answers {"errInfo": {"errorCode": "0", "errorMsg": "success"}, "scenario": what is kept}
//   PUT    /scenario-manager/v1/scenarios/<id>/logs  a run of the scenario (ScenarioLogRespBean JSON: ts, result...),
//          kept with the scenario's id and, where it names none, its title; answers {}
//   GET    /scenario-manager/v3/scenarios/logs      the runs kept, newest first: {"cursor": "", "logs": [...]}
//   POST   /scenario-manager/v3/ability/query       an ability query (list, detail, sub-list...) is answered by what is
//          held for what it asks: "<path>#<type>/<subType>/<prodId>", else "<path>#<type>/<subType>"
//   DELETE /scenario-manager/v1|v2/scenarios/<id>   forgets it
//   POST   /scenario-manager/v1/user/data-fusion    the user's data-sync choice ({"grantFlag": ...}) is kept and
//          answered; GET answers the choice kept, else {"grantFlag": true} (the cloud grants a new account)
//   POST   /scenario-manager/v1/scenarios/cloud-inquiry   what is held for the intent it asks ("<path>#<intent>"), else
//          for the voice commands (query-voice-info, voicebox-command-info): {"data": []}, the store holding none;
//          a multiIntent inquiry (the module's settings: a slot "intent" for each) gets a list of {"intent", "data"}
//          for each intent asked that is held ("<path>#<intent>"), and dataShareGlobalSwitch is on
//          ({"dataShareGlobalSwitch": true}), the store keeping the user's data-sync choice (data-fusion above), and
//          bubbleDialogMapping names the native dialogs of the city, app and time-length bubbles (BUBBLE_DIALOGS);
//          the hot cities (weather-hotcity-list) are HOT_CITIES
// A brief is the scenario's card with its type as itemType, its enabled flag as status, the cardVersion, each
// flow as a virtual app {id, version} (vas), the id of the flow started by hand (manualVaId), the app that made it
// (appId: this app's, "", its manifest naming none; settings.from: "vassistant", this app's name at the cloud, kept
// with each scenario created or updated that names none) and the titles of the
// flows' events and actions with their values filled in (eventDesc, actionDesc). Any other
// request, and an id it does not keep, is left to LocalCloud (null).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScenarioStore {
    private static final Pattern SCENARIOS = Pattern.compile("/scenario-manager/v([123])/scenarios(?:/([^/]+))?");

    private static final Pattern VOICE_INQUIRIES =
        Pattern.compile("\"intent\"\\s*:\\s*\"(query-voice-info|voicebox-command-info)\"");

    private static final Pattern INTENT = Pattern.compile("\"intent\"\\s*:\\s*\"([^\"]*)\"");

    private static final Pattern ABILITY_QUERY = Pattern.compile("/scenario-manager/v3/ability/query");

    private static final Pattern LOGS = Pattern.compile("/scenario-manager/v(?:1/scenarios/([^/]+)|3/scenarios)/logs");

    private static final String DATA_FUSION = "/scenario-manager/v1/user/data-fusion";

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{[^}=]*(?:=([^}]*))?}");

    private static final String BUBBLE_DIALOGS = "{\"abilityNativeDialog\":{\"ui.huawei.selectCity\":\"CityDialog\","
        + "\"ui.huawei.selectApps\":\"AppDialog\",\"ui.huawei.selectTimeLength\":\"hourMinSecPickerDialog\"},"
        + "\"editDialog\":[\"ui.huawei.input.text\"],"
        + "\"bubblePermission\":{\"ui.huawei.selectApps\":\"com.android.permission.GET_INSTALLED_APPS\"}}";

    private static final String HOT_CITIES = "{\"values\":[{\"name\":\"Hot cities\",\"keywords\":["
        + "{\"name\":\"Springfield\",\"value\":\"Springfield\"},{\"name\":\"Riverton\",\"value\":\"Riverton\"},"
        + "{\"name\":\"Lakeside\",\"value\":\"Lakeside\"},{\"name\":\"Hillview\",\"value\":\"Hillview\"}]}]}";

    private static final Map<String, JsonObject> KEPT = new LinkedHashMap<>();

    private static final List<JsonObject> RUNS = new ArrayList<>();

    private static String dataFusion = "{\"grantFlag\":true}";

    private ScenarioStore() {
    }

    /** The answer to a request (path without query), or null when it is not the store's. */
    static synchronized String answer(String method, String path, String body) {
        if (ABILITY_QUERY.matcher(path).matches()) {
            return "POST".equals(method) ? ability(path, JsonParser.parseString(body).getAsJsonObject()) : null;
        }
        if (DATA_FUSION.equals(path)) {
            dataFusion = "POST".equals(method) ? body : dataFusion;
            return "POST".equals(method) || "GET".equals(method) ? dataFusion : null;
        }
        Matcher logs = LOGS.matcher(path);
        if (logs.matches()) {
            return runs(method, logs.group(1), body);
        }
        Matcher matcher = SCENARIOS.matcher(path);
        if (!matcher.matches()) {
            return null;
        }
        int version = Integer.parseInt(matcher.group(1));
        String id = matcher.group(2);
        if (id == null) {
            if ("GET".equals(method) && version > 1) {
                JsonArray briefs = new JsonArray();
                KEPT.values().forEach(detail -> briefs.add(brief(detail)));
                return briefs.toString();
            }
            return "POST".equals(method) && version < 3 ? create(JsonParser.parseString(body).getAsJsonObject()) : null;
        }
        if ("cloud-inquiry".equals(id)) {
            String intent = LocalCloud.first(INTENT, body);
            String held = LocalCloud.held(path + "#" + intent);
            return held != null ? held : "multiIntent".equals(intent) ? settings(path, body)
                : "weather-hotcity-list".equals(intent) ? HOT_CITIES
                : VOICE_INQUIRIES.matcher(body).find() ? "{\"data\":[]}" : null;
        }
        if ("POST".equals(method) && version < 3) {
            JsonObject sent = withCard(JsonParser.parseString(body).getAsJsonObject());
            card(sent).addProperty("templateId", id);
            return create(sent);
        }
        if (version == 3 || !KEPT.containsKey(id)) {
            return null;
        }
        switch (method) {
            case "GET":
                return KEPT.get(id).toString();
            case "PUT":
                JsonObject detail = withCard(JsonParser.parseString(body).getAsJsonObject());
                int next = Integer.parseInt(card(KEPT.get(id)).get("version").getAsString()) + 1;
                card(detail).addProperty("scenarioCardId", id);
                card(detail).addProperty("version", String.valueOf(next));
                KEPT.put(id, withFlowIds(detail, id));
                JsonObject updated = new JsonObject();
                updated.add("errInfo", JsonParser.parseString("{\"errorCode\":\"0\",\"errorMsg\":\"success\"}"));
                updated.add("scenario", detail);
                return updated.toString();
            case "DELETE":
                KEPT.remove(id);
                return "{}";
            default:
                return null;
        }
    }

    /** The settings a multiIntent inquiry asks for (the slots' values): each one held, and the data-sync one. */
    private static String settings(String path, String body) {
        JsonArray answer = new JsonArray();
        for (JsonElement slot : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("slots")) {
            String intent = slot.getAsJsonObject().get("value").getAsString();
            String held = LocalCloud.held(path + "#" + intent);
            String data = held != null ? held
                : "dataShareGlobalSwitch".equals(intent) ? "{\"dataShareGlobalSwitch\":true}"
                : "bubbleDialogMapping".equals(intent) ? BUBBLE_DIALOGS : null;
            if (data != null) {
                JsonObject setting = new JsonObject();
                setting.addProperty("intent", intent);
                setting.add("data", JsonParser.parseString(data));
                answer.add(setting);
            }
        }
        return answer.toString();
    }

    /** What is held for an ability query: by its type, sub-type and product, else by its type and sub-type. */
    private static String ability(String path, JsonObject query) {
        String asked = path + "#" + query.get("type").getAsInt() + "/" + query.get("subType").getAsInt();
        String product = query.has("prodId") ? LocalCloud.held(asked + "/" + query.get("prodId").getAsString()) : null;
        return product != null ? product : LocalCloud.held(asked);
    }

    /** A run reported for a kept scenario (PUT), or the runs kept, newest first (GET). */
    private static String runs(String method, String id, String body) {
        if ("PUT".equals(method) && id != null && KEPT.containsKey(id)) {
            JsonObject run = JsonParser.parseString(body).getAsJsonObject();
            run.addProperty("scenarioId", id);
            if (!run.has("title")) {
                run.add("title", card(KEPT.get(id)).get("title"));
            }
            RUNS.add(0, run);
            return "{}";
        }
        if (!"GET".equals(method) || id != null) {
            return null;
        }
        JsonObject page = new JsonObject();
        page.addProperty("cursor", "");
        JsonArray logs = new JsonArray();
        RUNS.forEach(logs::add);
        page.add("logs", logs);
        return page.toString();
    }

    /** The scenarios kept, oldest first. */
    public static synchronized List<JsonObject> kept() {
        return new ArrayList<>(KEPT.values());
    }

    private static String create(JsonObject sent) {
        String id = UUID.randomUUID().toString();
        JsonObject detail = withCard(sent);
        card(detail).addProperty("scenarioCardId", id);
        card(detail).addProperty("version", "1");
        KEPT.put(id, withFlowIds(detail, id));
        JsonObject created = new JsonObject();
        created.add("scenario", brief(detail));
        created.add("scenarioDetail", detail);
        return created.toString();
    }

    private static JsonObject withCard(JsonObject detail) {
        if (!detail.has("scenarioCard") || !detail.get("scenarioCard").isJsonObject()) {
            detail.add("scenarioCard", new JsonObject());
        }
        // the app a scene is made and saved through, as the cloud notes it where the request names none: this one
        JsonObject settings = card(detail).has("settings") && card(detail).get("settings").isJsonObject()
            ? card(detail).getAsJsonObject("settings") : new JsonObject();
        if (!settings.has("from")) {
            settings.addProperty("from", "vassistant");
        }
        card(detail).add("settings", settings);
        return detail;
    }

    private static JsonObject card(JsonObject detail) {
        return detail.getAsJsonObject("scenarioCard");
    }

    private static JsonObject withFlowIds(JsonObject detail, String id) {
        JsonArray flows = detail.has("flow") && detail.get("flow").isJsonArray() ? detail.getAsJsonArray("flow")
            : new JsonArray();
        for (int i = 0; i < flows.size(); i++) {
            JsonObject flow = flows.get(i).getAsJsonObject();
            if (!flow.has("id") || flow.get("id").getAsString().isEmpty()) {
                flow.addProperty("id", id + "-" + i);
            }
            flow.add("version", card(detail).get("version"));
        }
        detail.add("flow", flows);
        return detail;
    }

    private static JsonObject brief(JsonObject detail) {
        JsonObject brief = card(detail).deepCopy();
        brief.add("itemType", brief.get("type"));
        if (!brief.has("appId")) {
            // the app that made it: this app, whose manifest names no app id (com.huawei.hms.client.appid)
            brief.addProperty("appId", "");
        }
        brief.addProperty("status", !brief.has("enabled") || brief.get("enabled").getAsBoolean());
        brief.addProperty("cardVersion", detail.has("cardVersion") ? detail.get("cardVersion").getAsInt() : 0);
        JsonArray vas = new JsonArray();
        for (JsonElement each : detail.getAsJsonArray("flow")) {
            JsonObject flow = each.getAsJsonObject();
            JsonObject va = new JsonObject();
            va.add("id", flow.get("id"));
            va.add("version", flow.get("version"));
            vas.add(va);
            if (startsByHand(flow)) {
                brief.add("manualVaId", flow.get("id"));
            }
        }
        brief.add("vas", vas);
        brief.addProperty("eventDesc", titles(detail, "trigger", "events"));
        brief.addProperty("actionDesc", titles(detail, null, "actions"));
        return brief;
    }

    /** The titles of the flows' events (or actions), each placeholder "${key=value}" shown as its value. */
    private static String titles(JsonObject detail, String holder, String list) {
        List<String> titles = new ArrayList<>();
        for (JsonElement each : detail.getAsJsonArray("flow")) {
            JsonElement from = holder == null ? each : each.getAsJsonObject().get(holder);
            JsonElement items = from != null && from.isJsonObject() ? from.getAsJsonObject().get(list) : null;
            for (JsonElement item : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
                JsonElement title = item.isJsonObject() ? item.getAsJsonObject().get("title") : null;
                if (title != null && title.isJsonPrimitive()) {
                    titles.add(PLACEHOLDER.matcher(title.getAsString()).replaceAll("$1"));
                }
            }
        }
        return String.join(", ", titles);
    }

    /** A flow one of whose trigger events is a manual one (its type names manualEvent). */
    private static boolean startsByHand(JsonObject flow) {
        JsonElement trigger = flow.get("trigger");
        JsonElement events = trigger != null && trigger.isJsonObject() ? trigger.getAsJsonObject().get("events") : null;
        if (events == null || !events.isJsonArray()) {
            return false;
        }
        for (JsonElement event : events.getAsJsonArray()) {
            JsonElement type = event.isJsonObject() ? event.getAsJsonObject().get("eventType") : null;
            if (type != null && type.isJsonPrimitive() && type.getAsString().contains("manualEvent")) {
                return true;
            }
        }
        return false;
    }
}
