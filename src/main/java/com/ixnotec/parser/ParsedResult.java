/*
 * Holds one parsed recognition hypothesis: its rule name, utterance text, confidence and a map
 * from tag name to TagValue (id, confidence, text, begin time). The package-private setters let
 * code in this package fill it, and the public getters read it. Tag getters return null or -1 when
 * the tag is absent.
 */
package com.ixnotec.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParsedResult implements IParsedResult {
	private String mRuleName;
	private String mUttString;
	/**
	 * A HashMap, so tag iteration order in getTags and toString is unspecified, and a repeated tag
	 * name keeps only the last value.
	 */
	private HashMap<String, TagValue> mTags;
	private int mConfidence;

	ParsedResult(String ruleName) {
		this.mRuleName = ruleName;
		this.mTags = new HashMap<String, TagValue>();
	}

	void setUttText(String uttString) {
		mUttString = uttString;
	}

	void addTag(String tagName, TagValue tagValue) {
		mTags.put(tagName, tagValue);
	}

	void setConfidence(int conf) {
		this.mConfidence = conf;
	}

	@Override
	public int getConfidence() {
		return mConfidence;
	}

	@Override
	public Set<String> getTags() {
		// Returns the map's live key view, not a copy, so later addTag calls show up in it.
		return this.mTags.keySet();
	}

	@Override
	public String getTagTextValue(String tagName) {
		return this.mTags.containsKey(tagName) ? this.mTags.get(tagName)
				.getText() : null;
	}

	@Override
	public void setTagTextValue(String tagName, String value) {
		// An unknown tag name is ignored rather than added.
		if (this.mTags.containsKey(tagName)) {
			this.mTags.get(tagName).setText(value);
		}
	}

	@Override
	public int getTagIdValue(String tagName) {
		return this.mTags.containsKey(tagName) ? this.mTags.get(tagName)
				.getId() : -1;
	}

	@Override
	public int getTagConf(String tagName) {
		return this.mTags.containsKey(tagName) ? this.mTags.get(tagName)
				.getConf() : -1;
	}

	public int getTagBeginTime(String tagName){
		// -1 means the tag is absent. A present tag whose begin time was never set returns 0.
		return this.mTags.containsKey(tagName) ? this.mTags.get(tagName)
				.getBeginTime() : -1;
	}

	@Override
	public boolean hasTag(String tagName) {
		return this.mTags.containsKey(tagName);
	}

	@Override
	public String getUttString() {
		return mUttString;
	}

	public void setRuleName(String ruleName) {
		this.mRuleName = ruleName;
	}

	@Override
	public String getRuleName() {
		return mRuleName;
	}

	@Override
	public String toString() {
		// Starts with the rule name, so a null rule name makes StringBuilder throw here.
		StringBuilder sb = new StringBuilder(mRuleName);
		sb.append("\n uttString: ").append(mUttString);
		Set<Map.Entry<String, TagValue>> entrySet = mTags.entrySet();
		for (Map.Entry<String, TagValue> e : entrySet) {
			sb.append("\n tag: ").append(e.getKey()).append("=")
					.append(e.getValue());
		}
		return sb.toString();
	}

	static class TagValue {
		private int mId;
		private int mConf;
		private String mText;
		/**
		 * Stays 0 unless setBeginTime is called.
		 */
		private int mBeginTime;

		TagValue(int id) {
			// Tags built with only an id or only text use -1 for the unknown id or confidence.
			this(id, -1, null);
		}

		TagValue(String text) {
			this(-1, -1, text);
		}

		TagValue(int id, int conf, String text) {
			this.mId = id;
			this.mConf = conf;
			this.mText = text;
		}

		int getId() {
			return mId;
		}

		int getConf() {
			return mConf;
		}

		String getText() {
			return mText;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer("[");
			sb.append("id=").append(mId);
			sb.append(", conf=").append(mConf);
			sb.append(", text=").append(mText);
			sb.append(", beginTime=").append(mBeginTime);

			return sb.append("]").toString();
		}

		public int getBeginTime() {
			return mBeginTime;
		}

		public void setBeginTime(int beginTime) {
			this.mBeginTime = beginTime;
		}

		public void setText(String text) {
			this.mText = text;
		}
	}

}
