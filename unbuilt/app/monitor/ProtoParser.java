/*
 * Protobuf parser for FileData messages: AbstractParser supplies the public parse methods, and
 * this class adds only the step that builds a message by reading fields straight from the coded
 * input stream.
 */
package app.monitor;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public class ProtoParser extends
        AbstractParser<FileDataProto.FileData> {

    @Override
    public FileDataProto.FileData parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new FileDataProto.FileData(input, extensionRegistry);
    }
}
