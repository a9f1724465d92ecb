package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;

import java.util.Optional;

/**
 * Gives the audio body of a request when the sender is about to send it; empty when the request
 * is no longer wanted.
 */
public interface StreamRequestBodyProvider {
    Optional<StreamRequestBody2> provide(Bundle requestBundle);
}
