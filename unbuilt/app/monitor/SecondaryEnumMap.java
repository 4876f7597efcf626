/*
 * Lets protobuf map a wire number to a StatusMessage.StatusMessageType by delegating to the enum's
 * forNumber.
 */
package app.monitor;

import com.google.protobuf.Internal;

public class SecondaryEnumMap implements Internal.EnumLiteMap<MonitorProto.StatusMessage.StatusMessageType> {
    @Override
    public MonitorProto.StatusMessage.StatusMessageType findValueByNumber(int number) {
        return MonitorProto.StatusMessage.StatusMessageType.forNumber(number);
    }
}
