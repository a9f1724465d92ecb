/*
 * Turns streamed markdown chunks into plain text for speech. markdown appends each chunk to a
 * shared static buffer and strips bold and list bullets through matchStarSymbol. It then loops
 * over hits of one combined pattern, sending each hit to a rewrite for its construct, and
 * getResult decides whether to emit the text or hold it back. A START call clears the buffer and
 * the table flag; a FINAL call always emits; any other call emits only when no open marker
 * remains, so a span split across chunks is rewritten once it is complete. markdownWithTimeout
 * runs the same work on a single worker thread, serialized on the class, and gives up after 500
 * ms.
 */
package com.huawei.hiassistant.platform.commonaction.util;

import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * StreamTtsParseUtil
 */
public class StreamTtsParseUtil {

    /**
     * Set by getFormLable when a table separator row is seen; while true, reference strips every
     * remaining |...| span. Only a START call clears it.
     */
    private static Boolean formFlag = false;
    private static final String BOLD_LABEL = "\\*\\*(.*?)\\*\\*";
    private static String italicLabel = "\\*(.*?)\\*"; // 斜体标签
    private static String deleteLineLabels = "~~(.*?)~~"; // 删除线标签
    private static String underlineLabel = "<u>(.*?)</u>"; // 下划线标签
    private static String superscriptLabel = "<sup>(.*?)</sup>"; // 上标标签
    private static String subscriptLabel = "<sub>(.*?)</sub>"; // 下标标签
    private static String smallFontLabel = "<small>(.*?)</small>"; // 小号字体标签
    private static String largeFontLabel = "<big>(.*?)</big>"; // 大号字体标签
    /**
     * Matches fenced blocks or inline spans, across newlines; the whole match, content included,
     * is replaced by the code phrase.
     */
    private static String codeLabel = "```[\\s\\S]*?```|`[\\s\\S]*?`"; // 代码
    private static String code = "此处是代码";
    /**
     * One table row ending in a newline; '.' cannot cross lines, so each row is a separate match.
     */
    private static String formLabel = "\\|.*\\|\\n";
    private static String tableHeader = "\\|-+.*?-\\|\\n";
    private static String form = "此处是表格";
    private static String formulaLabel = "\\$\\$(.*?)\\$\\$|\\$(.*?)\\$";
    private static String formula = "此处是公式";
    private static String imageLabel = "!\\[.*?]\\(.*?\\)";
    private static String references = "<\\[(.*?)\\]\\(.*?\\)>";
    private static String rsup = "<rsup>(.*?)</rsup>";
    private static String superLink = "(?<!!)\\[((!\\[[^]]*?\\]\\([^)]*?\\))?[^\\[\\]]*?)*\\]\\([^)]*?\\)";
    private static String title = "(#+\\s+)(.*)?"; // markdown标题标识
    private static String video = "<!\\[.*?\\]\\(.*?\\)\\(.*?\\)>";
    private static String tabulate = "^(-+\\s+)(.*)";
    private static String orderedList = "\\s*\\d+\\.\\s+";
    private static String unOrderedList = "\\n\\*\\s+";
    private static String reference = ">(.*?)";
    private static String spaceLabel = "\\s+";
    private static final String START = "START";
    private static final String FINAL = "FINAL";
    private static final int TIMEOUT_MS = 500;
    /**
     * Checked in getResult on non-final text; any hit means a span may still be open, so output is
     * held back. The first entry needs a star touching a non-space character, so a lone " * " does
     * not block output.
     */
    private static final String[] KEY_WORDS = {"([^ ]\\*)|(\\*[^ ])", "~", "<u>",
        "<sup>", "<sub>", "<small>", "<big>", "```", "\\$\\$", "\\[", "#"};
    /**
     * Greedy, so it spans from the first '[' to the last ']' on a line.
     */
    private static final Pattern TEXT_IN_LINK_REG = Pattern.compile("\\[.*\\]");
    /**
     * Replaced under LOCK in markdownWithTimeout once a timeout or failure has shut it down.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Object LOCK = new Object();
    private static Pattern combinedReg;
    /**
     * Accumulates chunks between emits; cleared by START, by getResult before emitting, and by
     * reference.
     */
    private static String streamText;

    static {
        combinedReg = combinedReg();
        streamText = "";
    }

    /**
     * At a given position the first alternative that matches wins, so bold is tried before italic,
     * and whitespace runs match only where nothing else does; they then reach the skip branch in
     * markdown.
     */
    private static Pattern combinedReg() {
        StringBuilder md = new StringBuilder();
        md.append("(")
            .append(BOLD_LABEL)
            .append(")|(")
            .append(italicLabel)
            .append(")|(")
            .append(deleteLineLabels)
            .append(")|(")
            .append(underlineLabel)
            .append(")|(")
            .append(superscriptLabel)
            .append(")|(")
            .append(subscriptLabel)
            .append(")|(")
            .append(smallFontLabel)
            .append(")|(")
            .append(largeFontLabel)
            .append(")|(")
            .append(codeLabel)
            .append(")|(")
            .append(formLabel)
            .append(")|(")
            .append(formulaLabel)
            .append(")|(")
            .append(imageLabel)
            .append(")|(")
            .append(references)
            .append(")|(")
            .append(rsup)
            .append(")|(")
            .append(superLink)
            .append(")|(")
            .append(title)
            .append(")|(")
            .append(video)
            .append(")|(")
            .append(tabulate)
            .append(")|(")
            .append(reference)
            .append(")")
            .append("|(")
            .append(spaceLabel)
            .append(")");
        return Pattern.compile(md.toString());
    }

    /**
     * "[docs](u)" gives "docs"; text with no brackets gives "".
     */
    private static String extractText(String text) {
        String linkText = "";
        Matcher m = TEXT_IN_LINK_REG.matcher(text);
        if (m.find()) {
            linkText = m.group();
            if (!TextUtils.isEmpty(linkText)) {
                linkText = linkText.substring(1, linkText.length() - 1);
            }
        }
        return linkText;
    }

    /**
     * Replaces every copy of the link markup olaStr with its bracket text. Empty text gives "",
     * and an empty olaStr or empty bracket text leaves text unchanged.
     */
    private static String filterAndSetCheckText(String text, String olaStr) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (TextUtils.isEmpty(olaStr)) {
            return text;
        }
        String linkText = extractText(olaStr);
        if (TextUtils.isEmpty(linkText)) {
            return text;
        }
        text = text.replace(olaStr, linkText);
        return text;
    }

    /**
     * formMarkup is one row. A separator row appends the table phrase once per match and sets
     * formFlag; any other row is replaced by "". For "|a|b|\n|--|--|\n" the header row becomes ""
     * and the separator becomes the phrase.
     */
    private static String getFormLable(String streamText, String formMarkup) {
        Matcher matcher = Pattern.compile(tableHeader).matcher(formMarkup);
        String redes = "";
        while (matcher.find()) {
            formFlag = true;
            redes += form;
        }
        return streamText.replace(formMarkup, redes);
    }

    /**
     * Image markup is removed unless the character just before its first occurrence is '<' or ',';
     * those are kept for reference lists handled by mark. An unchanged result tells markdown to
     * skip the hit.
     */
    private static String getImageString(String streamText, String imageMarkup) {
        int pos = streamText.indexOf(imageMarkup) - 1;
        if (pos >= 0) {
            boolean flag1 = String.valueOf(streamText.charAt(pos)).equals("<");
            boolean flag2 = String.valueOf(streamText.charAt(pos)).equals(",");
            if (!(flag1 | flag2)) {
                streamText = streamText.replace(imageMarkup, "");
            }
        } else {
            streamText = streamText.replace(imageMarkup, "");
        }
        return streamText;
    }

    /**
     * For "~~del" the '~' key word returns "" and keeps the buffer; the next chunk "~~ ok" makes
     * "~~del~~ ok", which cleans to "del ok" and is emitted.
     */
    private static String getResult(String text, String type) {
        if (FINAL.equals(type)) {
            return reference(text);
        }
        // '|' is tested separately because no entry of KEY_WORDS matches a pipe.
        Boolean fcontainsSpecialSymbols = text.matches(".*(" + String.join("|", KEY_WORDS) + ").*");
        if (fcontainsSpecialSymbols || text.contains("|")) {
            return "";
        } else {
            streamText = "";
            return reference(text);
        }
    }

    /**
     * 对markdown中出现的一些特殊字符进行过滤取值，去掉所有的标识
     *
     * @param text markdown输入的字符串
     * @param type 开始或者最终
     * @return markdowned text
     */
    public static String markdown(String text, String type) {
        // A START call drops any buffered text and the table flag from an earlier stream.
        if (START.equals(type)) {
            formFlag = false;
            streamText = "";
        }
        streamText += text;
        String cleaned = matchStarSymbol(streamText);
        Matcher m = combinedReg.matcher(cleaned);
        int matchCount = 0;
        // The matcher is rebuilt after each replacement because cleaned changed; the cap of 1000
        // bounds the loop if replacements keep producing matches.
        while (m.find() && matchCount < 1000) {
            String md = m.group();
            // Styling spans keep their inner text, so "<u>x</u>" becomes "x"; replace touches only
            // the exact matched text.
            if (md.matches(underlineLabel) | md.matches(BOLD_LABEL) | md.matches(italicLabel)
                | md.matches(deleteLineLabels) | md.matches(smallFontLabel)
                | md.matches(largeFontLabel)) {
                cleaned = cleaned.replace(md,
                    md.replaceAll("\\*", "")
                        .replaceAll("\\*\\*", "")
                        .replaceAll("<u>|</u>", "")
                        .replaceAll("~~", "")
                        .replaceAll("<small>|</small>", "")
                        .replaceAll("<big>|</big>", ""));
            } else if (md.matches(subscriptLabel)) {
                // Unlike the styling branch, this removes tag and content at every occurrence:
                // "H<sub>2</sub>O" becomes "HO".
                cleaned = cleaned.replaceAll(subscriptLabel, "");
            } else if (md.matches(superscriptLabel)) {
                cleaned = cleaned.replaceAll(superscriptLabel, "");
            } else if (md.matches(codeLabel)) {
                cleaned = cleaned.replace(md, code);
            } else if (md.matches(formLabel)) {
                cleaned = getFormLable(cleaned, md);
            } else if (md.matches(formulaLabel)) {
                cleaned = cleaned.replace(md, formula);
            } else if (md.matches(imageLabel)) {
                String imageText = getImageString(cleaned, md);
                // Kept markup is left in place; continue moves the matcher on without counting or
                // rebuilding it.
                if (imageText.equals(cleaned)) {
                    continue;
                }
                cleaned = imageText;
            } else if (md.matches(tabulate)) {
                // Anchored at the start of the whole text, since ^ is used without MULTILINE, and
                // every hyphen in the hit is dropped: "- a-b" becomes " ab".
                cleaned = cleaned.replace(md, md.replaceAll("-", ""));
            } else if (md.matches(references)) {
                cleaned = mark(cleaned, references, md);
            } else if (md.matches(rsup)) {
                cleaned = cleaned.replace(md, "");
            } else if (md.matches(superLink)) {
                cleaned = filterAndSetCheckText(cleaned, md);
            } else if (md.matches(title)) {
                // "## My Title" becomes "MyTitle", because spaces inside the title are removed
                // too.
                cleaned = cleaned.replace(md, md.replaceAll("#", "").replaceAll(" ", ""));
            } else if (md.matches(video)) {
                cleaned = cleaned.replace(md, "");
            } else {
                // Whitespace runs and hits no branch handles are skipped on the same matcher.
                continue;
            }
            matchCount++;
            m = combinedReg.matcher(cleaned);
        }
        return getResult(cleaned, type);
    }

    /**
     * markdown
     *
     * @param text 转换文本
     * @param type 转换类型
     * @return 转换文本
     */
    public static String markdownWithTimeout(String text, String type) {
        Callable<String> task;
        Future<String> future;
        task = () -> {
            // The class lock serializes runs on the worker, since markdown reads and writes the
            // static buffer and flag.
            synchronized (StreamTtsParseUtil.class) {
                return markdown(text, type);
            }
        };
        // Holding LOCK makes the check, the executor replacement and the submit one step, so two
        // callers cannot each create an executor.
        synchronized (LOCK) {
            if (executor.isShutdown() || executor.isTerminated()) {
                executor = Executors.newSingleThreadExecutor();
            }
            future = executor.submit(task);
        }
        String result = null;
        try {
            result = future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // On timeout the task is interrupted and the executor stopped; the next call creates a
            // new one, and result stays null, so "" is returned.
            future.cancel(true);
            executor.shutdownNow();
        } catch (InterruptedException | ExecutionException e) {
            executor.shutdown();
        }

        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * "<[a](u1),[b](u2)>" becomes "[a](u1)[b](u2)", which replaces the first reference match; each
     * split item is then swapped for its bracket text, giving "ab".
     */
    private static String mark(String streamText, String reg, String referenceMarkup) {
        referenceMarkup = referenceMarkup.replace("<", "");
        referenceMarkup = referenceMarkup.replace(">", "");
        String[] olaArray = referenceMarkup.split(",");
        referenceMarkup = referenceMarkup.replace(",", "");
        String text = streamText.replaceFirst(reg, referenceMarkup);
        for (int i = 0; i < olaArray.length; i++) {
            text = filterAndSetCheckText(text, olaArray[i]);
        }
        return text;
    }


    /**
     * A leading "* " bullet is dropped first. The pattern ends with an empty alternative, so it
     * hits at every position and empty hits do nothing. The matcher scans the text as it was when
     * created, while each hit rewrites the whole text: "a\n* b" becomes "a\nb" and "**x**" becomes
     * "x".
     */
    private static String matchStarSymbol(String text) {
        if (text.startsWith("* ")) {
            text = text.substring(2);
        }
        Pattern compile = Pattern.compile("(" + BOLD_LABEL + ")|(" + unOrderedList + ")|");
        Matcher m = compile.matcher(text);
        while (m.find()) {
            String md = m.group();
            if (md.matches(unOrderedList)) {
                text = text.replaceAll(unOrderedList, "\n");
            } else if (md.matches(BOLD_LABEL)) {
                text = text.replace(md, md.replaceAll("\\*\\*", ""));
            }
        }
        return text;
    }

    /**
     * ">(.*?)" matches only the '>' itself, so every '>' is removed; when formFlag is set, pipe
     * spans are removed too. The buffer is then cleared.
     */
    private static String reference(String text) {
        Matcher reg = combinedReg.matcher(text);
        while (reg.find()) {
            if (reg.group().matches(reference)) {
                text = text.replaceAll(reference, "");
            }
        }
        if (formFlag) {
            text = text.replaceAll("\\|.*\\|", "");
        }
        streamText = "";
        return text;
    }
}
