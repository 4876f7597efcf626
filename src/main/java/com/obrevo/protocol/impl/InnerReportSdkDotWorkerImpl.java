/*
 * Turns report requests arriving in a Bundle into WorkManager jobs run through RemoteWorkManager.
 * offerWorker reads the bundle and either cancels work by tag or fills a WorkerEntity and sends it
 * to enqueueUniqueWorker with UniqueWorker or to enqueueWorker with CommonWorker. Both enqueue
 * methods validate through check, compress the message and build the request in createWorkRequest,
 * using the constraints and backoff set in the constructor. Every request carries the entity's
 * workerTag, which is what the cancel path matches.
 */
package com.obrevo.protocol.impl;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.multiprocess.RemoteWorkManager;

import app.base.util.log.LogMessageBuilder;
import app.game.spi.WorkerOffer;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGCompressUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.worker.CommonWorker;
import com.obrevo.worker.UniqueWorker;
import com.eldanex.bridge.entity.WorkerEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InnerReportSdkDotWorkerImpl implements WorkerOffer {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("InnerReportWorker");
    /**
     * Retry backoff in milliseconds; under the LINEAR policy the wait grows by this step per
     * attempt: 10 s, 20 s, 30 s.
     */
    public static final long TIME_MILLSENONDS_RETRY = 10000;
    public Constraints mConstraints;
    public BackoffPolicy mBackoffPolicy;

    public InnerReportSdkDotWorkerImpl() {
        // Jobs wait for a network connection, a battery that is not low and storage that is not
        // low; charging is not required. The device-idle setting exists only from API 23, hence
        // the version check.
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .setRequiresCharging(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(false);
        }
        mConstraints = builder.build();
        mBackoffPolicy = BackoffPolicy.LINEAR;
    }

    /**
     * Rejects a null context, a null entity and any entity whose own check() fails, logging the
     * reason; callers then enqueue nothing.
     */
    private boolean check(Context context, WorkerEntity workerEntity) {
        if (context == null) {
            WLLog.w(TAG, "context is null");
            return false;
        }

        if (workerEntity == null) {
            WLLog.w(TAG, "workerEntity is null");
            return false;
        }

        if (!workerEntity.check()) {
            WLLog.w(TAG, LogMessageBuilder.create("workEntity check retrun false,workEntity=").append(workerEntity.toString()).toString());
            return false;
        }
        return true;
    }

    /**
     * Input data holds report_url, report_sign, report_message and extra_info. Data enforces a
     * size cap when built, so an oversized report throws, which both enqueue methods catch and
     * log.
     */
    private WorkRequest createWorkRequest(String workerTag, Map<String, Object> map, Class<? extends ListenableWorker> cls, long delayTime) {
        Data.Builder builder = new Data.Builder().putAll(map);
        OneTimeWorkRequest.Builder builder1 = new OneTimeWorkRequest.Builder(cls)
                .setInputData(builder.build())
                .setBackoffCriteria(
                        mBackoffPolicy,
                        TIME_MILLSENONDS_RETRY,
                        TimeUnit.MILLISECONDS)
                .setConstraints(mConstraints)
                .addTag(workerTag);

        // A zero or negative delay (offerWorker defaults it to -1) lets the job start without an
        // initial delay.
        if (delayTime > 0) {
            builder1.setInitialDelay(delayTime, TimeUnit.MILLISECONDS);
        }
        return builder1.build();
    }

    /**
     * 添加到唯一任务队列.根据workerTag，将raportMessage执行report
     *
     * @param context
     * @param uniqueWorkName          序列workManager的name
     * @param existingWorkPolicy      添加到队列的设置：
     *                                APPEND：在当前的序列后面添加
     *                                KEEP：当前序列存在未完成的任务时，丢弃新添加的任务
     *                                REPLACE：将当前队列的取消并且加入新增的队列
     * @param workerEntity{url, signParam, reportMessage, workerTag}
     */
    public void enqueueUniqueWorker(Context context, String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, WorkerEntity workerEntity, Class<? extends ListenableWorker> cls) {
        if (!check(context, workerEntity)) {
            return;
        }

        String reportMessage = workerEntity.reportMessage;
        String workerTag = workerEntity.workerTag;
        try {
            // The worker receives the compressed text under report_message, not the original
            // message.
            reportMessage = WLCGCompressUtils.compressString(reportMessage);
            Map<String, Object> map = new HashMap<>();
            map.put("report_url", workerEntity.url);
            map.put("report_sign", workerEntity.signParam);
            map.put("report_message", reportMessage);
            map.put("extra_info", workerEntity.extraInfo);

            WorkRequest workRequest = createWorkRequest(workerTag, map, cls, workerEntity.workerDelayTime);
            // The cast holds because createWorkRequest only builds OneTimeWorkRequest. Any
            // exception from compression, building or enqueueing is logged and not rethrown.
            RemoteWorkManager.getInstance(context)
                    .enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, (OneTimeWorkRequest) workRequest);
            WLLog.d(TAG, workerEntity.getLogInfo() + "\nworkId=" + workRequest.getId() + "\nenqueue success");
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(TAG, workerEntity.getLogInfo() + "\nhas expetion", e);
        }
    }


    /**
     * 添加到默认的任务队列.根据workerTag，将raportMessage执行report
     *
     * @param context
     * @param workerEntity{url, signParam, reportMessage, workerTag}
     */
    public void enqueueWorker(Context context, WorkerEntity workerEntity, Class<? extends ListenableWorker> cls) {
        if (!check(context, workerEntity)) {
            return;
        }

        String reportMessage = workerEntity.reportMessage;
        String workerTag = workerEntity.workerTag;
        try {
            reportMessage = WLCGCompressUtils.compressString(reportMessage);
            Map<String, Object> map = new HashMap<>();
            map.put("report_url", workerEntity.url);
            map.put("report_sign", workerEntity.signParam);
            map.put("report_message", reportMessage);
            map.put("extra_info", workerEntity.extraInfo);

            WorkRequest workRequest = createWorkRequest(workerTag, map, cls, workerEntity.workerDelayTime);
            // Plain enqueue: the job is independent of other jobs and has no unique name.
            RemoteWorkManager.getInstance(context)
                    .enqueue(workRequest);
            WLLog.d(TAG, workerEntity.getLogInfo() + "\nworkId=" + workRequest.getId() + "\nenqueue success");
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(TAG, workerEntity.getLogInfo() + "\nhas expetion", e);
        }
    }

    @Override
    public void offerWorker(Bundle extras) {
        // Without the application context nothing is done, cancels included.
        if (WLCGStartService.application == null) {
            return;
        }
        // receiver_type picks the action: 304 cancels, 288 uses the unique queue, 272 the default
        // queue; -1 when absent and any other value is only logged.
        int receiverType = extras.getInt("receiver_type", -1);
        WLLog.e(TAG, "onReceive: " + receiverType);
        String workerTag = extras.getString("worker_tag");
        if (receiverType == 304) {
            WLLog.d(TAG, "will cancel[" + workerTag + "]Worker");
            // Both enqueue paths add workerTag as a tag, so this cancels matching jobs from either
            // queue.
            RemoteWorkManager.getInstance(WLCGStartService.application).cancelAllWorkByTag(workerTag);
            return;
        }
        String reportUrl = extras.getString("report_url");
        String reportSignParam = extras.getString("report_sign_param");
        String reportMessage = extras.getString("report_message");
        String extraInfo = extras.getString("extra_info");
        long workerDelayTime = extras.getLong("worker_delay_time", -1);
        // url, sign, message and tag must all be non-empty; extra_info may be null and the delay
        // defaults to -1.
        if (TextUtils.isEmpty(reportUrl) || TextUtils.isEmpty(reportSignParam) || TextUtils.isEmpty(reportMessage) || TextUtils.isEmpty(workerTag)) {
            WLLog.w(TAG, "onReceive: url/signParam/reportMessage/workerTag is Empty!!!");
            return;
        }

        WorkerEntity entity = new WorkerEntity();
        entity.workerTag = workerTag;
        entity.url = reportUrl;
        entity.signParam = reportSignParam;
        entity.reportMessage = reportMessage;
        entity.workerDelayTime = workerDelayTime;
        entity.extraInfo = extraInfo;
        switch (receiverType) {
            case 288:
                //唯一的任务队列，默认策略是REPLACE
                String uniqueName = extras.getString("unique_worker_name");
                String uniqueType = extras.getString("unique_worker_type");
                if (TextUtils.isEmpty(uniqueName)) {
                    WLLog.e(TAG, "uniqueWoker必须要有uniqueName！！！！");
                    return;
                }
                // unique_worker_type is matched exactly against "replace", "append" and "keep";
                // null or any other string keeps REPLACE.
                ExistingWorkPolicy poic = ExistingWorkPolicy.REPLACE;
                if (uniqueType != null) {
                    switch (uniqueType) {
                        case "replace":
                            poic = ExistingWorkPolicy.REPLACE;
                            break;
                        case "append":
                            poic = ExistingWorkPolicy.APPEND;
                            break;
                        case "keep":
                            poic = ExistingWorkPolicy.KEEP;
                            break;
                    }
                }
                enqueueUniqueWorker(WLCGStartService.application, uniqueName, poic, entity, UniqueWorker.class);
                break;
            case 272:
                //默认的任务队列
                enqueueWorker(WLCGStartService.application, entity, CommonWorker.class);
                break;
            default:
                WLLog.e(TAG, "不做处理");
                break;
        }
    }

}
