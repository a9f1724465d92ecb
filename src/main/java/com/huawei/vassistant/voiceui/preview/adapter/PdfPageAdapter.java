/*
 * Shows a list of page bitmaps in a RecyclerView, one image per item. Callers hand a full set of
 * bitmaps to replacePages, which copies them into the adapter's own list and triggers a full
 * rebind. getItemCount and onBindViewHolder then read that list by position, and each item's image
 * is set to stretch to its bounds whenever it is attached to the window.
 */
package com.huawei.vassistant.voiceui.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Adapter of pdf page.
 *
 */
public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.ViewHolder> {
    public final Context context;
    /**
     * Backs every position in the list. replacePages copies into it rather than keeping the
     * caller's list. The null checks below matter only if this public field is reassigned to null.
     */
    public ArrayList<Bitmap> pages;

    /**
     * Constructor
     *
     * @param context context
     */
    public PdfPageAdapter(Context context) {
        this.context = context;
        this.pages = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (Objects.isNull(pages)) {
            return;
        }
        // RecyclerView passes a position below getItemCount, so the index always hits an existing
        // bitmap.
        Bitmap bitmap = pages.get(position);
        holder.pageImage.setImageBitmap(bitmap);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_page_item, null));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.pageImage.setAdjustViewBounds(true);
        // FIT_XY scales width and height independently, so a page fills the view even when its
        // aspect ratio differs. These settings are reapplied on every attach.
        holder.pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 初始化/更新数据
     *
     * @param pagesData 数据
     */
    public void replacePages(@NonNull ArrayList<Bitmap> pagesData) {
        // Because the list is cleared before copying, passing this adapter's own pages list would
        // leave it empty.
        pages.clear();
        pages.addAll(pagesData);
        // Every item is rebound, because no per-item change is tracked.
        notifyDataSetChanged();
    }

    /**
     * 返回itemCount
     *
     * @return itemCount
     */
    @Override
    public int getItemCount() {
        return Objects.isNull(pages) ? 0 : pages.size();
    }

    /**
     * 图片载体
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public HwImageView pageImage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.pdf_page_iv);
        }
    }
}
