/*
 * Plain mutable record of a file's path, name, size, part count, checksum, timing and content
 * type.
 */
package app.game.handler;

// 文件信息数据实体
public final class SendFileMeta {
    public String filePath;
    public String fileName;
    public int totalParts;
    public long fileSize;
    public String checksum;
    public long startTime;
    public long endTime;
    public String contentType;
}
