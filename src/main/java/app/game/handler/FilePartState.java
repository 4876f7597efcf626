/*
 * Holds one file's bytes with part counters, a failure count and a send time; toString reports the
 * counters and timing but never the bytes.
 */
package app.game.handler;

// 文件分包数据实体
public final class FilePartState {
    public byte[] data;
    public int currentPart;
    public int totalPart;

    public int failCount = 0;
    public long sendTime;

    @Override
    public final String toString() {
        return "FileInfo{" +
                "currentPart=" + currentPart +
                ", totalPart=" + totalPart +
                ", mSendTime=" + sendTime +
                ", mFileSendFailCount=" + failCount +
                '}';
    }
}
