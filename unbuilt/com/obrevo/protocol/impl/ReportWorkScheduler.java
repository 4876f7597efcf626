/*
 * Turns report requests into WorkManager jobs queued through RemoteWorkManager. handleBundle reads
 * a Bundle: type 304 cancels all work with the given tag, and the other types build a WorkerEntity
 * and pass it to enqueueReport or enqueueUniqueReport. Both enqueue methods check the entity,
 * compress the message, put the fields into input Data and call buildWorkRequest. buildWorkRequest
 * applies the constraints and linear backoff set once in the constructor.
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
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.multiprocess.RemoteWorkManager;

import com.obrevo.worker.CommonWorker;
import com.obrevo.worker.UniqueWorker;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGCompressUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.WorkerEntity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ReportWorkScheduler {
    
    
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("InnerReportWorker");
    
    /**
     * Shared by every request: the job waits for a connected network, battery not low and storage
     * not low, and does not need charging.
     */
    public final Constraints workConstraints;
    public final BackoffPolicy backoffPolicy;
    
    public ReportWorkScheduler() {
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .setRequiresCharging(false);
        // setRequiresDeviceIdle needs API 23 (M), so on older devices it is simply not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(false);
        }
        this.workConstraints = builder.build();
        // Combined with the 10,000 ms set in buildWorkRequest, linear backoff waits 10 s, then 20
        // s, then 30 s between retries.
        this.backoffPolicy = BackoffPolicy.LINEAR;
    }
    
    /**
     * Returns false for a null context or when workerEntity.check() fails, logging the reason.
     */
    public static boolean isEntityValid(Context context, WorkerEntity workerEntity) {
        if (context == null) {
            WLLog.w(logTag,"context is null");
            return false;
        }
        if(!workerEntity.check()){
            WLLog.w(logTag,"workEntity check retrun false,workEntity="+workerEntity.toString());
            return false;
        }
        return true;
    }
    
    /**
     * Compression, Data building and enqueue failures are all caught and logged, so the caller
     * never learns whether the job was queued.
     */
    public void  enqueueReport(Context context, WorkerEntity workerEntity, Class worker) {
        if (!isEntityValid(context, workerEntity))
            return;


        String report_message = workerEntity.reportMessage;
        String workerTag = workerEntity.workerTag;


        try {
            report_message = WLCGCompressUtils.compressString(report_message);
            HashMap<String, Object> map = new HashMap<>();
            map.put("report_url",workerEntity.url);
            map.put("report_sign",workerEntity.signParam);
            map.put("report_message",report_message);
            map.put("extra_info",workerEntity.extraInfo);
            WorkRequest uploadWorkRequest = buildWorkRequest(workerTag, map,worker,workerEntity.workerDelayTime);
            RemoteWorkManager.getInstance(context).enqueue(uploadWorkRequest);
            WLLog.d(logTag,workerEntity.getLogInfo() +"\nworkId="+ uploadWorkRequest.getId()+"\nenqueue success");
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(logTag,workerEntity.getLogInfo() +"\nhas expetion",e);
        }
    }
    public WorkRequest buildWorkRequest(String workerTag, HashMap<String, Object> map,Class targetWorker,long delayTime) {
        // WorkManager Data has a size limit. An oversized compressed message makes build() throw,
        // and the enqueue methods catch that.
        Data.Builder builder = new Data.Builder().putAll(map);

        OneTimeWorkRequest.Builder oneTimeWorkRequestBuilder =
                new OneTimeWorkRequest.Builder(targetWorker)
                        .setInputData(builder.build())
                        .setBackoffCriteria(backoffPolicy, 10000, TimeUnit.MILLISECONDS)
                        .setConstraints(workConstraints)
                        .addTag(workerTag);
        // A delay of zero or less, including the -1 default from handleBundle, means the job
        // starts as soon as its constraints are met.
        if(delayTime>0){
            oneTimeWorkRequestBuilder.setInitialDelay(delayTime,TimeUnit.MILLISECONDS);
        }
        return oneTimeWorkRequestBuilder.build();
    }

    public void handleBundle(Bundle bundle) {

        // Without a service context the whole bundle is ignored, cancel requests included.
        if (WLCGStartService.mContext == null)
            return;

        // A missing receiver_type becomes -1. That value passes field validation and then only
        // reaches the default log.
        int receiver_type = bundle.getInt("receiver_type", -1);
        WLLog.e(logTag,"onReceive: " + receiver_type);

        String workerTag = bundle.getString("worker_tag");

        // A cancel needs only worker_tag. It returns before the report fields are checked.
        if (receiver_type == 304) {
            WLLog.d(logTag,"will cancel["+workerTag+"]Worker");
            RemoteWorkManager.getInstance(WLCGStartService.mContext)
                    .cancelAllWorkByTag(workerTag);
            return;
        }

        //公共参数
        String report_url = bundle.getString("report_url");
        String report_sign = bundle.getString("report_sign");
        String report_message = bundle.getString("report_message");
        String extraInfo = bundle.getString("extra_info");
        long workerDelayTime = bundle.getLong("worker_delay_time", -1);

        // URL, sign, message and tag are required. extra_info may be null and is passed along
        // as-is.
        if (TextUtils.isEmpty(report_url)
                || TextUtils.isEmpty(report_sign)
                || TextUtils.isEmpty(report_message)
                || TextUtils.isEmpty(workerTag)) {
            WLLog.w(logTag,"onReceive: url/signParam/reportMessage/workerTag is Empty!!!");
            return;
        }
        WorkerEntity workerEntity = new WorkerEntity();
        workerEntity.workerTag = workerTag;
        workerEntity.url = report_url;
        workerEntity.signParam = report_sign;
        workerEntity.reportMessage = report_message;
        workerEntity.workerDelayTime = workerDelayTime;
        workerEntity.extraInfo = extraInfo;



        switch(receiver_type){
            // Plain jobs: any number with the same tag can be queued side by side.
            case 0x110://常规NetworkWoker
                enqueueReport(WLCGStartService.mContext,workerEntity, CommonWorker.class);
                break;
            case 0x120://互斥NetworkWorker
                String uniqueWorkerName = bundle.getString("unique_worker_name");
                // A missing value defaults to "replace", and an unrecognised string also leaves
                // REPLACE. REPLACE cancels pending work with the same name, KEEP drops the new job
                // if one exists, and APPEND chains it after the existing one.
                String uniqueWorkerType = bundle.getString("unique_worker_type", "replace");
                // The name is checked only after the entity is built. Without a name nothing is
                // queued.
                if(TextUtils.isEmpty(uniqueWorkerName)){
                    WLLog.e(logTag,"uniqueWoker必须要有uniqueName！！！！");
                    return;
                }
                ExistingWorkPolicy existingWorkPolicy = ExistingWorkPolicy.REPLACE;//default

                switch (uniqueWorkerType) {
                    case "append":
                        existingWorkPolicy = ExistingWorkPolicy.APPEND;
                        break;
                    case "keep":
                        existingWorkPolicy = ExistingWorkPolicy.KEEP;
                        break;
                    case "replace":
                        existingWorkPolicy = ExistingWorkPolicy.REPLACE;
                        break;
                }
                enqueueUniqueReport(WLCGStartService.mContext,uniqueWorkerName,existingWorkPolicy,workerEntity, UniqueWorker.class);
                break;
            default:
                WLLog.e(logTag,"不做处理");
        }
    }

    /**
     * Does the same as enqueueReport, but queues under uniqueName so existingWorkPolicy decides
     * what happens to work already queued under that name.
     */
    public void enqueueUniqueReport(Context context,String uniqueName ,ExistingWorkPolicy existingWorkPolicy, WorkerEntity workerEntity, Class worker) {
        if (!isEntityValid(context, workerEntity))
            return;

        String report_message = workerEntity.reportMessage;
        String workerTag = workerEntity.workerTag;


        try {
            report_message = WLCGCompressUtils.compressString(report_message);
            HashMap<String, Object> map = new HashMap<>();
            map.put("report_url",workerEntity.url);
            map.put("report_sign",workerEntity.signParam);
            map.put("report_message",report_message);
            map.put("extra_info",workerEntity.extraInfo);
            // The cast holds because buildWorkRequest only ever builds a OneTimeWorkRequest.
            OneTimeWorkRequest uploadWorkRequest = (OneTimeWorkRequest) buildWorkRequest(workerTag, map,worker,workerEntity.workerDelayTime);
            RemoteWorkManager.getInstance(context)
                    .enqueueUniqueWork(uniqueName,existingWorkPolicy,uploadWorkRequest);
            WLLog.d(logTag,workerEntity.getLogInfo() +"\nworkId="+ uploadWorkRequest.getId()+"\nenqueue success");
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(logTag,workerEntity.getLogInfo() +"\nhas expetion",e);
        }
    }
}
