/*
 * Buffers audio chunks from one upstream source and hands them to a single sink in arrival order.
 * Each batch the source offers goes through chunksAvailable, which filters chunks by the start and
 * end timestamps and passes the rest to readBuffer2. readBuffer2 drops chunks whose first three
 * samples are zero until reception starts, can divert the first counted chunk to a wakeup parser,
 * appends the others and enforces the duration cap. The sink drains chunks from the head with
 * getAudioChunk, while the trim and extract methods cut chunks that straddle a boundary by copying
 * the sample range they keep. Elapsed source time drives the optional timeouts, whose callbacks
 * are posted on the Handler made in the constructor.
 */
package com.ixnotec.audio.source;

import android.os.Handler;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SingleSinkPipe;

import java.util.ArrayList;
import java.util.LinkedList;

import junit.framework.Assert;

public final class BufferingPipe<AudioChunkType extends AbstractAudioChunk> extends SingleSinkPipe<AudioChunkType, AudioChunkType> {

    /**
     * Leaves the type UNKNOWN so connectAudioSource adopts the source's type; -1 turns the
     * duration cap off and the tag is empty.
     */
    public BufferingPipe() {
        this(AudioType.UNKNOWN, -1, "");
    }

    private BufferingPipe(AudioType type) {
        this(type, "");
    }

    /**
     * A maxDuration below zero turns off the cap on buffered duration; no wakeup parser is used.
     */
    public BufferingPipe(AudioType type, int maxDuration, String tag) {
        this(type, maxDuration, null, tag);
    }

    public BufferingPipe(AudioType type, String tag) {
        this(type, -1, tag);
    }

    /**
     * The instance initializer has already set maxDuration to MAX_DURATION_MS, so the value passed
     * here replaces it. Start and end timestamps of 0 mean no bound, and timeouts of -1 mean off.
     * new Handler() binds to the Looper of the thread running this constructor, so that thread
     * needs a Looper and timeout callbacks run on it.
     */
    public BufferingPipe(AudioType type, int maxDuration, WakeupInfoParser wakeupInfoParser, String tag) {
        this.maxDuration = maxDuration;
        startTimestamp = 0L;
        endTimestamp = 0L;
        audioType = type;
        wakeupParser = wakeupInfoParser;
        this.tag = tag;
        initialTimeout = -1;
        timeout = -1;
        handler2 = new Handler();
    }

    // Public Methods
    public final long getFirstTimestamp() {
        // Returns -1 when the buffer is empty, otherwise the start of the oldest buffered chunk.
        if (chunks2.size() <= 0) {
            return -1;
        }
        return chunks2.getFirst().audioTimestamp;
    }

    /**
     * Returns -1 when empty, otherwise the end time of the newest buffered chunk.
     */
    public final long getLastEndTimestamp() {
        if (chunks2.size() <= 0) {
            return -1;
        }
        return chunks2.getLast().audioEndTimestamp;
    }

    public final void setStartTimestamp(long timestamp) {
        Logger.i(tag, "set finalStartTimeStampToStartPipe " + timestamp);
        // A negative start is clamped to 0, which also turns the start filter off because
        // chunksAvailable only filters when startTimestamp is above 0.
        if (timestamp < 0) {
            timestamp = 0;
        }
        // Trimming drops buffered audio before the new start; clearing receivingStarted makes
        // readBuffer2 run its leading-zero check again and lets a pending wakeup parser begin on
        // the next buffered chunk.
        trimStart(timestamp);
        receivingStarted = false;
        startTimestamp = timestamp;
    }

    /**
     * Both limits are in the units of chunk durations and are compared with elapsedDuration in
     * checkTimeout; a value of 0 or less disables that limit. Each fires at most once and is then
     * set to -1.
     */
    public final void setTimeouts(TimeoutListener l, int initialTimeout3, int timeout3) {
        this.initialTimeout = initialTimeout3;
        this.timeout = timeout3;
        timeoutListener = l;
    }

    /**
     * Pulls every chunk the source holds for this sink into the reused scratch list, filters and
     * buffers them, then notifies the sink; scratchChunks is cleared afterwards so chunks are not
     * held between batches.
     */
    @Override
    protected final void chunksAvailable(AudioSource<AudioChunkType> source, AudioSink<AudioChunkType> sink) {
        scratchChunks.ensureCapacity(source.getChunksAvailableForSink(sink));
        source.getAllAudioChunksForSink(sink, scratchChunks);
        boolean sourceClosed = false;

        for (AudioChunkType chunk : scratchChunks) {
            // Every delivered chunk counts toward elapsed time, including ones skipped by the
            // start filter or cut off at the end, so timeouts track source time rather than
            // buffered audio.
            elapsedDuration += chunk.audioDuration;
            // A startTimestamp of 0 means no lower bound; otherwise chunks that start before it
            // are skipped whole, not trimmed.
            if (startTimestamp > 0) {
                if (chunk.audioTimestamp < startTimestamp) {
                    continue;
                }

                if (!receivingStarted) {
                    Logger.i(tag, "Audio start from startTimestamp " + chunk.audioTimestamp + " >= " + startTimestamp);
                }
            }

            // The first chunk ending past a positive endTimestamp is dropped whole and ends the
            // batch; the pipe then detaches from its source and reports closure. With endTimestamp
            // 1000, a chunk spanning 980 to 1000 is buffered, but one spanning 990 to 1010 stops
            // reception.
            if ((endTimestamp > 0) && (chunk.audioEndTimestamp > endTimestamp)) {
                Logger.i(tag, "Audio stop to endTimestamp " + latestEndTimestamp + " when comes endTimestamp " + chunk.audioEndTimestamp + " > " + endTimestamp);
                sourceClosed = true;
                break;
            }

            readBuffer2(chunk);
        }
        scratchChunks.clear();
        // The sink is notified whenever anything is buffered, even if this batch added nothing,
        // and the notice comes before the close notice.
        if (bufferedDuration > 0) {
            notifyChunksAvailable();
        }
        if (sourceClosed) {
            disconnectAudioSource();
            notifySourceClosed();
        }

    }

    @Override
    protected final void framesDropped(AudioSource<AudioChunkType> source, AudioSink<AudioChunkType> sink) {
        notifyFramesDropped();
    }

    /**
     * Hands the oldest chunk to the sink and subtracts its duration from bufferedDuration; returns
     * null when empty.
     */
    @Override
    protected final AudioChunkType getAudioChunk() {
        AbstractAudioChunk chunk = null;

        if (chunks2.isEmpty()) {
            chunk = null;
        } else {
            chunk = chunks2.remove();

            bufferedDuration -= chunk.audioDuration;
        }

        return (AudioChunkType) chunk;
    }

    /**
     * Connecting clears any previous buffer and counters. The assertion fails if a pipe made with
     * a concrete type meets a source of another type; an UNKNOWN pipe takes the source's type.
     */
    @Override
    public final void connectAudioSource(AudioSource<AudioChunkType> source) {
        reset();
        Assert.assertTrue((audioType == AudioType.UNKNOWN) || (audioType == source.getAudioType()));
        audioType = source.getAudioType();

        super.connectAudioSource(source);
    }

    @Override
    public final AudioType getAudioType() {
        return audioType;
    }

    @Override
    public final int getChunksAvailable() {
        return chunks2.size();
    }

    @Override
    public final boolean isActive() {
        return this.isSourceActive();
    }

    /**
     * Upstream closure is forwarded at once; chunks already buffered stay available to the sink.
     */
    @Override
    protected final void sourceClosed(AudioSource<AudioChunkType> source, AudioSink<AudioChunkType> sink) {
        notifySourceClosed();
    }

    /**
     * Disables only the regular timeout; the initial timeout stays armed until
     * cancelInitialTimeout or its own expiry.
     */
    public final void cancelTimeout() {
        timeout = -1;
    }

    /**
     * The timestamp must be above 0, or trimEnd throws IllegalArgumentException before any field
     * changes. Buffered audio after it is cut, later chunks ending past it close the pipe, and
     * latestEndTimestamp is capped at it.
     */
    public final void setEndTimestamp(long timestamp) {
        Logger.i(tag, "set finalEndTimeStampToStopPipe " + timestamp);
        trimEnd(timestamp);
        endTimestamp = timestamp;
        if (latestEndTimestamp > endTimestamp) {
            latestEndTimestamp = endTimestamp;
        }
    }

    /**
     * Returns copies of the buffered audio lying between the two timestamps, in time order,
     * without changing the buffer. Chunks crossing either boundary are cut to the part inside.
     * Arguments must satisfy 0 <= start < end or IllegalArgumentException is thrown; an empty
     * buffer gives an empty list.
     */
    public final LinkedList<AudioChunk> getChunksBetween(long startTimestamp2, long endTimestamp2, boolean doCopy) {
        LinkedList<AudioChunk> newChunks = null;
        boolean first = true;

        checkArgument("startTimestamp", "startTimestamp >= 0", startTimestamp2 >= 0);
        checkArgument("endTimestamp", "endTimestamp > 0", endTimestamp2 > 0);
        checkArgument("startTimestamp, endTimestamp", "startTimestamp < endTimestamp", startTimestamp2 < endTimestamp2);
        newChunks = new LinkedList<AudioChunk>();

        // Walks from the newest chunk backwards and prepends, so the result comes out oldest
        // first; the walk ends when chunks run out or at the first chunk ending at or before
        // start.
        for (int i = 0; first; ++i) {
            AudioChunk c = (AudioChunk) chunkFromEnd(i);

            if (c == null) {
                break;
            }

            // The returned chunks are always copies
            AudioChunk chunk = copyChunk(c);

            // Chunks starting at or after the end are skipped, but the walk goes on to older ones.
            if (chunk.audioTimestamp < endTimestamp2) {
                if (chunk.audioEndTimestamp > endTimestamp2) {
                    Logger.d(tag, "Removed a partial chunk out of the buffering pipe.");

                    // Keeps the head of the chunk, less any part before start. Example: chunk
                    // 100–140 ms, end 120 and an earlier start gives 40 - 20 = 20 ms from sample 0.
                    long skip = Math.max(0L, startTimestamp2 - chunk.audioTimestamp);
                    int size = (int) (chunk.audioDuration - (chunk.audioEndTimestamp - endTimestamp2) - skip);

                    if (size > 0) {
                        short[] ashort = new short[chunk.audioType.getSampleCount(size)];
                        System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) skip), ashort, 0, ashort.length);
                        newChunks.addFirst(new AudioChunk(chunk.audioType, ashort, chunk.audioTimestamp + skip));
                    }
                } else if (chunk.audioEndTimestamp <= startTimestamp2) {
                    // Walking newest to oldest, this is the first chunk wholly before the range,
                    // so the walk stops.
                    first = false;
                } else if (chunk.audioTimestamp < startTimestamp2) {
                    Logger.d(tag, "Removed a partial chunk out of the buffering pipe.");

                    // Keeps the tail from start onward. Example: chunk 100 to 140 with start 110
                    // gives size 40 - 10 = 30, copied from the sample offset for 10 ms, with a new
                    // start of 140 - 30 = 110.
                    int size = (int) (chunk.audioDuration - (startTimestamp2 - chunk.audioTimestamp));

                    if (size > 0) {
                        short[] ashort = new short[chunk.audioType.getSampleCount(size)];
                        System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) (startTimestamp2 - chunk.audioTimestamp)), ashort, 0, ashort.length);
                        newChunks.addFirst(new AudioChunk(chunk.audioType, ashort, chunk.audioEndTimestamp - size));
                    }
                } else {
                    // Chunks fully inside the range are added unchanged.
                    newChunks.addFirst(chunk);
                }
            }
        }
        return newChunks;
    }

    /**
     * Drops buffered audio before the timestamp, working from the head; the timestamp must be at
     * least 0. Each chunk is popped through getAudioChunk and any kept part goes back through
     * addChunk, so bufferedDuration stays equal to the sum of the remaining chunks.
     */
    public final void trimStart(long timestamp) {
        checkArgument("timestamp", "timestamp >= 0", timestamp >= 0);

        boolean first = true;
        while (first && getChunksAvailable() != 0) {
            AudioChunkType chunk = (AudioChunkType) getAudioChunk();

            // Chunks ending at or before the timestamp are discarded and the next oldest one is
            // examined.
            if (chunk.audioEndTimestamp <= timestamp) {
                continue;
            }

            if (chunk.audioTimestamp < timestamp) {

                Logger.d(tag, "Removed a partial chunk out of the buffering pipe.");

                // Example: chunk 100 to 140 and timestamp 110 give size 30; the copy starts at the
                // sample offset for 10 ms, gets start time 110 and goes back at the head.
                int size = (int) (chunk.audioDuration - (timestamp - chunk.audioTimestamp));

                if (size > 0) {
                    short[] ashort = new short[chunk.audioType.getSampleCount(size)];
                    System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) (timestamp - chunk.audioTimestamp)), ashort, 0, ashort.length);
                    addChunk((AudioChunkType) new AudioChunk(chunk.audioType, ashort, chunk.audioEndTimestamp - size), false);
                }
                first = false;
            } else {
                // The first chunk starting at or after the timestamp is restored unchanged and
                // ends the trim.
                addChunk(chunk, false);
                first = false;
            }
        }
    }

    public final void cancelInitialTimeout() {
        initialTimeout = -1;
    }

    // Private Methods
    private AudioChunkType chunkAt(int index) {
        // Index 0 is the oldest chunk; an out-of-range index gives null instead of throwing.
        if (index < 0 || index >= chunks2.size()) {
            return null;
        } else {
            return chunks2.get(index);
        }
    }

    /**
     * Copies the sample array so edits to the result do not reach the buffered chunk; type and
     * start time are carried over.
     */
    private static AudioChunk copyChunk(AudioChunk c) {
        short[] arr = new short[c.audioShorts.length];
        System.arraycopy(c.audioShorts, 0, arr, 0, arr.length);
        AudioChunk chunk = new AudioChunk(c.audioType, arr, c.audioTimestamp);
        return chunk;
    }

    /**
     * Like getChunksBetween without an end bound: returns buffered audio from the timestamp on,
     * oldest first, cutting a chunk that straddles it. With makeCopy false, the unchanged chunks
     * in the result are the buffered objects themselves.
     */
    private LinkedList<AudioChunk> chunksSince(long timestamp, boolean makeCopy) {
        LinkedList<AudioChunk> newChunks = null;
        boolean first = true;

        checkArgument("timestamp", "timestamp >= 0", timestamp >= 0);

        newChunks = new LinkedList<AudioChunk>();

        for (int i = 0; first; ++i) {
            AudioChunk c = (AudioChunk) chunkFromEnd(i);

            if (c == null) {
                break;
            }

            AudioChunk chunk = null;

            if (makeCopy) {
                chunk = copyChunk(c);
            } else {
                chunk = c;
            }

            if (chunk.audioEndTimestamp <= timestamp) {
                first = false;
            } else if (chunk.audioTimestamp < timestamp) {
                Logger.d(tag, "Removed a partial chunk out of the buffering pipe.");

                int size = (int) (chunk.audioDuration - (timestamp - chunk.audioTimestamp));
                if (size > 0) {

                    short[] ashort = new short[chunk.audioType.getSampleCount(size)];
                    System.arraycopy(chunk.audioShorts, chunk.audioType.getSampleCount((int) (timestamp - chunk.audioTimestamp)), ashort, 0, ashort.length);
                    newChunks.addFirst(new AudioChunk(chunk.audioType, ashort, chunk.audioEndTimestamp - size));
                }
            } else {
                newChunks.addFirst(chunk);
            }
        }
        return newChunks;
    }

    /**
     * Puts a chunk at the tail when last is true, else at the head, and adds its duration so
     * bufferedDuration matches the list.
     */
    private void addChunk(AudioChunkType chunk, boolean last) {
        if (last) {
            chunks2.addLast(chunk);
        } else {
            chunks2.addFirst(chunk);
        }
        bufferedDuration += chunk.audioDuration;
    }

    /**
     * Throws IllegalArgumentException whose message joins the name and the constraint, such as
     * "timestamp must be timestamp >= 0".
     */
    private static void checkArgument(String argumentName, String argumentConstraint, boolean test) {
        if (!test) {
            throw new IllegalArgumentException(argumentName + " must be " + argumentConstraint);
        }

    }

    /**
     * Index 0 is the newest chunk; an out-of-range index gives null.
     */
    private AudioChunkType chunkFromEnd(int index) {
        if (index < 0 || index >= chunks2.size()) {
            return null;
        } else {
            return chunks2.get(chunks2.size() - index - 1);
        }
    }

    /**
     * Returns buffered audio before the bound, oldest first, walking from the head and stopping at
     * the first chunk that starts at or after it. A straddling chunk keeps its head: chunk 100 to
     * 140 with bound 130 keeps 30 ms from sample 0. The bound must be above 0.
     */
    private LinkedList<AbstractAudioChunk> chunksBefore(long endTimestamp2, boolean makeCopy) {
        LinkedList<AbstractAudioChunk> newChunks = null;
        boolean first = true;

        checkArgument("timestamp", "timestamp > 0", endTimestamp2 > 0);

        newChunks = new LinkedList<AbstractAudioChunk>();

        for (int i = 0; first; ++i) {
            AudioChunk c = (AudioChunk) chunkAt(i);

            if (c == null) {
                break;
            }

            AudioChunk chunk = null;

            if (makeCopy) {
                chunk = copyChunk(c);
            } else {
                chunk = c;
            }

            if (chunk.audioTimestamp >= endTimestamp2) {
                first = false;
            } else if (chunk.audioEndTimestamp > endTimestamp2) {
                Logger.d(tag, "Removed a partial chunk out of the buffering pipe.");

                int size = (int) (chunk.audioDuration - (chunk.audioEndTimestamp - endTimestamp2));
                if (size > 0) {
                    short[] ashort = new short[chunk.audioType.getSampleCount(size)];

                    System.arraycopy(chunk.audioShorts, 0, ashort, 0, ashort.length);
                    newChunks.addLast(new AudioChunk(chunk.audioType, ashort, chunk.audioTimestamp));
                }
            } else {
                newChunks.addLast(chunk);
            }
        }
        return newChunks;
    }

    /**
     * The initial timeout gets a margin of 500 and is checked first; at most one timeout is
     * reported per call, and each is disarmed before reporting so it fires once. Example:
     * initialTimeout 3000 fires when elapsedDuration reaches 3500.
     */
    private void checkTimeout() {
        int elapsed = elapsedDuration;

        if (initialTimeout > 0 && elapsed >= initialTimeout + 500) {
            initialTimeout = -1;
            reportTimeout();
        } else if (timeout > 0 && elapsed >= timeout) {
            timeout = -1;
            reportTimeout();
        }
    }

    private int getBufferedDuration() {
        return bufferedDuration;
    }

    /**
     * Rebuilds this pipe from another pipe's buffered chunks, running them through readBuffer2
     * again so the zero check, wakeup handling and duration cap apply anew.
     */
    private void copyFrom(BufferingPipe<AudioChunkType> source) {
        audioType = source.audioType;
        scratchChunks.ensureCapacity(source.getChunksAvailable());
        // The chunks are collected before reset clears this pipe's own list, which keeps them even
        // when source is this pipe.
        scratchChunks.addAll(source.chunks2);
        reset();

        for (AudioChunkType chunk : scratchChunks) {
            readBuffer2(chunk);
        }
        scratchChunks.clear();
    }

    private static void noop() {
    }

    /**
     * Decides whether one chunk that passed the timestamp filters is buffered. Before reception
     * starts, chunks with zero leading samples are dropped; the first counted chunk may go to the
     * wakeup parser instead; every other chunk is appended, and the oldest is dropped if the cap
     * is exceeded.
     */
    private void readBuffer2(AudioChunkType chunk) {
        boolean success = true;

        // Validate that there's actually audio in the chunk
        if (!receivingStarted) {
            short[] tmp_buf = chunk.audioShorts;

            // Only the first three samples are checked, and only until reception starts. Dropped
            // zero chunks still count in elapsedDuration, so timeouts can fire during leading
            // silence.
            if (tmp_buf[0] == 0 && tmp_buf[1] == 0 && tmp_buf[2] == 0) {
                // the frame is zero data, skip it for this turn.
                Logger.e(tag, "readBuffer() _recorder.read() read zero data!!!");
                silent = true;
                if (timeoutListener != null) {
                    checkTimeout();
                }
                return;
            }
            // Restarting the count here makes the timeouts measure from the first sound rather
            // than from when the source began delivering.
            if (silent) {
                // first non-zero frame after silence: restart elapsedDuration from it
                elapsedDuration = chunk.audioDuration;
                Logger.i(tag, "recorder gets first un-zero 20ms audio buffer.");
            }
            silent = false;
        }

        // Optionally pass the first chunk through a wakeup parser instead of buffering it
        if (elapsedDuration == chunk.audioDuration && wakeupParser != null && !wakeupParser.isReady()) {
            // elapsedDuration equals this chunk's duration only for the first chunk counted since
            // reset or since leading silence ended, so only that chunk is fed. The fed chunk is
            // not buffered; once the parser is ready, its wakeup time minus its start offset
            // becomes the new start, trimming older audio.
            wakeupParser.feed(chunk.audioShorts);
            wakeupPending = true;
            boolean done = wakeupParser.isReady();
            if (done) {
                setStartTimestamp(wakeupParser.getWakeupTimestamp() - wakeupParser.getStartOffset());
            }
            success = false;
        }

        if (success) {
            // Buffer the audio
            chunks2.add(chunk);
            // The first chunk buffered after the parser was fed calls begin once.
            if (!receivingStarted && wakeupPending) {
                wakeupParser.begin();
                wakeupPending = false;
            }
            receivingStarted = true;
            bufferedDuration += chunk.audioDuration;
            latestEndTimestamp = chunk.audioEndTimestamp;

            // Check if the max duration constraint has been reached
            if (maxDuration >= 0) {
                // A cap of 0 or more is enforced by dropping one oldest chunk per added chunk.
                // Example: cap 1000 with 20 ms chunks; the 51st chunk brings the total to 1020,
                // and dropping the oldest returns it to 1000.
                if (bufferedDuration > maxDuration) {
                    chunk = (AudioChunkType) chunks2.removeFirst();
                    if (chunk != null) {
                        bufferedDuration -= chunk.audioDuration;
                    }
                }
            }
            if (timeoutListener != null) {
                checkTimeout();
            }
        }
    }

    /**
     * Clears the buffer and its counters; start and end timestamps, timeouts and the silence flag
     * keep their values.
     */
    private void reset() {
        chunks2.clear();
        bufferedDuration = 0;
        elapsedDuration = 0;
        latestEndTimestamp = 0;
        receivingStarted = false;
    }

    /**
     * Removes the newest chunk and subtracts its duration; null when empty.
     */
    private AudioChunkType removeLastChunk() {
        AbstractAudioChunk chunk = null;

        if (chunks2.isEmpty()) {
            chunk = null;
        } else {
            chunk = chunks2.removeLast();
            bufferedDuration -= chunk.audioDuration;
        }
        return (AudioChunkType) chunk;
    }

    /**
     * The elapsed value is captured now, while the listener field is read when the posted task
     * runs, so a listener replaced through setTimeouts in between gets the call.
     */
    private void reportTimeout() {
        int elapsed = elapsedDuration;

        handler2.post(new Runnable() {
            @Override
            public final void run() {
                if (timeoutListener != null) {
                    Logger.i(tag, "recorder timeout at " + elapsed);
                    timeoutListener.onTimeout(elapsed);
                }
            }

        });
    }

    /**
     * Drops buffered audio after the bound, working from the tail; the bound must be above 0.
     * Example: chunk 100 to 140 with bound 130 keeps its first 30 ms, still starting at 100, and
     * goes back at the tail.
     */
    private void trimEnd(long endTimestamp2) {
        checkArgument("timestamp", "timestamp > 0", endTimestamp2 > 0);

        AudioChunkType chunk = null;
        boolean doContinue = true;

        while (doContinue && getChunksAvailable() != 0) {
            chunk = removeLastChunk();
            if (chunk.audioTimestamp >= endTimestamp2) {
                continue;
            }

            if (chunk.audioEndTimestamp > endTimestamp2) {

                Logger.d(tag, "Removed a partial chunk out of the buffering pipe.");

                int size = (int) (endTimestamp2 - chunk.audioTimestamp);
                if (size > 0) {
                    short[] buffer = new short[chunk.audioType.getSampleCount(size)];
                    System.arraycopy(chunk.audioShorts, 0, buffer, 0, buffer.length);
                    addChunk((AudioChunkType) new AudioChunk(chunk.audioType, buffer, chunk.audioTimestamp), true);
                }
                doContinue = false;
            } else {
                addChunk(chunk, true);
                doContinue = false;
            }
        }
    }

    // Private Members
    private LinkedList<AudioChunkType> chunks2;
    /**
     * chunks2 holds the buffer oldest first; bufferedDuration is the summed duration of its
     * chunks, and elapsedDuration is source time counted since reset or since leading silence
     * ended.
     */
    private int bufferedDuration, elapsedDuration;
    private static int MAX_DURATION_MS = 120000;
    private int maxDuration;
    private boolean receivingStarted, wakeupPending;
    private AudioType audioType;
    private WakeupInfoParser wakeupParser;
    /**
     * A start or end of 0 means no bound; latestEndTimestamp is the end of the newest buffered
     * chunk.
     */
    private long startTimestamp, endTimestamp, latestEndTimestamp;

    private TimeoutListener timeoutListener;
    /**
     * Timeout limits; any value of 0 or less means off.
     */
    private int initialTimeout, timeout;
    private Handler handler2;
    private boolean silent;
    private String tag = "EasyBufferingPipe";

    /**
     * Reused for each batch to collect chunks from the source, and emptied after each use.
     */
    private final ArrayList<AudioChunkType> scratchChunks = new ArrayList<AudioChunkType>();

    // Public Types
    public interface TimeoutListener {
        /**
         * Receives the elapsed duration captured when the timeout was reported, on the Handler's
         * thread.
         */
        void onTimeout(int elapsedTimeMs);

    }

    // Initialization
    {
        // Runs before any constructor body, so the constructors' own assignments override these
        // defaults.
        chunks2 = new LinkedList<AudioChunkType>();
        silent = false;
        bufferedDuration = elapsedDuration = 0;
        maxDuration = MAX_DURATION_MS;
        wakeupParser = null;
        receivingStarted = wakeupPending = false;
    }

}
