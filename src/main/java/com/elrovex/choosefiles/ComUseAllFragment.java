/*
 * Shows one list of files gathered from ten fixed folders under the external storage root and lets
 * the user pick from it. After the view is bound, initData reads the picker options from the host
 * activity's intent and builds a filter and an adapter. It then scans every folder on a background
 * thread, merges the results, sorts them newest first and hands them to the adapter on the UI
 * thread. The selection lives in the static MainActivity.listSelectedFiles, which the adapter also
 * reads, so clicks here change state that outlives this fragment. In multi mode each click toggles
 * one path and reports the current selection; in single choose mode one click replaces the
 * selection and returns it as the activity result.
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

public class ComUseAllFragment extends BaseFragment {

    private EmptyRecyclerView mRecylerView;
    private View mEmptyView;
    private PathAdapter mPathAdapter;
    /**
     * Rows shown by the adapter and indexed by click positions. It starts as an empty list and is
     * replaced by the sorted scan result on the UI thread only when the scan finds at least one
     * file.
     */
    private List<File> mListFiles = new ArrayList<>();
    private LFileFilter mFilter;
    /**
     * Picker options read from the host activity's intent under the key "extra_options". Both the
     * scan thread and the click handlers read them.
     */
    private ParamEntity mParamEntity;

    private final String PATH_W1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/Download";
    private final String PATH_W2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mm/MicroMsg/Download";
    private final String PATH_W3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WeiXin";
    private final String PATH_W4 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/WeiXin";
    private final String PATH_Q1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQfile_recv";
    private final String PATH_Q2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    private final String PATH_Q3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/QQ";
    private final String PATH_T1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/TIMfile_recv";
    private final String PATH_T2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.tim/Tencent/QQfile_recv";
    private final String PATH_T3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Tim";

    public static ComUseAllFragment newInstance() {

        return new ComUseAllFragment();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_com_use_all, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    /**
     * When this page becomes visible, the adapter redraws its rows from the current contents of
     * the static selection list, which can change while the page is off screen. The null check
     * covers the early return in initData when storage is not mounted and no adapter is built; any
     * error from the redraw is logged and ignored.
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

        mParamEntity = getActivity().getIntent().getParcelableExtra("extra_options");

        // Without mounted external storage nothing is scanned and no adapter or click listener is
        // created.
        if (!checkSDState()) {
            Toast.makeText(getActivity(), R.string.lfile_NotFoundPath, Toast.LENGTH_SHORT).show();
            return;
        }
        mFilter = new LFileFilter(mParamEntity.getFileTypes());
        // The adapter starts on the still-empty mListFiles and shares the static selection list,
        // so rows can show checked state for paths already in that list.
        mPathAdapter = new PathAdapter(mListFiles, getActivity(), mFilter, mParamEntity.isMutilyMode(), mParamEntity.isGreater(), 0, MainActivity.listSelectedFiles);

        mRecylerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mPathAdapter.setmIconStyle(mParamEntity.getIconStyle());
        mRecylerView.setAdapter(mPathAdapter);
        mRecylerView.setmEmptyView(mEmptyView);

        initListener();

        // Directory scanning runs off the main thread. Only the merged result is passed back to
        // the UI thread.
        // Taken before the scan, as getActivity() is null once the fragment is detached.
        final Activity activity = getActivity();
        // mFilter and mParamEntity are assigned before start(), and Thread.start makes those
        // writes visible to the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each folder is scanned with the same filter, size direction and size limit. The
                // lists are appended in this order, which only matters for files with equal
                // timestamps: Arrays.sort on objects is stable and keeps their merge order.
                List<File> list_W4 = FileUtils.getRecentFilesByDir(PATH_W4, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                List<File> list_W3 = FileUtils.getRecentFilesByDir(PATH_W3, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                List<File> list_W2 = FileUtils.getRecentFilesByDir(PATH_W2, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                List<File> list_W1 = FileUtils.getRecentFilesByDir(PATH_W1, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());

                List<File> list_Q3 = FileUtils.getRecentFilesByDir(PATH_Q3, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                List<File> list_Q2 = FileUtils.getRecentFilesByDir(PATH_Q2, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                List<File> list_Q1 = FileUtils.getRecentFilesByDir(PATH_Q1, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());

                List<File> list_T3 = FileUtils.getRecentFilesByDir(PATH_T3, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                List<File> list_T2 = FileUtils.getRecentFilesByDir(PATH_T2, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());
                List<File> list_T1 = FileUtils.getRecentFilesByDir(PATH_T1, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize());

                List<File> list_A = new ArrayList<>();
                list_A.addAll(list_W4);
                list_A.addAll(list_W3);
                list_A.addAll(list_W2);
                list_A.addAll(list_W1);
                list_A.addAll(list_Q3);
                list_A.addAll(list_Q2);
                list_A.addAll(list_Q1);
                list_A.addAll(list_T3);
                list_A.addAll(list_T2);
                list_A.addAll(list_T1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File[] files_A;
                        if (list_A != null && list_A.size() > 0) {

                            files_A = list_A.toArray(new File[0]);

                            // newest first
                            Arrays.sort(files_A, new Comparator<File>() {
                                // Example: o1 modified at 100 and o2 at 200 gives diff 100, so
                                // this returns 1 and o2 sorts ahead of o1.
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

                            // Replaced on the UI thread right before the adapter gets the same
                            // list, so click positions index the rows being displayed. When the
                            // scan finds nothing, the initial empty list is passed to the adapter
                            // instead.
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
                if (mParamEntity != null && mParamEntity.isMutilyMode()) {
                    if (MainActivity.listSelectedFiles.contains(mListFiles.get(position).getAbsolutePath())) {
                        MainActivity.listSelectedFiles.remove(mListFiles.get(position).getAbsolutePath());
                    } else {
                        // A positive getMaxNum is the limit, and zero or less means no limit.
                        // Example: with a limit of 3 and 3 paths selected, 3 + 1 > 3, so the click
                        // is refused and notifyItemChanged redraws that row from the unchanged
                        // selection.
                        if (mParamEntity != null && mParamEntity.getMaxNum() > 0 && MainActivity.listSelectedFiles.size() + 1 > mParamEntity.getMaxNum()) {
                            Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                            if (mPathAdapter != null) {
                                mPathAdapter.notifyItemChanged(position);
                            }
                            return;
                        }
                        MainActivity.listSelectedFiles.add(mListFiles.get(position).getAbsolutePath());
                    }
                    if (mParamEntity != null && mParamEntity.getMaxNum() > 0 && MainActivity.listSelectedFiles.size() > mParamEntity.getMaxNum()) {
                        Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                    } else {
                        // After a toggle within the limit, judgeMaxSize gets the clicked path,
                        // adapter and position, and then the whole current selection is sent to
                        // the activity through CommonUtils.
                        FileUtils.judgeMaxSize(mParamEntity, mListFiles.get(position).getAbsolutePath(), getActivity(), mPathAdapter, position);
                        CommonUtils.sendSelectedData(MainActivity.listSelectedFiles, getActivity());
                    }
                } else {
                    // Outside multi mode a click only selects when choose mode is on. It clears
                    // any earlier selection so that exactly one path is returned.
                    if (mParamEntity != null && mParamEntity.isChooseMode()) {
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
     * Returns the selection to the caller. The paths go into the result intent under "respond",
     * ChooseFilesModule.REQUEST_CODE is used as the result code, and the activity finishes. With
     * an empty selection nothing happens, and the cast needs the static list to be an ArrayList at
     * runtime.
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
