/*
 * Lets protobuf map a wire number to a ConfigMessage.ConfigMessageType by delegating to the enum's
 * forNumber.
 */
package app.monitor;

import com.google.protobuf.Internal;

public class PrimaryEnumMap implements Internal.EnumLiteMap<MonitorProto.ConfigMessage.ConfigMessageType> {
    @Override
    public MonitorProto.ConfigMessage.ConfigMessageType findValueByNumber(int number) {
        return MonitorProto.ConfigMessage.ConfigMessageType.forNumber(number);
    }
}
