/*
 * Sets up the state for sending one file in parts over an UploadChannel. The constructor marks the
 * splitter running and records the file's absolute path, name, size and the caller's part count in
 * a fresh SendFileMeta. The pending-part queue and the maps of sent and acknowledged parts all
 * start empty.
 */
package app.game.handler;

import com.obrevo.protocol.impl.UploadChannel;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import measure.net.MeasureTask;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

// 文件分包流管理
public final class SendFileSplitter {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("SendFileSplitStream");

    public boolean running;
    public int currentIndex;
    public final LinkedList pendingParts = new LinkedList();
    public SendFileMeta fileInfo = new SendFileMeta();

    public final UploadChannel protocol;
    public MeasureTask listener;

    //保证多线程可见性
    public volatile LinkedHashMap sentParts = new LinkedHashMap();
    public volatile LinkedHashMap ackParts = new LinkedHashMap();

    public SendFileSplitter(int totalParts, File file, UploadChannel protocol) {
        WLLog.i(logTag, "SendFileSplitStream...");
        // File.length() returns 0 for a missing file, so fileSize below is 0 whenever this log
        // shows EXIST:false.
        WLLog.i(logTag, this.running + "  发送文件：" + file.getName() + "  大小：" + file.length() + "   EXIST:" + file.exists() + "   ABS:" + file.getAbsolutePath());
        this.protocol = protocol;
        this.running = true;
        pendingParts.clear();
        ackParts.clear();
        fileInfo = new SendFileMeta();
        fileInfo.totalParts = totalParts;
        fileInfo.filePath = file.getAbsolutePath();
        fileInfo.fileName = file.getName();
        fileInfo.fileSize = file.length();
    }
}
