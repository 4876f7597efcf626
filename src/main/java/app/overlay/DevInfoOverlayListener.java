/*
 * Listener decorator that passes game callbacks to the wrapped WLCGListener and mirrors some of
 * them onto a DevInfoLayout overlay. The constructor builds the overlay and attaches it once at
 * the top right of the activity content view, showing a provider header and the SDK version. Later
 * callbacks forward to the wrapped listener first, then update the overlay: statistics set the
 * super-resolution timing text, info codes set the GsIp types or toggle the super-resolution
 * display, and the game screen start refreshes it.
 */
package app.overlay;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obrevo.game.utils.DevInfoLayout;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevInfoOverlayListener extends ForwardingListener {

    public DevInfoLayout devInfoLayout;
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ShowInfo");

    public Activity activity;
    public final FrameLayout container;
    public final int providerType;
    public final FrameLayout rootContent;

    public DevInfoOverlayListener(WLCGListener listener, Activity activity, FrameLayout container,
                                  int providerType) {
        super(listener);
        this.activity = activity;
        this.container = container;
        this.providerType = providerType;
        // Looked up once here so showVersionInfo can prefer the activity's content root over
        // container.
        rootContent = activity.findViewById(android.R.id.content);
        // Failures creating or attaching the overlay are only logged; devInfoLayout may then be
        // null, which every later overlay update checks.
        try {
            devInfoLayout = new DevInfoLayout(WLCGStartService.application);
            showVersionInfo();
        } catch (Exception e) {
            WLLog.e(TAG, "create DevInfoLayout error ", e);
        }
    }

    //<editor-fold desc="show version info">

    public final void showVersionInfo() {
        if (activity == null || container == null) {
            WLLog.w(TAG, "showVersionInfoInview fail：activity or container is null!");
            return;
        }
        // Adding views must happen on the main thread; off it this only logs and returns, without
        // retrying.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            WLLog.w(TAG, "showVersionInfoInview fail：current is not in MainThread!");
            return;
        }
        // Attaching only when there is no parent keeps repeated calls from adding the same view
        // twice, which addView would reject.
        if (devInfoLayout != null && devInfoLayout.getParent() == null) {

            String gameSdkVersion = WLCGStartService.getInstance().getSdkVersion();
            String header;
            // providerType 2 selects the first header text; every other value selects the second.
            if (providerType == 2) {
                header = "阿里调度";
            } else {
                header = "晨星调度";
            }
            WLLog.w(TAG, "showVersionInfoInview : will show GamePlugin version info:" + gameSdkVersion);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            devInfoLayout.setVersionInfo(header + "\nGameSdk版本:\n" + gameSdkVersion);
            // Right-aligned, 150 px below the top and 50 px in from the right edge.
            lp.gravity = Gravity.RIGHT;
            lp.topMargin = 150;
            lp.rightMargin = 50;

            if (rootContent != null) {
                rootContent.addView(devInfoLayout, lp);
            } else {
                container.addView(devInfoLayout, lp);
            }
            devInfoLayout.setProvider(providerType);
            // Registering this object rather than the wrapped listener sends overlay callbacks
            // through the forwarding and overlay updates here.
            devInfoLayout.setWLCGListener(this);
        }
    }
    //</editor-fold>

    @Override
    public void showGameStatisticsData(String statisticsData) {
        if (listener != null) {
            listener.showGameStatisticsData(statisticsData);
        }
        if (devInfoLayout != null) {
            try {
                // Missing keys read as 0 through optInt, so {"srAvgTime":5,"srMaxTime":12} shows
                // average 5, max 12, while absent or zero timings clear the text; a non-JSON
                // string is logged and leaves the text unchanged.
                JSONObject json = new JSONObject(statisticsData);
                int srAvgTime = json.optInt("srAvgTime");
                int srMaxTime = json.optInt("srMaxTime");
                if (srAvgTime == 0 && srMaxTime == 0) {
                    devInfoLayout.setSuperResolutionTime("");
                } else {
                    devInfoLayout.setSuperResolutionTime("超分耗时平均:" + srAvgTime + ",最大:" + srMaxTime);
                }

            } catch (JSONException e) {
                WLLog.e(TAG, "获取超分平均/最大时间异常：");
                e.printStackTrace();
            }
        }
    }


    @Override
    public void startGameInfo(int type, String info) {
        if (listener != null) {
            listener.startGameInfo(type, info);
        }
        // Code 6122 carries a JSON array of strings passed to setGsIpTypes; a parse failure is
        // logged and the overlay keeps its previous list.
        if (type == 6122) {
            try {
                WLLog.i(TAG, "6122具体信息:" + info);
                List<String> gsList = WLCGGsonUtils.parseArray(info, String.class);
                if (devInfoLayout != null) {
                    devInfoLayout.setGsIpTypes(gsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                WLLog.e(TAG, "发生的错误：" + e.getLocalizedMessage());
            }
        }
        // 超分状态
        if (type == 6449) {
            try {
                // Only the string "1" enables the display; any other value, or a missing key read
                // as an empty string, hides it.
                JSONObject jsonCode = new JSONObject(info);
                String enableStr = jsonCode.optString("enableSuperResolution");
                if (TextUtils.equals(enableStr, "1")) {
                    setSuperResolutionEnabled(true);
                } else {
                    setSuperResolutionEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 6450) {
            // Code 6450 hides the display and also resets the overlay.
            setSuperResolutionEnabled(false);
            if (devInfoLayout != null) {
                devInfoLayout.reset();  //重置
            }
        }

    }

    @Override
    public void startGameScreen() {
        if (listener != null) {
            listener.startGameScreen();
        }
        if (devInfoLayout != null) {
            devInfoLayout.refresh();
        }
    }

    /**
     * Unlike the callbacks, nothing is forwarded to the wrapped listener; only the overlay text
     * changes.
     */
    public void updateSuperResolutionInfo(String superResolutionInfo) {

        if (devInfoLayout != null) {
            devInfoLayout.setSuperResolutionInfo(superResolutionInfo);
        }
    }

    public final void setSuperResolutionEnabled(boolean show) {
        if (devInfoLayout != null) {
            devInfoLayout.setShown(show);
        }
    }
}
