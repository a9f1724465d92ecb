/*
 * Reads engine tuning values from a text file of key:value lines named by configFileName. Each
 * getter starts from a typed default in the defaults map and tries the file in the primary
 * directory. Only if no matching line is found there does it try the same file in the fallback
 * directory, which is derived in setDirectory. A value that fails to parse reverts to the default.
 * Because the directories are static state set only by setDirectory, it must run before any
 * getter. The file is reopened and scanned on every lookup.
 */
package com.ixnotec.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class ConfigReader {

	private static String nvslEnrolSatThreKey = "NVSL_ENROL_SAT_THRE";
	private static String nvslSnrLinearMulKey = "NVSL_SNR_LINEAR_MUL";
	private static String nvslSnrLinearAddKey = "NVSL_SNR_LINEAR_ADD";
	private static String nvslThresholdKey = "NVSL_THRESHOLD";
	private static String enableLoggingForElvisKey = "ENABLE_LOGGING_FOR_ELVIS";
	private static String enableLoggingForVoconKey = "ENABLE_LOGGING_FOR_VOCON";
	private static String enableLoggingForNvslKey = "ENABLE_LOGGING_FOR_NVSL";

	private static String usingMncPhraseSpaceKey = "USING_MNC_PHRASE_SPACE";

	private static final String defaultConfigVersion = "0001";
	private static final String defaultMxeModelVersion = "39.0014.0002";
	private static final String defaultNvslModelVersion = "4.6.2.TD_HUAWEI_16KHz_v5.0001";
	private static final String defaultVoconModelVersion = "4.11.6.16.101_mp3.600.0001";
	private static final int defaultMinTransLength = 4;
	private static final int defaultMaxTransLength = 4;
	private static final int defaultMxeWakeupPenalty = -25;
	private static final int defaultVoconWakeupThreshold = 4200;
	private static final boolean defaultUsingMncPhraseSpace = false;
	private static final float defaultVoconWuwScoreWeight = 1.0f;
	private static final float defaultVoconAntiScoreWeight = 1.0f;
	private static final float defaultAntiSnrThre = 30.0f;
	private static final int defaultAntiWuwConfHigh = 7000;
	private static final int defaultAntiWuwConfDiff = -50;
	private static final int defaultLeadingSilenceLen = 500;
	private static final int defaultTrailingSilenceLen = 200;
	private static final float defaultNvslEnrolMinSpeechLen = 0.5f;
	private static final float defaultNvslEnrolMaxSpeechLen = 2f;
	private static final String logTag = "ConfigReader";
	private static final float defaultNvslEnrolNoiseThre = 20;
	private static final float defaultNvslEnrolSoftThre = 3.3f;
	private static final float defaultNvslEnrolSatThre = 600;
	private static final float defaultNvslSnrLinearMul = 0.146f;
	private static final float defaultNvslSnrLinearAdd = -0.3f;
	private static final float defaultNvslThreshold = -1.4f;

	private static final boolean defaultUseAntiSimilarPhrase = false;
	private static final boolean defaultEnableLoggingForElvis = false;
	private static final boolean defaultEnableLoggingForVocon = false;
	private static final boolean defaultEnableLoggingForNvsl = false;
	private static final String configFileName = "NuanceEnginesConfig.ini";

	private static String configVersionKey = "CONFIG_VERSION";
	private static String mxeModelVersionKey = "MXE_MODEL_VERSION";
	private static String nvslModelVersionKey = "NVSL_MODEL_VERSION";
	private static String voconModelVersionKey = "VOCON_MODEL_VERSION";
	private static String minTransLengthKey = "MIN_TRANS_LENGTH";
	private static String maxTransLengthKey = "MAX_TRANS_LENGTH";
	private static String wakeupPhraseKey = "WAKEUP_PHRASE";
	private static String mxeWakeupPenaltyKey = "MXE_WAKEUP_PENALTY";
	private static String voconWakeupThresholdKey = "VOCON_WAKEUP_THRESHOLD";
	private static String useAntiSimilarPhraseKey = "USE_ANTI_SIMILAR_PHRASE";

	private static String voconWuwScoreWeightKey = "VOCON_WUW_SCORE_WEIGHT";
	private static String voconAntiScoreWeightKey = "VOCON_ANTI_SCORE_WEIGHT";
	private static String antiSnrThreKey = "ANTI_SNR_THRE";
	private static String antiWuwConfHighKey = "ANTI_WUW_CONF_HIGH";
	private static String antiWuwConfDiffKey = "ANTI_WUW_CONF_DIFF";
	private static String leadingSilenceLenKey = "LEADING_SILENCE_LEN_FOR_WAKEUP";
	private static String trailingSilenceLenKey = "TRAILING_SILENCE_LEN_FOR_WAKEUP";
	private static String nvslFrameworkKey = "NVSL_FRAMEWORK";
	private static String nvslEnrolMinSpeechLenKey = "NVSL_ENROL_MIN_SPEECH_LEN";
	private static String nvslEnrolMaxSpeechLenKey = "NVSL_ENROL_MAX_SPEECH_LEN";
	private static String nvslEnrolNoiseThreKey = "NVSL_ENROL_NOISE_THRE";
	private static String nvslEnrolSoftThreKey = "NVSL_ENROL_SOFT_THRE";
	/**
	 * Both directories are assigned only by setDirectory. Until it runs, every lookup builds its
	 * path from these initial values.
	 */
	private static String fallbackDirectory = "";
	private static String configDirectory = "";

	/**
	 * Holds one boxed default per key, and its runtime type decides which getter may be used:
	 * Integer for getInt, Float for getFloat, Boolean for getBoolean and String for getString.
	 * Asking for a key with no entry fails on unboxing, and asking with the wrong getter fails on
	 * the cast.
	 */
	private static final Map<String, Object> defaults = new HashMap<String, Object>();
	static {
		defaults.put(minTransLengthKey, Integer.valueOf(defaultMinTransLength));
		defaults.put(maxTransLengthKey, Integer.valueOf(defaultMaxTransLength));
		defaults.put(mxeWakeupPenaltyKey, defaultMxeWakeupPenalty);
		defaults.put(voconWakeupThresholdKey, defaultVoconWakeupThreshold);
		defaults.put(antiWuwConfHighKey, defaultAntiWuwConfHigh);
		defaults.put(antiWuwConfDiffKey, defaultAntiWuwConfDiff);
		defaults.put(leadingSilenceLenKey, defaultLeadingSilenceLen);
		defaults.put(trailingSilenceLenKey, defaultTrailingSilenceLen);

		defaults.put(nvslEnrolMinSpeechLenKey, defaultNvslEnrolMinSpeechLen);
		defaults.put(nvslEnrolMaxSpeechLenKey, defaultNvslEnrolMaxSpeechLen);
		defaults.put(nvslEnrolNoiseThreKey, defaultNvslEnrolNoiseThre);
		defaults.put(nvslEnrolSoftThreKey, defaultNvslEnrolSoftThre);
		defaults.put(nvslEnrolSatThreKey, defaultNvslEnrolSatThre);
		defaults.put(nvslSnrLinearMulKey, defaultNvslSnrLinearMul);
		defaults.put(nvslSnrLinearAddKey, defaultNvslSnrLinearAdd);
		defaults.put(nvslThresholdKey, defaultNvslThreshold);

		defaults.put(voconWuwScoreWeightKey, defaultVoconWuwScoreWeight);
		defaults.put(voconAntiScoreWeightKey, defaultVoconAntiScoreWeight);
		defaults.put(antiSnrThreKey, defaultAntiSnrThre);

		defaults.put(useAntiSimilarPhraseKey, defaultUseAntiSimilarPhrase);

		defaults.put(enableLoggingForElvisKey, defaultEnableLoggingForElvis);
		defaults.put(enableLoggingForVoconKey, defaultEnableLoggingForVocon);
		defaults.put(enableLoggingForNvslKey, defaultEnableLoggingForNvsl);
		defaults.put(usingMncPhraseSpaceKey, defaultUsingMncPhraseSpace);

		defaults.put(configVersionKey, defaultConfigVersion);
		defaults.put(mxeModelVersionKey, defaultMxeModelVersion);
		defaults.put(nvslModelVersionKey, defaultNvslModelVersion);
		defaults.put(voconModelVersionKey, defaultVoconModelVersion);
		defaults.put(wakeupPhraseKey, "");
		defaults.put(nvslFrameworkKey, "");
	}

	/**
	 * The fallback is the given directory with its last two segments removed. For root + SLASH + x
	 * + SLASH + y, configDirectory is the whole path and fallbackDirectory is root.
	 */
	public static void setDirectory(String directory) {
		configDirectory = directory;
		fallbackDirectory = stripLastSegment(stripLastSegment(directory));
	}

	/**
	 * Reads from configDirectory, because a null directory makes readValueFromFile substitute it.
	 */
	private static boolean readValue(String key, StringBuffer value) {
		return readValueFromFile(null, key, value);
	}

	/**
	 * Opens dir + File.separator + configFileName as UTF-8 and stops at the first usable line. On
	 * success it leaves the text after the colon in value and returns true. A missing file, a read
	 * error or no usable line returns false and leaves value as it was. The reader is closed in
	 * every case.
	 */
	private static boolean readValueFromFile(String dir, String key,
			StringBuffer value) {
		boolean result = false;
		BufferedReader reader = null;
		if (dir == null) {
			dir = configDirectory;
		}
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(dir + File.separator + configFileName),
					"utf8"));
			String inputStr = null;
			while ((inputStr = reader.readLine()) != null) {
				// The match is a substring test anywhere on the line, not an exact key comparison.
				// So the first line that contains the key text wins, even if it also names a
				// longer key.
				if (inputStr.contains(key)) {
					String[] tmpArray = inputStr.split(":");
					// Lines with no colon or with more than one colon are skipped, so a value
					// cannot itself contain a colon. The text after the colon is kept as is, with
					// no trimming.
					if (tmpArray.length == 2) {
						// Clears any earlier content so that the caller sees only this line's
						// value.
						value.setLength(0);
						value.append(tmpArray[1]);
						Logger.i(logTag, "Get Config " + tmpArray[0] + " "
								+ value.toString() + " from "
								+ configDirectory + File.separator
								+ configFileName);
						result = true;
						break;
					}
				}
			}
		} catch (FileNotFoundException e) {
			Logger.d(logTag, e.getLocalizedMessage());
		} catch (IOException e) {
			Logger.d(logTag, e.getLocalizedMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.d(logTag, e.getLocalizedMessage());
				}
			}
		}

		return result;

	}

	/**
	 * Returns the text before the last SLASH, or the string unchanged if it has none. A null input
	 * becomes an empty string.
	 */
	private static String stripLastSegment(String str) {
		if (str == null) {
			str = "";
		} else {
			if (str.contains(CommonVariable.SLASH)) {
				// When the only SLASH is at index 0, or the last one is, the result is cut to an
				// empty string rather than to a lone separator.
				str = str.substring(
						0,
						str.lastIndexOf(CommonVariable.SLASH) > 0 ? str
								.lastIndexOf(CommonVariable.SLASH) : 0);
			}
		}
		return str;
	}

	/**
	 * With both configDir and phrase given, the primary file is the one in the phrase's own
	 * directory. Otherwise it is the one in configDirectory.
	 */
	public static int getIntForPhrase(String configDir, String phrase,
			String key) {
		String dir = null;
		if (configDir != null && phrase != null) {
			dir = buildPhraseDirectory(configDir, phrase);
		}
		StringBuffer value = new StringBuffer();
		// Read before any file access, so an unknown key or a key whose default is not an Integer
		// throws here.
		int result = (Integer) defaults.get(key);

		// If the primary file has the key but its value does not parse, the default is returned
		// and the fallback file is not consulted.
		if (readValueFromFile(dir, key, value)) {
			try {
				result = Integer.parseInt(value.toString());
			} catch (NumberFormatException e) {
				Logger.d(logTag, e.getLocalizedMessage());
				result = (Integer) defaults.get(key);
			}
		} else {
			// Reached only when the primary file is missing or has no matching line. If the
			// fallback also misses, the default stands.
			if (readValueFromFile(fallbackDirectory, key, value)) {
				try {
					result = Integer.parseInt(value.toString());
				} catch (NumberFormatException e) {
					Logger.d(logTag, e.getLocalizedMessage());
					result = (Integer) defaults.get(key);
				}
			}
		}
		return result;
	}

	/**
	 * A phrase that CommonUtils reports as predefined gets a subdirectory named after itself.
	 * Every other phrase shares the User_Defined_Phrase subdirectory under configDir.
	 */
	private static String buildPhraseDirectory(String configDir, String phrase) {
		String dir;
		if (CommonUtils.isPreDefinedWakeupPhrase(configDir, phrase)) {
			dir = phrase;
		} else {
			dir = "User_Defined_Phrase";
		}
		return configDir + CommonVariable.SLASH + dir;
	}

	/**
	 * Follows the same lookup order as getIntForPhrase, but parses with Float.parseFloat and needs
	 * the key's default to be a Float.
	 */
	public static float getFloatForPhrase(String configDir, String phrase,
			String key) {
		String dir = null;
		if (configDir != null && phrase != null) {
			dir = buildPhraseDirectory(configDir, phrase);

		}
		StringBuffer value = new StringBuffer();
		float result = (Float) defaults.get(key);

		if (readValueFromFile(dir, key, value)) {
			try {
				result = Float.parseFloat(value.toString());
			} catch (NumberFormatException e) {
				Logger.d(logTag, e.getLocalizedMessage());
				result = (Float) defaults.get(key);
			}
		} else {
			if (readValueFromFile(fallbackDirectory, key, value)) {
				try {
					result = Float.parseFloat(value.toString());
				} catch (NumberFormatException e) {
					Logger.d(logTag, e.getLocalizedMessage());
					result = (Float) defaults.get(key);
				}
			}
		}
		return result;
	}

	/**
	 * Passing nulls makes the primary lookup use configDirectory rather than a phrase
	 * subdirectory.
	 */
	public static int getInt(String key) {
		return getIntForPhrase(null, null, key);
	}

	public static float getFloat(String key) {
		return getFloatForPhrase(null, null, key);
	}

	/**
	 * Uses configDirectory, then fallbackDirectory, with no phrase subdirectory.
	 */
	public static boolean getBoolean(String key) {
		StringBuffer value = new StringBuffer();
		boolean result = (Boolean) defaults.get(key);

		if (readValue(key, value)) {
			try {
				// Boolean.parseBoolean yields true only for "true" in any letter case. Any other
				// found value, such as "yes" or "1", gives false rather than the default.
				result = Boolean.parseBoolean(value.toString());
			} catch (NumberFormatException e) {
				Logger.d(logTag, e.getLocalizedMessage());
				result = (Boolean) defaults.get(key);
			}
		} else {
			if (readValueFromFile(fallbackDirectory, key, value)) {
				try {
					result = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					Logger.d(logTag, e.getLocalizedMessage());
					result = (Boolean) defaults.get(key);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the found text exactly as it follows the colon, including any surrounding spaces.
	 */
	public static String getString(String key) {
		StringBuffer value = new StringBuffer();
		String result = (String) defaults.get(key);

		if (readValue(key, value)) {
			try {
				result = value.toString();
			} catch (NumberFormatException e) {
				Logger.d(logTag, e.getLocalizedMessage());
				result = (String) defaults.get(key);
			}
		} else {
			if (readValueFromFile(fallbackDirectory, key, value)) {
				try {
					result = value.toString();
				} catch (NumberFormatException e) {
					Logger.d(logTag, e.getLocalizedMessage());
					result = (String) defaults.get(key);
				}
			}
		}
		return result;
	}
}
