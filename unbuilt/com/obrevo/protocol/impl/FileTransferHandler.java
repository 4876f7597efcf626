/*
 * Turns JSON result strings from file transfers into calls on the send and receive listeners that
 * fileAbility supplies. The listener fields are public; both handlers read only fileAbility, and
 * clearListeners nulls all of them. A handler does nothing while fileAbility or the listener it
 * needs is null. Any exception, including a checked JSONException from building or parsing JSON,
 * leaves the handlers unchecked through sneakyThrow; the one exception to this is a
 * TransDataEntity parse failure, which is printed and ignored.
 */
package com.obrevo.protocol.impl;

import com.obrevo.entities.TransDataEntity;
import com.obrevo.solid.callback.WLCGAudioListener;
import com.obrevo.solid.callback.WLCGChannelListener;
import com.obrevo.solid.callback.WLCGFileAbility;
import com.obrevo.solid.callback.WLCGLocalAbility;
import com.obrevo.solid.callback.WLCGSrsListener;
import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.solid.callback.WLCGVideoListener;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;

import java.io.File;

import org.json.JSONObject;

public final class FileTransferHandler {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("ConvertStartGameCodeImpl");
    public WLCGAudioListener audioListener;
    public WLCGChannelListener channelListener;

    public WLCGFileAbility fileAbility;

    public WLCGLocalAbility localAbility;

    public WLCGSrsListener srsListener;

    public WLCGStreamListener streamListener;

    public WLCGVideoListener videoListener;

    /**
     * Nulls every listener, after which both handlers return at once.
     */
    public final void clearListeners() {
        streamListener = null;
        channelListener = null;
        audioListener = null;
        videoListener = null;
        localAbility = null;
        fileAbility = null;
        srsListener = null;
    }

    /**
     * Dispatches on status first, then on error. Example: {"status":0,"error":5,"localPath":"/a"}
     * gives onCancel(new File("/a"), "{}"), while status 1 gives onComplete with a JSON of
     * remotePath, fileName and md5.
     */
    public final void handleSendFileResult(String transDataString) {
        try {
            WLCGFileAbility fileAbility2 = fileAbility;
            if (fileAbility2 == null) {
                return;
            }
            WLCGFileAbility.SendFileListener sendFileListener = fileAbility2.getSendFileListener();
            if (sendFileListener != null) {
                JSONObject jSONObject = new JSONObject(transDataString);
                // A missing key yields an empty string, so the File may have an empty path.
                String optString = jSONObject.optString("localPath");
                // optInt returns 0 when status is missing or not a number, which sends the result
                // to the error branches.
                if (jSONObject.optInt("status") == 1) {
                    String optString2 = jSONObject.optString("remotePath");
                    String optString3 = jSONObject.optString("fileName");
                    String optString4 = jSONObject.optString("md5");
                    File file = new File(optString);
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("remotePath", optString2);
                    jSONObject2.put("fileName", optString3);
                    jSONObject2.put("md5", optString4);
                    String jSONObject3 = jSONObject2.toString();
                    sendFileListener.onComplete(file, jSONObject3);
                    return;
                }
                // Error 5 is reported as a cancel; any other value, including a missing error read
                // as 0, becomes onError with the code and msg.
                int optInt = jSONObject.optInt("error");
                if (optInt == 5) {
                    File file3 = new File(optString);
                    sendFileListener.onCancel(file3, "{}");
                    return;
                }
                String optString5 = jSONObject.optString("msg");
                File file4 = new File(optString);
                JSONObject jSONObject4 = new JSONObject();
                jSONObject4.put("errorCode", optInt);
                jSONObject4.put("errorMsg", optString5);
                String jSONObject5 = jSONObject4.toString();
                sendFileListener.onError(file4, jSONObject5);
            }
        } catch (Throwable throwable) {
            // The throw is never reached, since sneakyThrow always throws; it lets the compiler
            // treat this path as ending.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Maps TransDataEntity.errorCode to a listener call: 0 completes, 8 cancels, -1000 means start
     * or progress, and any other code is an error. Example: errorCode -1000 with currentSize 512
     * and fileSize 2048 gives onProgress(file, 512, 2048, ...).
     */
    public final void handleReceiveFileResult(String transDataString) {
        try {
            WLCGFileAbility fileAbility2 = fileAbility;
            if (fileAbility2 == null) {
                return;
            }
            WLCGFileAbility.RecieveFileListener recieveFileListener = fileAbility2.getRecieveFileListener();
            if (recieveFileListener != null) {
                TransDataEntity transData;
                try {
                    // A malformed string is printed and dropped without any listener call.
                    transData = (TransDataEntity) WLCGGsonUtils.parseObject(transDataString, TransDataEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The default label comes first, but the switch still matches the explicit cases
                // before it falls back to default.
                switch (transData.errorCode) {
                    default:
                        JSONObject jSONObject2 = new JSONObject();
                        // filePath is echoed back under "transParams" in the JSON of every
                        // callback.
                        jSONObject2.put("transParams", transData.filePath);
                        jSONObject2.put("errorCode", transData.errorCode);
                        jSONObject2.put("errorMsg", transData.errorMsg);
                        String jSONObject3 = jSONObject2.toString();
                        recieveFileListener.onError(jSONObject3);
                        return;
                    case 0:
                        // The delivered File is built from cachePath, not from filePath.
                        File file = new File(transData.cachePath);
                        JSONObject jSONObject4 = new JSONObject();
                        jSONObject4.put("transParams", transData.filePath);
                        jSONObject4.put("fileCTime", transData.fileCTime);
                        jSONObject4.put("fileMTime", transData.fileMTime);
                        String jSONObject5 = jSONObject4.toString();
                        recieveFileListener.onComplete(file, jSONObject5);
                        return;
                    case 8:
                        JSONObject jSONObject6 = new JSONObject();
                        jSONObject6.put("transParams", transData.filePath);
                        String jSONObject7 = jSONObject6.toString();
                        recieveFileListener.onCancel(jSONObject7);
                        return;
                    case -1000:
                        // A progress report with nothing received yet is delivered as onStart
                        // instead.
                        if (transData.currentSize == 0L) {
                            File file2 = new File(transData.cachePath);
                            JSONObject jSONObject8 = new JSONObject();
                            jSONObject8.put("transParams", transData.filePath);
                            String jSONObject9 = jSONObject8.toString();
                            recieveFileListener.onStart(file2, jSONObject9);
                            return;
                        }
                        File file3 = new File(transData.cachePath);
                        long j = transData.currentSize;
                        long j2 = transData.fileSize;
                        JSONObject jSONObject10 = new JSONObject();
                        jSONObject10.put("transParams", transData.filePath);
                        String jSONObject11 = jSONObject10.toString();
                        recieveFileListener.onProgress(file3, j, j2, jSONObject11);
                        return;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased and checks nothing, so the original Throwable
        // propagates unchanged. At the call sites T is inferred as RuntimeException, so no throws
        // clause is needed.
        throw (T) thrown;
    }
}
