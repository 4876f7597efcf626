/*
 * Prunes the wl_arm_trans subdirectory of the application cache directory. startClear hands the
 * work to WLCGAsyncTask.run, and the task makes sure the directory exists before walking it
 * recursively with delFile. Files last modified more than a day ago are deleted and newer ones are
 * kept. A directory is removed when it has no entries at the moment it is listed.
 */
package com.obrevo.protocol.impl;

import app.game.spi.ClearTrigger;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;

public class ClearCacheDataImpl implements ClearTrigger {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ClearCacheData");

    public ClearCacheDataImpl() {
        WLLog.d(TAG, "create");
    }

    @Override
    public void startClear() {
        WLCGAsyncTask.run(new Runnable() {
            @Override
            public void run() {
                clearTransCache();
            }
        }, 101);
    }

    private void clearTransCache() {
        WLLog.d(TAG, "start clearTransCache");
        File cacheDir = WLCGStartService.application.getCacheDir();
        File dir = new File(cacheDir, "wl_arm_trans");
        // Creating the directory first gives delFile a directory to list. A freshly created
        // directory is empty, so delFile removes it again at once.
        WLCGFileUtils.createOrExistsDir(dir);
        delFile(dir);
    }

    /**
     * 删除目录下超过一天未修改的文件，空目录直接删除
     *
     * @param dir
     */
    private void delFile(File dir) {
        WLLog.d(TAG, "will delFiles in " + dir);
        if (null == dir) {
            return;
        }
        // listFiles returns null if the path is not a readable directory. That case is handled
        // like an empty directory: the code tries to delete it and logs the result.
        File[] files = dir.listFiles();
        if (null == files || files.length <= 0) {
            //空文件夹可以删除
            boolean isDel;
            try {
                isDel = dir.delete();
            } catch (Exception e) {
                e.printStackTrace();
                isDel = false;
            }
            WLLog.d(TAG, "dir [" + dir.getAbsolutePath() + "] is empty dir \uff0cdel=" + isDel);
            return;
        }
        // A directory is deleted only when it is empty at the moment it is listed. A subdirectory
        // emptied by this pass therefore stays until a later run, and the top directory is removed
        // only if it started out empty.
        for (File file : files) {
            if (file.isFile()) {
                // 86400000 ms is 24 hours: a file modified 25 hours ago is deleted, and one
                // modified 23 hours ago is kept.
                if (System.currentTimeMillis() - file.lastModified() > 86400000L) {
                    boolean isDel = false;
                    try {
                        isDel = file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WLLog.d(TAG, "will delete [" + file.getAbsolutePath() + "],delete=" + isDel);
                } else {
                    WLLog.d(TAG, "this file [" + file.getAbsolutePath() + "] will still cached");
                }
            } else if (file.isDirectory()) {
                //文件夹递归删除
                delFile(file);
            } else {
                WLLog.d(TAG, "delFile: unknow file " + file.getAbsolutePath());
            }
        }
    }
}
