/*
 * Recognises list markers at the start of a block line for the commonmark parser and opens list
 * and item parsers for them. tryStart asks parseListItemStart for a marker. That method goes
 * through parseBulletMarker, which hands any character other than '*', '+' or '-' to
 * parseOrderedMarker. Each helper returns a pair of a new ListBlock describing the marker and an
 * index or column, or null when nothing matches. tryStart then adds an item to the list it already
 * matched when the marker type agrees, or else starts a new tight list around the item.
 */
package io.noties.markwon.ext.custom.factory;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.NumberUtil;

import org.commonmark.internal.ListBlockParser;
import org.commonmark.internal.ListItemParser;
import org.commonmark.internal.util.Parsing;
import org.commonmark.node.BulletList;
import org.commonmark.node.ListBlock;
import org.commonmark.node.OrderedList;
import org.commonmark.parser.block.BlockParser;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

public class VaListParserFactory extends ListBlockParser.Factory {
    /**
     * A marker must be followed by a space, a tab or the end of the line, so "-foo" and "1.x" are
     * not list items.
     */
    public static boolean isSpaceOrTabOrEnd(CharSequence line, int index) {
        if (index >= line.length()) {
            return true;
        } else {
            char c = line.charAt(index);
            return c == '\t' || c == ' ';
        }
    }

    /**
     * Lists continue only when both are bullet lists with the same marker character or both are
     * ordered lists with the same delimiter; a '-' list followed by a '*' item gives false.
     */
    public static boolean isSameListType(ListBlock listBlock1, ListBlock listBlock2) {
        if (listBlock1 instanceof BulletList && listBlock2 instanceof BulletList) {
            return Character.valueOf(((BulletList) listBlock1).getBulletMarker()).equals(((BulletList) listBlock2).getBulletMarker());
        } else if (listBlock1 instanceof OrderedList && listBlock2 instanceof OrderedList) {
            return Character.valueOf(((OrderedList) listBlock1).getDelimiter()).equals(((OrderedList) listBlock2).getDelimiter());
        } else {
            return false;
        }
    }

    /**
     * Parse a list marker and return data on the marker or null.
     *
     * @see Parsing#CODE_BLOCK_INDENT
     */
    public static Pair<ListBlock, Integer> parseListItemStart(CharSequence line, int startIndex, int column, boolean interruptsParagraph) {
        Pair<ListBlock, Integer> pair = parseBulletMarker(line, startIndex);
        if (pair == null) {
            return null;
        }

        ListBlock marker = pair.first;
        // pair.second is the index just past the marker, so this is the marker's width in
        // characters.
        int markerLength = pair.second - startIndex;
        int newColumn = column + markerLength;
        // marker doesn't include tabs, so counting them as columns directly is ok
        int padding = 0;

        // See at which column the content starts if there is content
        boolean hasContent = false;
        // Counts the whitespace columns after the marker, with tabs expanded to the next tab stop,
        // and stops at the first content character.
        for (int i = pair.second; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\t') {
                padding += Parsing.columnsToNextTabStop(column + markerLength + padding);
            } else if (c == ' ') {
                padding++;
            } else {
                hasContent = true;
                break;
            }
        }

        if (interruptsParagraph) {
            // Empty list item can not interrupt a paragraph
            if (!hasContent) {
                return null;
            }
            // To interrupt paragraph, unordered lists are ok, as are ordered lists starting with 1
            if (marker instanceof OrderedList) {
                int start = ((OrderedList) marker).getStartNumber();
                if (start != 1) {
                    return null;
                }
            }
        }

        // Example: "-  foo" at column 0 gives newColumn 1 plus padding 2, which is 3; with more
        // than CODE_BLOCK_INDENT spaces the content counts as indented code, so the item content
        // starts one column after the marker instead.
        if (!hasContent || padding > Parsing.CODE_BLOCK_INDENT) {
            // If this line is blank or has a code block, default to 1 space after marker
            newColumn += 1;
        } else {
            newColumn += padding;
        }

        return new Pair<>(marker, newColumn);
    }

    @Nullable
    public static Pair<ListBlock, Integer> parseBulletMarker(CharSequence line, int markerIndex) {
        BulletList marker = null;
        char c = line.charAt(markerIndex);
        int start;

        // Only the three bullet characters are handled here; any other first character is tried as
        // an ordered marker such as "3." or "3)".
        switch (c) {
            case '*':
            case '+':
            case '-':
                start = markerIndex + 1;
                if (isSpaceOrTabOrEnd(line, start)) {
                    marker = new BulletList();
                    marker.setBulletMarker(c);
                }
                break;
            default:
                Pair<ListBlock, Integer> pair = parseOrderedMarker(line, markerIndex);
                return pair;
        }

        if (marker == null) {
            return null;
        }
        return new Pair<>(marker, start);
    }

    @Nullable
    public static Pair<ListBlock, Integer> parseOrderedMarker(CharSequence line, int markerIndex) {
        OrderedList marker = null;
        int digitCount = 0;

        // Digits are read until a delimiter; "12. x" gives start number 12, delimiter '.', and the
        // content index 3.
        int i = markerIndex;
        for (; i < line.length(); i++) {
            char c = line.charAt(i);
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    digitCount++;
                    // More than nine digits is rejected, which also keeps the parsed number within
                    // int range.
                    if (digitCount > 9) {
                        return null;
                    }
                    break;
                case '.':
                case ')':
                    String digit = line.subSequence(markerIndex, i).toString();
                    int start = i + 1;
                    // A delimiter with no digits before it, as in ". x", is not a marker.
                    if (digitCount >= 1 && isSpaceOrTabOrEnd(line, start)) {
                        marker = new OrderedList();
                        marker.setStartNumber(NumberUtil.parseInt(digit));
                        marker.setDelimiter(c);
                        return new Pair<>(marker, start);
                    } else {
                        return null;
                    }
                default:
                    return null;
            }
        }
        // Reached when the line ends with digits only and no delimiter.
        return null;
    }

    @Override
    public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
        int nextNonSpace = state.getNextNonSpaceIndex();
        // Four or more columns of indent make the line indented code, so no list can start here.
        if (state.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
            return BlockStart.none();
        }
        int column = state.getColumn() + state.getIndent();
        BlockParser matched = matchedBlockParser.getMatchedBlockParser();
        // Paragraph content means a paragraph is still open, and parseListItemStart then applies
        // the stricter rules for interrupting it.
        boolean interruptsParagraph = matchedBlockParser.getParagraphContent() != null;
        Pair<ListBlock, Integer> data = parseListItemStart(state.getLine(), nextNonSpace, column, interruptsParagraph);
        if (data == null) {
            return BlockStart.none();
        }
        // The item parser takes the content offset relative to the current column, so content
        // continues at the same column on later lines.
        int offset = data.second - state.getColumn();
        ListItemParser itemParser = new ListItemParser(offset);
        if (matched instanceof ListBlockParser) {
            ListBlock matchedListBlock = (ListBlock) matched.getBlock();
            ListBlock newList = data.first;
            boolean sameList = isSameListType(matchedListBlock, newList);
            // A different marker ends the matched list and opens a sibling list that starts out
            // tight.
            if (!sameList) {
                // not a matching list, e.g. different bullet character
                ListBlockParser listBlockParser = new ListBlockParser(data.first);
                ListBlock listBlock = data.first;
                listBlock.setTight(true);
                return BlockStart.of(listBlockParser, itemParser).atColumn(data.second);
            } else {
                // a matching list, add item parser
                return BlockStart.of(itemParser).atColumn(data.second);
            }
        } else {
            ListBlockParser listBlockParser = new ListBlockParser(data.first);
            ListBlock listBlock = data.first;
            listBlock.setTight(true);
            return BlockStart.of(listBlockParser, itemParser).atColumn(data.second);
        }
    }
}
