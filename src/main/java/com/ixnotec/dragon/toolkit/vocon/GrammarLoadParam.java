package com.ixnotec.dragon.toolkit.vocon;

/** Encapsulation of the {@link Vocon} grammar load parameters. */
public class GrammarLoadParam {
	/**
	 * Instances are immutable and can only be made through Builder.
	 */
	private final String _delimiters;
	private final boolean _isOnlineCompile;

	private GrammarLoadParam(final Builder builder) {
		_isOnlineCompile = builder._isOnlineCompile;
		_delimiters = builder._delimiters;
	}

	final boolean getOnlineCompile() {
		return _isOnlineCompile;
	}

	final String getDelimiters() {
		return _delimiters;
	}

	@Override
	public String toString() {
		StringBuilder builder2 = new StringBuilder();
		builder2.append("RecognitionParam [");
		builder2.append("_delimiters=");
		builder2.append(_delimiters);
		builder2.append(", ");
		builder2.append("_isOnlineCompile=");
		builder2.append(_isOnlineCompile);
		builder2.append("]");
		return builder2.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (_isOnlineCompile ? 1231 : 1237);
		// Without delimiters the result is not multiplied again
		if (_delimiters != null) {
			result = prime * result + _delimiters.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final GrammarLoadParam other = (GrammarLoadParam) obj;
		if (_isOnlineCompile != other._isOnlineCompile)
			return false;
		if (_delimiters == null) {
			if (other._delimiters != null)
				return false;
		} else if (!_delimiters.equals(other._delimiters))
			return false;
		return true;
	}

	/**
	 * Builds an object corresponding to grammar load parameters.
	 *
	 */
	public static class Builder {
		/**
		 * Defaults are no online compilation and no delimiters (null).
		 */
		private boolean _isOnlineCompile = false;
		private String _delimiters = null;

		/**
		 * Sets a flag that indicates if entries should be compiled online.
		 * If the flag is not set, the default is false
		 *
		 * @param isOnlineCompile true for online compilation of entries, false if not
		 */
		public Builder setOnlineCompile(final boolean isOnlineCompile) {
			_isOnlineCompile = isOnlineCompile;
			return this;
		}

		/**
		 * Sets the delimiters for the context strings
		 *
		 * @param delimiters String representing token delimiter
		 */
		public Builder setDelimiters(final String delimiters) {
			// Passing null goes back to having no delimiters.
			_delimiters = delimiters;
			return this;
		}

		/**
		 * Builds the GrammarLoadParam object with the given parameter values.
		 *
		 * @return a new instance of {@link GrammarLoadParam}.
		 */
		public GrammarLoadParam build() {
			// Each call returns a new instance, so one builder can produce several objects.
			return new GrammarLoadParam(this);
		}
	}

}
