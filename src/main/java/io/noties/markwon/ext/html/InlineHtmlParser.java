/*
 * Block parser for commonmark that captures lines from one starting with <html> up to and
 * including the first line containing </html>. It stores that text as the info of an
 * InlineHtmlBlock for InlineHtmlEntry to render. Factory.tryStart recognises the opening tag,
 * addLine collects lines and flags the closing tag, tryContinue ends the block on the line after
 * that, and closeBlock hands the collected text to the block.
 */
package io.noties.markwon.ext.html;

import io.noties.markwon.ext.deepseek.BlockContent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.internal.util.Parsing;
import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockParserFactory;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

public class InlineHtmlParser extends AbstractBlockParser {
    public static final Pattern closingTagPattern = Pattern.compile("</html>");
    public final InlineHtmlBlock block = new InlineHtmlBlock();
    public BlockContent content = new BlockContent();
    /**
     * Until a line containing the closing tag arrives, the block keeps taking following lines.
     */
    public boolean closed = false;

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        if (closed) {
            // The closing-tag line was already added, so finishing here ends the block before the
            // next line.
            return BlockContinue.finished();
        } else {
            // Continuing at the current index keeps the rest of the line unchanged.
            return BlockContinue.atIndex(parserState.getIndex());
        }
    }

    @Override
    public void addLine(CharSequence line) {
        content.append(line);
        Matcher matcher = closingTagPattern.matcher(line);
        if (matcher.find()) {
            closed = true;
        }
    }

    @Override
    public void closeBlock() {
        block.setInfo(content.getText());
        // Content is released here, so no line may be added after the block closes.
        content = null;
    }

    @Override
    public Block getBlock() {
        return this.block;
    }

    public static class Factory implements BlockParserFactory {
        public final InlineHtmlParser tryCreateParser(CharSequence line, int lfIndex) {
            int length = line.length();
            // Six characters from lfIndex are needed to compare "<html>" without running past the
            // end; shorter lines give null. The comparison is case-sensitive, so "<HTML>" is not
            // recognised.
            if (lfIndex + 5 >= length) return null;

            if (line.charAt(lfIndex) == '<'
                    && line.charAt(lfIndex + 1) == 'h'
                    && line.charAt(lfIndex + 2) == 't'
                    && line.charAt(lfIndex + 3) == 'm'
                    && line.charAt(lfIndex + 4) == 'l'
                    && line.charAt(lfIndex + 5) == '>') {
                return new InlineHtmlParser();
            }

            return null;
        }

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            // Lines indented as far as an indented code block are left to other parsers.
            if (state.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
                return BlockStart.none();
            }

            int index = state.getNextNonSpaceIndex();

            InlineHtmlParser blockParser = tryCreateParser(state.getLine(), index);
            if (blockParser != null) {
                int fenceLength = blockParser.block.getFenceLength();
                // Parsing resumes past the block's reported fence length, counted from the first
                // non-space character.
                return BlockStart.of(blockParser).atIndex(index + fenceLength);
            } else {
                return BlockStart.none();
            }
        }
    }
}
