/*
 * Callback told which protobuf serialization failed and with what exception.
 */
package com.obrevo.mobile.protocol;

import com.obrevo.mobile.entity.ProtobufSerializeEnum;

public interface ProtobufSerializeFailListener {
    void happenFailed(ProtobufSerializeEnum protobufEnum, Exception e);
}
