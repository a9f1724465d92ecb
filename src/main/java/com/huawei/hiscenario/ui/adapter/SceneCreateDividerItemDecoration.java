/*
 * Decorates the scene-creation list: getItemOffsets sets spacing for each row from its item type
 * and sometimes the type of the row before or after it, while onDraw gives visible rows a
 * selection background. Both passes read the same items list and hasHeader flag, which setItems
 * and setHasHeader must supply first; while items is null both passes do nothing. getShowData maps
 * adapter positions to list indices, shifting by one when a header takes position 0. Both passes
 * also return early whenever the RecyclerView's item count differs from getDataCount, so a stale
 * list leaves rows undecorated instead of pointing them at the wrong entry.
 */
package com.huawei.hiscenario.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

import java.util.List;

public class SceneCreateDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * When true, adapter position 0 is a header with no ShowData, and each list index is the
     * position minus one.
     */
    public boolean hasHeader = false;

    public Context context;

    /**
     * Null until setItems is called; both decoration passes return early while it is null.
     */
    public List<ShowData> items;

    public SceneCreateDividerItemDecoration(Context context) {
        this.context = context;
    }

    /**
     * Expected adapter item count: the list size, plus one for the header. E.g. 5 items with a
     * header gives 6.
     */
    public final int getDataCount() {
        return hasHeader ? items.size() + 1 : items.size();
    }

    public void setItems(List<ShowData> items) {
        this.items = items;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (items == null) {
            return;
        }
        // Skips drawing while the adapter and the list disagree on size, so positions cannot be
        // mapped onto the wrong entries.
        if (state.getItemCount() != getDataCount()) {
            return;
        }
        drawDividers(parent, childCount);
    }

    public final void drawDividers(RecyclerView parent, int childCount) {
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // 获取列表当前位置
            int pos = parent.getChildLayoutPosition(child);
            // A position at or beyond the data count has no list entry behind it and ends the
            // loop.
            if (pos >= getDataCount()) {
                break;
            }
            // 获取列表项
            ShowData showData = getShowData(pos);
            // The header row maps to index -1, so getShowData returns null and the row is skipped;
            // this also keeps the items.get below from receiving -1.
            if (showData == null) {
                continue;
            }
            boolean isSelectedShowType = isSelectedShowType(showData.getItemType());
            // Hidden rows and rows of types 3, 6, 8 and 13 keep whatever background they already
            // have.
            if (items.get(hasHeader ? pos - 1 : pos).isHide() || isSelectedShowType) {
                continue;
            }
            // Types 14 and 15 have their background cleared; every other remaining type gets the
            // selected indicator drawable at full opacity.
            if (showData.getItemType() != 15 && showData.getItemType() != 14) {
                Drawable selectDrawable = context.getResources()
                        .getDrawable(R.drawable.hiscenario_item_selected_actionorevent_indicator, null);
                selectDrawable.setAlpha(255);
                child.setBackground(selectDrawable);
            } else {
                child.setBackground(null);
            }
        }
    }

    private boolean isSelectedShowType(int showType) {
        return showType == 3 ||
                showType == 6 ||
                showType == 8 ||
                showType == 13;
    }

    /**
     * Picks spacing by the row's type, sometimes looking at the previous or next row; unmatched
     * types keep the offsets from super. E.g. a type-9 row at data index 0 has no previous entry,
     * so it gets 28dp on top (36dp on a pad) and 12dp below.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (items == null) {
            return;
        }
        if (state.getItemCount() != getDataCount()) {
            return;
        }
        // 获取列表当前位置
        int currentPos = parent.getChildLayoutPosition(view);
        if (currentPos >= getDataCount()) {
            return;
        }
        // 获取列表项
        ShowData currentShowData = getShowData(currentPos);
        if (currentShowData == null) {
            return;
        }
        int currentType = currentShowData.getItemType();
        if (currentType == 9) {
            ShowData previousShowData = getShowData(currentPos - 1);
            if (previousShowData != null) {
                int previousType = previousShowData.getItemType();
                if (previousType == 11) {
                    outRect.setEmpty();
                } else if (previousType == 14 || previousType == 12 ||
                        previousType == 10) {
                    outRect.set(0, 0, 0, SizeUtils.dp2px(12));
                }
            } else {
                boolean isPad = AppInstallChecker.isPad();
                outRect.set(0, SizeUtils.dp2px(isPad ? 36 : 28), 0, SizeUtils.dp2px(12));
            }
        } else if (currentType == 10) {
            ShowData previousShowData = getShowData(currentPos - 1);
            if (previousShowData != null) {
                int previousType = previousShowData.getItemType();
                if (previousType == 12 || previousType == 15 ||
                        previousType == 9) {
                    outRect.set(0, 0, 0, SizeUtils.dp2px(12));
                }
            }
        } else if (currentType == 11 || currentType == 16) {
            outRect.set(0, 0, 0, SizeUtils.dp2px(12));
        } else if (currentType == 14) {
            outRect.set(0, SizeUtils.dp2px(10), 0, 0);
        } else if (currentType == 12) {
            // A type-12 row gets no spacing when followed by a row of another type, and 12dp below
            // when followed by another type-12 row or by nothing.
            ShowData nextShowData = getShowData(currentPos + 1);
            if (nextShowData != null && nextShowData.getItemType() != 12) {
                outRect.setEmpty();
            } else {
                outRect.set(0, 0, 0, SizeUtils.dp2px(12));
            }
        } else if (currentType == 15) {
            outRect.set(0, SizeUtils.dp2px(12), 0, 0);
        } else if (currentType == 7) {
            // Only the bottom is set here, so the other sides keep what super assigned.
            outRect.bottom = SizeUtils.dp2px(12);
        } else if (currentType == 13) {
            outRect.set(0, SizeUtils.dp2px(25), 0, 0);
        }
    }

    /**
     * Maps an adapter position to a list entry and returns null for the header and for indices
     * outside the list, so callers can probe position - 1 and position + 1 without range checks.
     */
    public final ShowData getShowData(int position) {
        int size = items.size();
        if (hasHeader) {
            position -= 1;
        }
        return position < size && position >= 0 ? items.get(position) : null;
    }
}
