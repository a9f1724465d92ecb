/*
 * Shows a search result snippet whose matches are wrapped in <em>…</em> tags: the tagged text is
 * colored blue, the tags are stripped, and text before the first match is cut back to a leading
 * ellipsis so the matches stay in view. setHighLightText is the entry point. When the view has no
 * measured width yet, it posts refreshHighLight to run after layout; otherwise it calls
 * highlightInView directly. highlightInView finds where the highlighted run lies in the stripped
 * text and, when width is left over, hands the leading trim to ellipsizeLeading.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * search view for file name
 *
 */
public class HighLightTextView extends TextView {

    /**
     * Lengths of "<em>" (4) and "</em>" (5), the tags matched by the pattern in highlightInView;
     * all index arithmetic there assumes these exact lengths.
     */
    private static final int HIGH_LIGHT_EM_START_TAG_LENGTH = 4;
    private static final int HIGH_LIGHT_EM_END_TAG_LENGTH = 5;

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Strips one tag pair around the content [key, value) of the original text. The closing tag
     * goes first because removing the opening tag would shift it four characters left. The caller
     * feeds pairs from last to first so that earlier indices stay valid. key is recorded so the
     * caller can locate the first and last match.
     */
    public static void removeEmTagsAt(SpannableStringBuilder builder, int hlEndLen, int hlStartLen, List<Integer> startIndexList, Integer key, Integer value) {
        builder.replace(value, value + hlEndLen, "");
        builder.replace(key - hlStartLen, key, "");
        startIndexList.add(key);
    }

    /**
     * Reads the measured width at call time, so when run as a posted task it sees the width after
     * layout.
     */
    public final void refreshHighLight(String query) {
        int width = this.getMeasuredWidth();
        highlightInView(HighLightTextView.this, query, width);
    }

    /**
     * 给该view设置高亮查询text
     *
     * @param view -
     * @param originTxt origin text
     * @param width width
     */
    public void highlightInView(TextView view, String originTxt, int width) {
        // Null or empty text hides the view entirely rather than showing a blank row.
        if (TextUtils.isEmpty(originTxt)) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);

        // With no width the view is made visible but its text is not set; setHighLightText avoids
        // this case by posting until the view is measured.
        if (width <= 0) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(originTxt);

        // 使用最简单的正则表达式解析高亮标签
        String regex = "<em>(.*?)</em>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(originTxt);

        // 将所有高亮的文字索引去掉html标签,组id=1的
        TreeMap<Integer, Integer> integerIntegerTreeMap = new TreeMap<>();
        // Keys are content start indices in the original text, so the TreeMap orders matches by
        // position. Each span is set on original indices and moves with its text as the builder
        // later deletes the tags around it.
        while (matcher.find()) {
            int start = matcher.start(1);
            int end = matcher.end(1);
            integerIntegerTreeMap.put(start, end);
            builder.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.emui_functional_blue)),
                    start, end, 0);
        }

        // 降序排（从后往前，避免替换了没去标签的字符串的索引位置变化）
        Map<Integer, Integer> descendingMap = integerIntegerTreeMap.descendingMap();

        List<Integer> startIndexList = new ArrayList<>();
        // 去掉多余的标签
        descendingMap.forEach((key, value) -> {
            removeEmTagsAt(builder, HIGH_LIGHT_EM_END_TAG_LENGTH, HIGH_LIGHT_EM_START_TAG_LENGTH, startIndexList, key, value);
        });

        // 截取摘要，使高亮内容尽量处于可见范围内
        if (!CollectionUtil.isEmpty(startIndexList)) {
            try {
                // The first match loses only its own opening tag, so it starts four characters
                // earlier. Example: "ab<em>cd</em>ef<em>gh</em>" has content at 6..8 and 19..21,
                // giving front = 6 - 4 = 2, the start of "cd" in "abcdefgh".
                int front = Collections.min(startIndexList) - HIGH_LIGHT_EM_START_TAG_LENGTH;
                // The last match loses every earlier full pair (9 characters each) plus its own
                // opening tag. In the same example, end = 21 - (2 - 1) * 9 - 4 = 8, the end of
                // "gh".
                Integer endKey = Collections.max(startIndexList);
                // 替换之后末尾的索引要减去已去掉的标签字符长度
                int end = descendingMap.get(endKey) - ((startIndexList.size() - 1) * (HIGH_LIGHT_EM_END_TAG_LENGTH + HIGH_LIGHT_EM_START_TAG_LENGTH)) - HIGH_LIGHT_EM_START_TAG_LENGTH;

                // If the range is not a valid non-empty span, the full stripped text is shown
                // without trimming.
                if (front < 0 || end <= front) {
                    view.setText(builder);
                    return;
                }

                TextPaint paint = view.getPaint();
                // Measures the stripped text from the first to the last highlighted character;
                // maxLeft is the width left over for context around it.
                float leftWidth = paint.measureText(builder.subSequence(front, end).toString());
                float maxLeft = width - leftWidth;
                // When the matches alone fill the width, everything before the first match
                // collapses into one ellipsis. When front is 0, nothing precedes it and the text
                // is left as is.
                if (maxLeft > 0) {
                    ellipsizeLeading(paint, builder, front, maxLeft);
                } else if (front != 0) {
                    // 宽度不足时，省略高亮内容之前的部分
                    builder.replace(0, front, "\u2026");
                }
            } catch (Exception e) {
                // Any index or measuring failure is only logged; the builder, with its tags
                // already removed, is still shown below.
                VaLog.e("HighLightTextView", " setSummaryStartIndex fail e -> Exception");
            }
        }
        view.setText(builder);
    }

    /**
     * Spends half of maxLeft on context before the first match, walking left from front and
     * subtracting each character's width. The first character that does not fit, together with
     * everything before it, becomes one "…". If the remaining budget cannot hold the ellipsis and
     * at least one character was kept, one more character is hidden. Example: maxLeft 40,
     * characters 8 wide, front 5: indices 4 and 3 fit (budget 4 left), index 2 overflows, so [0,
     * 3) becomes "…", or [0, 4) if "…" is wider than 4.
     */
    public void ellipsizeLeading(TextPaint paint, SpannableStringBuilder builder, int front, float maxLeft) {
        // 左侧都缩略展示
        // 左右两边等距展示
        float avoidSideBare = maxLeft / 2;
        int enterCount = 2;
        // 出现了...之后不一定就两边满足了等距，所以要根据两边算一算左侧长度去减一减
        int hiddenCount = 1;
        // If the walk passes index 0 with budget left, nothing is replaced and the whole prefix
        // stays.
        for (int index = front - hiddenCount; index >= 0; index--) {
            String charLater = builder.subSequence(index, index + hiddenCount).toString();

            if (avoidSideBare - paint.measureText(charLater) < 0) {
                // 剩余宽度放不下省略号时，多省略一个字符
                if (avoidSideBare - paint.measureText("\u2026") < 0 && index < front - hiddenCount) {
                    builder.replace(0, index + enterCount, "\u2026");
                } else {
                    // 已经够了就加个省略号
                    builder.replace(0, index + hiddenCount, "\u2026");
                }
                break;
            }
            // 没到底儿接着减
            avoidSideBare -= paint.measureText(charLater);
        }
    }

    /**
     * set high lighted text
     *
     * @param query query text
     */
    public void setHighLightText(String query) {
        // Before the first layout the width is 0 and highlightInView would return without setting
        // text, so the work is posted to run after measurement.
        if (getMeasuredWidth() == 0) {
            // 等待重绘后再设置文字提取摘要信息
            this.post(() -> refreshHighLight(query));
        } else {
            highlightInView(HighLightTextView.this, query, getMeasuredWidth());
        }
    }
}
