/*
 * Receives the result of one MeasureSpeedTask. On both success and error it logs with the task's
 * name, moves the service's speed-test queue on through runNextSpeedTest and then forwards the
 * result to the task's listener if one was given.
 */
package app.game.facade;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

public  class PingTaskCallback implements ResultCallBackListener{
    public final MeasureSpeedTask task;

    public PingTaskCallback(MeasureSpeedTask task) {
        this.task = task;
    }

    @Override
    public void error(int code, String msg) {
        WLLog.e(WLCGStartService.logTag, task.taskName + " 测速列表"+ "----》》》 start ping error ....." + code + " " +msg);
        // The next test starts before the task listener is called, so the queue advances even if
        // that listener throws.
        WLCGStartService.runNextSpeedTest(task.service);
        if (task.listener != null) {
            task.listener.error(code, msg);
        }
    }

    @Override
    public void success(String json) {
        WLLog.e(WLCGStartService.logTag, task.taskName + " 测速列表" + "----》》》 start ping success ....." + json);
        WLCGStartService.runNextSpeedTest(task.service);
        if (task.listener != null) {
            task.listener.success(json);
        }
    }
}
