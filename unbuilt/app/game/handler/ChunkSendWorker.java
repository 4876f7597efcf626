/*
 * Runs one of two loops over a shared SendFileSplitter session, chosen by taskType. Type 0 watches
 * sentParts for parts still present more than 2000 ms after sending and puts them back on
 * chunkQueue. Any other type takes parts from chunkQueue and uploads them. Both loops end once
 * session.running is false, and the watcher sets it false itself when a part has already been
 * requeued five times. chunkQueue serves both as the work queue and as the monitor for
 * wait/notifyAll between the two loops.
 */
package app.game.handler;

import com.obrevo.mobile.GameActivity;
import com.obrevo.protocol.impl.PartFileUploader;
import com.obrevo.protocol.impl.SendFileCallback;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.log.WLLog;

import app.msg.TaskRunnable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public final class ChunkSendWorker implements Runnable {

    public final SendFileSplitter session;
    public final int taskType;

    public final Queue chunkQueue;

    public ChunkSendWorker(SendFileSplitter splitter, LinkedList queue, int tasktype) {
        this.taskType = tasktype;
        this.session = splitter;
        this.chunkQueue = queue;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // 这是检查发送状态的方法
                while (this.session.running) {
                    // 遍历缓存，判断分片是否超时未确认
                    synchronized (this.session.sentParts) {
                        // The loop iterates over a copy of the values so the remove below cannot
                        // disturb the iteration. Taking the sentParts lock again inside is allowed
                        // because Java monitors are reentrant.
                        for (FilePartState part : new ArrayList<>(this.session.sentParts.values())) {
                            if (System.currentTimeMillis() - part.sendTime > 2000) {
                                // For example, a part with failCount 0 can be requeued five times,
                                // taking failCount to 5. Each resend resets sendTime, so each
                                // timeout is counted from the latest attempt, and the sixth
                                // timeout stops the session.
                                if (part.failCount < 5) {
                                    part.failCount++;
                                    synchronized (this.session.sentParts) {
                                        this.session.sentParts.remove(Integer.valueOf(part.currentPart));
                                    }
                                    // 重传：放回发送队列
                                    this.chunkQueue.size();
                                    synchronized (this.chunkQueue) {
                                        this.chunkQueue.size();
                                        chunkQueue.offer(part);
                                        // This wakes a consumer that is blocked in wait() on an
                                        // empty queue.
                                        chunkQueue.notifyAll();
                                        this.chunkQueue.size();
                                    }
                                } else {
                                    // Clearing running and notifying the queue lets a consumer
                                    // blocked in wait() wake, see false and leave its loops.
                                    this.session.running = false;
                                    synchronized (this.chunkQueue) {
                                        chunkQueue.notifyAll();
                                    }
                                    WLLog.e(SendFileSplitter.logTag, "有文件的片数发送失败超过5次了，isSending MAX_RETRY_COUNT:" + (part.currentPart) + "   ");
                                    WLCGConfigUtils.runOnMainThread(new TaskRunnable(4, this));
                                    // The break leaves only the for loop, and the outer while then
                                    // sees running false and ends the watcher.
                                    break;
                                }
                            }
                        }
                    }

                }
                WLLog.i(SendFileSplitter.logTag, "CheckSendStatus end");

                break;

            default:
                this.consumeChunks();
        }

    }

    // 这是消费分片的方法
    private void consumeChunks() {
        // The outer loop checks running again after each part is sent. The inner loop re-waits on
        // spurious wakeups and also exits when running turns false, in which case poll can return
        // null, and the null check below skips that null.
        while (this.session.running) {
            FilePartState part;
            synchronized (chunkQueue) {
                while (chunkQueue.isEmpty() && this.session.running) {
                    try {
                        chunkQueue.wait();
                        WLLog.i(SendFileSplitter.logTag, "ChunkConsumer WAIT：");
                    } catch (InterruptedException e) {
                        WLLog.e(SendFileSplitter.logTag, "发送分片异常：", e);
                        e.printStackTrace();
                    }
                    WLLog.i(SendFileSplitter.logTag, "ChunkConsumer WAIT FINISH：" + (this.session.running));
                }
                part = (FilePartState) chunkQueue.poll();
                chunkQueue.notifyAll();
            }

            if (part != null) {
                this.sendChunk(part);
            }
        }
        WLLog.d(SendFileSplitter.logTag, "ChunkConsumer end ");
    }

    /**
     * The part gets its sendTime and its sentParts entry before the upload, so the watcher's 2000
     * ms timeout counts from this attempt. An entry already stored under the same currentPart key
     * is replaced.
     */
    public final void sendChunk(FilePartState part) {
        part.sendTime = System.currentTimeMillis();
        synchronized (this.session.sentParts) {
            this.session.sentParts.put(part.currentPart, part);
        }

        WLLog.i(SendFileSplitter.logTag, "发送分片 索引：" + (part.currentPart) + "  大小：" + (part.data.length) + " 缓存长度：" + (this.session.sentParts.size()));

        SendFileSplitter splitter = this.session;

        SendFileCallback callback = splitter.protocol;
        SendFileMeta fileMeta = splitter.fileInfo;

        WLLog.d(((PartFileUploader) callback.uploader).logTag, ("uploadFile-SendFile..." + part.toString()));

        GameConfig instance = GameConfig.getInstance();
        GameActivity gameActivity = instance.gameActivity;

        byte[] data = part.data;
        String fileName = fileMeta.fileName;
        String checksum = fileMeta.checksum;
        String cachePath = (String) callback.failedFileKeys;
        long startTime = fileMeta.startTime;
        long endTime = fileMeta.endTime;
        long totalSize = fileMeta.fileSize;
        int currentPart = part.currentPart;
        int totalPart = part.totalPart;
        // The index argument is the file-level totalParts, while currentTotal is the part's own
        // totalPart field.
        int totalParts = fileMeta.totalParts;

        String logMessage = "uploadFileLocal: " +
                "fileName=" + fileName + ", " +
                "fileMD5=" + checksum + ", " +
                "filePath=" + cachePath + ", " +
                "ctTime=" + startTime + ", " +
                "mdTime=" + endTime + ", " +
                "totalSize=" + totalSize + ", " +
                "currentPart=" + currentPart + ", " +
                "currentTotal=" + totalPart + ", " +
                "index=" + totalParts;

        WLLog.debug_i(GameActivity.logTag, logMessage);

        // The arguments follow the same order as the log line above, with the part bytes first and
        // totalParts last.
        gameActivity.uploadFileLocal(
                data,
                fileName,
                checksum,
                cachePath,
                startTime,
                endTime,
                totalSize,
                currentPart,
                totalPart,
                totalParts
        );
    }

}
