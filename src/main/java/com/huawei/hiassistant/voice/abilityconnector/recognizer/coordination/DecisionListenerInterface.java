package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination;

/**
 * Marks a listener of recognition decisions (between device and cloud); the kinds of decision
 * listener add their callbacks.
 */
public interface DecisionListenerInterface {
}
