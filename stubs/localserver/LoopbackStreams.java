// Part of the local loopback cloud (LocalCloud): its HTTP/2 side, negotiated in the TLS handshake (ALPN "h2") or
// spoken with prior knowledge. A request whose body comes whole is answered as over HTTP/1.1 (LocalCloud.respond).
// One whose body streams while it is recorded (the speech SDK's network kit) is answered like a named
// POST (what is held at "<path>#<messageName>", else at "<path>", in the request's session: SessionEcho), but
// while the request still streams: the answer's "asr" parts (what was heard so far) go out one by one as more
// of the request arrives (one each HEARD_EVERY reads), its other parts once the request has ended. What was
// sent is recorded under the path. A GET that names a session still uploading waits for it (LocalCloud.awaitUpload).
package localserver;

import okhttp3.Headers;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.Http2Stream;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

final class LoopbackStreams {
    private static final String JSON = "application/json; charset=utf-8";

    /** Reads of the request (the recorder's frames, about 20 ms of speech each) between two heard parts. */
    private static final int HEARD_EVERY = 16;

    private LoopbackStreams() {
    }

    /** Serves the connection whose first line ("PRI * HTTP/2.0") LocalCloud has read, until it closes. */
    static void serve(Socket socket, InputStream in, OutputStream out, Map<String, String> content,
        Map<String, String> types, Map<String, List<String>> received) throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(new SequenceInputStream(
            new ByteArrayInputStream("PRI * HTTP/2.0\r\n".getBytes(StandardCharsets.US_ASCII)), in)));
        Http2Connection connection = new Http2Connection.Builder(false, TaskRunner.INSTANCE)
            .socket(socket, "LocalCloud", source, Okio.buffer(Okio.sink(out)))
            .listener(new Http2Connection.Listener() {
                @Override
                public void onStream(Http2Stream stream) {
                    new Thread(() -> answer(stream, content, types, received), "LocalCloud-stream").start();
                }
            }).build();
        connection.start(true, TaskRunner.INSTANCE);
        try {
            while (!socket.isClosed() && connection.isHealthy(System.nanoTime())) {
                Thread.sleep(50L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void answer(Http2Stream stream, Map<String, String> content, Map<String, String> types,
        Map<String, List<String>> received) {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        String path = "";
        boolean streamed = true;
        String opening = "";
        try {
            Headers headers = stream.takeHeaders();
            path = String.valueOf(headers.get(":path")).replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
            BufferedSource request = Okio.buffer(stream.getSource());
            boolean ended = false;
            while (!ended && !sent.toString(StandardCharsets.ISO_8859_1).contains("name=\"audio\"")) {
                ended = readMore(request, sent);
            }
            if (ended && !sent.toString(StandardCharsets.ISO_8859_1).contains("name=\"audio\"")) {
                // a request whose body came whole: answered as over HTTP/1.1
                streamed = false;
                LocalCloud.awaitUpload(headers.get(":method"), headers.get("messageid"));
                String[] answer = LocalCloud.respond(headers.get(":method"), path, headers.get("messagename"),
                    headers.get("content-type") != null ? headers.get("content-type") : JSON,
                    sent.toString(StandardCharsets.UTF_8));
                List<Header> head = new ArrayList<>(List.of(new Header(":status", answer[1] == null ? "405" : "200"),
                    new Header("content-type", answer[0])));
                if ("PUT".equals(headers.get(":method"))) {
                    head.add(new Header("etag", LocalCloud.etag(sent.toByteArray())));
                }
                stream.writeHeaders(head, false, true);
                try (BufferedSink answered = Okio.buffer(stream.getSink())) {
                    answered.writeUtf8(answer[1] == null ? "" : answer[1]);
                }
                LocalCloud.DOWNSTREAMS.remove(headers.get("messageid"));
                return;
            }
            opening = sent.toString(StandardCharsets.UTF_8);
            LocalCloud.UPLOADS.add(opening);
            String key = content.containsKey(path + "#" + headers.get("messagename"))
                ? path + "#" + headers.get("messagename") : path;
            String type = types.getOrDefault(key, JSON);
            stream.writeHeaders(List.of(new Header(":status", "200"), new Header("content-type", type)), false, true);
            // Each part goes out with the delimiter that ends it, so the client reads it at once.
            String boundary = type.contains("boundary=") ? type.replaceFirst(".*boundary=", "") : "";
            String delimiter = boundary.isEmpty() ? "" : "--" + boundary;
            List<String> heard = new ArrayList<>();
            List<String> rest = new ArrayList<>();
            String held = content.getOrDefault(key, "{}");
            for (String part : boundary.isEmpty() ? List.of(held) : List.of(held.split(Pattern.quote(delimiter)))) {
                if (!part.isEmpty() && !part.startsWith("--")) {
                    part = SessionEcho.fill(part, sent.toString(StandardCharsets.UTF_8)) + delimiter;
                    (part.contains("name=\"asr\"") ? heard : rest).add(part);
                }
            }
            try (BufferedSink answer = Okio.buffer(stream.getSink())) {
                answer.writeUtf8(delimiter);
                Iterator<String> next = heard.iterator();
                for (int reads = 1; !ended; reads++) {
                    ended = readMore(request, sent);
                    if (reads % HEARD_EVERY == 0 && next.hasNext()) {
                        answer.writeUtf8(next.next()).flush();
                    }
                }
                // the upload has ended: recorded now, and its answer ends after its session's downstream
                streamed = false;
                received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>())
                    .add(sent.toString(StandardCharsets.UTF_8));
                LocalCloud.UPLOADS.remove(opening);
                LocalCloud.awaitDownstream(opening);
                while (next.hasNext()) {
                    answer.writeUtf8(next.next());
                }
                for (String part : rest) {
                    answer.writeUtf8(part);
                }
                answer.writeUtf8(boundary.isEmpty() ? "" : "--\r\n");
            }
        } catch (IOException | RuntimeException e) {
            // the client reset the stream or went away
        } finally {
            if (streamed) {
                received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>())
                    .add(sent.toString(StandardCharsets.UTF_8));
            }
            LocalCloud.UPLOADS.remove(opening);
        }
    }

    /** Reads what more of the request has come; true once it has ended. */
    private static boolean readMore(BufferedSource request, ByteArrayOutputStream sent) throws IOException {
        Buffer chunk = new Buffer();
        if (request.read(chunk, 8192L) < 0) {
            return true;
        }
        sent.write(chunk.readByteArray());
        return false;
    }
}
