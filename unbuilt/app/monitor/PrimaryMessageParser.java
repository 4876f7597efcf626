/*
 * Protobuf parser for ConfigMessage. parsePartialFrom passes the input stream and extension
 * registry to the message's parsing constructor, and the AbstractParser base builds its other
 * parse methods on top of this one.
 */
package app.monitor;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public class PrimaryMessageParser extends AbstractParser<MonitorProto.ConfigMessage> {

    @Override
    public MonitorProto.ConfigMessage parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new MonitorProto.ConfigMessage(input, extensionRegistry);
    }

}
