/*
 * Lists recent files from four fixed folders under external storage, newest first, and lets the
 * user pick them. initData reads the options from the host activity's intent, builds the filter
 * and a PathAdapter over the selection list shared as MainActivity.listSelectedFiles, then scans
 * the folders on a worker thread and hands the sorted result to the adapter on the UI thread. Taps
 * go through the listener from initListener: in multi mode a path is toggled in the shared list
 * and the list is sent on, and in choose mode the list is replaced by one path and chooseDone
 * returns it as the activity result. initData relies on initView(View) having found the list and
 * empty views first.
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

public class ComUseWechatFragment extends BaseFragment {

    public static ComUseWechatFragment newInstance() {
        return new ComUseWechatFragment();
    }

    private EmptyRecyclerView mRecylerView;

    private PathAdapter mPathAdapter;
    /**
     * Starts empty so the adapter has a list before the scan ends, and is replaced by the sorted
     * files once a scan finds any; click positions index into it, so it must match what the
     * adapter shows.
     */
    private List<File> mListFiles = new ArrayList<>();
    private ParamEntity paramEntity;

    private View mEmptyView;
    private LFileFilter mFilter;

    /**
     * Absolute folder paths built once per instance from the external storage root; the scan reads
     * them as separate lists that are merged before sorting.
     */
    private final String PATH_1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/Download";
    private final String PATH_2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mm/MicroMsg/Download";
    private final String PATH_3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WeiXin";
    private final String PATH_4 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/WeiXin";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_com_use_wechat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Redraws every row when this page becomes visible, so check marks match selections made
        // on other pages that share MainActivity.listSelectedFiles. The adapter is still null
        // before initData, and stays null when no storage is mounted.
        if (isVisibleToUser) {
            try {
                if (mPathAdapter != null) mPathAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Every later option read (types, modes, size limit, max count) comes from this object.
        paramEntity = getActivity().getIntent().getParcelableExtra("extra_options");
        //没有SD卡，就弹窗提示。
        if (!checkSDState()) {
            Toast.makeText(getActivity(), R.string.lfile_NotFoundPath, Toast.LENGTH_SHORT).show();
            // Returning here leaves mPathAdapter null, so no adapter or click listener is set and
            // no scan starts.
            return;
        }

        mFilter = new LFileFilter(paramEntity.getFileTypes());


        // The adapter receives the same shared selection list that the click handler edits, so its
        // check marks follow selections from all pages.
        mPathAdapter = new PathAdapter(mListFiles, getActivity(), mFilter,
                paramEntity.isMutilyMode(), paramEntity.isGreater(), 0, MainActivity.listSelectedFiles);
        mRecylerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //文件夹显示样式
        mPathAdapter.setmIconStyle(paramEntity.getIconStyle());
        mRecylerView.setAdapter(mPathAdapter);
        mRecylerView.setmEmptyView(mEmptyView);

        initListener();

        // Directory scanning runs off the UI thread; only the sort and the adapter update go back
        // to it through runOnUiThread.
        // Taken before the scan, as getActivity() is null once the fragment is detached.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each call returns the files of one folder under the same filter and size
                // options; the four lists are then merged into one.
                List<File> list_1 = FileUtils.getRecentFilesByDir(PATH_4, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_2 = FileUtils.getRecentFilesByDir(PATH_3, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_3 = FileUtils.getRecentFilesByDir(PATH_2, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_4 = FileUtils.getRecentFilesByDir(PATH_1, mFilter, paramEntity.isGreater(), paramEntity.getFileSize());
                List<File> list_A = new ArrayList<>();
                // Merged with PATH_1's files first; Arrays.sort on objects is stable, so files
                // with equal modification times keep this folder order.
                list_A.addAll(list_4);
                list_A.addAll(list_3);
                list_A.addAll(list_2);
                list_A.addAll(list_1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no folder yields a file, mListFiles keeps its earlier value (empty
                        // at first), and the adapter still receives it below.
                        if (list_A != null && list_A.size() > 0) {

                            File[] fileArray = list_A.toArray(new File[0]);

                            Arrays.sort(fileArray, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    // Orders newest first by returning the sign of the difference
                                    // instead of the long itself, which may not fit in an int.
                                    // Example: o1 at 1000 and o2 at 2000 gives diff 1000, so 1 is
                                    // returned and o1 is placed after o2.
                                    long diff = o2.lastModified() - o1.lastModified();
                                    if (diff > 0)
                                        return 1;
                                    else if (diff == 0)
                                        return 0;
                                    else
                                        return -1;
                                }

                                public boolean equals(Object obj) {
                                    return true;
                                }
                            });
                            mListFiles = Arrays.asList(fileArray);
                        }

                        mPathAdapter.setmListData(mListFiles);
                        mPathAdapter.updateAllSelelcted();
                    }
                });
            }
        }).start();
    }

    /**
     * 设置点击监听
     */
    private void initListener() {

        mPathAdapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {

            @Override
            public void click(int position) {

                if (paramEntity != null && paramEntity.isMutilyMode()) {//多选，再判断

                    // Paths are compared as absolute path strings; a path already present is
                    // removed, which deselects it.
                    if (MainActivity.listSelectedFiles.contains(mListFiles.get(position).getAbsolutePath())) {
                        MainActivity.listSelectedFiles.remove(mListFiles.get(position).getAbsolutePath());
                    } else {
                        // A max count of zero or less means no limit. Example: with a max of 3 and
                        // 3 paths already chosen, 3 + 1 > 3, so a toast is shown, the row is
                        // redrawn to drop its new check mark, and nothing is added.
                        if (paramEntity != null && paramEntity.getMaxNum() > 0 && (MainActivity.listSelectedFiles.size() + 1) > paramEntity.getMaxNum()) {
                            Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                            if (mPathAdapter != null) mPathAdapter.notifyItemChanged(position);
                            return;
                        }

                        MainActivity.listSelectedFiles.add(mListFiles.get(position).getAbsolutePath());
                    }
                    if (paramEntity != null && paramEntity.getMaxNum() > 0 && (MainActivity.listSelectedFiles.size()) > paramEntity.getMaxNum()) {
                        Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only reached once the count fits; judgeMaxSize gets the options, the tapped
                    // path, the adapter and the row position, and afterwards the whole selection
                    // list is sent on through CommonUtils.sendSelectedData.
                    FileUtils.judgeMaxSize(paramEntity, mListFiles.get(position).getAbsolutePath(), getActivity(), mPathAdapter, position);
                    CommonUtils.sendSelectedData(MainActivity.listSelectedFiles, getActivity());
                }else if (paramEntity != null && paramEntity.isChooseMode()) {//单选
                    // Cleared first so the shared list holds exactly the tapped path when
                    // chooseDone reads it.
                    MainActivity.listSelectedFiles.clear();
                    MainActivity.listSelectedFiles.add(mListFiles.get(position).getAbsolutePath());
                    chooseDone();
                } else {
                    // Neither multi nor choose mode is on, so the tap only shows a tip.
                    Toast.makeText(getActivity(), R.string.lfile_ChooseTip, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * 已经选择文件
     */
    private void chooseDone() {

        //判断单选时的最大数量
        if (paramEntity != null && paramEntity.isChooseMode() && (paramEntity != null && paramEntity.getMaxNum() > 0 && (MainActivity.listSelectedFiles.size()) > paramEntity.getMaxNum())) {

            Toast.makeText(getActivity(), R.string.lfile_OutSize, Toast.LENGTH_SHORT).show();
            return;
        }

        // The activity finishes only when at least one path is chosen; the paths go back in the
        // result intent under "respond".
        if (MainActivity.listSelectedFiles != null && MainActivity.listSelectedFiles.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("respond", (ArrayList<String>) MainActivity.listSelectedFiles);
            getActivity().setResult(ChooseFilesModule.REQUEST_CODE, intent);
            getActivity().finish();
        }

    }

    /**
     * 初始化View
     */
    private void initView(View view) {

        mRecylerView = view.findViewById(R.id.recylerview);
        mEmptyView = view.findViewById(R.id.empty_view);
    }


    /**
     * 检测SD卡
     */
    private boolean checkSDState() {
        // True only for the MEDIA_MOUNTED state; other states, such as a read-only mount, give
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
