// Local replacement, on the loopback cloud, for the voice-clone server (what the HiAI TTS AsClient stand-in
// talks to; LocalCloud hands it the paths under /hivoice/v3/tts). It holds the corpus it is given and the tasks
// the app creates, and answers each request from them, in the voice-clone protocol's JSON (resultCode, resultMsg
// and the message's fields):
//   PUT  /hivoice/v3/tts/corpus  keeps the corpus (the JSON the app reads as corpusData) and answers it;
//   POST /hivoice/v3/tts         a request named by its messageName: trainModelGetCorpus (the corpus held),
//        trainTaskCreate (a new task and its model), trainModelQuery(V2) (the models, or the one named, each with
//        its avatarInfo and wakeupAudios, as the server lists them),
//        trainTaskCommit(Gpu) (names the model and queues it for training), trainModelUpdate, trainModelDelete,
//        trainModelInvite (a link on this server for a friend to record with, its title and description);
//   POST /hivoice/v3/tts/ws      a check session: without sessionId it opens one (trainNoiseDetect, or
//        trainRecordDetect for a task's sentence); with sessionId it takes the session's 16-bit PCM ("audio",
//        base64) and answers the check: the noise check passes a quiet room (62800 when no sound came, 61700
//        when it is noisy), the recording check a sentence read loud enough (60200 when too low), which counts
//        the sentence as recorded for its task.
// Training is the server's engine and is not rebuilt: a committed model stays in training (task state 1), with
// the time the queue estimates for its sentences.
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SoundCloneStore {
    /** The paths LocalCloud hands here. */
    public static final String PATH = "/hivoice/v3/tts";

    private static final String SESSION_PATH = PATH + "/ws";

    private static final String CORPUS_PATH = PATH + "/corpus";

    private static final int SUCCESS = 0;

    private static final int NO_CORPUS = 30020;

    private static final int UNKNOWN_TASK = 30024;

    private static final int UNKNOWN_MODEL = 30040;

    private static final int UNKNOWN_SESSION = 30041;

    private static final int UNSUPPORTED = 30099;

    private static final int TOO_LOW = 60200;

    private static final int TOO_NOISY = 61700;

    private static final int NO_SOUND = 62800;

    /** A quiet room stays under this level (RMS of the 16-bit samples, about -40 dBFS). */
    private static final double NOISE_LEVEL = 330.0;

    /** A sentence read aloud reaches this level in its loudest tenth of a second (about -30 dBFS). */
    private static final double VOICE_LEVEL = 1000.0;

    private static final int SAMPLES_PER_TENTH = 1600;

    private static final int TRAIN_MINUTES_PER_SENTENCE = 1;

    private static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();

    private static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();

    private static final AtomicInteger MODEL_IDS = new AtomicInteger(80000000);

    private static volatile String corpus;

    private SoundCloneStore() {
    }

    public static boolean handles(String path) {
        return path.equals(PATH) || path.startsWith(PATH + "/");
    }

    /** The answer to a request at one of this server's paths; null for a method it doesn't serve. */
    public static synchronized String answer(String method, String path, String body) {
        try {
            if ("PUT".equals(method) && CORPUS_PATH.equals(path)) {
                corpus = body;
                return body;
            }
            if (!"POST".equals(method)) {
                return null;
            }
            JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
            return (SESSION_PATH.equals(path) ? session(request) : request(request)).toString();
        } catch (JSONException | IOException e) {
            return result(UNSUPPORTED, "bad request: " + e.getMessage()).toString();
        }
    }

    private static JSONObject request(JSONObject request) throws JSONException, IOException {
        String messageName = request.optString("messageName");
        switch (messageName) {
            case "trainModelGetCorpus":
                return corpus == null ? result(NO_CORPUS, "no corpus") : result(SUCCESS, "success")
                    .put("corpusData", corpus);
            case "trainTaskCreate":
                return createTask(request);
            case "trainModelQuery":
            case "trainModelQueryV2":
                return queryModels(request.optString("modelId"));
            case "trainTaskCommit":
            case "trainTaskCommitGpu":
                return commitTask(request);
            case "trainModelUpdate":
                return updateModel(request);
            case "trainModelInvite":
                return result(SUCCESS, "success").put("inviteUrl", LocalCloud.start() + PATH + "/invite/"
                    + UUID.randomUUID()).put("inviteTitle", "Record a voice with me")
                    .put("inviteDescription", "Open the link and read a few sentences aloud to record my voice.");
            case "trainModelDelete":
                return TASKS.values().removeIf(task -> task.optString("modelId").equals(request.optString("modelId")))
                    ? result(SUCCESS, "success") : result(UNKNOWN_MODEL, "no such model");
            default:
                return result(UNSUPPORTED, "unsupported message " + messageName);
        }
    }

    private static JSONObject createTask(JSONObject request) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        // The server numbers its models: the app uses the id as the voice's tone number (its "person").
        String modelId = String.valueOf(MODEL_IDS.incrementAndGet());
        long now = System.currentTimeMillis();
        TASKS.put(taskId, new JSONObject().put("taskId", taskId).put("modelId", modelId)
            .put("uId", request.optString("uId")).put("corpusGroupName", request.optString("corpusGroupName"))
            .put("taskState", 0).put("finishedCount", 0).put("totalCount", 0).put("createTime", now)
            .put("recorded", new JSONObject()).put("avatarInfo", new JSONObject())
            .put("wakeupAudios", new JSONArray()));
        return result(SUCCESS, "success").put("taskId", taskId).put("modelId", modelId);
    }

    private static JSONObject queryModels(String modelId) throws JSONException {
        JSONArray models = new JSONArray();
        for (JSONObject task : TASKS.values()) {
            if (modelId.isEmpty() || modelId.equals(task.optString("modelId"))) {
                models.put(task);
            }
        }
        return result(SUCCESS, "success").put("models", models);
    }

    private static JSONObject commitTask(JSONObject request) throws JSONException {
        JSONObject task = TASKS.get(request.optString("taskId"));
        if (task == null || task.getInt("finishedCount") == 0) {
            return result(UNKNOWN_TASK, task == null ? "no such task" : "nothing recorded");
        }
        long estimate = (long) task.getInt("finishedCount") * TRAIN_MINUTES_PER_SENTENCE;
        task.put("modelName", request.optString("name")).put("iconUrl", request.optString("icon"))
            .put("avatarInfo", avatar(request.optString("icon"))).put("taskState", 1)
            .put("trainStartTime", System.currentTimeMillis()).put("estimateLeftTime", estimate);
        return result(SUCCESS, "success").put("estimateLeftTime", estimate);
    }

    private static JSONObject updateModel(JSONObject request) throws JSONException {
        for (JSONObject task : TASKS.values()) {
            if (task.optString("modelId").equals(request.optString("modelId"))) {
                task.put("modelName", request.optString("name", task.optString("modelName")));
                if (request.has("icon")) {
                    task.put("iconUrl", request.getString("icon")).put("avatarInfo", avatar(request.getString("icon")));
                }
                return result(SUCCESS, "success");
            }
        }
        return result(UNKNOWN_MODEL, "no such model");
    }

    /** The model's avatar: its id, and where the picture sent (a base64 PNG) is served; none when none was sent. */
    private static JSONObject avatar(String icon) throws JSONException {
        JSONObject avatar = new JSONObject().put("avatarId", UUID.randomUUID().toString());
        return icon.isEmpty() ? avatar : avatar.put("avatarUrl", "data:image/png;base64," + icon);
    }

    private static JSONObject session(JSONObject request) throws JSONException {
        if (!request.has("sessionId")) {
            String messageName = request.optString("messageName");
            boolean isRecord = "trainRecordDetect".equals(messageName);
            if (isRecord && !TASKS.containsKey(request.optString("taskId"))) {
                return result(UNKNOWN_TASK, "no such task");
            }
            if (!isRecord && !"trainNoiseDetect".equals(messageName)) {
                return result(UNSUPPORTED, "unsupported check " + messageName);
            }
            String sessionId = UUID.randomUUID().toString();
            SESSIONS.put(sessionId, request);
            return result(SUCCESS, "success").put("sessionId", sessionId);
        }
        JSONObject opened = SESSIONS.remove(request.getString("sessionId"));
        if (opened == null) {
            return result(UNKNOWN_SESSION, "no such session");
        }
        short[] samples = samples(request.optString("audio"));
        if ("trainNoiseDetect".equals(opened.getString("messageName"))) {
            if (samples.length == 0) {
                return result(NO_SOUND, "no sound");
            }
            return level(samples, 0, samples.length) > NOISE_LEVEL ? result(TOO_NOISY, "too noisy")
                : result(SUCCESS, "quiet");
        }
        double loudest = 0;
        for (int start = 0; start < samples.length; start += SAMPLES_PER_TENTH) {
            loudest = Math.max(loudest, level(samples, start, Math.min(samples.length, start + SAMPLES_PER_TENTH)));
        }
        if (loudest < VOICE_LEVEL) {
            return result(TOO_LOW, "speak too low");
        }
        recordSentence(TASKS.get(opened.getString("taskId")), opened.optInt("textIdx"),
            opened.optString("textContent"));
        return result(SUCCESS, "recorded");
    }

    /** Counts a sentence as recorded; the task needs as many as the corpus group that holds the sentence. */
    private static void recordSentence(JSONObject task, int textIdx, String text) throws JSONException {
        if (task == null) {
            return;
        }
        JSONObject recorded = task.getJSONObject("recorded");
        recorded.put(String.valueOf(textIdx), text);
        task.put("finishedCount", recorded.length());
        if (corpus == null) {
            return;
        }
        JSONArray groups = new JSONObject(corpus).optJSONArray("baseCorpusGroup");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray sentences = groups.getJSONObject(i).optJSONArray("corpusData");
            for (int j = 0; sentences != null && j < sentences.length(); j++) {
                if (text.equals(sentences.getJSONObject(j).optString("text"))) {
                    task.put("totalCount", sentences.length());
                    return;
                }
            }
        }
    }

    private static short[] samples(String audio) {
        byte[] pcm = Base64.getDecoder().decode(audio);
        short[] samples = new short[pcm.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        return samples;
    }

    /** The RMS level of samples [from, to). */
    private static double level(short[] samples, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += (double) samples[i] * samples[i];
        }
        return to > from ? Math.sqrt(sum / (to - from)) : 0;
    }

    private static JSONObject result(int code, String message) {
        return new JSONObject(Map.of("resultCode", code, "resultMsg", message));
    }
}
