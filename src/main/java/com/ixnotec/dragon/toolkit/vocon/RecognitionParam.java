package com.ixnotec.dragon.toolkit.vocon;

import java.util.Map;

/** Encapsulation of the {@link Vocon} recognition parameters. */
public class RecognitionParam {
	/**
	 * Defaults the Builder applies to both flags.
	 */
	public static final boolean IS_BLOCKING_ISSUE_RESULTS = false;
	public static final boolean IS_RESET_CHANNEL = false;

	/**
	 * Both maps are stored exactly as passed to the Builder, not copied. Later changes made by the
	 * caller therefore show through here.
	 */
	private final Map<VoconParam, Integer> fxParams;
	private final Map<VoconParam, Integer> gateRecParams;
	private final boolean blockingIssueResults;
	private final boolean resetChannel;

	private RecognitionParam(final Builder builder) {
		this.fxParams = builder.fxParams;
		this.blockingIssueResults = builder.blockingIssueResults;
		this.resetChannel = builder.resetChannel;
		// gateRecParams stays null when the one-argument Builder constructor was used.
		this.gateRecParams = builder.gateRecParams;
	}

	final Map<VoconParam, Integer> getFxParams() {
		return this.fxParams;
	}

	final Map<VoconParam, Integer> getGateRecParams(){
		return this.gateRecParams;
	}
	
	final boolean isBlockingIssueResults() {
		return this.blockingIssueResults;
	}

	final boolean isResetChannel() {
		return this.resetChannel;
	}
	
	@Override
	public String toString() {
		StringBuilder builder2 = new StringBuilder();
		builder2.append("RecognitionParam [");
		builder2.append("_fxParams=");
		// A null map prints as an empty string.
		builder2.append(fxParams != null ? fxParams.toString() : "");
		builder2.append(", ");
		builder2.append("_gateRecParams=");
		builder2.append(gateRecParams != null ? gateRecParams.toString() : "");
		builder2.append(", ");
		builder2.append("_isBlockingIssueResults=");
		builder2.append(blockingIssueResults);
		builder2.append(", ");
		builder2.append("_isResetchannel=");
		builder2.append(resetChannel);
		builder2.append("]");
		return builder2.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (blockingIssueResults ? 1231 : 1237);		
		// Any two distinct constants work for this flag, because equals compares resetChannel
		// directly.
		result = prime * result + (resetChannel ? 1232 : 1238);
		result = prime * result + ((fxParams == null) ? 0 : fxParams.hashCode());
		result = prime * result + ((gateRecParams == null) ? 0 : gateRecParams.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RecognitionParam other = (RecognitionParam) obj;
		if (blockingIssueResults != other.blockingIssueResults) {
			return false;
		}
		if (resetChannel != other.resetChannel) {
			return false;
		}
		if (fxParams == null) {
			if (other.fxParams != null) {
				return false;
			}
		} else if (!fxParams.equals(other.fxParams)) {
			return false;
		}
		if (gateRecParams == null) {
			if (other.gateRecParams != null) {
				return false;
			}
		} else if (!gateRecParams.equals(other.gateRecParams)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds an object corresponding to recognition parameters that could be used with the Vocon SDK
	 * Parameters includes FX, GateRec and other recognition parameter.
	 *
	 */
	public static class Builder {
		private Map<VoconParam, Integer> fxParams;
		private Map<VoconParam, Integer> gateRecParams;
		private boolean blockingIssueResults;
		private boolean resetChannel;

		/**
		 * fxParams is not checked and may be null. Both flags start at the public defaults.
		 */
		public Builder(final Map<VoconParam, Integer> fxParams) {
			this.fxParams = fxParams;
			this.blockingIssueResults = IS_BLOCKING_ISSUE_RESULTS;
			this.resetChannel = IS_RESET_CHANNEL;
		}
		
		public Builder(final Map<VoconParam, Integer> fxParams, final Map<VoconParam, Integer> gateRecParams) {
			this(fxParams);
			// Chains to the one-argument constructor so the flag defaults are set in one place.
			this.gateRecParams = gateRecParams;
		}

		/**
		 * Set blockingIssueResults to true.
		 *
		 * If blockingIssueResults is set, the recognizer waits for the second pass to get a result.
		 * 
		 * If blockingIssueResults is not set, the recognizer will yield issues as they become available:
		 * speech start, speech end and disconnect are always yielded.
		 * 
		 * Default is false.
		 * 
		 */
		public Builder setBlockingIssueResults() {
			// There is no way to set this back to false on the same builder.
			this.blockingIssueResults = true;
			return this;
		}

		/**
		 * Set resetChannel to true.
		 *
		 * If resetChannel is set the recognizer resets audio channels.
		 * Shall be set to true when a sound device is connecting or disconnecting.		
		 * 
		 * Default is false.
		 */
		public Builder setResetChannel() {
			this.resetChannel = true;
			return this;
		}

		/**
		 * Builds the RecognitionParam object with the given parameter values.
		 *
		 * @return a new instance of {@link RecognitionParam}.
		 *
		 */
		public RecognitionParam build() {
			// Builders share their maps by reference, so building twice yields objects backed by
			// the same maps.
			return new RecognitionParam(this);
		}
	}
}
