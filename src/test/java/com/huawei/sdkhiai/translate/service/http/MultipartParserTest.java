package com.huawei.sdkhiai.translate.service.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A translation server answer comes as a multipart body: the JSON part and the audio part go to
 * the listener, and an answer without a boundary is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipartParserTest {
    private final List<Object> received = new ArrayList<>();

    private final MultipartParser parser = new MultipartParser(new MultipartParser.IMultipartParserListener() {
        @Override
        public void onResponseBody(byte[] audioData, String messageId) {
            received.add(audioData);
        }

        @Override
        public void onResponseBody(String jsonData, String messageId) {
            received.add(messageId + ":" + jsonData);
        }

        @Override
        public void onParseFailed(Response response, String messageId) {
            received.add("failed:" + messageId);
        }

        @Override
        public void onClose(String messageId) {
            received.add("closed:" + messageId);
        }
    });

    private static Response response(String contentType, String body) {
        return new Response.Builder()
            .request(new Request.Builder().url("https://localhost/").build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .header("Content-Type", contentType)
            .body(ResponseBody.create(MediaType.parse(contentType), body.getBytes(StandardCharsets.UTF_8)))
            .build();
    }

    @Test
    public void parseResponseHandsJsonAndAudioPartsToTheListener() {
        String body = "--hivoice-boundary\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n"
            + "{\"errorCode\":\"0\"}\r\n--hivoice-boundary\r\nContent-Type: application/octet-stream\r\n\r\n"
            + "PCM\r\n--hivoice-boundary--\r\n";

        parser.parseResponse(response("multipart/form-data; boundary=\"hivoice-boundary\"", body), "m1");

        assertEquals(2, received.size());
        assertEquals("m1:{\"errorCode\":\"0\"}", received.get(0));
        assertArrayEquals("PCM".getBytes(StandardCharsets.UTF_8), (byte[]) received.get(1));
    }

    @Test
    public void parseResponseClosesTheParsedResponse() {
        String contentType = "multipart/form-data; boundary=\"hivoice-boundary\"";
        boolean[] closed = {false};
        Buffer content = new Buffer().writeUtf8("--hivoice-boundary\r\nContent-Type: application/json\r\n\r\n"
            + "{\"errorCode\":\"0\"}\r\n--hivoice-boundary--\r\n");
        ForwardingSource source = new ForwardingSource(content) {
            @Override
            public void close() throws java.io.IOException {
                closed[0] = true;
                super.close();
            }
        };
        Response response = response(contentType, "").newBuilder()
            .body(ResponseBody.create(MediaType.parse(contentType), content.size(), Okio.buffer(source)))
            .build();

        parser.parseResponse(response, "m3");

        assertEquals(List.of("m3:{\"errorCode\":\"0\"}"), received);
        assertTrue(closed[0]);
    }

    @Test
    public void parseResponseWithoutBoundaryReportsFailure() {
        parser.parseResponse(response("application/json", "{}"), "m2");

        assertEquals(1, received.size());
        assertEquals("failed:m2", received.get(0));
    }
}
