// Local replacement, on loopback, for the cloud servers the app reaches through GRS routes (issue 4):
// a content list, a scenario store, a report sink. One plain HTTP/1.1 server on 127.0.0.1:
//   PUT path    keeps the body (and its content type) as the path's content (a list, a scenario) and answers it;
//   POST path   adds the body to what the path was sent (a report) and answers the path's content, else {};
//   GET path    answers the path's content, else a JSON array of what was POSTed there ([] when nothing);
//   DELETE path forgets the path.
// A POST that names its message is answered by what is held for that name, where something is: the name is the
// request's messageName header (the speech SDK's event: generateToken, speechRecognize, updateEvent, e2eTimeStat,
// a postMessage's own name...), else the first "messageName" in the body; where one name covers several messages
// that differ by the first event's header name in the body ("events":[{"header":{...,"name":"ClientStartUp"}}]),
// "<path>#<name>/<event name>" is tried before "<path>#<name>". put("<path>#<name>", body, type) holds it with
// the content type it is served with (the speech SDK reads multipart: "multipart/form-data; boundary=b1" and
// "--b1\r\nContent-Type: application/json\r\n\r\n<json>\r\n--b1--\r\n"). What a named POST sends is
// recorded under the path, like any other; a name with nothing held gets what the path answers.
// start() points every GRS route the stand-in GrsClient answers (property grs.route.default) at it, with the
// trailing slash that callers appending a bare path need (a doubled slash in a path counts as one).
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalCloud {
    private static final Map<String, String> CONTENT = new ConcurrentHashMap<>();

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    private static final Map<String, String> TYPES = new ConcurrentHashMap<>();

    private static final String JSON = "application/json; charset=utf-8";

    private static final Pattern MESSAGE_NAME = Pattern.compile("\"messageName\"\\s*:\\s*\"([^\"]*)\"");

    private static final Pattern EVENT_NAME = Pattern.compile(
        "\"events\"\\s*:\\s*\\[\\s*\\{\\s*\"header\"\\s*:\\s*\\{[^}]*?\"name\"\\s*:\\s*\"([^\"]*)\"");

    private static String baseUrl;

    private LocalCloud() {
    }

    /** Starts the server once (port: property localcloud.port, else a free one) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            ServerSocket server = new ServerSocket(Integer.getInteger("localcloud.port", 0), 50,
                InetAddress.getLoopbackAddress());
            baseUrl = "http://127.0.0.1:" + server.getLocalPort();
            Thread thread = new Thread(() -> accept(server), "LocalCloud");
            thread.setDaemon(true);
            thread.start();
            System.setProperty("grs.route.default", baseUrl + "/");
        }
        return baseUrl;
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
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String[] request = readLine(in).split(" ");
            if ("PRI".equals(request[0])) {
                LoopbackStreams.serve(s, in, out, CONTENT, TYPES, RECEIVED);
                return;
            }
            int length = 0;
            boolean chunked = false;
            String type = JSON;
            String message = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String name = line.toLowerCase(Locale.ROOT);
                if (name.startsWith("messagename:")) {
                    message = line.substring(12).trim();
                } else if (name.startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                } else if (name.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                } else if (name.startsWith("transfer-encoding:") && name.contains("chunked")) {
                    chunked = true;
                }
            }
            byte[] body = chunked ? readChunks(in) : in.readNBytes(length);
            if (request.length < 2) {
                return;
            }
            String path = request[1].replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("[?#].*", "")
                .replaceAll("/{2,}", "/");
            String text = new String(body, StandardCharsets.UTF_8);
            String key = path + "#" + (message != null ? message : first(MESSAGE_NAME, text));
            if (CONTENT.containsKey(key + "/" + first(EVENT_NAME, text))) {
                key += "/" + first(EVENT_NAME, text);
            }
            if ("POST".equals(request[0]) && CONTENT.containsKey(key)) {
                RECEIVED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(text);
                path = key;
            }
            String kept = CONTENT.containsKey(path) ? null : ScenarioStore.answer(request[0], path, text);
            String answer = kept != null ? kept : path.equals(key) ? SessionEcho.fill(CONTENT.get(key), text)
                : SoundCloneStore.handles(path) ? SoundCloneStore.answer(request[0], path, text)
                : answer(request[0], path, text, type);
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            String head = (answer == null ? "HTTP/1.1 405 Method Not Allowed" : "HTTP/1.1 200 OK")
                + "\r\nContent-Type: " + TYPES.getOrDefault(path, JSON) + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the caller sees the connection end
        }
    }

    private static String answer(String method, String path, String body, String type) {
        switch (method) {
            case "PUT":
                put(path, body, type);
                return body;
            case "POST":
                RECEIVED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);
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

    private static String first(Pattern pattern, String text) {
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
