// Part of the local loopback cloud (LocalCloud): a server of the speech SDK's protocol answers in the session it
// was addressed in. Each JSON part of a held answer (one line of the multipart text) that carries a "session"
// gets the request's session id, interaction id, dialog id and message id where it names none itself; what the
// part names (its messageName, say) stays. Other answers pass unchanged.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

final class SessionEcho {
    private static final String[] KEYS = {"sessionId", "interactionId", "dialogId", "messageId"};

    private SessionEcho() {
    }

    /** The held answer with the request's session filled into its parts' sessions. */
    static String fill(String answer, String request) {
        JsonObject session = sessionOf(request);
        if (answer == null || session == null) {
            return answer;
        }
        StringBuilder filled = new StringBuilder();
        for (String line : answer.split("(?<=\n)")) {
            JsonObject part = line.startsWith("{") ? parse(line) : null;
            if (part != null && part.get("session") instanceof JsonObject) {
                JsonObject own = part.getAsJsonObject("session");
                for (String key : KEYS) {
                    if (!own.has(key) && session.has(key)) {
                        own.add(key, session.get(key));
                    }
                }
                line = part + (line.endsWith("\r\n") ? "\r\n" : line.endsWith("\n") ? "\n" : "");
            }
            filled.append(line);
        }
        return filled.toString();
    }

    /** The session of the request's first JSON object (the JSON part of a multipart request). */
    private static JsonObject sessionOf(String request) {
        int start = request.indexOf('{');
        JsonObject first = start < 0 ? null : parse(request.substring(start));
        return first != null && first.get("session") instanceof JsonObject ? first.getAsJsonObject("session") : null;
    }

    private static JsonObject parse(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            JsonElement value = JsonParser.parseReader(reader);
            return value.isJsonObject() ? value.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
