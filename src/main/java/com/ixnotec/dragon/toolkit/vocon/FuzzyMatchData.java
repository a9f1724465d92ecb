package com.ixnotec.dragon.toolkit.vocon;

/**
 * A row of a fuzzy match table. Fuzzy match compilation is not used by this app (see
 * AbstractVoconRecognizer).
 */
public class FuzzyMatchData {
}
