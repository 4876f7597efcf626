/*
 * Protobuf enum lookup that maps a wire number to FileData.Type through forNumber.
 */
package app.monitor;

import com.google.protobuf.Internal;

public class EnumValueMap
        implements Internal.EnumLiteMap<FileDataProto.FileData.Type> {
    @Override
    public FileDataProto.FileData.Type findValueByNumber(int number) {
        return FileDataProto.FileData.Type.forNumber(number);
    }
}
