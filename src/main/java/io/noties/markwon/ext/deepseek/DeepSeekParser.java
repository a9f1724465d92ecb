/*
 * Block parser for a <ds> … </ds> region in commonmark. The Factory starts a parser when a line,
 * indented less than a code block, begins with <ds>. tryContinue then claims every following line
 * whole until a line containing </ds> has been added. closeBlock strips both tags and stores the
 * joined text on the node. No markdown inside the region is parsed, and line breaks survive
 * through BlockContent.
 */
package io.noties.markwon.ext.deepseek;

import java.util.regex.Pattern;

import org.commonmark.internal.util.Parsing;
import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockParserFactory;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * 解析 <ds></ds>，忽略 ds 内的任何语法，内容视为纯文本并包含'\n'
 */
public class DeepSeekParser extends AbstractBlockParser {

    /**
     * Matched with find, so </ds> anywhere in a line ends the block, including on the opening line
     * itself.
     */
    public static final Pattern TAG_END_PATTERN = Pattern.compile("</ds>");

    public final DeepSeekBlockNode block;
    public BlockContent content;

    public boolean closed;

    public DeepSeekParser() {
        this.block = new DeepSeekBlockNode();
        this.content = new BlockContent();

        this.closed = false;
    }

    @Override
    public Block getBlock() {
        return this.block;
    }

    @Override
    public void addLine(CharSequence charSequence) {
        this.content.append(charSequence);

        // closed only takes effect on the next tryContinue, so the line holding </ds> and any text
        // after the tag stay in the block.
        if (TAG_END_PATTERN.matcher(charSequence).find()) {
            this.closed = true;
        }
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        if (this.closed) {
            return BlockContinue.none();
        } else {
            // Continuing at the current index hands the rest of the line to addLine, so no other
            // block parser gets to see it.
            return BlockContinue.atIndex(parserState.getIndex());
        }
    }

    @Override
    public void closeBlock() {
        // Tags are removed wherever they occur, not only at the ends: lines "<ds>think" and
        // "more</ds>" give "think\nmore".
        block.setReasoningText(
            this.content
                .getText()
                .replace("<ds>","")
                .replace("</ds>","")
        );

        // The buffer is dropped once its text is copied into the node.
        this.content = null;
    }

    public static DeepSeekBlockNode blockOf(DeepSeekParser parser) {
        return parser.block;
    }

    /**
     * 解析工厂
     */
    public static class Factory implements BlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState parserState, MatchedBlockParser matchedBlockParser) {
            // An indent of four or more columns belongs to an indented code block, so no <ds>
            // block starts there.
            if (parserState.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
                return BlockStart.none();
            }

            int nextNonSpaceIndex = parserState.getNextNonSpaceIndex();
            DeepSeekParser parser = createParser(parserState.getLine(), nextNonSpaceIndex);
            if (parser != null) {
                // Parsing resumes past the fence length; with a length of 0 the whole line from
                // the first non-space character, <ds> included, goes to addLine, and closeBlock
                // strips the tag later.
                int index = nextNonSpaceIndex + DeepSeekParser.blockOf(parser).getFenceLength();

                return BlockStart.of(parser)
                        .atIndex(index);
            } else {
                return BlockStart.none();
            }
        }

        public final DeepSeekParser createParser(CharSequence line, int nextNonSpaceIndex) {
            int len = line.length();
            // Ensures the four tag characters exist before charAt: "<ds" (length 3) gives 0+3>=3
            // and returns null, while a bare "<ds>" (length 4) passes.
            if (nextNonSpaceIndex + 3 >= len) {
                return null;
            }

            // Case-sensitive and only at the start of the non-space content, so a tag like "<ds
            // a>" or "<DS>" doesn't start a block.
            if (line.charAt(nextNonSpaceIndex) == '<'
                    && line.charAt(nextNonSpaceIndex + 1) == 'd'
                    && line.charAt(nextNonSpaceIndex + 2) == 's'
                    && line.charAt(nextNonSpaceIndex + 3) == '>'
            ) {
                return new DeepSeekParser();
            }

            return null;
        }
    }
}
