// Local replacement, on the loopback cloud (LocalCloud), for the scenario cloud's store of the user's scenarios
// (scenario-manager): it keeps what the app creates, updates and deletes, and lists it where the app lists them.
//   POST   /scenario-manager/v1|v2/scenarios        a scenario (ScenarioDetail JSON) is kept under a new
//          scenarioCardId, version 1, each flow with an id and version; answers {"scenario": its brief,
//          "scenarioDetail": what is kept}
//   GET    /scenario-manager/v2|v3/scenarios        the briefs of what is kept, oldest first (query ignored)
//   GET    /scenario-manager/v1|v2/scenarios/<id>   the kept scenario
//   PUT    /scenario-manager/v1|v2/scenarios/<id>   the scenario sent replaces the kept one, version one up;
//          answers {"scenario": what is kept}
//   DELETE /scenario-manager/v1|v2/scenarios/<id>   forgets it
//   POST   /scenario-manager/v1/scenarios/cloud-inquiry   for the voice commands asked for by intent (query-voice-info,
//          voicebox-command-info): {"data": []}, the store holding none
// A brief is the scenario's card with its type as itemType, its enabled flag as status, the cardVersion, each
// flow as a virtual app {id, version} (vas) and the id of the flow started by hand (manualVaId). Any other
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

    private static final Map<String, JsonObject> KEPT = new LinkedHashMap<>();

    private ScenarioStore() {
    }

    /** The answer to a request (path without query), or null when it is not the store's. */
    static synchronized String answer(String method, String path, String body) {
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
            return VOICE_INQUIRIES.matcher(body).find() ? "{\"data\":[]}" : null;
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
                updated.add("scenario", detail);
                return updated.toString();
            case "DELETE":
                KEPT.remove(id);
                return "{}";
            default:
                return null;
        }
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
        return brief;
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
