/*
 * Reveals streamed text step by step on the main thread. startStreamText stores the latest full
 * text, after settings super links are resolved, and schedules message 291. Each handling of that
 * message advances currentLength, passes the card id and shown prefix to streamTextConsumer,
 * updates the agent's streaming label and reschedules itself after a delay chosen from
 * latencyList. When a new text must replace the shown one, it waits in freshText with a mapped
 * index until the reveal reaches lastStreamLength, and then it is swapped in. The static
 * savedLength and savedDialogId carry a position between controllers, and stopStreamText ends the
 * reveal and clears all state.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chat.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.superlink.Constant;
import com.huawei.vassistant.base.bean.superlink.SuperLinkInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SettingSuperLinkManager;
import com.huawei.vassistant.base.util.SuperLinkUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.service.api.agent.AgentManagerService;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 流式文本逐步展示的控制器
 */
public class StreamShowController {

    /**
     * static fields
     */
    public static int savedLength = 0;

    /**
     * Shared by all instances: written together with savedLength while mode is 1, and consumed
     * once by tryResetToHalfLength in another mode when the dialog id matches. stopStreamText
     * clears both.
     */
    public static String savedDialogId = "";

    public final StreamTextViewEntry viewEntry;

    /**
     * The hash code tells apart the logs of controllers that exist at the same time.
     */
    public final String logTag = "StreamShowController" + "_" + this.hashCode();

    /**
     * Pairs of text length at each update and the average token delay in ms, capped at 40;
     * computeLatency picks a delay from them by reveal position.
     */
    public final List<Pair<Integer, Long>> latencyList = new CopyOnWriteArrayList<>();

    public boolean streaming = false;

    public boolean stopped = false;

    public boolean started = false;

    /**
     * Full text being revealed; currentLength is the count of its characters already shown.
     */
    public String streamText = "";

    /**
     * Replacement text waiting to be swapped in, with freshStreamIndex as its start position and
     * lastStreamLength as the old text length that triggers the swap.
     */
    public String freshText = "";

    public int currentLength = 0;

    public int lastStreamLength;

    public int freshStreamIndex;

    /**
     * Receives the card id and the shown prefix on every tick.
     */
    public Consumer<Pair<String, String>> streamTextConsumer;

    public boolean lengthLocked = false;

    public int mode = 0;

    public boolean resumeActionSent = false;

    public StreamShowController(StreamTextViewEntry viewEntry) {
        this.viewEntry = viewEntry;
    }

    /**
     * Each tick skips any whitespace at the position, otherwise moves to the position chosen by
     * StreamTextParser, and then publishes the prefix. Ticks that arrive when streaming is false
     * are dropped, so the chain stops.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!streaming) {
                return;
            }
            switch (msg.what) {
                case 291:
                    // lastLen is compared after each step to tell whether this tick moved forward.
                    int lastLen = currentLength;
                    while (currentLength >= 0 && currentLength < streamText.length()) {
                        char currentCharacter = streamText.charAt(currentLength);
                        if (currentCharacter == ' ' || currentCharacter == '\r' || currentCharacter == '\t'
                            || currentCharacter == '\n') {
                            currentLength++;
                        } else {
                            break;
                        }
                    }
                    if (lastLen == currentLength) {
                        currentLength = StreamTextParser.INSTANCE.findNodeStart(currentLength, streamText);
                    }
                    // A link definition starting here is revealed to the end of the text in one
                    // step.
                    if (MarkdownUtil.isLinkDefinitionAt(streamText, currentLength)) {
                        currentLength = streamText.length();
                    }
                    // The steps above can overshoot; clamping keeps substring and the label index
                    // within the text.
                    currentLength = Math.min(currentLength, streamText.length());
                    StreamingLabel label = VoiceRouter.createService(AgentManagerService.class)
                        .getLlmLabel(viewEntry.getAgentId());
                    if (label != null) {
                        label.setCurrentIndex(currentLength);
                    }
                    // In mode 1 the position and dialog id are saved after every tick, so another
                    // controller of the same dialog can resume from them.
                    if (mode == 1) {
                        savedLength = currentLength;
                        savedDialogId = viewEntry.getDialogId();
                    }
                    Optional.ofNullable(streamTextConsumer).ifPresent(consumer -> {
                        consumer.accept(new Pair<>(viewEntry.getCardId(),
                            streamText.substring(0, Math.min(currentLength, streamText.length()))));
                    });
                    // The delay is never under 20 ms, even when computeLatency returns 0 for an
                    // empty list.
                    long interval = Math.max(computeLatency(currentLength), 20);
                    // Reaching the end with no swap pending ends this chain; the next
                    // startStreamText schedules a new one.
                    if (isAtEnd() && !isStreamSynced()) {
                        streaming = false;
                        VaLog.d(logTag, "currentLength extend");
                        return;
                    }
                    // Removing pending ticks keeps a single tick chain running.
                    handler.removeMessages(291);
                    // Swap: the pending text becomes streamText and the reveal continues from its
                    // mapped index.
                    if (isStreamSynced()) {
                        VaLog.d(logTag, "refresh stream before!");
                        currentLength = freshStreamIndex;
                        streamText = freshText;
                        freshText = "";
                        freshStreamIndex = 0;
                    }
                    // Forces at least one character of progress per tick. Example: lastLen 5 and
                    // currentLength still 5 gives 6; after a swap to index 3, which is below
                    // lastLen, it gives 4.
                    currentLength = currentLength <= lastLen ? currentLength + 1 : currentLength;
                    handler.sendEmptyMessageDelayed(291, interval);
                    break;
            }
        }
    };

    /**
     * 当前的长度是否处于末尾
     *
     * @return ifAtEnd
     */
    public boolean isAtEnd() {
        // True once the whole of both texts is shown. Example: a 10-char streamText and empty
        // freshText is at end from index 10.
        return currentLength >= streamText.length() && currentLength >= freshText.length();
    }

    /**
     * isLengthLocked
     *
     * @return isLengthLocked
     */
    public boolean isLengthLocked() {
        return lengthLocked;
    }

    /**
     * isStreamRunning
     *
     * @return isStreamRunning
     */
    public boolean isStreamRunning() {
        return streaming;
    }

    /**
     * if started
     *
     * @return {@linkplain #started}
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * if stopped
     *
     * @return {@linkplain #stopped}
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Renders the first index characters of the given text and the current streamText as plain
     * text, ignoring '*' and '_', and is true when that prefix is longer. An index beyond the text
     * returns false.
     */
    public final boolean isRenderedAhead(int index, String streamText) {
        if (index > streamText.length()) {
            return false;
        }
        String rawText = MarkdownUtil.toPlainText(streamText.substring(0, index));
        String streamPlainText = MarkdownUtil.toPlainText(this.streamText);
        String tempRawText = rawText.replaceAll("[*_]", "");
        String currentText = streamPlainText.replaceAll("[*_]", "");
        return tempRawText.length() > currentText.length();
    }

    /**
     * The same comparison as isRenderedAhead, but true when the prefix renders shorter than the
     * current text.
     */
    public final boolean isRenderedBehind(int index, String streamText) {
        if (index > streamText.length()) {
            return false;
        }
        String rawText = MarkdownUtil.toPlainText(streamText.substring(0, index));
        String streamPlainText = MarkdownUtil.toPlainText(this.streamText);
        String tempRawText = rawText.replaceAll("[*_]", "");
        String currentText = streamPlainText.replaceAll("[*_]", "");
        return tempRawText.length() < currentText.length();
    }

    /**
     * 更新当前的长度
     *
     * @param currentLength 当前的长度
     */
    public void setCurrentLength(int currentLength) {
        VaLog.d(logTag, "setCurrentLength:" + currentLength);
        // A zero is ignored, so this cannot rewind to the start; startStreamText does that for
        // regenerated entries.
        if (currentLength != 0) {
            this.currentLength = currentLength;
        }
    }

    /**
     * lockLength
     *
     * @param lengthLocked boolean
     */
    public void setLengthLocked(boolean lengthLocked) {
        this.lengthLocked = lengthLocked;
    }

    public boolean isResumeActionSent() {
        return resumeActionSent;
    }

    public void setResumeActionSent(boolean resumeActionSent) {
        this.resumeActionSent = resumeActionSent;
    }

    /**
     * 设置流式的回调
     *
     * @param consumer 回调消费
     * @param mode     当前模式，仅用于日志
     */
    public void setStreamTextConsumer(Consumer<Pair<String, String>> consumer, int mode) {
        VaLog.debug(logTag, "setStreamTextConsumer {}", mode);
        this.streamTextConsumer = consumer;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置流式文本，并通过handler使得文本动态展示
     *
     * @param text 流式文本
     * @param averageTokenLatency 流式文本平均时延
     */
    public void startStreamText(String text, String averageTokenLatency) {
        // stopped is not cleared anywhere in this class, so a stopped controller ignores all later
        // text.
        if (stopped) {
            VaLog.i(logTag, "already stoped, return");
            return;
        }
        VaLog.debug(logTag, "startStreamText:{} currentLength:{},averageTokenLatency:{}", text.length(),
            currentLength, averageTokenLatency);
        // Restoring a saved position happens before the new text is stored, so this text continues
        // from that point.
        tryResetToHalfLength();
        // The delay falls back to 20 and is capped at 40, then stored as a whole number of ms.
        // Example: "55" becomes 40, and "12.5" becomes 12.
        float averageDelay = Math.min(NumberUtil.parseFloatWithTag(averageTokenLatency, 20.0F, logTag), 40);
        latencyList.add(new Pair<>(text.length(), (long)averageDelay));
        streaming = true;
        String newText = resolveSuperLinks(text);
        // isRequest is true when resolving changed nothing in the text.
        boolean isRequest = TextUtils.equals(newText, text);
        // When the retrieved content does not contain streamText, the refresh is performed directly.
        if (!TextUtils.isEmpty(streamText) && !newText.contains(streamText) && !isRequest) {
            VaLog.debug(logTag, "set need fresh");
            viewEntry.setNeedFresh(true);
        }
        // 如果是无需展示上一个文字，直接替换
        if ((viewEntry.isNeedFresh() || !TextUtils.isEmpty(freshText)) && !TextUtils.isEmpty(streamText)) {
            VaLog.d(logTag, "isNeedFresh: {} ", viewEntry.isNeedFresh());
            lastStreamLength = streamText.length();
            freshStreamIndex = getFreshStreamIndex(newText);
            VaLog.debug(logTag, "the lastStreamLen:{},lastStreamLen:{},newStreamTextLen:{}", lastStreamLength,
                freshStreamIndex, newText.length());
            freshText = newText;
        } else {
            streamText = newText;
        }
        // A regenerated entry restarts from the first character and stops any speech in progress.
        if (viewEntry.isRegenerated()) {
            VaLog.d(logTag, "startStreamText isRegenerated true");
            currentLength = 0;
            AppManager.SDK.cancelSpeak();
        }
        handler.removeMessages(291);
        // The first tick waits the delay for the current position, which is 0 while latencyList is
        // empty.
        handler.sendEmptyMessageDelayed(291, computeLatency(currentLength));
        started = true;
    }

    /**
     * 停止流式文本展示
     */
    public void stopStreamText() {
        VaLog.d(logTag, "stopStreamText");
        // The static position and dialog id are cleared here too, which affects every controller.
        streaming = false;
        stopped = true;
        handler.removeMessages(291);
        streamTextConsumer = null;
        freshText = "";
        lastStreamLength = 0;
        freshStreamIndex = 0;
        savedLength = 0;
        savedDialogId = "";
        latencyList.clear();
        SettingSuperLinkManager.getInstance().clearSearchTasks();
    }

    public final void tryResetToHalfLength() {
        // Only in a mode other than 1, and only for the XIAOYI agent in the same dialog, the saved
        // position is applied once and then cleared.
        if (savedLength == 0 || mode == 1) {
            return;
        }
        if (TextUtils.equals(viewEntry.getAgentId(), AgentInfo.XIAOYI_AGENT.getId()) &&
            TextUtils.equals(savedDialogId, viewEntry.getDialogId())) {
            VaLog.d(logTag, "tryResetToHalfLength:" + savedLength);
            currentLength = savedLength;
            savedLength = 0;
            savedDialogId = "";
        }
    }

    /**
     * parseSuperLink
     *
     * @param text superLink text
     * @return title and url, or null if either is missing
     */
    public final Pair<String, String> parseSuperLink(@NonNull String text) {
        // Image markdown is removed first so the title and URL patterns cannot match inside it.
        // Each match then loses its first and last character; a one-character match is kept as it
        // is.
        text = text.replaceAll("!\\[.*?\\]\\(.*?\\)", "");
        String title = "";
        Matcher titleMatcher = Constant.LINK_TITLE_PATTERN.matcher(text);
        if (titleMatcher.find()) {
            title = titleMatcher.group();
            if (!TextUtils.isEmpty(title) && title.length() > 1) {
                title = title.substring(1, title.length() - 1);
            }
        }

        String url = "";
        Matcher urlMatcher = Constant.LINK_URL_PATTERN.matcher(text);
        if (urlMatcher.find()) {
            url = urlMatcher.group();
            if (!TextUtils.isEmpty(url) && url.length() > 1) {
                url = url.substring(1, url.length() - 1);
            }
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return null;
        }
        return new Pair<>(title, url);
    }

    /**
     * Only links that pass parseSuperLink, have check "1", package com.android.settings and a
     * non-empty text are changed. If checkSearchResult accepts the text, the link stays with
     * check=0; otherwise the whole link is replaced by its title.
     */
    public String resolveSuperLinks(String streamText) {
        if (TextUtils.isEmpty(streamText)) {
            return streamText;
        }
        String result = streamText;
        Matcher matcher = Constant.SUPERLINK_FULL_PATTERN.matcher(streamText);
        while (matcher.find()) {
            String superLink = matcher.group();
            VaLog.debug(logTag, "the superLink is {}", superLink);
            if (TextUtils.isEmpty(superLink)) {
                continue;
            }
            Pair<String, String> superLinkPair = parseSuperLink(superLink);
            if (superLinkPair == null) {
                continue;
            }
            SuperLinkInfo superLinkInfo = SuperLinkUtil.parseSuperLinkInfo(superLinkPair.second);
            if (!TextUtils.equals(superLinkInfo.getCheck(), "1")
                || !TextUtils.equals(superLinkInfo.getPkg(), "com.android.settings")
                || TextUtils.isEmpty(superLinkInfo.getText())) {
                continue;
            }
            if (SettingSuperLinkManager.getInstance().checkSearchResult(superLinkInfo.getText())) {
                String modifiedSuperLink = superLink.replace("check=1", "check=0");
                result = result.replace(superLink, modifiedSuperLink);
                continue;
            }
            // Text is replaced by content, so offsets taken from the input still locate the link
            // after earlier changes to result.
            String replace = streamText.substring(matcher.start(), matcher.end());
            String linkName = superLinkPair.first;
            result = result.replace(replace, linkName);
        }
        return result;
    }

    /**
     * 获得当前的长度
     *
     * @return 当前的长度
     */
    public int getCurrentLength() {
        return currentLength;
    }

    /**
     * With entries [(100,20),(250,35)], current 150 falls in 100..250 and gives 35, and current 50
     * or 300 matches no range and gives the last entry, 35. An empty list gives 0; a single entry
     * gives its own delay.
     */
    public final long computeLatency(int current) {
        if (latencyList.isEmpty()) {
            return 0;
        }
        if (latencyList.size() == 1) {
            return latencyList.get(0).second;
        }
        for (int i = 1; i < latencyList.size(); i++) {
            if (current >= latencyList.get(i - 1).first && current <= latencyList.get(i).first) {
                return latencyList.get(i).second;
            }
        }
        return latencyList.get(latencyList.size() - 1).second;
    }

    public String getDisplayedText() {
        return streamText.substring(0, Math.min(currentLength, streamText.length()));
    }

    /**
     * 获取流式数据。一般用于翻译
     *
     * @return 获取流式数据
     */
    public String getStreamText() {
        return streamText;
    }

    public final boolean isStreamSynced() {
        // True once the reveal has reached the old text's length and a replacement index is
        // pending, which makes the next tick swap texts.
        return currentLength == lastStreamLength && freshStreamIndex > 0;
    }

    /**
     * Maps the old text length to a start index in the new text. The length is first adjusted for
     * super links that are new in this text and counted in the new text without reference tags.
     * Reference tags that come before that point are then added back, plus the length of a choice
     * block that is new in this text. The result is clamped to the new text's length.
     */
    public final int getFreshStreamIndex(String newStreamText) {
        int lastStreamLen = streamText.length();
        String plainStreamText = newStreamText.replaceAll(Constant.RSUP_PATTERN.toString(), ""); // Delete the reference tag
        Matcher superLinkMatcher = Constant.SUPERLINK_FULL_PATTERN.matcher(plainStreamText);
        while (superLinkMatcher.find()) {
            String superLink = superLinkMatcher.group();
            if (streamText.contains(superLink)) {
                continue;
            }
            int superLinkStart = superLinkMatcher.start();
            int superLinkEnd = superLinkMatcher.end();
            // The scan stops at the first new link at whose start the new text does not yet render
            // shorter than the shown text.
            if (!isRenderedBehind(superLinkStart, plainStreamText)) {
                break;
            }
            if (isRenderedAhead(superLinkEnd, plainStreamText)) {
                // 这里需要处理越过标签时的问题，这里简单的处理为，当这样的情况出现时，如果superLink已经渲染了，就
                // 直接将这个标签隐藏，以不残缺的形式渲染完这个标签
                lastStreamLen = superLinkEnd;
                continue;
            }
            String renderSuperLink = superLink.replaceAll("!\\[.*?\\]\\(.*?\\)", "");
            String renderSuperLinkText = MarkdownUtil.toMarkdownString(renderSuperLink);
            String currentRenderSuperLinkText;
            if (superLink.contains("**" + renderSuperLinkText + "**")) {
                currentRenderSuperLinkText = "**" + renderSuperLinkText + "**";
            } else {
                currentRenderSuperLinkText = renderSuperLinkText;
            }

            // A link that is fully ahead of the shown text moves the index by the gap between its
            // raw length and its rendered length, which keeps '**' when the link wraps its text in
            // it.
            lastStreamLen += superLink.length() - currentRenderSuperLinkText.length();
        }
        lastStreamLen = Math.min(lastStreamLen, plainStreamText.length());
        int freshIndex = lastStreamLen;
        Matcher referenceTagMatcher = Constant.RSUP_PATTERN.matcher(newStreamText);
        while (referenceTagMatcher.find()) {
            String referenceTag = referenceTagMatcher.group();
            String originalText = newStreamText.substring(0, referenceTagMatcher.start());
            originalText = originalText.replaceAll(Constant.RSUP_PATTERN.toString(), "");
            // Tags were removed when lastStreamLen was measured, so each tag whose tag-free offset
            // lies before that point shifts the index by its own length.
            if (originalText.length() < lastStreamLen) {
                freshIndex += referenceTag.length();
            } else {
                break;
            }
        }
        // Further processing of choices
        Pattern selectAnswer = Constant.SELECT_ANSWER;
        Matcher selectAnswerMatcher = selectAnswer.matcher(newStreamText);
        Matcher lastStreamAnswerMatcher = selectAnswer.matcher(streamText);
        // A choice block that only the new text has is added in full, so the reveal starts after
        // it.
        if (!lastStreamAnswerMatcher.find() && selectAnswerMatcher.find()) { // If a list of alternative text appears
            int selectAnswerStart = selectAnswerMatcher.start();
            int selectAnswerEnd = selectAnswerMatcher.end();
            VaLog.d(logTag, "getFreshStreamIndex the selectAnswer is add {} {}", selectAnswerStart,
                selectAnswerEnd);
            freshIndex += selectAnswerEnd - selectAnswerStart;
        }
        return Math.min(freshIndex, newStreamText.length());
    }
}
