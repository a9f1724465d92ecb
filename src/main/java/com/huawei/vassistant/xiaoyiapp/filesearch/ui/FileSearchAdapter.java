/*
 * Binds a list of FileBean results to rows and runs a selection mode that is entered by
 * long-pressing a row and left through enterSelectState. Tapping a row opens the file outside
 * selection mode and toggles its selection inside it, and a row's share button shares that single
 * file. After each selection change, setCurrentState counts the selected files, sums their sizes
 * and publishes a SelectState to the FileViewModel, where the owning fragment observes it. The
 * list belongs to the caller and is read and changed in place, so setViewModel must be called
 * before any method that publishes state. Reporting is left to subclasses through the report
 * hooks.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.util.TextViewUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.FileSearchItemBinding;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchUtil;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.SelectState;

import java.util.List;

public abstract class FileSearchAdapter extends RecyclerView.Adapter<FileSearchAdapter.FileSearchViewHolder> {
    private final List<FileBean> list;
    private static final String TAG = "FileSearchAdapter";
    /**
     * Voice UI rows get a smaller icon, no long press and the two-line time/size layout.
     */
    private final boolean isVoiceUi;
    private boolean selectMode;
    private boolean isEnabled = true;
    private FileViewModel fileViewModel;
    /**
     * Stays 0 until setItemWidth is called, and the voice UI line-count check depends on it.
     */
    private int itemWidth = 0;

    public FileSearchAdapter(List<FileBean> list, boolean isVoiceUi) {
        this.isVoiceUi = isVoiceUi;
        setHasStableIds(true);
        this.list = list;
    }

    private int getDimValue(@DimenRes int dimen) {
        return AppConfig.getAppContext().getResources().getDimensionPixelOffset(dimen);
    }

    private int getTextViewWidth() {
        // Takes away four 16 dp and two 24 dp gaps; if those are 48 px and 72 px, an item 1080 px
        // wide leaves 1080 - 192 - 144 = 744 px for text.
        return itemWidth - getDimValue(R.dimen.cs_16_dp) * 4
            - getDimValue(R.dimen.cs_24_dp) * 2;
    }

    private void makeTouchAreaBigger(View view) {
        // Posted so the hit rectangle is read after the view has been laid out inside its parent.
        view.post(() -> {
            Rect rect = new Rect();
            int marginOffset = getDimValue(R.dimen.emui_dimens_default_start);
            view.getHitRect(rect);
            Rect rect2 = new Rect(rect.left - marginOffset, rect.top - marginOffset, rect.right + marginOffset,
                rect.bottom + marginOffset);
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                ((View) parent).setTouchDelegate(new TouchDelegate(rect2, view));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public FileSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FileSearchItemBinding itemBinding
            = FileSearchItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewGroup.LayoutParams params = itemBinding.fileImg.getLayoutParams();
        // Icon is 24 dp square in the voice UI and 48 dp square otherwise.
        params.width = params.height = getDimValue(isVoiceUi ? R.dimen.cs_24_dp : R.dimen.cs_48_dp);
        itemBinding.fileImg.setLayoutParams(params);
        makeTouchAreaBigger(itemBinding.fileShare);
        return new FileSearchViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull FileSearchViewHolder holder, int position) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        FileBean fileBean = list.get(position);
        holder.binding.rootLayout.setMinHeight(
            getDimValue(TextUtils.isEmpty(fileBean.getFileContent()) ? R.dimen.cs_72_dp : R.dimen.cs_96_dp));
        holder.binding.setFileBean(fileBean);
        holder.binding.setSelectMode(selectMode);
        holder.binding.setIsVoiceUi(isVoiceUi);
        // Sources of up to three characters are shown whole. Longer ones are shown whole only on
        // layouts with more than four columns; otherwise they are cut to two characters plus
        // "...", so "Documents" becomes "Do...".
        if (fileBean.getSource().length() <= 3) {
            holder.binding.fileSource.setText(fileBean.getSource());
        } else {
            Context context = holder.itemView.getContext();
            HwColumnSystem cs = new HwColumnSystem(context, 3);
            if (cs.getTotalColumnCount() > 4) {
                holder.binding.fileSource.setText(fileBean.getSource());
            } else {
                holder.binding.fileSource.setText(fileBean.getSource().substring(0, 2) + "...");
            }
        }
        if (isVoiceUi) {
            // Time, size and source are measured together at the computed text width, and if they
            // would take more than one line, size moves to a second line.
            if (TextViewUtil.countLines(holder.binding.timeAndSize,
                fileBean.getDisPlayModifyTime() + " " + fileBean.getDisPlayFileSize()
                    + holder.binding.fileSource.getText(), getTextViewWidth()) > 1) {
                holder.binding.timeAndSize
                    .setText(fileBean.getDisPlayModifyTime() + "\n" + fileBean.getDisPlayFileSize());
            } else {
                holder.binding.timeAndSize
                    .setText(fileBean.getDisPlayModifyTime() + " " + fileBean.getDisPlayFileSize());
            }
        } else {
            holder.binding.timeAndSize.setText(fileBean.getDisPlayModifyTime() + " " + fileBean.getDisPlayFileSize());
        }
        holder.binding.checkBox.setChecked(selectMode && fileBean.isSelected());
        holder.binding.checkBox.setOnClickListener(v -> holder.binding.rootLayout.performClick());
        holder.binding.divider.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.binding.fileShare.setOnClickListener(v -> {
            // Reads the bean from the binding and not from the bound position, so a recycled
            // holder acts on the file it currently shows.
            FileSearchUtil.shareFile(holder.binding.getFileBean());
            reportShare(holder.getBindingAdapterPosition());
        });
        holder.binding.fileShare.setEnabled(isEnabled && !selectMode);
        holder.binding.rootLayout.setOnClickListener(v -> {
            FileBean fileBeanForClick = holder.binding.getFileBean();
            if (selectMode) {
                fileBeanForClick.setSelected(!fileBeanForClick.isSelected());
                holder.binding.setFileBean(fileBeanForClick);
                // Publishes the new count and total size so the fragment can update its Back
                // handling.
                setCurrentState();
                reportSelect(holder.getBindingAdapterPosition(), fileBeanForClick.isSelected());
            } else {
                FileSearchUtil.openFile(fileBeanForClick);
                reportOpen(holder.getBindingAdapterPosition());
            }
        });
        holder.binding.rootLayout.setOnLongClickListener(v -> {
            FileBean fileBeanForLongClick = holder.binding.getFileBean();
            if (fileBeanForLongClick != null) {
                // Entering selection mode clears every selection, so this row has to be selected
                // after that call or its selection would be lost.
                enterSelectState(true);
                fileBeanForLongClick.setSelected(true);
                holder.binding.setFileBean(fileBeanForLongClick);
                setCurrentState();
                return true;
            }
            return false;
        });

        holder.binding.rootLayout.setEnabled(isEnabled);
        // Long press is offered only outside selection mode and never in the voice UI.
        holder.binding.rootLayout.setLongClickable(!selectMode && !isVoiceUi);
    }

    private Pair<Integer, Long> getSelectFileData() {
        // Walks the whole list and returns the count and total byte size of selected files; an
        // empty list gives 0 and 0.
        int count = 0;
        long fileSize = 0;
        for (FileBean fileBean : list) {
            if (fileBean.isSelected()) {
                count++;
                fileSize += fileBean.getFileSize();
            }
        }
        return new Pair<>(count, fileSize);
    }

    public void setCurrentState() {
        Pair<Integer, Long> pair = getSelectFileData();
        // Dereferences fileViewModel, so setViewModel has to be called before this runs.
        fileViewModel.setSelectState(new SelectState(selectMode, pair.first, getItemCount(), pair.second));
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setViewModel(FileViewModel fileViewModel) {
        this.fileViewModel = fileViewModel;
    }

    public void enterSelectState(boolean enterSelectMode) {
        // Does nothing when the mode is unchanged, so calling it twice with the same value keeps
        // the current selections.
        if (selectMode != enterSelectMode) {
            selectMode = enterSelectMode;
            list.forEach(bean -> bean.setSelected(false));
            notifyDataSetChanged();
        }
    }

    public void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public List<FileBean> getFileList() {
        return list;
    }

    public void reportSelect(int position, boolean isSelect) {
    }

    public abstract void reportOpen(int position);

    public abstract void reportShare(int position);

    public void setSelectAll(boolean selectAll) {
        // Changes every bean, redraws all rows, then publishes the new totals even when nothing
        // changed.
        list.forEach(bean -> bean.setSelected(selectAll));
        notifyDataSetChanged();
        setCurrentState();
    }

    public static class FileSearchViewHolder extends RecyclerView.ViewHolder {
        public FileSearchItemBinding binding;

        public FileSearchViewHolder(@NonNull FileSearchItemBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
        }
    }
}
