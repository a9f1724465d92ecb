package com.ixnotec.parser;

import java.util.Set;

/**
 * Read view of one parsed hypothesis; setTagTextValue is its only mutator.
 */
public interface IParsedResult {

	/**
	 * Get confidence value of this result
	 * 
	 * @return the confidence value
	 */
	int getConfidence();

	/**
	 * Get result's tags
	 * 
	 * @return tags
	 */
	Set<String> getTags();

	/**
	 * Get text value of a result tag
	 * 
	 * @param tagName
	 *            tag name
	 * @return text value of the tag
	 */
	String getTagTextValue(String tagName);


	/**
	 * Replaces the text of an existing tag; ParsedResult ignores an unknown tag name instead of
	 * adding it.
	 */
	void setTagTextValue(String tagName, String value);
	/**
	 * Get id value of a result tag
	 * 
	 * @param tagName
	 *            tag name
	 * @return id value of the tag
	 */
	int getTagIdValue(String tagName);

	/**
	 * Get confidence value of a result tag
	 * 
	 * @param tagName
	 *            tag name
	 * @return confidence value of the tag
	 */
	int getTagConf(String tagName);


	/**
	 * Test if result has a tag
	 * 
	 * @param tagName
	 *            tag name
	 * @return true if has this tag of false otherwise
	 */
	boolean hasTag(String tagName);

	/**
	 * Get utterance string of the result
	 * 
	 * @return utterance string of the result
	 */
	String getUttString();

	/**
	 * Get the Rule Name of the result
	 * 
	 * @return rule name
	 */
	String getRuleName();

}
