/*
 * Removes cached files. clearCache returns at once and hands the work to WLCGAsyncTask.
 * deleteExpiredFiles walks a directory tree: it deletes regular files last modified more than a
 * day ago, recurses into subdirectories, and deletes a directory when its listing is null or
 * empty. A delete failure or exception is logged, and the walk carries on with the next entry.
 */
package com.obrevo.protocol.impl;

import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;

/**
 * 缓存清理
 *
 */
public final class CacheCleaner implements ProtocolContracts.CacheClearable {
    
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ClearCacheData");
    
    
    public CacheCleaner() {
        WLLog.d(logTag,"create");
    }
    
    @Override
    public void clearCache() {
        // The cleanup runs asynchronously on WLCGAsyncTask, so callers get no result and no error
        // back from clearCache.
        WLCGAsyncTask.run(new CacheClearAsync.CacheClearTask(5, this),
                 101);
    }
    
    
    public static void deleteExpiredFiles(File file) {
        WLLog.d(logTag,"will delFiles in " + file);
        //文件夹需要递归处理
        File[] files = file.listFiles();
        // listFiles returns null for a path that is not a readable directory. That case and an
        // empty directory both go to the else branch, which tries to delete the path itself.
        if (files != null && files.length > 0) {
            for (File temp : files) {
                if (temp.isFile()) {
                    // The test is strictly greater than one day. A file modified 25 hours ago
                    // gives 90,000,000 ms, which exceeds 86,400,000 ms, so it is deleted. A file
                    // exactly 24 hours old is kept.
                    long differentTime = System.currentTimeMillis() - temp.lastModified();
                    // 1000*60*60*24 is 86,400,000, which fits in int arithmetic before widening to
                    // long.
                    long oneDay = 1000 * 60 * 60 * 24;//一天
                    if (differentTime > oneDay) {
                        boolean delete = false;
                        try {
                            // delete() returns false on failure. Any exception is caught, so one
                            // locked file cannot stop the loop.
                            delete = temp.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WLLog.d(logTag,
                                "will delete [" + temp.getAbsolutePath() + "],delete=" + delete);
                    } else {
                        WLLog.d(logTag,"this file [" + temp.getAbsolutePath() + "] will still cached");
                    }
                } else if (temp.isDirectory()) {
                    // The subdirectory is listed before its old files are removed. A subdirectory
                    // emptied during this pass is therefore only deleted on a later run.
                    deleteExpiredFiles(temp);
                } else {
                    // Entries that are neither a regular file nor a directory are only logged and
                    // left in place.
                    WLLog.d(logTag,"delFile: unknow file " + temp.getAbsolutePath());
                }
            }
        } else {//空文件夹直接删除
            boolean isDeleteSuccess = false;
            try {
                isDeleteSuccess = file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            WLLog.d(logTag,
                    "dir [" + file.getAbsolutePath() + "] is empty dir ，del=" + isDeleteSuccess);
        }
    }
}
