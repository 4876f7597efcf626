/*
 * Runs one of three background jobs chosen by taskType, reading the untyped owner, payload and
 * queue fields as different types for each. Type 0 measures bandwidth through the registered
 * bandwidth service, passes a JSON result to a result callback, reports it through the controller
 * and logs a speed entry. Type 1 times TCP connects to one server line, stores the average under
 * the line name, then waits on the ping measurer's barrier with the other ping tasks. Any other
 * type splits a file into 64 KiB chunks and offers them to a queue, blocking while ten chunks are
 * waiting or ten are uploading; notifyQueue wakes such a blocked producer.
 */
package measure.net;

import android.os.Build;

import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.measurenetwork.entity.ServerLineEntity;
import com.obrevo.measurenetwork.entity.ServerLineResult;
import com.obrevo.protocol.impl.SendFileCallback;
import com.obrevo.protocol.impl.PartFileUploader;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BrokenBarrierException;

import org.json.JSONObject;

import app.speedtest.BandwidthMeasurer;
import app.speedtest.NodePingMeasurer;
import app.speedtest.TestSpeedLogger;

import app.input.contracts.GetBandwidthProtocol;
import app.input.contracts.SpeedLogProtocol;

import app.input.cache.SharedKeyCache;

import app.game.handler.FilePartState;
import app.game.handler.SendFileMeta;
import app.game.handler.SendFileSplitter;

public final class MeasureTask implements Runnable {
    /**
     * 0 selects bandwidth, 1 selects ping, and any other value selects file splitting.
     */
    public final int taskType;
    /**
     * The meaning depends on taskType: owner is the controller, the ping measurer or the file
     * splitter; payload is the params entity, the line name or the file; queue is the result
     * callback, the server line or the chunk queue.
     */
    public final Object owner;
    public final Object payload;
    public final Object queue;

    /**
     * Locks the chunk queue and wakes every thread waiting on it, such as a producer in the
     * splitting loop, so it rechecks the size limits; this works only when queue holds a Queue.
     */
    public final void notifyQueue() {
        synchronized ((Queue) queue) {
            ((Queue) queue).notifyAll();
        }
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        int successCount = 0;
        switch (taskType) {
            case 0:
                {
                    // measure bandwidth and hand the result to the callback
                    GetBandwidthProtocol service = (GetBandwidthProtocol) WLCGProtocolService.getService(GetBandwidthProtocol.class);
                    Object callback = this.queue;
                    Object params = payload;
                    if (service != null) {
                        MeasureNetworkParamsEntity entity = (MeasureNetworkParamsEntity) params;
                        String uuid = entity.getUuid();
                        // Blocks for the whole measurement; the callback is answered before
                        // sendPingResultToServer runs.
                        BandWidthEntity bandWidth = ((BandwidthMeasurer) service).measureBandwidth(uuid);
                        NodesResult result = new NodesResult();
                        result.setBandwidth(bandWidth.getBandWidth());
                        result.setNodeResult(new ArrayList<>());
                        String json = WLCGGsonUtils.toJSONString(result);
                        ((ResultCallBackListener) callback).success(json);
                        ((MeasureNetController) this.owner).sendPingResultToServer(entity.getUuid(), bandWidth);
                    } else {
                        // Without the service, the callback receives error code -1 and no report
                        // is sent.
                        BandWidthEntity entity = new BandWidthEntity();
                        entity.setConsumeTime(0);
                        entity.setBandWidth(0.0);
                        entity.setErrorCode(-1);
                        entity.setMsg("GetBandwidthProtocol not registed");
                        ((ResultCallBackListener) callback).error(entity.getErrorCode(), entity.getMsg());
                    }
                    // Runs on both paths: logs the time elapsed since the request's start time (a
                    // start 1200 ms ago records "1200") along with the config name and the
                    // optimal-node flag.
                    MeasureNetworkParamsEntity entity = (MeasureNetworkParamsEntity) params;
                    JSONObject object = WLCGConfigUtils.genJOSNObj(entity.getUuid(), "getNode[gameId]",
                            entity.getMeasureSpeedConfigEnum().name(),
                            String.valueOf(System.currentTimeMillis() - entity.getStartTime()),
                            WLCGResUtils.INSTANCE.getString(ResourceIds.obrevo_game_speed_get_node_list_success_time),
                            entity.isNeedOptimalNode());
                    SpeedLogProtocol logService = (SpeedLogProtocol) WLCGProtocolService.getService(SpeedLogProtocol.class);
                    if (logService != null) {
                        SdkMethodCallType sdkMethodCallType = entity.getSdkMethodCallType();
                        ((TestSpeedLogger) logService).reportSpeedInfo(object, sdkMethodCallType);
                    }
                    return;
                }
            case 1:
                {
                    // ping one server line by timing TCP connects
                    String pingTag = NodePingMeasurer.TAG;
                    String lineName = (String) payload;
                    WLLog.debug_d(pingTag, "[" + lineName + "] run: ---------");
                    long startTime = System.currentTimeMillis();
                    HashMap cache = SharedKeyCache.cache;
                    Object line = this.queue;
                    ServerLineEntity entity = (ServerLineEntity) line;
                    ServerLineResult result = (ServerLineResult) cache.get(entity.getNodeId());
                    Object owner = this.owner;
                    // A cached result is reused only when one exists for this node id and the
                    // cache switch is on; otherwise the line is measured again.
                    if (result == null || !WLCGSDKConstants.Config.SPEED_USE_CACHE) {
                        int attempts = 0;
                        long totalTime = 0L;
                        // Loops until pingCount connects succeed; the first failed connect adds
                        // the full timeout and ends the loop. Each attempt first sleeps 150 ms, so
                        // four pings take at least 600 ms.
                        while (true) {
                            NodePingMeasurer pinger = (NodePingMeasurer) owner;
                            if (successCount >= pinger.pingConfig.getPingCount()) {
                                break;
                            }
                            attempts++;
                            try {
                                Thread.sleep(150L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Socket socket = new Socket();
                                socket.setTcpNoDelay(true);
                                long connectStart = System.currentTimeMillis();
                                socket.connect(new InetSocketAddress(((ServerLineEntity) line).getLineAddr(),
                                        ((ServerLineEntity) line).getLinePort()),
                                        ((NodePingMeasurer) owner).pingConfig.getPingTimeout());
                                // Only the connect call is timed; the sleep and socket setup fall
                                // outside the measured span.
                                totalTime = System.currentTimeMillis() - connectStart + totalTime;
                                socket.close();
                                successCount++;
                                continue;
                            } catch (IOException e) {
                                e.printStackTrace();
                                totalTime += (long) pinger.pingConfig.getPingTimeout();
                            }
                            break;
                        }
                        // Averages over all attempts, including a failed one: pings of 20 and 30
                        // ms followed by a failure with a 500 ms timeout give 550 / 3, truncated
                        // to 183. A zero total, as when pingCount is 0 and no attempt runs, gives
                        // 8000 instead and avoids dividing by zero.
                        if (totalTime > 0L) {
                            entity.setPingResult((int) (float) (totalTime * 1.0 / attempts));
                        } else {
                            entity.setPingResult(8000);
                        }
                    } else {
                        entity.setPingResult(result.getPingResult());
                    }
                    String endTag = NodePingMeasurer.TAG;
                    WLLog.debug_d(endTag, "----[" + lineName + "]ping end,pingResult=" + entity.getPingResult());
                    WLLog.debug_d(endTag,
                            "[\u6d4b\u901fping ] run: ---------\u8017\u65f6: "
                            + (System.currentTimeMillis() - startTime));
                    NodePingMeasurer pinger = (NodePingMeasurer) owner;
                    // Other ping tasks write the same map concurrently, so the lookup, append and
                    // put run under its lock; the first entry for a line creates its list.
                    synchronized (pinger.pingResults) {
                        List list = (List) pinger.pingResults.get(lineName);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(entity);
                        pinger.pingResults.put(lineName, list);
                    }
                    // Each ping task waits here until the barrier's party count is reached; an
                    // interruption or a broken barrier is logged, and the task ends with its
                    // result already stored.
                    try {
                        ((NodePingMeasurer) owner).barrier.await();
                    } catch (BrokenBarrierException e) {
                        WLLog.d(NodePingMeasurer.TAG, "[" + lineName + "]await has BrokenBarrierException:");
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        WLLog.d(NodePingMeasurer.TAG, "[" + lineName + "]await has InterruptedException:");
                        e.printStackTrace();
                    }
                    return;
                }
            default:
                {
                    // split the file into 64 KB chunks and feed them to the chunk queue
                    long createTime;
                    long modifyTime;
                    // Creation time needs the file attributes API available from API 26; on older
                    // versions, or if reading fails, both times fall back to the last-modified
                    // time.
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            BasicFileAttributes attributes = Files.readAttributes(((File) payload).toPath(),
                                    BasicFileAttributes.class);
                            createTime = attributes.creationTime().toMillis();
                            modifyTime = attributes.lastModifiedTime().toMillis();
                        } catch (IOException e) {
                            e.printStackTrace();
                            createTime = ((File) payload).lastModified();
                            modifyTime = ((File) payload).lastModified();
                        }
                    } else {
                        createTime = ((File) payload).lastModified();
                        modifyTime = ((File) payload).lastModified();
                    }
                    SendFileMeta fileMeta = ((SendFileSplitter) this.owner).fileMeta;
                    fileMeta.createTime = createTime;
                    fileMeta.modifyTime = modifyTime;
                    // The MD5 is computed before chunking, and the uploader then maps it back to
                    // the original file path.
                    fileMeta.md5 = WLCGFileUtils.getFileMD5ToString((File) payload);
                    SendFileSplitter splitter = (SendFileSplitter) this.owner;
                    SendFileCallback sendFileCallback = splitter.sendFileCallback;
                    SendFileMeta meta = splitter.fileMeta;
                    PartFileUploader uploader = (PartFileUploader) sendFileCallback.uploader;
                    uploader.md5PathMap.put(meta.md5, (String) sendFileCallback.filePath);
                    WLLog.d(uploader.tag, "onUploadProgress: onGenFilePbDataSuccess..." + meta.fileName);
                    ((SendFileSplitter) this.owner).chunkCount = (int) Math.ceil(((File) payload).length() / 65536.0);
                    // Indexes start at 1; chunk n starts at byte (n - 1) * 65536.
                    int chunkIndex = 1;
                    while (true) {
                        SendFileSplitter currentSplitter = (SendFileSplitter) this.owner;
                        if (chunkIndex <= currentSplitter.chunkCount) {
                            // When running is false, the index still advances without producing
                            // anything, so the loop runs straight to its end.
                            if (currentSplitter.running) {
                                File file = (File) payload;
                                FilePartState chunk = new FilePartState();
                                // Each chunk reopens the file and skips to its offset, so no
                                // stream stays open between chunks.
                                try (FileInputStream stream = new FileInputStream(file)) {
                                    long offset = (chunkIndex - 1) * 65536L;
                                    stream.skip(offset);
                                    // The buffer is sized to the bytes remaining, so only the last
                                    // chunk can be shorter than 65536 bytes.
                                    byte[] data = new byte[(int) Math.min(65536L, file.length() - offset)];
                                    stream.read(data);
                                    chunk.data = data;
                                    chunk.index = chunkIndex;
                                } catch (IOException e) {
                                    WLLog.e(SendFileSplitter.TAG, chunkIndex + "  \u5207\u7247\u5f02\u5e38\uff1a", e);
                                    e.printStackTrace();
                                }
                                // Every chunk carries the total count alongside its own index.
                                chunk.total = ((SendFileSplitter) this.owner).chunkCount;
                                String splitTag = SendFileSplitter.TAG;
                                WLLog.i(splitTag,
                                        new StringBuilder("\u751f\u4ea7\u6587\u4ef6\u5206\u7247\uff1a").append(chunkIndex)
                                        .append("  \u5927\u5c0f\uff1a").append(chunk.data.length).append("----")
                                        .append(((Queue) this.queue).size() >= 10).append("       >>>>")
                                        .append(((SendFileSplitter) this.owner).uploadingChunks.size() >= 10).toString());
                                // Once both sizes drop below ten, the chunk is offered and every
                                // waiter on the queue is woken, so threads blocked on it see the
                                // new chunk.
                                synchronized ((Queue) this.queue) {
                                    WLLog.i(splitTag, "synchronized chunkQueue\uff1a");
                                    // wait while either queue is full
                                    while (((Queue) this.queue).size() >= 10
                                            || ((SendFileSplitter) this.owner).uploadingChunks.size() >= 10) {
                                        WLLog.e(SendFileSplitter.TAG,
                                                new StringBuilder().append(((Queue) this.queue).size() >= 10)
                                                .append("   >>>>>>>ChunkProducer WAIT\uff1a  ")
                                                .append(((SendFileSplitter) this.owner).uploadingChunks.size() >= 10).toString());
                                        // wait releases the queue's lock so other threads can
                                        // remove chunks; after any wake-up, including an
                                        // interrupt, which is only logged, both sizes are checked
                                        // again.
                                        try {
                                            ((Queue) this.queue).wait();
                                        } catch (InterruptedException e) {
                                            WLLog.e(SendFileSplitter.TAG,
                                                    ">>>>>\u751f\u4ea7\u6587\u4ef6\u5206\u7247\u5f02\u5e38\uff1a", e);
                                            e.printStackTrace();
                                        }
                                        WLLog.i(SendFileSplitter.TAG, ">>>>>ChunkProducer WAIT FINISH\uff1a" + chunkIndex);
                                    }
                                    ((Queue) this.queue).offer(chunk);
                                    ((Queue) this.queue).notifyAll();
                                }
                            }
                            chunkIndex++;
                            continue;
                        }
                        // Reached once chunkIndex passes chunkCount, whether or not every chunk
                        // was produced.
                        WLLog.i(SendFileSplitter.TAG,
                                "\u751f\u4ea7\u6587\u4ef6\u5206\u7247 end\uff1a" + ((SendFileSplitter) this.owner).chunkCount);
                        return;
                    }
                }
        }
    }

    /**
     * The argument order differs from the field order: owner, payload, queue, then taskType.
     */
    public MeasureTask(Object owner, Object payload, Object queue, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.payload = payload;
        this.queue = queue;
    }
}
