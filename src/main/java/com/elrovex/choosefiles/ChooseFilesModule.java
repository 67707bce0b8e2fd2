/*
 * Exposes three script-callable methods. The first opens MainActivity as a file picker and returns
 * the chosen paths, the second reports the external storage root, and the third scans a directory
 * without any UI and returns file details, newest first. The picker flow spans two calls:
 * chooseFileAction stores the callback and the isNeedDetail flag in fields, then onActivityResult
 * reads them when a result arrives with REQUEST_CODE. Because those fields are overwritten on each
 * call, results go to the most recently stored callback. Result objects carry code "0" on success,
 * and the directory scan reports code "1" when it throws.
 */
package com.elrovex.choosefiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elrovex.choosefiles.filter.LFileFilter;
import com.elrovex.choosefiles.model.FileEntity;
import com.elrovex.choosefiles.model.ParamEntity;
import com.elrovex.choosefiles.utils.CommonUtils;
import com.elrovex.choosefiles.utils.FileUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ChooseFilesModule extends WXModule {
    String  TAG = "ChooseFilesModule";
    /**
     * Set by chooseFileAction and invoked later from onActivityResult, which may run long after
     * the original script call has returned.
     */
    private JSCallback callback;
    /**
     * Public and static so other classes can read it; onActivityResult handles a result only when
     * its request code equals this value.
     */
    public static int REQUEST_CODE = 1000;
    /**
     * Taken from the param of the last chooseFileAction call; decides whether onActivityResult
     * adds a "dataDetail" array.
     */
    private boolean isNeedDetail;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a result only when it has this request code, a non-null Intent and a "respond"
        // extra; every other result is passed to the superclass unchanged.
        if ((requestCode == REQUEST_CODE) && data != null && (data.hasExtra("respond"))) {
           Log.d("TestModule", "原生页面返回----" + data.getStringArrayListExtra("respond"));

            // The selected paths as returned by the picker; they are sent back unchanged as
            // "data".
            ArrayList<String> listSelectFile = data.getStringArrayListExtra("respond");
            //回调
            if(callback != null){
                JSONObject result = new JSONObject();
                result.put("code","0");
                result.put("msg","success");
                result.put("data",listSelectFile);

                // Details come from the static MainActivity.listSelectedFiles rather than from the
                // returned extra; when that list is null or empty, dataDetail is an empty array.
                if(isNeedDetail){//需要详情
                    List<FileEntity> listSelectFileDetail = new ArrayList<>();

                    if(MainActivity.listSelectedFiles != null && MainActivity.listSelectedFiles.size()>0){
                        for(int i = 0 ; i < MainActivity.listSelectedFiles.size() ;i++){
                            String filePath = MainActivity.listSelectedFiles.get(i);
                            File file = new File(filePath);
                            // File.length() and lastModified() return 0 for a path that does not
                            // exist, so a missing file still gets an entry, with zero size and
                            // time.
                            long fileSize = file.length();
                            String fileType = "";

                            // A failure in the suffix lookup is printed and leaves fileType as the
                            // empty string, so one bad path does not abort the whole list.
                            try{
                                if(!TextUtils.isEmpty(filePath)){//文件后缀
                                    fileType = CommonUtils.getFileTypeStr(filePath);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            listSelectFileDetail.add(new FileEntity(file.getName(),filePath,file.lastModified(),fileSize,fileType));
                        }
                    }
                    result.put("dataDetail",listSelectFileDetail);
                }
                callback.invoke(result);
            }
        } else {
            // Results for other request codes may belong to other modules or to the host activity,
            // so they are handed on.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    //有弹框选文件页面 页面一定要加activity中不能用fragment
    @JSMethod(uiThread = true)
    public void chooseFileAction(JSONObject param,JSCallback callback) {
        // The callback is stored before the context check, so it is replaced even when no Activity
        // is available and nothing is launched.
        this.callback = callback;

        // startActivityForResult needs an Activity; with any other context this method does
        // nothing and the callback is never invoked.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mWXSDKInstance.getContext(),MainActivity.class);

            // Each option below falls back to a default when its key is absent or its value is
            // null: multi-select true, iconStyle 1, maxNum 30, filterIsGreater true,
            // filterFileSize 0 and maxSize null; fileTypes, chooseMode and btnText are left unset.
            ParamEntity options = new ParamEntity();
            options.setTheme(R.style.LFileTheme);

            if(param != null && param.containsKey("mutilyMode") &&  param.getBoolean("mutilyMode") != null){
                options.setMutilyMode(param.getBooleanValue("mutilyMode"));
            }else{
                options.setMutilyMode(true);//默认支持多选
            }

            if(param != null && param.containsKey("iconStyle") &&  param.getInteger("iconStyle") != null){
                options.setIconStyle(param.getInteger("iconStyle"));
            }else{
                options.setIconStyle(1);
            }

            // An empty fileTypes array counts as absent; a list of two types becomes a String
            // array of length 2.
            if(param != null && param.containsKey("fileTypes") &&  param.getJSONArray("fileTypes") != null &&  param.getJSONArray("fileTypes").size() > 0){
                options.setFileTypes(param.getJSONArray("fileTypes").toArray(new String[0]));
            }

            if(param != null && param.containsKey("maxNum") &&  param.getInteger("maxNum") != null){
                options.setMaxNum(param.getInteger("maxNum"));
            }else{
                options.setMaxNum(30);//默认30个
            }
            if(param != null && param.containsKey("chooseMode") &&  param.getInteger("chooseMode") != null){//是否是文件夹选择模式 0 隐藏文件夹选择模式 1 展示文件夹选择模式
                options.setChooseMode(param.getBoolean("chooseMode"));
            }

            if(param != null && param.containsKey("btnText") &&  !TextUtils.isEmpty(param.getString("btnText"))){
                options.setBtnText(param.getString("btnText"));
            }

            if(param != null && param.containsKey("filterIsGreater") &&  param.getBoolean("filterIsGreater") != null){
                options.setGreater(param.getBoolean("filterIsGreater"));
            }else{
                options.setGreater(true);//true 包括边界值 false  不包括边界值
            }

            if(param != null && param.containsKey("filterFileSize") &&  param.getLong("filterFileSize") != null){
                options.setFileSize(param.getLong("filterFileSize"));
            }else{
                options.setFileSize(0L);//单位--->B 0默认不过滤 需要过滤给具体的单位数值
            }

            if(param != null && param.containsKey("maxSize") &&  param.getLong("maxSize") != null){
                options.setMaxSize(param.getLong("maxSize"));
            }else{
                options.setMaxSize(null);//单位--->B 最大值单位字节；默认null表示不做限制
            }

            if(param != null && param.containsKey("isNeedDetail") &&  param.getBoolean("isNeedDetail") != null){
                isNeedDetail = param.getBoolean("isNeedDetail");
            }else{
                isNeedDetail = false;
            }

            // The picker always starts at the external storage root; param supplies no start path
            // for this method.
            options.setPath(Environment.getExternalStorageDirectory().getAbsolutePath());

            // The picker's answer comes back through onActivityResult, which matches it by
            // REQUEST_CODE.
            intent.putExtra("extra_options",options);
            ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }


    @JSMethod(uiThread = true)
    public void getExternalStorageDirectory(JSONObject param,JSCallback callback) {//获取外存路径
        // Answers with the bare path string, not the code/msg/data object the other methods use;
        // callback must be non-null.
        File externalStorage = Environment.getExternalStorageDirectory();
        callback.invoke(externalStorage.getAbsolutePath());
    }


    @JSMethod(uiThread = false)
    public void getFilesWithoutUiAsync(JSONObject param,final JSCallback callback) {//给定一个路径返回下面全部文件不会弹框页面
        // Declared with uiThread = false, so the file walk is not requested on the UI thread. Any
        // exception in the body is caught and reported as code "1", with the exception message and
        // null data.
        try{
            // No UI is shown, yet an Activity context is still required; without one nothing is
            // reported and the callback is never called.
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {

                // Defaults to the external storage root when path is missing or empty.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                if(param != null && param.containsKey("path") &&  !TextUtils.isEmpty(param.getString("path"))){
                    path = param.getString("path");
                }

                // Stays null when fileTypes is missing or empty; the scan then gets an LFileFilter
                // built from an empty array.
                LFileFilter filterBefore = null;
                if(param != null && param.containsKey("fileTypes") &&  param.getJSONArray("fileTypes") != null &&  param.getJSONArray("fileTypes").size() > 0){
                    filterBefore = new LFileFilter(param.getJSONArray("fileTypes").toArray(new String[0]));
                }
                // Defaults where keys are missing: isNeedRareFiles false, filterIsGreater true and
                // filterFileSize 0, the last two matching chooseFileAction.
                boolean  isNeedRareFilesBefore =  false;
                if(param != null && param.containsKey("isNeedRareFiles") &&  param.getBoolean("isNeedRareFiles") != null){
                    isNeedRareFilesBefore = param.getBoolean("isNeedRareFiles");
                }

                boolean  isGreaterBefore =  true;
                if(param != null && param.containsKey("filterIsGreater") &&  param.getBoolean("filterIsGreater") != null){
                    isGreaterBefore = param.getBoolean("filterIsGreater");
                }

                long  fileSizeBefore =  0;
                if(param != null && param.containsKey("filterFileSize") &&  param.getLong("filterFileSize") != null){
                    fileSizeBefore = param.getLong("filterFileSize");
                }

                // Collects files under path through FileUtils with the filter, the size bound and
                // the rare-files flag; a null or empty result leaves data as an empty array.
                List<File>  listFileBefore = FileUtils.getDeepFilesByDir(path,filterBefore == null ? new LFileFilter(new String[0]) :filterBefore,isGreaterBefore,fileSizeBefore,isNeedRareFilesBefore);
                //按修改时间降序排序
                List<FileEntity> listFileEntity = new ArrayList<>();
                if(listFileBefore != null && listFileBefore.size() > 0){
                    // Copied into an array so Arrays.sort can order it without changing the list
                    // returned by FileUtils.
                    File[] arrayFiles = listFileBefore.toArray(new File[0]);
                    Arrays.sort(arrayFiles, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Compares o2 against o1, so newer files sort first. With o1 at 100
                            // and o2 at 200, diff is 100 and compare returns 1, placing o2 ahead.
                            // Only the sign of the long diff is returned, because casting it to
                            // int could flip that sign.
                            long diff = o2.lastModified() - o1.lastModified();
                            if(diff > 0){
                                return 1;
                            }else if(diff == 0){
                                return 0;
                            }else{
                                return -1;
                            }
                        }
                        @Override
                        public boolean equals(Object obj) {
                            return true;
                        }
                    });

                    List<File> listHistoryFiles = new ArrayList<>();
                    List<File> list = Arrays.asList(arrayFiles);
                    if(list != null && list.size() > 0){//数组排列
                        for(int i = 0 ; i < list.size();i++){
                            // Each file becomes a FileEntity of name, path, last-modified time,
                            // size and suffix type, kept in the newest-first order from the sort.
                            long fileSize = list.get(i).length();
                            String fileType = "";
                            // As in onActivityResult, a failed suffix lookup only leaves fileType
                            // empty.
                            try{
                                if(list != null && list.get(i) != null && !TextUtils.isEmpty(list.get(i).getAbsolutePath())){//文件后缀
                                    fileType = CommonUtils.getFileTypeStr(list.get(i).getAbsolutePath());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            listFileEntity.add(new FileEntity(list.get(i).getName(),list.get(i).getPath(),list.get(i).lastModified(),fileSize,fileType));
                        }
                    }else{
                        for(int i = 0 ; i < listFileBefore.size();i++){
                            long fileSize = listFileBefore.get(i).length();
                            String fileType = "";
                            try{
                                if(listFileBefore != null && listFileBefore.get(i) != null && !TextUtils.isEmpty(listFileBefore.get(i).getAbsolutePath())){//文件后缀
                                    fileType = CommonUtils.getFileTypeStr(listFileBefore.get(i).getAbsolutePath());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            listFileEntity.add(new FileEntity(listFileBefore.get(i).getName(),listFileBefore.get(i).getPath(),listFileBefore.get(i).lastModified(),fileSize,fileType));
                        }
                    }
                }

                // With a null callback the scan still runs, but its result is discarded.
                if(callback != null){
                    JSONObject result = new JSONObject();
                    result.put("code","0");
                    result.put("msg","success");
                    result.put("data",listFileEntity);
                    callback.invoke(result);
                }
            }
        }catch (Exception e){
            // An exception from the scan, the sort or a FileEntity build ends the whole call, so
            // no partial list is returned.
            if(callback != null){
                JSONObject result = new JSONObject();
                result.put("code","1");
                result.put("msg",e.getMessage());
                result.put("data",null);
                callback.invoke(result);
            }
        }
    }
}
