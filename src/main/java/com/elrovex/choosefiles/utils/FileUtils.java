/*
 * Lists, filters and measures files for a file picker, and keeps the shared selection in
 * MainActivity.listSelectedFiles under a size limit. getFileListByDirPath reads one directory
 * level and sorts it; getFileList filters that level by a byte threshold; getRecentFilesByDir and
 * getDeepFilesByDir walk subdirectories with the same threshold. judgeMaxSize sums the selected
 * paths through getTotalFileSize and undoes a selection that pushes the total past ParamEntity's
 * maximum.
 */
package com.elrovex.choosefiles.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrovex.choosefiles.MainActivity;
import com.elrovex.choosefiles.R;
import com.elrovex.choosefiles.adapter.PathAdapter;
import com.elrovex.choosefiles.model.ParamEntity;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileUtils {
    public static List<File> getFileListByDirPath(String path, FileFilter filter) {
        File directory = new File(path);
        //过滤路径，可根据实际情况
        File[] files = directory.listFiles(filter);

        List<File> list = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, so a missing or
        // unreadable path yields an empty, mutable list instead of failing.
        if ( files==null){
            return new ArrayList<>();
        }
        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }
        //排序
        Collections.sort(list, new FileComparator());
        return list;
    }

    public static String cutLastSegmentOfPath(String path){
        int lastIndex = path.lastIndexOf("/");
        // The path must contain a slash, or lastIndexOf returns -1 and substring throws; "/a/b/c"
        // becomes "/a/b".
        return path.substring(0, lastIndex);
    }

    public static String getReadableFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#");
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the floor of log base 1024, which picks the unit: 2048 gives 1.0, so the
        // result is "2 KB". Sizes of zero or less return "0" with no unit.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getReadableFileSize01(long size) {
        // Same unit choice with one decimal place, so 1536 bytes prints "1.5 KB".
        DecimalFormat df = new DecimalFormat("#.0");
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    //计算已经选中的文件大小
    public static long getTotalFileSize() {
        long totalSize = 0;
        // Each entry is a path string; a null or empty list gives 0.
        if (MainActivity.listSelectedFiles != null && MainActivity.listSelectedFiles.size() > 0) {
            for (int i = 0; i < MainActivity.listSelectedFiles.size(); i++) {
                File file = new File(MainActivity.listSelectedFiles.get(i));
                // Paths whose files no longer exist add nothing to the total.
                if (file.exists()) {
                    totalSize += file.length();
                }
            }
        }
        return totalSize;
    }


    public static long getFileLength(File file) {
        if (!isFile(file)) {
            // -1 marks a null, missing or non-file argument, so callers can tell it apart from an
            // empty file's 0.
            return -1;
        }

        return file.length();
    }

    /**
     * 是否是文件
     */
    public static boolean isFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    /**
     * 获取文件列表
     */
    public static List<File> getFileList(String path, FileFilter filter, boolean showImageOrVideo, long mMinimum) {
        List<File> list = FileUtils.getFileListByDirPath(path, filter);

        for (Iterator<File> itr = list.iterator(); itr.hasNext(); ) {
            File file = itr.next();
            // Directories are never filtered here, so they stay in the list for navigation.
            if (file.isFile()) {
                long fileLength = getFileLength(file);
                // With the flag set, only files of at least mMinimum bytes stay; without it, only
                // files of at most mMinimum stay. With mMinimum 1024, a 500-byte file is dropped
                // in the first case and kept in the second.
                if (showImageOrVideo) {//图片、视屏
                    if (fileLength < mMinimum) {
                        itr.remove();
                    }
                } else {
                    if (fileLength > mMinimum) {
                        itr.remove();
                    }
                }

            }
        }

        return list;
    }

    /**
     * 获取最近的文件列表
     */
    public static  List<File> getRecentFilesByDir(String path, FileFilter filter, boolean showImageOrVideo, long mMinimum){
        List<File> recentList = new ArrayList<>();
        List<File> list = FileUtils.getFileListByDirPath(path, filter);

        for (Iterator<File> itr = list.iterator(); itr.hasNext(); ) {
            File file = itr.next();
            // Files go into the separate recentList; the iterator removals only shrink the local
            // listing.
            if (file.isFile()) {
                long fileLength = getFileLength(file);
                if (showImageOrVideo) {//图片、视屏
                    if (fileLength < mMinimum) {
                        itr.remove();
                        continue;
                    }
                    // A file is collected only when CommonUtils returns a type string that is
                    // non-empty and shorter than six characters.
                    if (TextUtils.isEmpty(CommonUtils.getFileTypeStr(file.getAbsolutePath()))){
                        continue;
                    }
                    if (CommonUtils.getFileTypeStr(file.getAbsolutePath()).length() < 6){
                        recentList.add(file);
                    }
                } else {
                    if (fileLength > mMinimum) {
                        itr.remove();
                        continue;
                    }
                    if (TextUtils.isEmpty(CommonUtils.getFileTypeStr(file.getAbsolutePath()))){
                        continue;
                    }
                    if (CommonUtils.getFileTypeStr(file.getAbsolutePath()).length() < 6){
                        recentList.add(file);
                    }
                }

            }else if (file.isDirectory()){
                recentList.addAll(getRecentFilesByDir(file.getAbsolutePath(), filter, showImageOrVideo, mMinimum));
            }
        }

        return recentList;
    }

    public static  List<File> getDeepFilesByDir(String path, FileFilter filter, boolean showImageOrVideo, long mMinimum,boolean addAll){
        List<File> recentList = new ArrayList<>();
        List<File> list = FileUtils.getFileListByDirPath(path, filter);

        for (Iterator<File> itr = list.iterator(); itr.hasNext(); ) {
            File file = itr.next();
            if (file.isFile()) {
                long fileLength = getFileLength(file);
                if (showImageOrVideo) {//图片、视屏
                    if (fileLength < mMinimum) {
                        itr.remove();
                        continue;
                    }
                    // addAll skips the type-string check, so every file that passes the size test
                    // is collected.
                    if (!addAll){
                        if (TextUtils.isEmpty(CommonUtils.getFileTypeStr(file.getAbsolutePath()))){
                            continue;
                        }
                        if (CommonUtils.getFileTypeStr(file.getAbsolutePath()).length() < 6){
                            recentList.add(file);
                        }
                    }else{
                        recentList.add(file);
                    }

                } else {
                    if (fileLength > mMinimum) {
                        itr.remove();
                        continue;
                    }

                    if (!addAll){
                        if (TextUtils.isEmpty(CommonUtils.getFileTypeStr(file.getAbsolutePath()))){
                            continue;
                        }
                        if (CommonUtils.getFileTypeStr(file.getAbsolutePath()).length() < 6){
                            recentList.add(file);
                        }
                    }else{
                        recentList.add(file);
                    }
                }

            }else if (file.isDirectory()){
                recentList.addAll(getDeepFilesByDir(file.getAbsolutePath(), filter, showImageOrVideo, mMinimum, addAll));
            }
        }

        return recentList;
    }

    //判断文件大小超出限制
    public static void judgeMaxSize(ParamEntity mParamEntity,String url,Activity activity, final PathAdapter mAdapter, int position){
        // Nothing is checked when there is no ParamEntity or it sets no maximum.
        if (mParamEntity != null && mParamEntity.getMaxSize() != null) {
            // The total includes url only if it is already in the shared list, so this rejects a
            // selection after it has been added.
            if ((FileUtils.getTotalFileSize() > mParamEntity.getMaxSize())) {
                if (MainActivity.listSelectedFiles.contains(url)) {
                    MainActivity.listSelectedFiles.remove(url);
                }
                // The toast shows the limit in one-decimal form from getReadableFileSize01.
                Toast.makeText(activity, activity.getString(R.string.lfile_OutMaxSize,
                        FileUtils.getReadableFileSize01(mParamEntity.getMaxSize())), Toast.LENGTH_SHORT).show();
                if (mAdapter != null) {
                    // Redraws only the affected row so its selected state matches the list again.
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
