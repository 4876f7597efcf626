/*
 * Turns a protobuf serialization failure into a statistics report through the start service. It
 * does so only if a registered ProtobufReportFilter accepts that failure kind.
 */
package app.game.facade;

import com.obrevo.mobile.entity.ProtobufSerializeEnum;
import com.obrevo.mobile.protocol.ProtobufSerializeFailListener;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.prototol.WLCGProtocolService;

import app.game.spi.ProtobufReportFilter;
import app.monitor.SdkConfigUtils;

import org.json.JSONObject;

public class ProtobufFailReporterV2 implements ProtobufSerializeFailListener {

    public final WLCGStartService service;

    public ProtobufFailReporterV2(WLCGStartService wlcgStartService) {
        service = wlcgStartService;
    }

    @Override
    public void happenFailed(ProtobufSerializeEnum protobufSerializeEnum, Exception e) {
        ProtobufReportFilter protobufBLL = (ProtobufReportFilter) WLCGProtocolService.getService(ProtobufReportFilter.class);
        // A missing filter means no report. The label wraps the enum's description with a V2
        // prefix, so a description X gives "V2[X]Failed". The exception's stack text travels with
        // error code -1300 and goes out under statistics code 6999.
        if (protobufBLL != null && protobufBLL.canReport(protobufSerializeEnum)) {
            JSONObject jsonObject = SdkConfigUtils.buildErrorJson(
                    -1300,
                    "V2[" + protobufSerializeEnum.getDesc() + "]Failed",
                    WLCGCommonUtils.getStackFromException(e)
            );
            service.reportStatistics(6999, jsonObject.toString());
        }
    }
}
