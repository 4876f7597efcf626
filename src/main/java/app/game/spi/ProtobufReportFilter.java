/*
 * Answers, per protobuf serialize type, whether reporting is allowed.
 */
package app.game.spi;

import com.obrevo.mobile.entity.ProtobufSerializeEnum;

/**
 * 判断某类型的Protobuf数据可否上报
 */
public interface ProtobufReportFilter {

    boolean canReport(ProtobufSerializeEnum type);
}
