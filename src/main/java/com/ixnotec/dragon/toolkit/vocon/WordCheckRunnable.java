package com.ixnotec.dragon.toolkit.vocon;

/**
 * Checks whether the acoustic model is loaded for the given word and posts
 * the outcome to the recognizer's handler.
 */
final class WordCheckRunnable implements Runnable {

    final String word;
    final String slot;
    final WordChecker checker;

    WordCheckRunnable(WordChecker checker, String word, String slot) {
        this.checker = checker;
        this.word = word;
        this.slot = slot;
    }

    @Override
    public void run() {
        // The recognizer is cast to reach vocon, so checker.recognizer must be an
        // AbstractVoconRecognizer.
        boolean fromScratch = ((AbstractVoconRecognizer) checker.recognizer).vocon.isAcousticModelLoaded(word);
        // The result runs on the recognizer handler's thread, not on this one.
        checker.recognizer.handler.post(new WordCheckResultRunnable(this, fromScratch));
    }
}
