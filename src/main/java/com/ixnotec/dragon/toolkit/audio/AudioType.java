package com.ixnotec.dragon.toolkit.audio;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The format of an audio stream: its encoding and sample rate (mono), and the speech signal
 * enhancement settings handed to the recognizer with it (none by default).
 */
public final class AudioType implements JSONCompliant {
    public enum Encoding {
        UNKNOWN, PCM_16
    }

    public static final AudioType UNKNOWN = new AudioType(Encoding.UNKNOWN, 0);

    public static final AudioType PCM_8k = new AudioType(Encoding.PCM_16, 8000);

    public static final AudioType PCM_16k = new AudioType(Encoding.PCM_16, 16000);

    public final Encoding encoding;

    public final int frequency;

    public final byte[] sse;

    public AudioType(Encoding encoding, int frequency) {
        this(encoding, frequency, null);
    }

    public AudioType(Encoding encoding, int frequency, byte[] sse) {
        this.encoding = encoding;
        this.frequency = frequency;
        this.sse = sse;
    }

    /**
     * The number of samples in the given number of milliseconds.
     */
    public int getSampleCount(int durationMs) {
        return (int) ((long) frequency * durationMs / 1000);
    }

    /**
     * The duration in milliseconds of the given number of samples; 0 for an unknown rate.
     */
    public int getDuration(int sampleCount) {
        return frequency <= 0 ? 0 : (int) (sampleCount * 1000L / frequency);
    }

    @Override
    public JSONObject toJSON() {
        JSONBuilder json = new JSONBuilder();
        json.putValue("encoding", encoding.name());
        json.putValue("frequency", frequency);
        if (sse != null) {
            json.putValue("sse", toHex(sse));
        }
        return json;
    }

    public static AudioType fromJSON(JSONObject json) throws JSONException {
        Encoding encoding;
        try {
            encoding = Encoding.valueOf(json.getString("encoding"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown encoding " + json.getString("encoding"));
        }
        int frequency = json.getInt("frequency");
        if (json.has("sse")) {
            return new AudioType(encoding, frequency, fromHex(json.getString("sse")));
        }
        if (encoding == Encoding.PCM_16 && frequency == PCM_16k.frequency) {
            return PCM_16k;
        }
        if (encoding == Encoding.PCM_16 && frequency == PCM_8k.frequency) {
            return PCM_8k;
        }
        return encoding == Encoding.UNKNOWN ? UNKNOWN : new AudioType(encoding, frequency);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) throws JSONException {
        if (hex.length() % 2 != 0) {
            throw new JSONException("Invalid sse " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new JSONException("Invalid sse " + hex);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioType)) {
            return false;
        }
        AudioType other = (AudioType) obj;
        return encoding == other.encoding && frequency == other.frequency && Arrays.equals(sse, other.sse);
    }

    @Override
    public int hashCode() {
        return (encoding.hashCode() * 31 + frequency) * 31 + Arrays.hashCode(sse);
    }

    @Override
    public String toString() {
        return encoding + "/" + frequency;
    }
}
