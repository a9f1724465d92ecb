package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.SeatBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Seat table of a hall: a grid of totalRow x totalCol seats with the row names on the left. Sold
 * and unavailable seats cannot be picked; a tap toggles any other seat, up to the maximum. Seats
 * are keyed "row,col" by their one-based graph position.
 */
public class SeatTableView extends View {
    private static final int COLOR_FREE = Color.LTGRAY;
    private static final int COLOR_SOLD = Color.GRAY;
    private static final int COLOR_SELECTED = Color.rgb(0x25, 0x6F, 0xFF);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<String> soldKeys = new HashSet<>();
    private final ArrayList<String> selectedKeys = new ArrayList<>();
    private List<String> rowList = new ArrayList<>();
    private int maxSelected;
    private int totalRow;
    private int totalCol;
    private Consumer<ArrayList<String>> selectCallBack;

    public SeatTableView(Context context) {
        this(context, null);
    }

    public SeatTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void setNotAvailableData(List<SeatBean> seats) {
        addKeys(seats, soldKeys);
    }

    public void setSoldData(List<SeatBean> seats) {
        addKeys(seats, soldKeys);
    }

    public void setSelectedData(List<SeatBean> seats) {
        selectedKeys.clear();
        if (seats != null) {
            for (SeatBean seat : seats) {
                if (seat != null) {
                    selectedKeys.add(seat.getGraphRow() + "," + seat.getGraphCol());
                }
            }
        }
        invalidate();
    }

    public void setRowList(List<String> rowList) {
        this.rowList = rowList == null ? new ArrayList<>() : rowList;
        invalidate();
    }

    public void setTableSize(int totalRow, int totalCol) {
        this.totalRow = totalRow;
        this.totalCol = totalCol;
        requestLayout();
        invalidate();
    }

    public void setSelectCallBack(Consumer<ArrayList<String>> selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    private void addKeys(List<SeatBean> seats, Set<String> keys) {
        if (seats != null) {
            for (SeatBean seat : seats) {
                keys.add(seat.getGraphRow() + "," + seat.getGraphCol());
            }
        }
        invalidate();
    }

    private float cellSize() {
        return totalCol <= 0 ? 0 : (float) getWidth() / (totalCol + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = totalCol <= 0 ? 0 : width * totalRow / (totalCol + 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        paint.setTextSize(cell / 2);
        for (int row = 1; row <= totalRow; row++) {
            float top = (row - 1) * cell;
            if (row <= rowList.size()) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(rowList.get(row - 1), cell / 4, top + cell * 2 / 3, paint);
            }
            for (int col = 1; col <= totalCol; col++) {
                String key = row + "," + col;
                paint.setColor(selectedKeys.contains(key) ? COLOR_SELECTED
                    : soldKeys.contains(key) ? COLOR_SOLD : COLOR_FREE);
                float left = col * cell;
                canvas.drawRect(left + cell / 8, top + cell / 8, left + cell * 7 / 8, top + cell * 7 / 8, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = cellSize();
        if (event.getAction() != MotionEvent.ACTION_UP || cell <= 0) {
            return true;
        }
        int col = (int) (event.getX() / cell);
        int row = (int) (event.getY() / cell) + 1;
        if (col < 1 || col > totalCol || row < 1 || row > totalRow) {
            return true;
        }
        String key = row + "," + col;
        if (soldKeys.contains(key)) {
            return true;
        }
        if (!selectedKeys.remove(key)) {
            if (maxSelected > 0 && selectedKeys.size() >= maxSelected) {
                return true;
            }
            selectedKeys.add(key);
        }
        invalidate();
        if (selectCallBack != null) {
            selectCallBack.accept(new ArrayList<>(selectedKeys));
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
