/*
 * Carries four integer voice settings (speed, volume, pitch, speaker) and passes them between
 * components as a Parcelable. Each field starts at DEFAULT_VALUE, -10000, which marks it as not
 * customised by the caller.
 */
package com.huawei.tts.voiceclone.constants;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TTS初始化参数
 *
 */
public class RecordInitParams implements Parcelable {

    /**
     * Required by Parcelable; it rebuilds each instance through the Parcel constructor below.
     */
    public static final Creator<RecordInitParams> CREATOR = new Creator<RecordInitParams>() {
        @Override
        public RecordInitParams createFromParcel(Parcel p) {
            return new RecordInitParams(p);
        }

        @Override
        public RecordInitParams[] newArray(int size) {
            return new RecordInitParams[size];
        }
    };

    /**
     * 当初始化参数或音频参数未自定义值的时候,初始化参数或音频参数的默认值
     */
    public final static int DEFAULT_VALUE = -10000;

    /** 语速 **/
    public int speed = DEFAULT_VALUE;

    /** 音量 **/
    public int volume = DEFAULT_VALUE;

    /** 语调 **/
    public int pitch = DEFAULT_VALUE;

    /** 发音人 **/
    public int speaker = DEFAULT_VALUE;

    public RecordInitParams() {
    }

    public int getPitch() {
        return pitch;
    }

    public int getSpeaker() {
        return speaker;
    }

    public int getSpeed() {
        return speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Writes speed, volume, pitch and speaker in that order; the Parcel constructor must read them
     * in the same order, because a Parcel stores no field names.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(speed);
        p.writeInt(volume);
        p.writeInt(pitch);
        p.writeInt(speaker);
    }

    public RecordInitParams(Parcel p) {
        speed = p.readInt();
        volume = p.readInt();
        pitch = p.readInt();
        speaker = p.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
}
