/*
 * Draws a commonmark table inside a single TextView. Each cell becomes a run of text covered by a
 * TableCellSpan, a ReplacementSpan that measures the cell with its own StaticLayout and paints its
 * background, borders and wrapped text. bindHolder counts rows and cells, builds one span per cell
 * through fillCells and extractText, widens cells so each column matches its widest cell, and ends
 * every row with a newline. All spans share static paints, which initPaints refreshes on each
 * bind, and static sizes read from the application context when the class loads. LatexSpan reuses
 * the cell frame to draw an async drawable instead of text.
 */
package io.noties.markwon.ext.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.XiaoYiHwColumnAdapter;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.custom.BaseMarkwonHolder;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.recycler.MarkwonAdapter;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableBody;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableHead;
import org.commonmark.ext.gfm.tables.TableRow;
import org.commonmark.node.Code;
import org.commonmark.node.Node;
import org.commonmark.node.Text;

public class MarkWonTableEntry extends MarkwonAdapter.Entry<TableBlock, MarkWonTableEntry.TableHolder> {

    /**
     * These sizes are converted from dp through the application context when the class is
     * initialized, so that context must already be available then.
     */
    public static final int maxTableWidth = IaUtils.dpToPx(AppConfig.getAppContext(), 160f);

    public static final int cellPadding = IaUtils.dpToPx(AppConfig.getAppContext(), 12.5f);
    public static final int lineWidth = IaUtils.dpToPx(AppConfig.getAppContext(), 1f);

    /**
     * The text width allowed in a cell; for example, a 320 px table width with 25 px padding
     * leaves 270 px.
     */
    public static final int maxCellWidth = maxTableWidth - cellPadding * 2;

    /**
     * Shared by every span of every table; initPaints sets them, and draw changes textPaint's
     * typeface for each row.
     */
    public static final Paint linePaint = new Paint();
    public static final TextPaint textPaint = new TextPaint();

    public static final Paint fillPaint = new Paint();

    public static Paint getFillPaint() {
        return fillPaint;
    }

    public static Paint getLinePaint() {
        return linePaint;
    }

    public static int getLineWidth() {
        return lineWidth;
    }

    public static int getCellPadding() {
        return cellPadding;
    }

    public static TextPaint getTextPaint() {
        return textPaint;
    }

    public static int getMaxCellWidth() {
        return maxCellWidth;
    }

    /**
     * Re-resolves colors, text size and typeface on each bind, so all tables drawn afterwards use
     * the current resource values.
     */
    public static void initPaints() {
        linePaint.setColor(AppConfig.getAppContext().getColor(R.color.emui_control_hover));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);

        textPaint.setColor(AppConfig.getAppContext().getColor(R.color.primary_text_color_with_alpha));
        textPaint.setTextSize(AppConfig.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.emui_text_size_body2));
        textPaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));


        fillPaint.setColor(AppConfig.getAppContext().getColor(R.color.emui_control_hover));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull TableHolder holder, @NonNull TableBlock tableBlock) {
        initPaints();
        // columnCount holds the row total (head rows plus body rows) and rowCount holds the header
        // row's cell count, so cells below is indexed [row][cell].
        int columnCount = countColumns(tableBlock);
        int rowCount = countRows(tableBlock);

        VaLog.info("MarkWonTableEntry", "columnCount {} rowCount {}", columnCount, rowCount);

        // A table with no head rows or no header cells is shown as empty text.
        if (rowCount <= 0 || columnCount <= 0) {
            TableHolder.getTextView(holder).setText(new SpannableString(""), TextView.BufferType.SPANNABLE);
            return;
        }
        Pair<String, TableCellSpan>[][] cells = new Pair[columnCount][rowCount];

        int rowIndex = 0;
        Node child = tableBlock.getFirstChild();
        // The target width comes from the card width for a fixed view entry and differs with
        // VoiceSession.isFloatBallActive().
        int viewMinWidth = XiaoYiHwColumnAdapter.calculateCardWidth(TableHolder.getTextView(holder).getContext(),
                new ViewEntry(208, "StreamTextCard"), VoiceSession.isFloatBallActive() ? 1 : 0);
        // The width is split evenly across header cells; for example, a 700 px card with 25 px
        // padding and 4 header cells gives (700 - 50) / 4 = 162 px per cell.
        int averageCellWidth = (viewMinWidth - cellPadding * 2) / rowCount;
        // The first child is taken to be the head and its first row the header; rowIndex then
        // advances once per row.
        fillCells((TableRow) ((TableHead) child).getFirstChild(), cells[rowIndex], rowIndex++,
                columnCount, rowCount, averageCellWidth);
        // Body rows follow the header in order; a table with only a head skips this.
        if (tableBlock.getLastChild() instanceof TableBody) {
            child = ((TableBody) tableBlock.getLastChild()).getFirstChild();
            while (child != null) {
                fillCells((TableRow) child, cells[rowIndex],
                        rowIndex++, columnCount, rowCount, averageCellWidth);
                child = child.getNext();
            }
        }
        SpannableStringBuilder spb = new SpannableStringBuilder();
        int spanIndex = 0;
        // Cells are appended row by row; a null slot, left by a row shorter than the header, adds
        // no text.
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                Pair<String, TableCellSpan> pair = cells[i][j];
                if (pair == null) {
                    continue;
                }
                String text = pair.first;
                spb.append(pair.first);
                spb.setSpan(cells[i][j].second, spanIndex, spanIndex + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // After each cell, every cell of this column in rows 0..i is widened to the
                // column's widest layout so far, capped at maxCellWidth. For example, widths 150,
                // 220, 180 become 220, 220, 220 once the last row is done.
                int maxWidth = 0;
                for (int k = 0; k <= i; k++) {
                    if (cells[k][j] != null) {
                        maxWidth = Math.max(TableCellSpan.getLayout(cells[k][j].second).getWidth(), maxWidth);
                    }
                }
                for (int k = 0; k <= i; k++) {
                    if (cells[k][j] != null) {
                        cells[k][j].second.increaseWidth(maxWidth);
                    }
                }
                // spanIndex tracks the builder length, so the next span starts right after this
                // cell's text; the newline adds one more.
                spanIndex += text.length();
            }
            // Each row becomes its own text line, whose height comes from its spans' getSize.
            spb.append("\n");
            spanIndex++;
        }
        TableHolder.getTextView(holder).setText(spb);
    }

    @NonNull
    @Override
    public TableHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TableHolder(inflater.inflate(R.layout.markdown_table_layout, parent, false));
    }

    /**
     * Fills one slot per TableCell and stops at the first child that is not a cell; each span
     * records (row, cell index) and the grid size (row total, header cell count), which draw uses
     * for borders and shading.
     */
    public final void fillCells(TableRow row, Pair<String, TableCellSpan>[] cells,
                           int rowIndex, int columnCount, int rowCount, int averageCellWidth) {
        Node child = row.getFirstChild();
        int cellIndex = 0;
        while (child instanceof TableCell) {
            String text = extractText(child.getFirstChild());
            // Text always ends with a space and an empty cell gets two, so every span covers at
            // least one character and an empty cell still has width to measure.
            if (!TextUtils.isEmpty(text)) {
                text = text + " ";
            } else {
                text = "  ";
            }
            cells[cellIndex++] = new Pair<>(text, new TableCellSpan(text,
                    new Point(rowIndex, cellIndex - 1), new Point(columnCount, rowCount), averageCellWidth));
            child = child.getNext();
        }
    }

    /**
     * Descends first children only and returns the first Text or Code literal found, so later
     * siblings are ignored; a cell reading **a** b yields just "a", and a path with neither type
     * yields "".
     */
    public final String extractText(Node node) {
        if (node == null) {
            return "";
        }
        if (node instanceof Text) {
            return ((Text) node).getLiteral();
        }
        if (node instanceof Code) {
            return ((Code) node).getLiteral();
        }
        return extractText(node.getFirstChild());
    }

    /**
     * Counts direct children only, not deeper descendants.
     */
    public final int countChildren(Node element) {
        Node child = element.getFirstChild();
        int count = 0;
        while (child != null) {
            child = child.getNext();
            count++;
        }
        return count;
    }

    /**
     * With both head and body, returns head rows plus body rows; with a head only (first and last
     * child the same), returns head rows; otherwise returns 0.
     */
    public final int countColumns(TableBlock tableBlock) {
        Node tableHead = tableBlock.getFirstChild();
        Node tableBody = tableBlock.getLastChild();

        if (tableHead instanceof TableHead && tableBody instanceof TableBody) {
            return countChildren(tableHead) + countChildren(tableBody);
        } else if (tableHead instanceof TableHead && tableHead == tableBody) {
            return countChildren(tableHead);
        }
        return 0;
    }

    /**
     * Counts the cells of the first head row; returns 0 for a null table, a missing first child or
     * any other shape.
     */
    public final int countRows(TableBlock tableBlock) {
        if (tableBlock == null || tableBlock.getFirstChild() == null) {
            return 0;
        }
        Node tableHead = tableBlock.getFirstChild();
        if (tableHead instanceof TableHead) {
            Node tableRow = tableHead.getFirstChild();
            if (tableRow instanceof TableRow) {
                return countChildren(tableRow);
            }
        }
        return 0;
    }


    /**
     * Each span owns a StaticLayout sized at construction; bindHolder may widen it later, and
     * getSize and draw read its current width and height.
     */
    public static class TableCellSpan extends ReplacementSpan {
        public final StaticLayout layout;
        /**
         * x is the row index and y the cell index within the row.
         */
        public final Point position;
        /**
         * x is the row total and y the header cell count.
         */
        public final Point gridSize;

        /**
         * The layout width is the natural text width capped at maxCellWidth, but never less than
         * the even share minus padding. For example, 50 px of text with a 162 px share and 25 px
         * padding gives max(min(50, 270), 112) = 112 px.
         */
        public TableCellSpan(String text, Point position, Point gridSize, int averageCellWidth) {
            this.position = position;
            this.gridSize = gridSize;
            // 根据具体内容确定表格宽高
            int currentCellWidth = (int) Math.max(Math.min(getTextPaint().measureText(text), getMaxCellWidth()),
                    averageCellWidth - getCellPadding() * 2);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), getTextPaint(), currentCellWidth)
                    .build();
        }

        public static StaticLayout getLayout(TableCellSpan span) {
            return span.layout;
        }

        /**
         * Only grows the layout, and never past maxCellWidth; a request at or below the current
         * width is ignored.
         */
        public void increaseWidth(int width) {
            if (width > layout.getWidth()) {
                layout.increaseWidthTo(Math.min(getMaxCellWidth(), width));
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The cell box is the layout width plus padding on both sides, the same value getSize
            // reports.
            int width = layout.getWidth() + getCellPadding() * 2;
            // Rows 2, 4, 6 and so on get the fill color; the header row (0) and odd rows are left
            // clear.
            if (position.x != 0 && position.x % 2 == 0) {
                // draw item background
                canvas.drawRect(x, top, x + width, bottom, getFillPaint());
            }
            // draw border
            canvas.drawRect(x, top, x + width, bottom, getLinePaint());
            // The header row gets an extra top line and the first cell an extra left line, each
            // drawn half a stroke inside the box so the whole stroke is visible.
            if (position.x == 0) {
                canvas.drawLine(x, top + getLineWidth() / 2, x + width, top + getLineWidth() / 2, getLinePaint());
            }
            if (position.y == 0) {
                canvas.drawLine(x + getLineWidth() / 2, top, x + getLineWidth() / 2, bottom, getLinePaint());
            }
            // draw right border
            if (position.y == (gridSize.y - 1)) {
                // The last cell's right line is inset by half a stroke; other cells draw theirs on
                // the box edge, where the next cell's box starts.
                canvas.drawLine(x + width - getLineWidth() / 2, top,
                        x + width - getLineWidth() / 2, bottom, getLinePaint());
            } else {
                canvas.drawLine(x + width, top, x + width, bottom, getLinePaint());
            }
            // bottom
            canvas.drawLine(x, bottom, x + width, bottom, getLinePaint());
            if (!TextUtils.isEmpty(text)) {
                canvas.save();
                // Header row text uses the medium typeface and other rows sans-serif; this changes
                // the shared textPaint that the layouts were built with.
                getTextPaint().setTypeface(Typeface.create(position.x == 0 ? "HwChinese-medium" : "sans-serif",
                        Typeface.NORMAL));
                // Starts the text after the left padding and centers the layout vertically; for
                // example, a 100 px line and a 60 px layout put the text 20 px below the top.
                canvas.translate(x + getCellPadding(), ((bottom - top) - layout.getHeight()) / 2 + top);
                layout.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Stretches the line metrics so the text line is tall enough for the whole multi-line
            // layout: ascent becomes the first line's ascent, descent becomes the layout height,
            // and top and bottom move by the same amounts.
            if (fm != null) {
                int origAscent = fm.ascent;
                int origDescent = fm.descent;

                fm.ascent = layout.getLineAscent(0);
                fm.descent = layout.getHeight();

                fm.top -= origAscent - fm.ascent;
                fm.bottom += fm.descent - origDescent;
            }
            return layout.getWidth() + getCellPadding() * 2;
        }
    }

    /**
     * Reuses the cell frame but draws an AsyncDrawable in place of text once it has a result;
     * drawable must be set before the span is drawn, because draw dereferences it.
     */
    public static class LatexSpan extends TableCellSpan {
        public AsyncDrawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Passing empty text when the drawable is ready makes the superclass skip its text,
            // leaving only the background and borders.
            super.draw(canvas, drawable.hasResult() ? "" : text, start, end, x, top, y, bottom, paint);
            if (drawable.hasResult()) {
                // Centers the drawable vertically and offsets it from the left by the cell
                // padding.
                int delta = (bottom - top) / 2 - drawable.getResult().getBounds().height() / 2;
                canvas.save();
                canvas.translate(x + getCellPadding(), top + delta);
                drawable.getResult().draw(canvas);
                canvas.restore();
            }
        }

        /**
         * Empty text, a zero share and zero points give a zero-width layout, and position (0, 0)
         * makes draw treat the span as the header row's first cell.
         */
        protected LatexSpan() {
            super("", new Point(), new Point(), 0);
        }
    }

    /**
     * Holds the item's TextView, found by R.id.markdown_tv, which receives the whole table text.
     */
    public static class TableHolder extends BaseMarkwonHolder {
        public final TextView textView;

        public TableHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.markdown_tv);
        }

        public static TextView getTextView(TableHolder holder) {
            return holder.textView;
        }
    }
}
