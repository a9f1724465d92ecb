package com.huawei.tts.voiceclone.constants;

/**
 * Codes are spread across the 100, 200 and 300 ranges, with 210 and 300 placed apart from their
 * neighbours. Check the existing values for clashes before adding one.
 */
public class MessageType {

    /** 下载时开始连接服务器 **/
    public static final int MSG_DOWNLOAD_CONNECT = 201;

    /** 从服务器下载出错，无法播放 **/
    public static final int MSG_DOWNLOAD_ERROR = 202;

    /** A new frame is ready to be decoded. **/
    public static final int MSG_DECODED_READY = 203;

    /** Passed a frame of decoded audio data. **/
    public static final int MSG_DECODED_NEW_BUFFER = 204;

    /** The decode of the audio failed or was unsupported **/
    public static final int MSG_DECODE_ERROR = 205;

    /** The end of the stream has been reached. **/
    public static final int MSG_DECODE_END_OF_STREAM = 206;

    /**
     * Written right after MSG_DECODE_END_OF_STREAM, so new codes cannot simply take the next
     * number.
     */
    public static final int MSG_WRITE_END = 207;

    public static final int MSG_ONLY_SYNTHESIS_END = 208;

    public static final int MSG_PLAY_NEXT = 103;

    /** AS鉴权失败 **/
    public static final int MSG_GET_TOKEN_FAILED = 301;

    /** 无网络 **/
    public static final int MSG_NO_NETWORK = 302;

    /** Huawei TTS Cloud service request timeout **/
    public static final int MSG_TIMEOUT_TEXT_TO_VOICE = 300;

    /** token失效 **/
    public static final int MSG_TOKEN_EXPIRED = 210;
}
