/*
 * Buffers audio chunks pulled from one upstream source in a FIFO list and hands them downstream
 * one at a time, keeping a running total of their duration. When a maximum duration is set, each
 * newly added chunk may push out the oldest one. The buffer can also be queried and edited by
 * timestamp: chunks can be copied out for a window, or cut away before or after a time. Chunks
 * that straddle a boundary are replaced by new chunks holding only the samples on the kept side.
 * Every path that adds or removes a chunk also adjusts _duration, which must stay equal to the sum
 * of the buffered chunks' audioDuration values.
 */
package com.ixnotec.vocon;

import android.os.Handler;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SingleSinkPipe;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

public class EasyBufferingPipe<AudioChunkType extends AbstractAudioChunk> extends SingleSinkPipe<AudioChunkType, AudioChunkType> {
    // ------------------------------ Member Variables ---------------------------------

    private int _duration;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * pipe; getAudioChunk posts its close notification there.
     */
    private Handler _mainHandler = new Handler();
    /**
     * Oldest chunk at the head, newest at the tail; _duration holds the sum of their audioDuration
     * values, and every add and remove path below updates both together.
     */
    private final LinkedList<AudioChunkType> _buffer = new LinkedList<AudioChunkType>();
    /**
     * Scratch list reused by chunksAvailable and copyAllAudioChunks; each fills it, walks it and
     * clears it before returning, so it is empty between calls.
     */
    private final ArrayList<AudioChunkType> _tempBuffer = new ArrayList<AudioChunkType>();
    /**
     * A negative value, as set by the two shorter constructors, turns off trimming; otherwise it
     * caps _duration as chunks arrive.
     */
    private final int _maxDuration;
    /**
     * Starts as the expected type and is replaced by the connected source's type, or by the type
     * of a pipe passed to copyAllAudioChunks.
     */
    private AudioType _audioType;


    /**
     * maxDuration is compared against summed audioDuration values, so it uses the same units;
     * AudioType.UNKNOWN as the expected type accepts any source.
     */
    public EasyBufferingPipe(AudioType expectedAudioType, int maxDuration) {
        _maxDuration = maxDuration;
        _audioType = expectedAudioType;
    }

    public EasyBufferingPipe() {
        this(AudioType.UNKNOWN, -1);
    }

    public EasyBufferingPipe(AudioType expectedAudioType) {
        this(expectedAudioType, -1);
    }


    public int getBufferedDuration() {
        return _duration;
    }

    /**
     * Start of the oldest buffered chunk, or -1 when the buffer is empty; with getRefEndTimestamp
     * it spans the whole buffer.
     */
    public long getRefStartTimestamp() {
        long refStartTimestamp = -1;
        if (_buffer.size() > 0) {
            refStartTimestamp = _buffer.getFirst().audioTimestamp;
        }
        return refStartTimestamp;
    }

    public long getRefEndTimestamp() {
        long refEndTimestamp = -1;
        if (_buffer.size() > 0) {
            refEndTimestamp = _buffer.getLast().audioEndTimestamp;
        }
        return refEndTimestamp;
    }

    /**
     * Drops all chunks without sending any notification downstream.
     */
    public void clearBuffers() {
        _buffer.clear();
        _duration = 0;
    }

    @Override
    public void connectAudioSource(AudioSource<AudioChunkType> _recorder) {
        // Clearing first keeps chunks from an earlier source away from the new one; the assertion
        // then rejects a source whose type differs from a non-UNKNOWN expected type, and the pipe
        // adopts the source's type before wiring up.
        clearBuffers();
        Assert.assertTrue(_audioType.equals(AudioType.UNKNOWN) || _audioType.equals(_recorder.getAudioType()));
        _audioType = _recorder.getAudioType();
        super.connectAudioSource(_recorder);
    }

    /**
     * Called once for each chunk right after it is appended and any oldest chunk trimmed, from
     * chunksAvailable and copyAllAudioChunks, but not from addAudioChunks or the timestamp
     * methods.
     */
    protected void onChunkBuffered(AudioChunkType chunk) {
        // default implementation does nothing, only for subclasses
    }

    @Override
    protected void chunksAvailable(AudioSource<AudioChunkType> fromSource, AudioSink<AudioChunkType> internalSink) {
        // Reserves room for every waiting chunk, then drains them all from the source into the
        // scratch list in one call.
        _tempBuffer.ensureCapacity(fromSource.getChunksAvailableForSink(internalSink));
        fromSource.getAllAudioChunksForSink(internalSink, _tempBuffer);
        for (AudioChunkType chunk : _tempBuffer) {
            _buffer.add(chunk);
            _duration += chunk.audioDuration;
            // Trims at most one oldest chunk per added chunk. For example, with _maxDuration 300
            // and chunks of 100, the fourth chunk lifts _duration to 400, the head is removed and
            // _duration returns to 300.
            if ((_maxDuration >= 0) && (_duration > _maxDuration)) {
                AudioChunkType first = _buffer.removeFirst();
                if (first != null) {
                    _duration -= first.audioDuration;
                }
            }
            onChunkBuffered(chunk);
        }
        _tempBuffer.clear();
        // Downstream is told only while buffered audio has a positive total duration.
        if (_duration > 0) {
            notifyChunksAvailable();
        }
    }

    @Override
    protected void framesDropped(AudioSource<AudioChunkType> fromSource, AudioSink<AudioChunkType> internalSink) {
        notifyFramesDropped();
    }

    @Override
    protected void sourceClosed(AudioSource<AudioChunkType> fromSource, AudioSink<AudioChunkType> internalSink) {
        notifySourceClosed();
    }

    @Override
    public void notifySourceClosed() {
        Log.e("EasyBufferingPipe", "EasyBufferingPipe.notifySourceClosed()");
        super.notifySourceClosed();
    }


    @Override
    public AudioType getAudioType() {
        return _audioType;
    }

    /**
     * Counts chunks, not duration.
     */
    @Override
    public int getChunksAvailable() {
        return _buffer.size();
    }


    /**
     * Reports whatever the source reports, regardless of how many chunks are still buffered.
     */
    @Override
    public boolean isActive() {
        return isSourceActive();
    }

    @Override
    protected AudioChunkType getAudioChunk() {
        Logger.error("EasyBufferingPipe", "_buffer.size=" + _buffer.size());

        AudioChunkType readyChunk;
        // An empty buffer returns null and schedules notifySourceClosed on _mainHandler's thread,
        // so the close is not delivered from inside this call.
        if (_buffer.isEmpty()) {
            readyChunk = null;
            _mainHandler.post(new Runnable() {
                public void run() {
                    Logger.debug("EasyBufferingPipe", "notify source closed when running out of chunks");
                    notifySourceClosed();
                }
            });
        } else {

            Logger.debug("EasyBufferingPipe", "getAudioChunk......");

            // Takes the oldest chunk and removes its duration from the running total.
            readyChunk = _buffer.remove();
            _duration -= readyChunk.audioDuration;
        }
        return readyChunk;

    }

    /**
     * Removes from the tail instead of the head, for clearBuffersAfterTimestamp working backwards
     * from the newest chunk; an empty buffer gives null without the close notification
     * getAudioChunk sends.
     */
    final AudioChunkType getLastAudioChunk() {
        AudioChunkType lastChunk;
        if (_buffer.isEmpty()) {
            lastChunk = null;
        } else {
            lastChunk = _buffer.removeLast();
            _duration -= lastChunk.audioDuration;
        }
        return lastChunk;
    }

    /**
     * isToAdd true appends at the tail, false puts the chunk back at the head, as
     * clearBuffersBeforeTimestamp does; either way its duration is counted, with no cap,
     * notification or onChunkBuffered call.
     */
    final void addAudioChunk(AudioChunkType chunkToAdd, boolean isToAdd) {

        if (isToAdd) {
            _buffer.addLast(chunkToAdd);
        } else {
            _buffer.addFirst(chunkToAdd);
        }
        _duration += chunkToAdd.audioDuration;
    }

    /**
     * Null or empty lists change nothing and null entries are skipped; chunks go to the tail with
     * no duration cap, and downstream is notified whenever the buffer holds anything, including
     * chunks from before this call.
     */
    public void addAudioChunks(List<AudioChunkType> chunkList) {
        if (chunkList == null || chunkList.size() == 0) {
            return;
        }
        for (AudioChunkType ct : chunkList) {
            if (ct != null) {
                addAudioChunk(ct, true);
            }
        }
        if (_buffer.size() > 0) {
            notifyChunksAvailable();
        }

    }

    /**
     * Throws IllegalArgumentException, with a message built from argName and mustBe, when
     * valueCheck is false; the timestamp methods call it before touching the buffer.
     */
    protected static void checkArgForCondition(String argName, String mustBe, boolean valueCheck) {
        if (!valueCheck) {
            throw new IllegalArgumentException(argName + " must be " + mustBe);
        }
    }

    /**
     * Replaces this pipe's chunks with the input pipe's chunks, keeping their order and object
     * references. The input's chunks are copied into the scratch list before clearBuffers runs, so
     * passing this pipe as its own input keeps its chunks. Each is then re-added with the same cap
     * and onChunkBuffered call as chunksAvailable, dropping oldest chunks as the cap requires; no
     * downstream notification is sent.
     */
    public final void copyAllAudioChunks(EasyBufferingPipe<AudioChunkType> inputBufferingPipe) {
        this._audioType = inputBufferingPipe._audioType;
        this._tempBuffer.ensureCapacity(inputBufferingPipe.getChunksAvailable());
        this._tempBuffer.addAll(inputBufferingPipe._buffer);
        this.clearBuffers();
        for (AudioChunkType ct : this._tempBuffer) {
            if (ct != null) {
                this._buffer.add(ct);
                this._duration += ct.audioDuration;
                if ((this._maxDuration >= 0) && (this._duration > this._maxDuration)) {
                    AudioChunkType first = this._buffer.removeFirst();
                    if (first != null) {
                        this._duration -= first.audioDuration;
                    }
                }
                this.onChunkBuffered(ct);
            }
        }
        this._tempBuffer.clear();
    }

    /**
     * Replaces the contents of outChunks with the buffered chunks, oldest first, without removing
     * them; a null list is ignored.
     */
    public void getBufferedAudioChunks(List<AudioChunkType> outChunks) {
        if (outChunks != null) {
            outChunks.clear();
            outChunks.addAll(this._buffer);
        }
    }

    /**
     * Index 0 is the oldest chunk; out-of-range positions give null, which the scans below treat
     * as the end of the buffer. LinkedList.get walks the list, so each peek costs time in
     * proportion to the position.
     */
    private AudioChunkType peekAudioChunkFromStart(int pos) {
        return (pos >= 0 && pos < _buffer.size()) ? _buffer.get(pos) : null;
    }

    /**
     * Index 0 is the newest chunk, 1 the one before it, and so on.
     */
    private AudioChunkType peekAudioChunkFromEnd(int pos) {
        return (pos >= 0 && pos < _buffer.size()) ? _buffer.get(_buffer.size() - pos - 1) : null;
    }

    /**
     * Returns, oldest first, the audio between afterTimestamp and beforeTimestamp, scanning from
     * the newest chunk backwards and prepending each result; the buffer itself is left unchanged.
     * Whole chunks inside the window are added as the same objects, and chunks crossing either
     * bound are copied into new trimmed chunks. The casts to AudioChunk require the buffered
     * chunks to be AudioChunk instances.
     */
    public final LinkedList<AudioChunk> cloneAudioChunksAfterAndBeforeTimestamps(long afterTimestamp, long beforeTimestamp) {
        checkArgForCondition("startTimestamp", "startTimestamp >= 0", afterTimestamp >= 0);
        checkArgForCondition("endTimestamp", "endTimestamp > 0", beforeTimestamp > 0);
        checkArgForCondition("startTimestamp, endTimestamp", "startTimestamp < endTimestamp", afterTimestamp < beforeTimestamp);

        boolean isToRemove = true;
        LinkedList<AudioChunk> audioChunks = new LinkedList<AudioChunk>();
        for (int i = 0; isToRemove; ++i) {
            AudioChunk chunk = (AudioChunk) peekAudioChunkFromEnd(i);
            if (chunk == null) {
                break;
            }
            // A chunk that starts at or after beforeTimestamp fails this test and is skipped, and
            // the scan moves on to the next older chunk.
            if (chunk.audioTimestamp < beforeTimestamp) {
                if (chunk.audioEndTimestamp > beforeTimestamp) {
                    Logger.debug(this, "Removed a partial chunk out of the buffering pipe.");
                    // Keeps the chunk up to beforeTimestamp, skipping any part before
                    // afterTimestamp. For example, a chunk spanning 1000 to 1100 with
                    // beforeTimestamp 1060 and an earlier afterTimestamp keeps 100 - 40 = 60,
                    // stamped 1000.
                    long startOffset = Math.max(0L, afterTimestamp - chunk.audioTimestamp);
                    int leftOverDuration = (int) (chunk.audioDuration - (chunk.audioEndTimestamp - beforeTimestamp) - startOffset);
                    if (leftOverDuration > 0) {
                        short[] leftOverBuffer = new short[chunk.audioType.getSampleCount(leftOverDuration)];
                        // getSampleCount turns a duration into a sample count for the chunk's
                        // audio type, giving both the new buffer size and the offset where copying
                        // begins.
                        System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) startOffset), leftOverBuffer, 0, leftOverBuffer.length);
                        AudioChunk leftOverChunk = new AudioChunk(chunk.audioType, leftOverBuffer, chunk.audioTimestamp + startOffset);
                        audioChunks.addFirst(leftOverChunk);
                    }
                } else {
                    // A chunk ending at or before afterTimestamp stops the scan; chunks older than
                    // it are not examined.
                    if (chunk.audioEndTimestamp <= afterTimestamp) {
                        isToRemove = false;
                    } else {
                        if (chunk.audioTimestamp < afterTimestamp) {
                            Logger.debug(this, "Removed a partial chunk out of the buffering pipe.");
                            // Keeps the part after afterTimestamp: for a chunk spanning 1000 to
                            // 1100 with afterTimestamp 1040, 100 - 40 = 60 remains, copied from
                            // offset 40 and stamped 1100 - 60 = 1040.
                            int leftOverDuration = (int) (chunk.audioDuration - (afterTimestamp - chunk.audioTimestamp));
                            if (leftOverDuration > 0) {
                                short[] leftOverBuffer = new short[chunk.audioType.getSampleCount(leftOverDuration)];
                                System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) (afterTimestamp - chunk.audioTimestamp)),
                                        leftOverBuffer, 0, leftOverBuffer.length);
                                AudioChunk leftOverChunk = new AudioChunk(chunk.audioType, leftOverBuffer, chunk.audioEndTimestamp - leftOverDuration);
                                audioChunks.addFirst(leftOverChunk);
                            }
                        } else {
                            audioChunks.addFirst(chunk);
                        }
                    }
                }
            }
        }
        return audioChunks;
    }

    /**
     * Same backward scan without an upper bound: every chunk ending after afterTimestamp, oldest
     * first, with the one crossing afterTimestamp trimmed to its later part.
     */
    public final LinkedList<AudioChunk> cloneAudioChunksAfterTimestamp(long afterTimestamp) {
        checkArgForCondition("timestamp", "timestamp >= 0", afterTimestamp >= 0);

        boolean isToRemove = true;
        LinkedList<AudioChunk> audioChunks = new LinkedList<AudioChunk>();
        for (int i = 0; isToRemove; ++i) {
            AudioChunk chunk = (AudioChunk) peekAudioChunkFromEnd(i);
            if (chunk == null) {
                break;
            }
            if (chunk.audioEndTimestamp <= afterTimestamp) {
                isToRemove = false;
            } else {
                if (chunk.audioTimestamp < afterTimestamp) {
                    Logger.debug(this, "Removed a partial chunk out of the buffering pipe.");
                    int leftOverDuration = (int) (chunk.audioDuration - (afterTimestamp - chunk.audioTimestamp));
                    if (leftOverDuration > 0) {
                        short[] leftOverBuffer = new short[chunk.audioType.getSampleCount(leftOverDuration)];
                        System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) (afterTimestamp - chunk.audioTimestamp)),
                                leftOverBuffer, 0, leftOverBuffer.length);
                        AudioChunk leftOverChunk = new AudioChunk(chunk.audioType, leftOverBuffer, chunk.audioEndTimestamp - leftOverDuration);
                        audioChunks.addFirst(leftOverChunk);
                    }
                } else {
                    audioChunks.addFirst(chunk);
                }
            }
        }
        return audioChunks;
    }

    /**
     * Scans from the oldest chunk forwards and appends, so the result is oldest first; the first
     * chunk starting at or after beforeTimestamp ends the scan, and the buffer is left unchanged.
     */
    public final LinkedList<AbstractAudioChunk> cloneAudioChunksBeforeTimestamp(long beforeTimestamp) {
        checkArgForCondition("timestamp", "timestamp > 0", beforeTimestamp > 0);

        boolean isToRemove = true;
        LinkedList<AbstractAudioChunk> audioChunks = new LinkedList<AbstractAudioChunk>();
        for (int i = 0; isToRemove; ++i) {
            AudioChunkType chunk = peekAudioChunkFromStart(i);
            if (chunk == null) {
                break;
            }
            if (chunk.audioTimestamp >= beforeTimestamp) {
                isToRemove = false;
            } else {
                if (chunk.audioEndTimestamp > beforeTimestamp) {
                    Logger.debug(this, "Removed a partial chunk out of the buffering pipe.");
                    // Keeps the chunk's start: spanning 1000 to 1100 with beforeTimestamp 1060
                    // gives 100 - 40 = 60 from sample 0, stamped 1000.
                    int leftOverDuration = (int) (chunk.audioDuration - (chunk.audioEndTimestamp - beforeTimestamp));
                    if (leftOverDuration > 0) {
                        short[] leftOverBuffer = new short[chunk.audioType.getSampleCount(leftOverDuration)];
                        System.arraycopy(chunk.audioShorts, 0, leftOverBuffer, 0, leftOverBuffer.length);
                        AudioChunk leftOverChunk = new AudioChunk(chunk.audioType, leftOverBuffer, chunk.audioTimestamp);
                        audioChunks.addLast(leftOverChunk);
                    }
                } else {
                    audioChunks.addLast(chunk);
                }
            }
        }
        return audioChunks;
    }

    /**
     * Takes chunks from the head through getAudioChunk, which also lowers _duration, until one
     * ends after timestamp; that chunk, or its trimmed later part, goes back at the head and the
     * loop ends. The getChunksAvailable check keeps getAudioChunk out of its empty case, which
     * would post a close notification. No downstream notification is sent.
     */
    public void clearBuffersBeforeTimestamp(long timestamp) {
        checkArgForCondition("timestamp", "timestamp >= 0", timestamp >= 0);

        boolean isToRemove = true;
        while (isToRemove && getChunksAvailable() != 0) {
            AudioChunkType chunk = getAudioChunk();
            if (chunk.audioEndTimestamp <= timestamp) {
                // Clear this chunk
            } else {
                if (chunk.audioTimestamp < timestamp) {
                    Logger.debug(this, "Removed a partial chunk out of the buffering pipe.");
                    // For a chunk spanning 1000 to 1100 and timestamp 1030, 70 is kept from offset
                    // 30, stamped 1030.
                    int leftOverDuration = (int) (chunk.audioDuration - (timestamp - chunk.audioTimestamp));
                    if (leftOverDuration > 0) {
                        short[] leftOverBuffer = new short[chunk.audioType.getSampleCount(leftOverDuration)];
                        System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) (timestamp - chunk.audioTimestamp)),
                                leftOverBuffer, 0, leftOverBuffer.length);
                        AudioChunk leftOverChunk = new AudioChunk(chunk.audioType, leftOverBuffer, chunk.audioEndTimestamp - leftOverDuration);
                        addAudioChunk((AudioChunkType) leftOverChunk, false);
                    }
                } else {
                    addAudioChunk(chunk, false);
                }
                isToRemove = false;
            }
        }
    }

    /**
     * Works from the tail: chunks starting at or after timestamp are dropped, and the first chunk
     * starting earlier goes back at the tail, trimmed if it runs past timestamp; no notification
     * is sent.
     */
    public void clearBuffersAfterTimestamp(long timestamp) {
        checkArgForCondition("timestamp", "timestamp > 0", timestamp > 0);

        boolean isToRemove = true;
        while (isToRemove && getChunksAvailable() != 0) {
            AudioChunkType chunk = getLastAudioChunk();
            if (chunk.audioTimestamp >= timestamp) {
                // Clear this chunk
            } else {
                if (chunk.audioEndTimestamp > timestamp) {
                    Logger.debug(this, "Removed a partial chunk out of the buffering pipe.");
                    // The kept length is measured from the chunk's start: spanning 1000 to 1100
                    // with timestamp 1030 keeps 30 from sample 0, stamped 1000.
                    int leftOverDuration = (int) (timestamp - chunk.audioTimestamp);
                    if (leftOverDuration > 0) {
                        short[] leftOverBuffer = new short[chunk.audioType.getSampleCount(leftOverDuration)];
                        System.arraycopy(chunk.audioShorts, 0, leftOverBuffer, 0, leftOverBuffer.length);
                        AudioChunk leftOverChunk = new AudioChunk(chunk.audioType, leftOverBuffer, chunk.audioTimestamp);
                        addAudioChunk((AudioChunkType) leftOverChunk, true);
                    }
                } else {
                    addAudioChunk(chunk, true);
                }
                isToRemove = false;
            }
        }
    }
}
