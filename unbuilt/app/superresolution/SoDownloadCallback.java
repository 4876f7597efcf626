/*
 * Receives the outcome of one download for a SuperResolutionInfo entry on behalf of
 * SuperResolutionManager. On error it consumes one try from the shared counter and runs a
 * RetryTask, at once if the network is up or after 3000 ms if not. When no tries remain it records
 * null for the entry. On success it stores the downloaded File. Either final outcome then waits on
 * the manager's barrier, so the manager's barrier counts this download as done whether it
 * succeeded or gave up.
 */
package app.superresolution;

import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.file_downloader.Progress;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;

import java.io.File;
import java.util.concurrent.BrokenBarrierException;

import download.ProgressDownloadListener;
import app.superresolution.RetryTask;

public final class SoDownloadCallback extends ProgressDownloadListener {
  public final SuperResolutionManager service;
  public final WLCGTryAgainUtils retryUtils;
  public final SuperResolutionInfo info;

  @Override
  public final void onError(final Progress progress) {
    super.onError(progress);
    if (this.retryUtils.canTryAgain()) {
      this.retryUtils.doTryAgain();
      final RetryTask postTask = new RetryTask(8, this);
      if (NetworkFactory.getInstance().isNetworkConnected()) {
        WLLog.i(SuperResolutionManager.logTag, "will retry download,current retry download count = " + this.retryUtils.getCurrentTryCount());
        postTask.run();
      } else {
        WLLog.i(SuperResolutionManager.logTag, "network is not connected,will retry download after 3000ms,current retry download count = " + this.retryUtils.getCurrentTryCount());
        WLCGConfigUtils.postDelay(postTask, 3000);
      }
    } else {
      WLLog.w(SuperResolutionManager.logTag, "stop!already retry download count = " + this.retryUtils.getCurrentTryCount());
      // Recording null still gives this entry an outcome in the cache before the barrier is
      // reached.
      this.service.resourceCache.put(this.info, null);
      try {
        // Blocks until all parties arrive; a broken barrier or an interrupt is only printed, so
        // the callback returns either way.
        this.service.barrier.await();
      } catch (BrokenBarrierException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public final void onFinish(final Object t, final Progress progress) {
    // The downloader passes its result as an Object; anything other than a File throws
    // ClassCastException here.
    final File file = (File) t;
    final StringBuilder sb = new StringBuilder();
    sb.append("download finish:");
    sb.append(progress.toString());

    WLLog.v(ProgressDownloadListener.logTag, sb.toString());
    this.service.resourceCache.put(this.info, file);
    try {
      this.service.barrier.await();
    } catch (BrokenBarrierException e) {
      e.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public SoDownloadCallback(final SuperResolutionManager service, final String s, final WLCGTryAgainUtils retryUtils, final SuperResolutionInfo info) {
    super(s);
    this.service = service;
    this.retryUtils = retryUtils;
    this.info = info;
  }
}
