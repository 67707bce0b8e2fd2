/*
 * Shows a folder's contents as list rows. Each row is bound from mListData: files get a size and,
 * in multi mode, a check box, while folders get an icon chosen by mIconStyle and a count of their
 * entries. Check marks are never stored in the rows. Each mark is read from the shared mSelected
 * list of absolute paths when the row is bound, and again right after the owner's
 * OnItemClickListener runs, so only that listener changes what is selected. setmListData and
 * setmIconStyle replace state without notifying, so the caller must follow them with
 * updateAllSelelcted.
 */
package com.elrovex.choosefiles.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovex.choosefiles.R;
import com.elrovex.choosefiles.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Rows of files and folders. A file's check mark reads the shared selection each time the row is
 * drawn; the click listener is what changes that selection.
 */
public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {

    public interface OnItemClickListener {
        void click(int position);
    }

    private List<File> mListData;
    private Context mContext;
    private FileFilter mFileFilter;
    private boolean mMutilyMode;
    private boolean mIsGreater;
    private long mFileSize;
    /**
     * Held by reference and only read here, so additions or removals made by the listener or by
     * other pages show up the next time a row is bound.
     */
    private List<String> mSelected;
    private int mIconStyle;
    private OnItemClickListener onItemClickListener;

    public PathAdapter(List<File> listData, Context context, FileFilter fileFilter, boolean mutilyMode, boolean isGreater, long fileSize, List<String> selected) {
        mListData = listData;
        mContext = context;
        mFileFilter = fileFilter;
        mMutilyMode = mutilyMode;
        mIsGreater = isGreater;
        mFileSize = fileSize;
        mSelected = selected;
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_file_path, parent, false));
    }

    @Override
    public void onBindViewHolder(final PathViewHolder holder, int position) {
        final File file = mListData.get(position);
        holder.tvName.setText(file.getName());
        if (file.isFile()) {
            holder.ivType.setImageResource(R.drawable.lfile_file);
            holder.tvDetail.setText(FileUtils.getReadableFileSize(file.length()));
            holder.cbChoose.setVisibility(mMutilyMode ? View.VISIBLE : View.GONE);
        } else {
            holder.ivType.setImageResource(getFolderIcon());
            // Lists the folder on every bind, using the same filter, greater flag and size limit
            // the adapter was built with, so the count obeys the same type and size rule as the
            // rows.
            holder.tvDetail.setText(FileUtils.getFileList(file.getAbsolutePath(), mFileFilter, mIsGreater, mFileSize).size() + " 项");
            holder.cbChoose.setVisibility(View.GONE);
        }
        // Runs on every bind because holders are recycled: without it a reused row would keep the
        // previous file's mark. For folders it still runs, though the box stays hidden.
        holder.cbChoose.setChecked(mSelected.contains(file.getAbsolutePath()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, since
                    // rows may move after binding; it can be RecyclerView.NO_POSITION and is
                    // passed on unchecked.
                    onItemClickListener.click(holder.getAdapterPosition());
                }
                // Re-read after the listener so a tap the listener refused (for example over the
                // count limit) leaves the box unchecked rather than showing the box's own toggle.
                holder.cbChoose.setChecked(mSelected.contains(file.getAbsolutePath()));
            }
        });
    }

    /**
     * Style 1 gives blue and 2 gives green; 0, the default when setmIconStyle is never called, and
     * any other value give yellow.
     */
    private int getFolderIcon() {
        switch (mIconStyle) {
            case 1:
                return R.drawable.lfile_folder_blue;
            case 2:
                return R.drawable.lfile_folder_green;
            default:
                return R.drawable.lfile_folder_yellow;
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setmIconStyle(int iconStyle) {
        this.mIconStyle = iconStyle;
    }

    public void setmListData(List<File> listData) {
        this.mListData = listData;
    }

    /**
     * Redraws every row, so each check mark reads the selection as it stands now.
     */
    public void updateAllSelelcted() {
        notifyDataSetChanged();
    }

    static class PathViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivType;
        private TextView tvName;
        private TextView tvDetail;
        private CheckBox cbChoose;

        PathViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_type);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            cbChoose = itemView.findViewById(R.id.cb_choose);
        }
    }
}
