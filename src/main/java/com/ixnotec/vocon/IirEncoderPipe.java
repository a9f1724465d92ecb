/*
 * Passes each incoming chunk sample by sample through one IirEncoder, producing one output chunk
 * of the same length, audio type and start timestamp; the reported output format is the source's.
 */
package com.ixnotec.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.ConverterPipe;

public class IirEncoderPipe extends ConverterPipe<AudioChunk, AudioChunk>{
	/**
	 * One instance serves every chunk, so any state it holds carries across chunk boundaries until
	 * release resets it.
	 */
	private IirEncoder _encoder = new IirEncoder();

	public IirEncoderPipe() {
		super(0);
	}

	@Override
	protected void initialize(AudioType audioType) {
	}

	@Override
	protected void cleanup() {
	}

	@Override
	protected AudioChunk[] convert(AudioChunk raw) {
		 AudioChunk[] chunks;
	        if (raw != null) {
	            short[] inputShorts = raw.audioShorts;
	            int length = inputShorts.length;
	            short[] outputShorts = new short[length];
	                
	            long t1 = System.currentTimeMillis();
	            for (int i = 0; i < length; i++) {
	            	// The (short) cast keeps the low 16 bits of the int, so values outside the
	            	// short range wrap rather than clamp.
	            	outputShorts[i] = (short)(int)_encoder.apply(inputShorts[i]);
	            }
	            long t2 = System.currentTimeMillis();
	            long t = t2-t1;
	            
	            
	            chunks = new AudioChunk[] { new AudioChunk(raw.audioType, outputShorts, raw.audioTimestamp) };
	        } else { 
	            chunks = null;
	        }
	        return chunks;
	}

	/**
	 * Clears the filter state, so a new stream starts from silence.
	 */
	public void release() {
		_encoder.reset();
	}

	@Override
	public AudioType getAudioType() {
		return getAudioTypeFromSource();
	}

}
