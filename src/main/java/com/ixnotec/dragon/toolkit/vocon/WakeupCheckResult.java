package com.ixnotec.dragon.toolkit.vocon;

import java.util.List;

/**
 * The outcome of checking wake-up phrases: the phrases the engine has no transcription for.
 */
public class WakeupCheckResult {
    private final List<String> invalidPhrases;

    public WakeupCheckResult(List<String> invalidPhrases) {
        this.invalidPhrases = invalidPhrases;
    }

    public List<String> getInvalidPhrases() {
        return invalidPhrases;
    }

    public boolean isValid() {
        return invalidPhrases.isEmpty();
    }
}
