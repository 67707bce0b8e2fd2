/*
 * Lists files found in six fixed folders under the external storage root, in two groups of three,
 * and lets the user select among them. initData takes the picker options from the host activity's
 * intent, creates the filter and adapter, then scans the folders on a worker thread. The merged,
 * newest-first result is handed to the adapter on the UI thread. Clicks read and change the static
 * MainActivity.listSelectedFiles: in multi mode they toggle paths under an optional count limit,
 * and in choose mode they end the activity with the single chosen path.
 */
package com.elrovex.choosefiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrovex.choosefiles.adapter.PathAdapter;
import com.elrovex.choosefiles.base.BaseFragment;
import com.elrovex.choosefiles.filter.LFileFilter;
import com.elrovex.choosefiles.model.ParamEntity;
import com.elrovex.choosefiles.utils.CommonUtils;
import com.elrovex.choosefiles.utils.FileUtils;
import com.elrovex.choosefiles.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ComUseQqFragment extends BaseFragment {

    private EmptyRecyclerView mRecylerView;
    private View mEmptyView;
    private PathAdapter mPathAdapter;
    /**
     * Rows behind the adapter, which click positions index into. It stays the initial empty list
     * unless the scan finds files; otherwise it is swapped for the sorted array view on the UI
     * thread.
     */
    private List<File> mListFiles = new ArrayList<>();
    private LFileFilter mFilter;
    private ParamEntity paramEntity;
    private final String PATH_Q1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQfile_recv";
    private final String PATH_Q2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    private final String PATH_Q3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/QQ";
    private final String PATH_T1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/TIMfile_recv";
    private final String PATH_T2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.tim/Tencent/QQfile_recv";
    private final String PATH_T3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Tim";

    public static ComUseQqFragment newInstance() {

        return new ComUseQqFragment();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_com_use_qq, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    /**
     * Redraws the rows whenever this page becomes visible, because the adapter checks rows against
     * the static selection list and that list can change meanwhile. The adapter is null if
     * initData stopped at the storage check; any error from the redraw is only logged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                if (mPathAdapter != null) {

                    mPathAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        paramEntity = getActivity().getIntent().getParcelableExtra("extra_options");

        // When storage is not mounted, no adapter or listener is set up, so this page shows
        // nothing selectable.
        if (!checkSDState()) {
            Toast.makeText(getActivity(), R.string.lfile_NotFoundPath, Toast.LENGTH_SHORT).show();
            return;
        }
        mFilter = new LFileFilter(paramEntity.getFileTypes());
        // The adapter is built on the empty mListFiles and the shared static selection list,
        // before any scan result exists.
        mPathAdapter = new PathAdapter(mListFiles, getActivity(), mFilter, paramEntity.isMutilyMode(), paramEntity.isGreater(), 0, MainActivity.listSelectedFiles);

        mRecylerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mPathAdapter.setmIconStyle(paramEntity.getIconStyle());
        mRecylerView.setAdapter(mPathAdapter);
        mRecylerView.setmEmptyView(mEmptyView);

        initListener();

        // Folder scans run off the main thread. The UI is updated only inside runOnUiThread.
        // Taken before the scan, as getActivity() is null once the fragment is detached.
        final Activity activity = getActivity();
        // The scan thread reads mFilter and paramEntity. Both are set before start(), which makes
        // them visible to that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every folder uses the same filter, size direction and size limit. Appending
                // order only decides how files with equal timestamps end up, since Arrays.sort on
                // objects is stable.
                List<File> list_Q1 = FileUtils.getRecentFilesByDir(PATH_Q1, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_Q2 = FileUtils.getRecentFilesByDir(PATH_Q2, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_Q3 = FileUtils.getRecentFilesByDir(PATH_Q3, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_T1 = FileUtils.getRecentFilesByDir(PATH_T1, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_T2 = FileUtils.getRecentFilesByDir(PATH_T2, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_T3 = FileUtils.getRecentFilesByDir(PATH_T3, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());

                List<File> list_A = new ArrayList<>();
                list_A.addAll(list_Q1);
                list_A.addAll(list_Q2);
                list_A.addAll(list_Q3);
                list_A.addAll(list_T1);
                list_A.addAll(list_T2);
                list_A.addAll(list_T3);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        File[] files_A;
                        if (list_A != null && list_A.size() > 0) {

                            files_A = list_A.toArray(new File[0]);

                            // newest first
                            Arrays.sort(files_A, new Comparator<File>() {
                                // Example: o1 modified at 500 and o2 at 300 gives diff -200, so
                                // this returns -1 and o1 stays ahead of o2.
                                @Override
                                public int compare(File o1, File o2) {
                                    long diff = o2.lastModified() - o1.lastModified();
                                    if (diff > 0) {
                                        return 1;
                                    } else if (diff == 0) {
                                        return 0;
                                    } else {
                                        return -1;
                                    }
                                }

                                public boolean equals(Object obj) {
                                    return true;
                                }
                            });

                            // Assigned on the UI thread together with setmListData, so positions
                            // passed to the click handler match the displayed rows.
                            mListFiles = Arrays.asList(files_A);
                        }
                        mPathAdapter.setmListData(mListFiles);
                        mPathAdapter.updateAllSelelcted();
                    }

                });
            }
        }).start();
    }

    private void initListener() {

        mPathAdapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                if (paramEntity != null && paramEntity.isMutilyMode()) {
                    if (MainActivity.listSelectedFiles.contains(mListFiles.get(position).getAbsolutePath())) {
                        MainActivity.listSelectedFiles.remove(mListFiles.get(position).getAbsolutePath());
                    } else {
                        // Only a positive getMaxNum limits the count. Example: with a limit of 2
                        // and 2 paths selected, 2 + 1 > 2, so the path is not added and
                        // notifyItemChanged redraws the row as unselected.
                        if (paramEntity != null && paramEntity.getMaxNum() > 0 && MainActivity.listSelectedFiles.size() + 1 > paramEntity.getMaxNum()) {
                            Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                            if (mPathAdapter != null) {
                                mPathAdapter.notifyItemChanged(position);
                            }
                            return;
                        }
                        MainActivity.listSelectedFiles.add(mListFiles.get(position).getAbsolutePath());
                    }
                    if (paramEntity != null && paramEntity.getMaxNum() > 0 && MainActivity.listSelectedFiles.size() > paramEntity.getMaxNum()) {
                        Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                    } else {
                        // Once the toggle stays within the limit, judgeMaxSize receives the
                        // clicked path, adapter and position, and the full selection is then
                        // passed to the activity.
                        FileUtils.judgeMaxSize(paramEntity, mListFiles.get(position).getAbsolutePath(), getActivity(), mPathAdapter, position);
                        CommonUtils.sendSelectedData(MainActivity.listSelectedFiles, getActivity());
                    }
                } else {
                    // Single-pick path: the selection is reset to just the clicked file before
                    // chooseDone returns it.
                    if (paramEntity != null && paramEntity.isChooseMode()) {
                        MainActivity.listSelectedFiles.clear();
                        MainActivity.listSelectedFiles.add(mListFiles.get(position).getAbsolutePath());
                        chooseDone();
                    } else {
                        Toast.makeText(getActivity(), R.string.lfile_ChooseTip, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Puts the selected paths under "respond" in the result intent, sets
     * ChooseFilesModule.REQUEST_CODE as the result code and finishes the activity. The cast
     * assumes the static list is an ArrayList.
     */
    private void chooseDone() {

        if (paramEntity != null && paramEntity.isChooseMode()) {
            if (paramEntity != null && paramEntity.getMaxNum() > 0 && MainActivity.listSelectedFiles.size() > paramEntity.getMaxNum()) {
                Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // An empty selection returns nothing and leaves the activity open.
        if (MainActivity.listSelectedFiles != null && MainActivity.listSelectedFiles.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("respond", (ArrayList<String>) MainActivity.listSelectedFiles);
            getActivity().setResult(ChooseFilesModule.REQUEST_CODE, intent);
            getActivity().finish();
        }
    }

    private void initView(View view) {
        mRecylerView = view.findViewById(R.id.recylerview);
        mEmptyView = view.findViewById(R.id.empty_view);
    }

    private boolean checkSDState() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
