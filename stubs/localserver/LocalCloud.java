// Local replacement, on loopback, for the cloud servers the app reaches through GRS routes:
// a content list, a scenario store, a report sink. One HTTP/1.1 server over TLS on 127.0.0.1 (keep-alive):
//   PUT path    keeps the body (and its content type) as the path's content (a list, a scenario) and answers it;
//   POST path   adds the body to what the path was sent (a report) and answers the path's content, else {};
//   GET path    answers the path's content, else a JSON array of what was POSTed there ([] when nothing);
//   DELETE path forgets the path.
// A POST that names its message is answered by what is held for that name, where something is: the name is the
// request's messageName header (the speech SDK's event: generateToken, speechRecognize, updateEvent, e2eTimeStat,
// a postMessage's own name...), else the first "messageName" in the body; where one name covers several messages
// that differ by the first event's header name in the body ("events":[{"header":{...,"name":"ClientStartUp"}}]),
// or by its "command" (a long recording's "init", "parts", "upload", "download"), "<path>#<name>/<event name>"
// is tried before "<path>#<name>". A PUT is answered with its ETag (the MD5 of what is kept), as a store does. put("<path>#<name>", body, type) holds it with
// the content type it is served with (the speech SDK reads multipart: "multipart/form-data; boundary=b1" and
// "--b1\r\nContent-Type: application/json\r\n\r\n<json>\r\n--b1--\r\n"). What a named POST sends is
// recorded under the path, like any other; a name with nothing held gets what the path answers.
// A GET naming its session in a "messageId" header waits until that session's upload has ended (awaitUpload).
// A GET asking to upgrade becomes a WebSocket (LocalSocket). The certificate is made at run time and trusted by
// this JVM (LocalTls, through prepare(), which the set-up phone calls before each test's app starts). With
// "localcloud" true the GRS stand-in answers every route with start()'s base URL and a trailing slash,
// "https://127.0.0.1:<port>/" (a doubled slash in a path counts as one): callers that use the route as it is and
// callers that strip "https://" and put "https://" or "wss://" back before it reach it alike. Every client of the
// code speaks TLS to its routes, so the port serves no plain HTTP. Each Robolectric sandbox has its own server.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

public final class LocalCloud {
    private static final Map<String, String> CONTENT = new ConcurrentHashMap<>();

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    private static final Map<String, String> TYPES = new ConcurrentHashMap<>();

    private static final String JSON = "application/json; charset=utf-8";

    static final Pattern MESSAGE_NAME = Pattern.compile("\"messageName\"\\s*:\\s*\"([^\"]*)\"");

    private static final Pattern EVENT_NAME = Pattern.compile("(?:\"events\"\\s*:\\s*\\[\\s*\\{\\s*\"header\"\\s*:\\s*\\{"
        + "[^}]*?\"name\"|\"command\")\\s*:\\s*\"([^\"]*)\"");

    private static String baseUrl;

    private LocalCloud() {
    }

    /**
     * Starts the server once (port: property localcloud.port, else a free one), makes this JVM trust its TLS
     * certificate and returns its base URL (https), which the GRS stand-in gives for every route.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            ServerSocket server;
            try {
                LocalTls.trust();
                server = LocalTls.serverSockets().createServerSocket(Integer.getInteger("localcloud.port", 0), 50,
                    InetAddress.getLoopbackAddress());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            baseUrl = "https://127.0.0.1:" + server.getLocalPort();
            Thread thread = new Thread(() -> accept(server), "LocalCloud");
            thread.setDaemon(true);
            thread.start();
        }
        return baseUrl;
    }

    /**
     * What the set-up phone does before each test's app starts: this JVM trusts the loopback's TLS certificate
     * (made once, shared by every sandbox), so clients the app builds before its first GRS lookup trust it too,
     * and the loopback holds and has been sent nothing yet (no answer held by an earlier test reaches this one).
     */
    public static void prepare() {
        try {
            LocalTls.trust();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("no certificate for the loopback cloud", e);
        }
        CONTENT.clear();
        RECEIVED.clear();
        TYPES.clear();
    }

    /** Keeps content of a type at a path, as a PUT does. */
    public static void put(String path, String body, String contentType) {
        CONTENT.put(path, body);
        TYPES.put(path, contentType);
    }

    /** What was POSTed to a path, oldest first. */
    public static List<String> received(String path) {
        return new ArrayList<>(RECEIVED.getOrDefault(path, new ArrayList<>()));
    }

    private static void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "LocalCloud-call");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            LocalTls.offerProtocols((SSLSocket) s);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (exchange(s, in, out)) {
                // the client keeps the connection for its next request
            }
        } catch (IOException | RuntimeException e) {
            // the caller sees the connection end
        }
    }

    /** Answers one request; true when the connection stays open for the next one (HTTP/1.1 keep-alive). */
    private static boolean exchange(Socket socket, InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        if ("PRI".equals(request[0])) {
            LoopbackStreams.serve(socket, in, out, CONTENT, TYPES, RECEIVED);
            return false;
        }
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        if (request.length < 2) {
            return false;
        }
        String path = request[1].replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("[?#].*", "")
            .replaceAll("/{2,}", "/");
        if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
            LocalSocket.talk(path, headers.get("sec-websocket-key"), in, out);
            return false;
        }
        boolean chunked = headers.getOrDefault("transfer-encoding", "").contains("chunked");
        byte[] body = chunked ? readChunks(in)
            : in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        awaitUpload(request[0], headers.get("messageid"));
        String[] answer = respond(request[0], path, headers.get("messagename"),
            headers.getOrDefault("content-type", JSON), new String(body, StandardCharsets.UTF_8));
        byte[] bytes = answer[1] == null ? new byte[0] : answer[1].getBytes(StandardCharsets.UTF_8);
        String head = (answer[1] == null ? "HTTP/1.1 405 Method Not Allowed" : "HTTP/1.1 200 OK")
            + ("PUT".equals(request[0]) ? "\r\nETag: " + etag(body) : "")
            + "\r\nContent-Type: " + answer[0] + "\r\nContent-Length: " + bytes.length + "\r\n\r\n";
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        response.writeBytes(head.getBytes(StandardCharsets.US_ASCII));
        response.writeBytes(bytes);
        // one write: one TLS record, not two that the client's acknowledgements would hold apart
        response.writeTo(out);
        out.flush();
        DOWNSTREAMS.remove(headers.get("messageid"));
        return !"close".equalsIgnoreCase(headers.get("connection"));
    }

    /**
     * The answer to a request whose body has come whole, over HTTP/1.1 or HTTP/2 alike: its content type and its
     * body (null: the method is not served). message: the request's messageName header, if any.
     */
    static String[] respond(String method, String path, String message, String type, String text) {
        String key = key(path, message != null ? message : first(MESSAGE_NAME, text), text);
        String skills = CONTENT.containsKey(key) ? null
            : SkillStore.answer(method, path, message != null ? message : first(MESSAGE_NAME, text), text);
        if (skills != null) {
            record(path, text);
            return new String[] {SkillStore.TYPE, skills};
        }
        String at = path;
        if ("POST".equals(method) && CONTENT.containsKey(key)) {
            record(path, text);
            at = key;
        }
        String kept = CONTENT.containsKey(at) ? null : ScenarioStore.answer(method, at, text);
        String answer = kept != null ? kept : at.equals(key) ? SessionEcho.fill(CONTENT.get(key), text)
            : SoundCloneStore.handles(at) ? SoundCloneStore.answer(method, at, text)
            : answer(method, at, text, type);
        return new String[] {TYPES.getOrDefault(at, JSON), answer};
    }

    /** What a named message is answered by: "<path>#<name>/<first event's header name>" if held, else the name's. */
    static String key(String path, String name, String text) {
        String key = path + "#" + name;
        String event = key + "/" + first(EVENT_NAME, text);
        return CONTENT.containsKey(event) ? event : key;
    }

    /** The content held at a key, if any. */
    static String held(String key) {
        return CONTENT.get(key);
    }

    /** The entity tag of what a PUT keeps: its MD5, quoted. */
    static String etag(byte[] body) {
        try {
            return "\"" + new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)).toString(16) + "\"";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads still streaming (LoopbackStreams): what each sent before its audio. */
    static final List<String> UPLOADS = new CopyOnWriteArrayList<>();

    /** Sessions whose downstream (a GET naming it) is held open and not yet answered. */
    static final List<String> DOWNSTREAMS = new CopyOnWriteArrayList<>();

    /**
     * A GET that names its session (a "messageId" header: the translation SDK's downstream) is answered once that
     * session's upload, which names the id in its body, has ended, as the server holds it open until then; where
     * no upload of it starts within five seconds (a slow machine opens it late) it is answered at once. Its
     * handler takes it from DOWNSTREAMS once answered.
     */
    static void awaitUpload(String method, String messageId) {
        long start = System.currentTimeMillis();
        if ("GET".equals(method) && messageId != null && !messageId.isEmpty()) {
            DOWNSTREAMS.add(messageId);
        }
        while ("GET".equals(method) && messageId != null && !messageId.isEmpty()
            && RECEIVED.values().stream().flatMap(List::stream).noneMatch(sent -> sent.contains(messageId))
            && (System.currentTimeMillis() - start < 5000
                || UPLOADS.stream().anyMatch(upload -> upload.contains(messageId)))
            && System.currentTimeMillis() - start < 25000) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The ended upload whose body began with opening ends its answer once the downstream of its session, if held
     * open, has been answered, as the server sends the result there before it ends the upload.
     */
    static void awaitDownstream(String opening) {
        long start = System.currentTimeMillis();
        while (DOWNSTREAMS.stream().anyMatch(opening::contains) && System.currentTimeMillis() - start < 5000) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Adds what a path was sent. */
    static void record(String path, String text) {
        RECEIVED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(text);
    }

    private static String answer(String method, String path, String body, String type) {
        switch (method) {
            case "PUT":
                put(path, body, type);
                return body;
            case "POST":
                record(path, body);
                return CONTENT.getOrDefault(path, "{}");
            case "GET":
                String content = CONTENT.get(path);
                return content != null ? content : "[" + String.join(",", received(path)) + "]";
            case "DELETE":
                CONTENT.remove(path);
                RECEIVED.remove(path);
                TYPES.remove(path);
                return "{}";
            default:
                return null;
        }
    }

    static String first(Pattern pattern, String text) {
        Matcher found = pattern.matcher(text);
        return found.find() ? found.group(1) : "";
    }

    private static byte[] readChunks(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
            size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
            body.write(in.readNBytes(size));
            readLine(in);
        }
        readLine(in);
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }
}
