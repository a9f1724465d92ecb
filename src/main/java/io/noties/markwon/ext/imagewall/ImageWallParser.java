/*
 * Commonmark block parser for fenced blocks that open with "```images". Factory starts a parser
 * when a line, indented by less than the code-block indent, begins with that fence. Lines are then
 * added to a BlockContent until a line that is exactly "```". closeBlock copies the collected text
 * into the block's info, and ImageWallUtil.parseImageWalls later cuts the fences off that text.
 */
package io.noties.markwon.ext.imagewall;

import io.noties.markwon.ext.deepseek.BlockContent;

import org.commonmark.internal.util.Parsing;
import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockParserFactory;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

public class ImageWallParser extends AbstractBlockParser {
    /**
     * parser
     */
    public static class Factory implements BlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            // An indent of four or more spaces makes the line an indented code block, so no image
            // wall can start there.
            if (state.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
                return BlockStart.none();
            }
            int nextNonSpace = state.getNextNonSpaceIndex();
            ImageWallParser imageWallParser = createParser(state.getLine(), nextNonSpace);
            if (imageWallParser != null) {
                // The start index is nextNonSpace plus the block's fenceLength.
                return BlockStart.of(imageWallParser).atIndex(nextNonSpace + getImageWallBlock(imageWallParser)
                    .getFenceLength());
            }
            return BlockStart.none();
        }

        public final ImageWallParser createParser(CharSequence line, int nextNonSpace) {
            int length = line.length();
            int start = nextNonSpace;
            // 9 is the length of "```images". The check only needs the line to start with the
            // fence, so "```imagesX" also matches.
            int end = start + 9;
            // 不足以容纳开始围栏时直接结束
            if (end > length) {
                return null;
            }
            final CharSequence line1 = line.subSequence(start, end);
            boolean contentEquals = "```images".contentEquals(line1);
            if (contentEquals) {
                return new ImageWallParser();
            }
            return null;
        }
    }

    /**
     * 获取block
     * @param imageWallParser parser
     * @return block
     */
    public static ImageWallBlock getImageWallBlock(ImageWallParser imageWallParser) {
        return imageWallParser.block;
    }

    public final ImageWallBlock block = new ImageWallBlock();
    public BlockContent content = new BlockContent();
    public boolean fenceClosed = false;

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public BlockContinue tryContinue(ParserState state) {
        // The closing fence line has already been added by addLine, so the parser ends at the next
        // line.
        if (fenceClosed) {
            return BlockContinue.finished();
        } else {
            // Until the fence closes, every following line is taken whole from the current index.
            return BlockContinue.atIndex(state.getIndex());
        }
    }

    @Override
    public void addLine(CharSequence line) {
        content.append(line);
        // Only a line that is exactly "```" closes the block. It is appended before the check, so
        // the closing fence is part of the stored text.
        if ("```".contentEquals(line)) {
            fenceClosed = true;
        }
    }

    @Override
    public void closeBlock() {
        block.setInfo(content.getText());
        // The buffer is dropped once its text has moved into the block.
        content = null;
    }
}
