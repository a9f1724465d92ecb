// WebSockets of the loopback cloud (LocalCloud): a GET asking to upgrade ("Upgrade: websocket") at any path is
// switched to a WebSocket (RFC 6455, over plain HTTP or TLS alike). Each text frame the client sends is added to
// what the path was sent (LocalCloud.received) and answered, where something is held for it, by text frames:
// the content held at "<path>#<name>/<first event's header name>", else "<path>#<name>", one frame a line, the
// name being the frame's first "messageName", else its first event's header name (the interpretation's opening
// "TranslateAudio"), else the frame's whole text ("--end--"). What is held for a name is answered once a session
// (a client may send a frame twice: the interpretation's "--end--" on stopping and on closing). The lines held for
// an event's name are answered in turn while the audio streams, one with every tenth audio frame (0.4 s of 40 ms
// frames), as the server answers each sentence as it is heard; those left when the next text frame comes go before
// its answer.
// A held frame's session, and its members' (a recognizer's "asrResult"), get the answered frame's session ids
// where they name none (SessionEcho).
// Other binary frames (audio) are read and left unanswered, a ping gets its pong and a close is closed in turn.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;

final class LocalSocket {
    private static final String ACCEPT_SUFFIX = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static final int TEXT = 1;

    private static final int BINARY = 2;

    private static final int FRAMES_PER_LINE = 10;

    private static final Pattern HEADER_NAME =
        Pattern.compile("\"header\"\\s*:\\s*\\{[^}]*?\"name\"\\s*:\\s*\"([^\"]*)\"");

    private static final int CLOSE = 8;

    private static final int PING = 9;

    private static final int PONG = 10;

    private LocalSocket() {
    }

    static void talk(String path, String key, InputStream in, OutputStream out) throws IOException {
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + ACCEPT_SUFFIX).getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        Set<String> answered = new HashSet<>();
        Queue<String> streaming = new ArrayDeque<>();
        int audio = 0;
        for (int head = in.read(); head != -1; head = in.read()) {
            int second = in.read();
            if (second == -1) {
                return;
            }
            long length = second & 0x7f;
            if (length == 126) {
                length = (in.read() << 8) | in.read();
            } else if (length == 127) {
                length = 0;
                for (int i = 0; i < 8; i++) {
                    length = (length << 8) | in.read();
                }
            }
            byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
            byte[] payload = in.readNBytes((int) length);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = head & 0x0f;
            if (opcode == CLOSE) {
                send(out, CLOSE, payload);
                return;
            } else if (opcode == PING) {
                send(out, PONG, payload);
            } else if (opcode == BINARY && !streaming.isEmpty() && ++audio % FRAMES_PER_LINE == 0) {
                send(out, TEXT, streaming.poll().getBytes(StandardCharsets.UTF_8));
            } else if (opcode == TEXT) {
                while (!streaming.isEmpty()) {
                    send(out, TEXT, streaming.poll().getBytes(StandardCharsets.UTF_8));
                }
                answer(path, new String(payload, StandardCharsets.UTF_8), out, answered, streaming);
            }
        }
    }

    private static void answer(String path, String text, OutputStream out, Set<String> answered,
        Queue<String> streaming) throws IOException {
        LocalCloud.record(path, text);
        String name = LocalCloud.first(LocalCloud.MESSAGE_NAME, text);
        String event = name.isEmpty() ? LocalCloud.first(HEADER_NAME, text) : "";
        String key = LocalCloud.key(path, !name.isEmpty() ? name : !event.isEmpty() ? event : text, text);
        String held = LocalCloud.held(key);
        if (held != null && answered.add(key)) {
            for (String line : held.split("\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (event.isEmpty()) {
                    send(out, TEXT, echo(line, text).getBytes(StandardCharsets.UTF_8));
                } else {
                    streaming.add(echo(line, text));
                }
            }
        }
    }

    /** A held frame in the session of the frame it answers: its own session's and its members' (asrResult's). */
    private static String echo(String frame, String request) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(frame);
        } catch (RuntimeException e) {
            return frame;
        }
        if (!parsed.isJsonObject()) {
            return frame;
        }
        for (Map.Entry<String, JsonElement> member : parsed.getAsJsonObject().entrySet()) {
            if (member.getValue().isJsonObject()) {
                member.setValue(JsonParser.parseString(SessionEcho.fill(member.getValue().toString(), request)));
            }
        }
        return SessionEcho.fill(parsed.toString(), request);
    }

    /** One unmasked, unfragmented frame, as a server sends it. */
    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 0x10000) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) payload.length >> shift));
            }
        }
        out.write(payload);
        out.flush();
    }
}
