/*
 * Commonmark block parser that starts a banner block at a line whose first non-space characters
 * are "<![" and whose indent is below the code block indent. The block never continues past its
 * opening line, so its info is that single line, trimmed when the block closes. The Factory
 * creates the parser and builds the BlockStart, and extractBlock exposes the block being filled.
 */
package io.noties.markwon.ext.imagebanner;

import org.commonmark.internal.util.Parsing;
import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockParserFactory;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * 匹配图片banner的block
 */
public class ImageBannerParser extends AbstractBlockParser {
    public final ImageBannerBlock imageBlock = new ImageBannerBlock();

    public String text;

    @Override
    public Block getBlock() {
        return imageBlock;
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        // Returning none closes the block after its opening line, so following lines are never
        // collected into it.
        return BlockContinue.none();
    }

    @Override
    public void addLine(CharSequence line) {
        text = line == null ? "" : line.toString();
    }

    @Override
    public void closeBlock() {
        // A null line leaves info empty rather than null after closing.
        imageBlock.setInfo(text == null ? "" : text.trim());
    }

    public static class Factory implements BlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            if (state.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
                return BlockStart.none();
            }

            CharSequence line = state.getLine();
            int nextNonSpaceIndex = state.getNextNonSpaceIndex();
            ImageBannerParser blockParser = createParserAt(line, nextNonSpaceIndex);
            if (blockParser != null) {
                return BlockStart.of(blockParser).atIndex(nextNonSpaceIndex +
                        ImageBannerParser.extractBlock(blockParser).getFenceLength());
            } else {
                return BlockStart.none();
            }
        }

        public final ImageBannerParser createParserAt(CharSequence line, int i) {
            // Guards the three charAt reads; e.g. "<!" at index 0 has length 2, and 0 + 3 > 2
            // returns null before indexing past the end.
            if (i + 3 > line.length()) {
                return null;
            }
            // 判断开头：<![
            if (line.charAt(i) == '<' && line.charAt(i + 1) == '!' && line.charAt(i + 2) == '[') {
                return new ImageBannerParser();
            }
            return null;
        }
    }

    public static ImageBannerBlock extractBlock(ImageBannerParser parser) {
        return parser.imageBlock;
    }
}
