/*
 * Protobuf parser for StatusMessage. parsePartialFrom passes the input stream and extension
 * registry to the message's parsing constructor, and the AbstractParser base builds its other
 * parse methods on top of this one.
 */
package app.monitor;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public class SecondaryMessageParser extends AbstractParser<MonitorProto.StatusMessage> {

    @Override
    public MonitorProto.StatusMessage parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new MonitorProto.StatusMessage(input, extensionRegistry);
    }

}
