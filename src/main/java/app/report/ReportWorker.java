/*
 * Posts one stored report to a URL as a WorkManager job. doWorkImpl reads the URL, a sign value
 * and a compressed message from the input Data. It signs the value, decompresses the message, and
 * posts the message as JSON with the sign header through the shared WorkManager OkHttp client. The
 * outcome is mapped to success, retry or failure. The class is abstract and does not implement
 * Worker's doWork, so a subclass provides it. getWorkerInfo builds the log prefix from the job's
 * tags and id.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.WLHttpBase;
import com.obrevo.utils.WLCGCompressUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class ReportWorker extends Worker{

    public static final String KEY_EXTRA_INFO = "extra_info";

    /**
     * Starts with a generic "Worker" tag; the constructor replaces it with a tag built from the
     * runtime subclass name.
     */
    public String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("Worker");

    public static final String KEY_REPORT_MESSAGE = "report_message";
    public static final String KEY_REPORTURL = "report_url";
    public static final String KEY_SIGN_PARAM = "report_sign";

    public ReportWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        TAG = WLCGTAGUtils.INSTANCE.buildLogTAG(getClass().getSimpleName());
    }

    /**
     * 获取当前任务时需要用到的信息
     * @return  方法、任务名称信息
     */
    private String getWorkerInfo(){
        Set<String> tagList = getTags();
        if (tagList == null) {
            // With no tag set, the prefix holds only the work id.
            return "[" + getId() + "] ";

        }

        //过滤掉与当前类名相同的 tag
        Set<String> columns = new HashSet<>();
        // WorkManager adds the worker's class name as a tag, so that name is dropped, leaving only
        // the tags given when the job was enqueued.
        for (String tag : tagList) {
            if (!TextUtils.equals(tag, getClass().getName())) {
                columns.add(tag);
            }
        }
        // A job tagged upload yields "[[upload]--" followed by the id and "] ", because the set
        // prints inside its own brackets.
        return "[" + columns + "--" + getId() + "] ";
    }

    /**
     * 执行任务逻辑，失败重试
     * @return 执行结果
     */
    @NonNull
    public Result doWorkImpl() {
        String workerInfo = getWorkerInfo();
        WLLog.d(TAG, workerInfo + "doWorkImpl -------- start");
        Data data = getInputData();
        // A null input ends the job as failure at once, without retry.
        if (data == null) {
            WLLog.w(TAG, "inputData is null");
            return Result.failure();
        }

        // An IOException from the call, an unsuccessful status or a body whose code is not 200 leads
        // to retry. Any other exception, such as a missing url while building the request or a
        // parse error, ends in failure and is never retried.
        try {
            String url = data.getString(KEY_REPORTURL);
            String sign = data.getString(KEY_SIGN_PARAM);
            // The raw sign value from the input is transformed before it becomes the sign header.
            sign = WLCGSignUtils.signRequest(sign);

            //上报的信息
            String message = data.getString(KEY_REPORT_MESSAGE);
            // The message is kept compressed in the input and is decompressed here to form the
            // JSON body.
            message = WLCGCompressUtils.unCompressString(message);

            //日志信息，string类型
            String extraInfo = data.getString(KEY_EXTRA_INFO);
            // extraInfo is used only in this log line and never reaches the request.
            WLLog.d(TAG, workerInfo + "extraInfo=" + extraInfo + "----");

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message);


            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("sign", sign)
                    .build();

            Call call = HttpRequestFactory.INSTANCE.getWorkManagerHttpRequest().getOkHttpClient().newCall(request);

            try {
                // execute blocks the current thread until the response or an IOException arrives.
                Response response = call.execute();
                //如果请求失败   失败后再重试
                if (response == null) {
                    //response is null
                    return Result.retry();
                }

                WLHttpBase httpBase = null;

                // The body is read before the status is checked, so it is logged in every case,
                // including unsuccessful ones.
                String responseJsonStr = response.body().string();
                WLLog.d(TAG, workerInfo + "response=" + responseJsonStr);
                // An unsuccessful status or body falls through to the retry below.
                if (response.isSuccessful()) {
                    httpBase = WLCGGsonUtils.parseObject(responseJsonStr, WLHttpBase.class);
                    // Success needs both a 2xx status and a parsed body that reports success; for
                    // example, HTTP 200 with a failing body code reaches the retry below.
                    if (httpBase.isResponseSuccess()) {
                        WLLog.d(TAG, workerInfo + "doWorkImpl ---- success");
                        return Result.success();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                WLLog.e(TAG, workerInfo + "request has expetion", e);
            }
            WLLog.d(TAG, workerInfo + "doWorkImpl ---- retry");
            return Result.retry();
        } catch (Exception e) {
            e.getLocalizedMessage();
            WLLog.e(TAG, workerInfo + "has expetion", e);
            WLLog.d(TAG, workerInfo + "doWorkImpl ---- failure");
            return Result.failure();

        }
    }
}
