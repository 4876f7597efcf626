/*
 * Uploads queued files one at a time, each split into parts sent by a reader thread and worker
 * threads. uploadNext takes the next (directory, path) pair, registers a SendFileTask under a
 * "path-sequence" key and starts its threads. Status messages arrive as JSON through
 * updateSendStatus: "arg" is mapped through taskKeys to a task key, and the "arg2" status records
 * part acknowledgements, failure or completion. onTaskFinished drops the task and starts the next
 * queued file while holding the uploader's monitor. Game start and exit clear all of this state
 * through reset.
 */
package com.obrevo.protocol.impl;

import com.obrevo.protocol.impl.FileStreams.PartReader;
import com.obrevo.protocol.impl.SplitFileSender.FileSendInfo;
import com.obrevo.protocol.impl.SplitFileSender.PartWorker;
import com.obrevo.protocol.impl.SplitFileSender.SendFileTask;
import com.obrevo.solid.callback.WLCGFileAbility;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PartFileUploader implements IGameLife {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("UploadFileWithPartImpl");
    /**
     * Maps a "path-sequence" task key to its running SendFileTask.
     */
    public final ConcurrentHashMap sendTasks = new ConcurrentHashMap();
    /**
     * Maps a message's "arg" value to the task key it reports on.
     */
    public final ConcurrentHashMap taskKeys = new ConcurrentHashMap();
    /**
     * Args listed here have their status messages ignored.
     */
    public final ConcurrentHashMap cancelledArgs = new ConcurrentHashMap();
    /**
     * Queued StringPair entries, whose first item is the target directory and second item the
     * local file path.
     */
    public final LinkedList pendingQueue = new LinkedList();
    public boolean uploading = false;
    /**
     * Increments once per started upload, so each task key is unique until reset sets it back to
     * 0.
     */
    public int uploadSeq = 0;

    // drops the finished task and starts the next queued upload
    public static void onTaskFinished(PartFileUploader uploader, FileSendInfo fileInfo) {
        // Removes the entry under the same path-dash-number key shape that uploadNext builds.
        uploader.sendTasks.remove(fileInfo.filePath + "-" + fileInfo.index);
        // Clearing the flag and polling the queue under the uploader's lock keeps two finishing
        // tasks from each starting the next file.
        synchronized (uploader) {
            uploader.uploading = false;
            uploader.uploadNext();
        }
    }

    public final void updateSendStatus(JSONObject json) {
        String argValue = json.optString("arg");
        String statusString = json.optString("arg2");

        WLLog.d(logTag, "operateGsDownloadFile:=====>" + json);

        // Cancelled args are checked first, so a cancelled upload's messages never touch its task.
        if (!(cancelledArgs.get(argValue) != null)) {
            String taskKey = (String) taskKeys.get(argValue);
            if (taskKey != null) {
                WLLog.d(logTag, "上传中回调" + taskKey + "  " + statusString);
                SendFileTask task = (SendFileTask) sendTasks.get(taskKey);
                if (task != null) {
                    WLLog.d(SendFileTask.TAG, "UpdateSendStatus:" + statusString);
                    try {
                        JSONObject jSONObject = new JSONObject(statusString);
                        int code = jSONObject.optInt("code");
                        if (code != 1) {
                            if (code != 2) {
                                // Code 3 acknowledges one part, code 2 reports a failure and code
                                // 1 reports that the whole file is done; any other code is
                                // ignored.
                                if (code == 3) {
                                    int optInt = jSONObject.optInt("cur_part");

                                    task.ackParts.put(optInt, Boolean.TRUE);
                                    WLLog.i(SendFileTask.TAG, "  更新发送状态 发送文件成功：" + optInt + "   STATUSsIZE:" + task.sentParts.size());

                                    if (task.protocol != null) {
                                        // Progress is acknowledged parts divided by currentIndex;
                                        // with 5 acks, currentIndex 20 and a 1000-byte file this
                                        // reports 250 bytes sent.
                                        float progress = task.ackParts.size() * 1.0f / task.currentIndex;
                                        FileSendInfo fileInfo = task.fileInfo;
                                        long fileSize = fileInfo.fileSize;
                                        task.protocol.onProgress(fileInfo, fileSize, (long) (progress * fileSize));
                                    }

                                    // Reaching ten entries in sentParts makes the ack call
                                    // notifyQueue on the part reader before removing the
                                    // acknowledged part number, all under the set's own lock.
                                    synchronized (task.sentParts) {
                                        if (task.sentParts.size() >= 10) {
                                            WLLog.i(SendFileTask.TAG, "解锁");
                                            task.listener.notifyQueue();
                                        }
                                        task.sentParts.remove(Integer.valueOf(optInt));
                                    }
                                }
                            } else {
                                WLLog.i(SendFileTask.TAG, "上传出现失败");
                                // Clearing `running` stops the task, and the error code and
                                // message from the status are passed on.
                                task.running = false;
                                SendFileCallback sendFileCallback = task.protocol;
                                if (sendFileCallback != null) {
                                    FileSendInfo fileSendInfo = task.fileInfo;
                                    int optInt2 = jSONObject.optInt("error");
                                    String optString = jSONObject.optString("msg");

                                    sendFileCallback.onError(fileSendInfo, optInt2, optString);
                                }
                            }
                        } else {
                            WLLog.i(SendFileTask.TAG, "所有发送都完成了");
                            task.running = false;
                            // The remote path from the completion status is stored in the file
                            // info's contentType field before onComplete receives it.
                            task.fileInfo.contentType = jSONObject.optString("path");
                            task.protocol.onComplete(task.fileInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    WLLog.w(logTag, "mSendFileSplitStreamMap未找到该任务：" + taskKey);
                    return;
                }
            }

            return;
        }

        WLLog.d(logTag, "取消上传，忽略该消息");
    }


    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGameStart(GameSchemeEnum gameType) {
        reset();
    }

    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGameExit(boolean isTimeout) {
        reset();
    }

    public final void reset() {
        // Only bookkeeping is cleared here; threads that are already running are not stopped by
        // this method.
        this.uploadSeq = 0;

        this.uploading = false;
        this.pendingQueue.clear();
        this.sendTasks.clear();

        this.taskKeys.clear();
        this.cancelledArgs.clear();
    }

    public final void uploadNext() {
        StringPair stringPair = (StringPair) this.pendingQueue.poll();
        // An empty queue leaves the uploader idle until another upload is queued and started.
        if (stringPair == null) {
            this.uploading = false;
            return;
        }
        this.uploading = true;

        String filePath = stringPair.second;
        File file = new File(filePath);
        String dir = stringPair.first;
        WLLog.d(this.logTag, "uploadFile...." + ((Object) filePath) + " dir:" + ((Object) dir));

        // The file ability's send listener is told that the upload started, but only when the
        // handler, the ability and the listener all exist.
        FileTransferHandler wLCGFileTransHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (wLCGFileTransHandler != null) {
            WLCGFileAbility wLCGFileAbility = wLCGFileTransHandler.fileAbility;
            if (wLCGFileAbility != null) {
                WLCGFileAbility.SendFileListener sendFileListener = wLCGFileAbility.getSendFileListener();
                if (sendFileListener != null) {
                    sendFileListener.onStart(file, "{}");
                }
            }
        }

        String taskKey = filePath + "-" + this.uploadSeq;
        ConcurrentHashMap concurrentHashMap = this.sendTasks;
        // The post-increment gives the task the same number used in its key; the first upload gets
        // "path-0" and the next one uses 1.
        concurrentHashMap.put(taskKey, new SendFileTask(this.uploadSeq++, file, new SendFileCallback(this, dir, taskKey)));
        SendFileTask sendFileTask = (SendFileTask) concurrentHashMap.get(taskKey);
        LinkedList partQueue = sendFileTask.partQueue;
        // one worker in mode 0, the part reader and ten workers in mode 1 share the part queue
        new Thread(new PartWorker(sendFileTask, partQueue, 0)).start();
        // The reader is kept as the task's listener because updateSendStatus calls notifyQueue on
        // it when acknowledgements arrive.
        sendFileTask.listener = new PartReader(sendFileTask, new File(sendFileTask.fileInfo.filePath), partQueue, 2);
        new Thread(sendFileTask.listener).start();
        Thread[] threads = new Thread[10];
        for (int i = 0; i < 10; i++) {
            PartWorker worker = new PartWorker(sendFileTask, partQueue, 1);
            (threads[i] = new Thread(worker)).start();
        }
    }

    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGamePause() {
    }

    @Override // com.obrevo.utils.prototol.IGameLife
    public final void onGameResume() {
    }
}
