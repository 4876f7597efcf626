/*
 * Protobuf parser for ResultMessage. parsePartialFrom passes the input stream and extension
 * registry to the message's parsing constructor, and the AbstractParser base builds its other
 * parse methods on top of this one.
 */
package app.monitor;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public class TertiaryMessageParser extends AbstractParser<MonitorProto.ResultMessage> {

    @Override
    public MonitorProto.ResultMessage parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new MonitorProto.ResultMessage(input, extensionRegistry);
    }

}
