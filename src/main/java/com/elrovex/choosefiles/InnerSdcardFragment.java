/*
 * Lets the user browse folders on external storage, list files that pass a type and size filter,
 * and pick them into the static selection list that MainActivity owns. onViewCreated runs
 * initView(View) to bind views and read the options, then initData loads the starting folder,
 * builds the adapter and attaches the click handlers. Folder taps and the back control reload
 * mListFiles and hand it to the adapter, so list positions always match adapter rows. File taps
 * add or remove paths in the shared list, subject to the maximum count. chooseDone returns that
 * list to the caller and closes the activity.
 */
package com.elrovex.choosefiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrovex.choosefiles.adapter.PathAdapter;
import com.elrovex.choosefiles.base.BaseFragment;
import com.elrovex.choosefiles.filter.LFileFilter;
import com.elrovex.choosefiles.model.ParamEntity;
import com.elrovex.choosefiles.utils.CommonUtils;
import com.elrovex.choosefiles.utils.FileUtils;
import com.elrovex.choosefiles.utils.StringUtils;
import com.elrovex.choosefiles.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the two pages in MainActivity's ViewPager; the other page shares its selection list.
 */
public class InnerSdcardFragment extends BaseFragment {
    /**
     * 用于展示当前目录的内容
     */
    private EmptyRecyclerView mRecylerView;
    /**
     * Bar that shows the current path; hidden while the storage root is shown.
     */
    private LinearLayout llPath;
    private TextView mTvPath;
    private TextView mTvBack;
    private Button mBtnAddBook;
    private PathAdapter mPathAdapter;

    private View mEmptyView;

    /**
     * Entries of the folder now shown, in the order the adapter draws them; click positions index
     * into it.
     */
    private List<File> mListFiles;
    /**
     * 文件的过滤条件
     */
    private LFileFilter mFilter;
    /**
     * 当前显示的目录,默认内置sdcard目录
     */
    private String mPath;
    private boolean mIsAllSelected = false;
    private ParamEntity mParamEntity;

    /**
     * Takes no arguments, because the options are read from the host activity's intent.
     */
    public static InnerSdcardFragment newInstance() {
        return new InnerSdcardFragment();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inner_sdcard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Redraws the check marks when this page is shown, as files may have been picked on the other.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mPathAdapter != null) {
            mPathAdapter.updateAllSelelcted();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // mParamEntity was read in initView, which onViewCreated runs first.
        // Runs before the storage check, so the button state is set even when no listing is built.
        updateAddButton();
        // If storage is not mounted, the adapter is never created, so no listeners are set and
        // setUserVisibleHint skips its refresh.
        if (!checkSDState()) {
            Toast.makeText(getActivity(), R.string.lfile_NotFoundPath, Toast.LENGTH_SHORT).show();
            return;
        }
        // 初始化根目录
        mPath = mParamEntity.getPath();
        // An empty configured path falls back to the external storage root.
        if (StringUtils.isEmpty(mPath)) {
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        setShowPath(mPath);


        mFilter = new LFileFilter(mParamEntity.getFileTypes());

        // Lists mPath through the type filter and the size limit; isGreater and getFileSize set
        // which side of the size is kept.
        mListFiles = FileUtils.getFileList(mPath, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
        // The adapter gets the shared selection list, so it can draw check marks for paths picked
        // on either page.
        mPathAdapter = new PathAdapter(mListFiles, getActivity(), mFilter, mParamEntity.isMutilyMode(), mParamEntity.isGreater(), mParamEntity.getFileSize(),MainActivity.listSelectedFiles);

        mRecylerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mPathAdapter.setmIconStyle(mParamEntity.getIconStyle());
        mRecylerView.setAdapter(mPathAdapter);
        mRecylerView.setmEmptyView(mEmptyView);

        // Must run after the adapter exists, because it sets the item listener on mPathAdapter.
        initListener();
    }


    /**
     * The entry at position must be a directory; mPath becomes its absolute path, and the view
     * scrolls back to the top of the new listing.
     */
    private void chekInDirectory(int position) {
        mPath = mListFiles.get(position).getAbsolutePath();
        setShowPath(mPath);
        mListFiles = FileUtils.getFileList(mPath, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
        mPathAdapter.setmListData(mListFiles);
        mPathAdapter.notifyDataSetChanged();
        mRecylerView.scrollToPosition(0);
    }

    /**
     * The path bar is hidden only when the path equals the storage root exactly; any subfolder or
     * parent of the root shows it.
     */
    private void setShowPath(String path) {
        mTvPath.setText(path);
        if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            llPath.setVisibility(View.GONE);
        } else {
            llPath.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加点击事件
     */
    private void initListener() {

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParent returns null at the file system root, so the back control does nothing
                // there.
                String parentPath = new File(mPath).getParent();
                if (parentPath == null) {
                    return;
                }
                mPath = parentPath;
                mListFiles = FileUtils.getFileList(mPath, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                mPathAdapter.setmListData(mListFiles);
                // Refreshes the check marks for the new listing from the shared list.
                mPathAdapter.updateAllSelelcted();
                setShowPath(mPath);

                // Resets the label to its base text, without a count.
                if (mParamEntity != null && mParamEntity.getAddText() != null) {
                    mBtnAddBook.setText(mParamEntity.getAddText());
                } else {
                    mBtnAddBook.setText(R.string.lfile_Selected);
                }
            }
        });

        mPathAdapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Multi mode: folders are opened, and files toggle in and out of the shared list.
                if (mParamEntity != null && mParamEntity.isMutilyMode()) {
                    if (mListFiles.get(position).isDirectory()) {   // 如果是文件夹
                        chekInDirectory(position);
                        mPathAdapter.updateAllSelelcted();// 更新全选
                        mIsAllSelected = false;
                        mBtnAddBook.setText(getString(R.string.lfile_Selected));

                    } else {
                        // A second tap on a selected file removes its path.
                        if (MainActivity.listSelectedFiles.contains(mListFiles.get(position).getAbsolutePath())) {
                            MainActivity.listSelectedFiles.remove(mListFiles.get(position).getAbsolutePath());
                        } else {
                            // A maximum of 0 or less means no limit. With a maximum of 5 and 5
                            // files already chosen, 5 + 1 > 5, so the add is refused and the row
                            // is redrawn.
                            if (mParamEntity != null && mParamEntity.getMaxNum() > 0 && (MainActivity.listSelectedFiles.size() + 1) > mParamEntity.getMaxNum()) {
                                Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                                if (mPathAdapter != null) {
                                    mPathAdapter.notifyItemChanged(position);
                                }
                                return;
                            }
                            MainActivity.listSelectedFiles.add(mListFiles.get(position).getAbsolutePath());
                        }

                        if (mParamEntity != null && mParamEntity.getAddText() != null) {
                            // The label shows the new count, e.g. "( 3 )" after a third file is
                            // picked.
                            mBtnAddBook.setText(mParamEntity.getAddText() + "( " + MainActivity.listSelectedFiles.size() + " )");
                        } else {
                            mBtnAddBook.setText(getString(R.string.lfile_Selected) + "( " + MainActivity.listSelectedFiles.size() + " )");
                        }


                        // This check runs after the add or remove; while the list is larger than
                        // the limit it stops before the size check and the send.
                        if (mParamEntity != null && mParamEntity.getMaxNum() > 0 && MainActivity.listSelectedFiles.size() > mParamEntity.getMaxNum()) {
                            Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        FileUtils.judgeMaxSize(mParamEntity,mListFiles.get(position).getAbsolutePath(),getActivity(),mPathAdapter,position);

                        // Runs after each toggle that passes the count check, passing the updated
                        // shared list with the activity as context.
                        CommonUtils.sendSelectedData(MainActivity.listSelectedFiles,getActivity());

                    }
                } else {
                    // Single mode: folders are still opened; a file is accepted only in choose
                    // mode.
                    if (mListFiles.get(position).isDirectory()) {   // 如果是文件夹
                        chekInDirectory(position);
                    } else {
                        if (mParamEntity != null && mParamEntity.isChooseMode()) {
                            // Replaces any earlier pick, so the result holds exactly this file,
                            // then returns at once.
                            MainActivity.listSelectedFiles.clear();
                            MainActivity.listSelectedFiles.add(mListFiles.get(position).getAbsolutePath());
                            chooseDone();
                        } else {
                            Toast.makeText(getActivity(), R.string.lfile_ChooseTip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        });

        mBtnAddBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In choose mode, an empty selection shows the configured notFoundFiles text, or
                // the default message when that text is empty.
                if (mParamEntity != null && mParamEntity.isChooseMode() && MainActivity.listSelectedFiles.size() < 1) {
                    String tips = mParamEntity.getNotFoundFiles();
                    if (TextUtils.isEmpty(tips)) {
                        Toast.makeText(getActivity(), R.string.lfile_NotFoundBooks, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    chooseDone();
                }
            }
        });
    }

    /**
     * Returns the shared list under the key "respond", using ChooseFilesModule.REQUEST_CODE as the
     * result code, and finishes the activity. With an empty list nothing happens and the screen
     * stays open.
     */
    private void chooseDone() {
        if (mParamEntity != null && mParamEntity.isChooseMode()) {
            if (mParamEntity != null && mParamEntity.getMaxNum() > 0 && MainActivity.listSelectedFiles.size() > mParamEntity.getMaxNum()) {
                Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (MainActivity.listSelectedFiles != null && MainActivity.listSelectedFiles.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("respond", (ArrayList) MainActivity.listSelectedFiles);
            getActivity().setResult(ChooseFilesModule.REQUEST_CODE, intent);
            getActivity().finish();
        }
    }

    /**
     * True only for MEDIA_MOUNTED; every other state, including read-only mounts, counts as
     * unavailable.
     */
    private boolean checkSDState() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The second check overrides the first. For example, when both multi and choose mode are off,
     * the button is first hidden, then shown again with the OK text. It also switches the options
     * to single mode, which the item click handler reads later.
     */
    private void updateAddButton() {
        if (mParamEntity != null && !mParamEntity.isMutilyMode()) {
            mBtnAddBook.setVisibility(View.GONE);
        }
        if (mParamEntity != null && !mParamEntity.isChooseMode()) {
            mBtnAddBook.setVisibility(View.VISIBLE);
            mBtnAddBook.setText(getString(R.string.lfile_OK));
            mParamEntity.setMutilyMode(false);
        }
    }

    /**
     * Distinct from the initView overload that inflates the layout; it runs from onViewCreated,
     * before initData.
     */
    private void initView(View view) {
        mRecylerView = view.findViewById(R.id.recylerview);
        llPath = view.findViewById(R.id.layout_path);
        mTvPath = view.findViewById(R.id.tv_path);
        mTvBack = view.findViewById(R.id.tv_back);
        mBtnAddBook = view.findViewById(R.id.btn_addbook);

        mEmptyView = view.findViewById(R.id.empty_view);
        // Options come from the hosting activity's intent under "extra_options", the same key
        // MainActivity reads.
        mParamEntity = getActivity().getIntent().getParcelableExtra("extra_options");
        if (mParamEntity != null && mParamEntity.getAddText() != null) {
            mBtnAddBook.setText(mParamEntity.getAddText());
        }
    }

}
