/*
 * Forwards selected game status codes from the SDK callback to the SDK info reporter, using the
 * application context held by WLCGStartService. Most listed codes are reported as they arrive;
 * code 6066 is reported only when its message is JSON with an "active" flag set.
 */
package app.zennorio.control;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

import callback.GameCodeListener;
import event.CloudEventSender;
import report.ReportFactory;

public final class GameErrorReporter implements GameCodeListener {
    public static final String reportTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportFromGameInfo");

    @Override // callback.GameCodeListener
    public void handleCode(int code, String message) {
        // For 6319 the message is wrapped by CloudEventSender.buildMessage with a "reStartGame "
        // label before reporting; the other five codes keep their message.
        if (code == 6077 || code == 6079 || code == 6319 || code == 6105 || code == 6067 || code == 6090) {
            WLLog.d(reportTag, "code=" + code);
            if (code == 6319) {
                message = CloudEventSender.buildMessage("reStartGame ", message);
            }
            ReportFactory.reportSdkInfo(WLCGStartService.appContext, code, message);
        }
        try {
            // 6066 is not in the list above, so it is reported at most once. A message that is not
            // a JSON object throws JSONException, which is swallowed, so nothing is sent; a
            // missing "active" reads as false.
            if (code != 6066 || !new JSONObject(message).optBoolean("active")) {
                return;
            }
            ReportFactory.reportSdkInfo(WLCGStartService.appContext, code, message);
        } catch (JSONException ignored) {
        }
    }
}
