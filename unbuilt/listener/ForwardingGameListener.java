/*
 * Forwards each WLCGListener callback shown here to an optional delegate. Several of them also
 * route the event to sub-listeners held by the FileTransferHandler service. Each callback looks
 * that service up again through WLCGProtocolService.getService, so a missing service or a null
 * sub-listener only skips routing. startGameInfo is the main dispatcher: it switches on the
 * integer code, parses JSON or "WxH" payloads and calls stream, local, audio, video, channel,
 * super-resolution or file listeners. Codes it does not list go to a generic extra-data path.
 * startGameError sorts error codes into start-failure, decode-failure or remote-exit callbacks.
 */
package listener;

import com.obrevo.entities.RemoteCameraMsg;
import com.obrevo.entities.RemoteServerOpenAudioRecordEntity;
import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.StatusEntity;
import com.obrevo.protocol.impl.CallSystemActionSwitchMap;
import com.obrevo.protocol.impl.FileTransferHandler;
import com.obrevo.solid.callback.WLCGAudioListener;
import com.obrevo.solid.callback.WLCGChannelListener;
import com.obrevo.solid.callback.WLCGFileAbility;
import com.obrevo.solid.callback.WLCGLocalAbility;
import com.obrevo.solid.callback.WLCGSrsListener;
import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.solid.callback.WLCGVideoListener;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.CallSystemActionEntity;
import com.eldanex.bridge.entity.CallSystemActionEnum;
import com.eldanex.bridge.entity.DialPhoneEntity;
import com.eldanex.bridge.entity.SendEmail2Entity;
import com.eldanex.bridge.entity.SendEmailEntity;
import com.eldanex.bridge.entity.SendSMSEntity;
import com.eldanex.bridge.listener.WLCGListener;

import java.io.File;
import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * The class is abstract, so any WLCGListener methods not implemented here are left to subclasses.
 * The overrides shown are final and cannot be replaced, which fixes the routing order for every
 * subclass.
 */
public abstract class ForwardingGameListener implements WLCGListener {

    /**
     * May be null. Every callback null-checks it before forwarding, so a null delegate turns this
     * class into a router to the handler's listeners only.
     */
    public final WLCGListener delegate;

    /**
     * Takes the delegate as given with no null check; passing null is valid and simply disables
     * forwarding.
     */
    public ForwardingGameListener(WLCGListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void OnGamePadVibration(int i2, int i3, int i4) {
        WLCGLocalAbility wLCGLocalAbility;
        // The local ability hears the vibration request before the delegate, and both receive the
        // three ints unchanged. If the service is absent, only the delegate is called.
        FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (fileTransferHandler != null && (wLCGLocalAbility = fileTransferHandler.localAbility) != null) {
            wLCGLocalAbility.onRemoteRequestVibration(i2, i3, i4);
        }
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.OnGamePadVibration(i2, i3, i4);
        }
    }

    @Override
    public final void onCursorData(String param0) {
        WLCGStreamListener wLCGStreamListener;
        // Here the delegate is called first. After that the raw cursor string goes to the stream
        // listener as extra data of type 8.
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.onCursorData(param0);
        }
        FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (fileTransferHandler != null && (wLCGStreamListener = fileTransferHandler.streamListener) != null) {
            wLCGStreamListener.onStreamExtraData(8, param0);
        }
    }

    @Override
    public final void onCursorPos(int i2, int i3) {
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.onCursorPos(i2, i3);
        }
        // After the delegate, the position is re-encoded as JSON by string concatenation and sent
        // as extra data of type 9. For example, (10, 20) becomes {"x":10,"y":20}.
        FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (fileTransferHandler != null) {
            WLCGStreamListener streamListener = fileTransferHandler.streamListener;
            if (streamListener != null) {
                streamListener.onStreamExtraData(9, "{\"x\":" + i2 + ",\"y\":" + i3 + "}");
            }
        }
    }

    @Override
    public final void onGameData(byte[] data) {
        // The channel listener receives the bytes before the delegate does. A missing handler or
        // channel listener skips only that step.
        FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);

        if (fileTransferHandler != null) {

            WLCGChannelListener wLCGChannelListener = fileTransferHandler.channelListener;
            if (wLCGChannelListener != null) {
                wLCGChannelListener.receiveRemoteChannelData(data);
            }


        }
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.onGameData(data);
        }
    }

    @Override
    public final void onGameDataWithKey(String str, byte[] bArr) {
        // Same order as onGameData, with the string key passed alongside the bytes to both
        // receivers.
        FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (fileTransferHandler != null) {
            WLCGChannelListener wLCGChannelListener = fileTransferHandler.channelListener;
            if (wLCGChannelListener != null) {
                wLCGChannelListener.receiveRemoteChannelDataWithKey(str, bArr);
            }
        }
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.onGameDataWithKey(str, bArr);
        }
    }

    @Override
    public final void onServerMessage(String[] strArr) {
        // Delegate-only callback: server messages are not routed to any handler listener.
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.onServerMessage(strArr);
        }
    }

    @Override
    public final void showConfigView() {
        // Delegate-only; nothing here touches the handler service.
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.showConfigView();
        }
    }

    @Override
    public final void showGameStatisticsData(String param0) {
        WLCGStreamListener streamListener;
        // The delegate gets the statistics string first. Then the same string goes unchanged to
        // the stream listener's onStreamStatisticsData.
        WLCGListener wLCGListener = this.delegate;

        if (wLCGListener != null) {
            wLCGListener.showGameStatisticsData(param0);
        }
        FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);
        if (fileTransferHandler != null && (streamListener = fileTransferHandler.streamListener) != null) {
            streamListener.onStreamStatisticsData(param0);
        }
    }

    @Override
    public final void startGameError(int i2, String str, String str2) {
        // The handler is fetched first. When it is absent, the error is neither logged nor routed,
        // but the delegate below still receives it.
        FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);

        // The block is labelled so that break errorHandled jumps straight to the delegate call;
        // each case that breaks ends handler routing there. For example, 6075 breaks with no
        // callback, while 6068 fails the inner != test and falls to onStartGameFail.
        errorHandled:
        if (fileTransferHandler != null) {
            WLLog.d(fileTransferHandler.logTag, "convertStartGameError errorCode:" + i2 + " businessCode:" + str + " errorInfo:" + str2);

            // 6041 and 6043 make this test false and skip the whole block, so they are only
            // logged.
            if (!(i2 == 6041 || i2 == 6043)) {
                if (i2 != 6068) {
                    if (i2 == 6075) {
                        break errorHandled;
                    }
                    // 6095 becomes a decode failure with 2 as the first argument, then the code
                    // and the error info. The business code str is not passed to any handler
                    // listener.
                    if (i2 == 6095) {
                        WLCGStreamListener streamListener = fileTransferHandler.streamListener;
                        if (streamListener != null) {
                            streamListener.onDecodeFail(2, i2, str2);
                            break errorHandled;
                        }
                        break errorHandled;
                    }
                    if (i2 == 6106) {
                        break errorHandled;
                    }
                    // 6108 and 6120 make this test false and drop out to onStartGameFail below.
                    if (!(i2 == 6108 || i2 == 6120)) {
                        if (i2 == 6121) {
                            break errorHandled;
                        }
                        // 6100 through 6104 also drop out to onStartGameFail. Any code not named
                        // in this chain goes to onRemoteExit; for example, 6200 yields
                        // onRemoteExit(6200, str2).
                        if (!(((((i2 == 6100 || i2 == 6101) || i2 == 6102) || i2 == 6103) || i2 == 6104))) {
                            WLCGStreamListener streamListener2 = fileTransferHandler.streamListener;
                            if (streamListener2 != null) {
                                streamListener2.onRemoteExit(i2, str2);
                                break errorHandled;
                            }
                            break errorHandled;
                        }
                    }
                }
                // Reached only by 6068, 6100–6104, 6108 and 6120.
                WLCGStreamListener streamListener3 = fileTransferHandler.streamListener;
                if (streamListener3 != null) {
                    streamListener3.onStartGameFail(i2, str2);
                }
            }
        }


        // The delegate is called after any routing and receives all three arguments, including the
        // business code.
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.startGameError(i2, str, str2);
        }
    }

    @Override
    public final void startGameInfo(int i, String str) {
        // The whole body sits in a try whose catch rethrows through sneakyThrow, so the checked
        // JSONException from new JSONObject needs no throws clause. Any exception that escapes a
        // branch also skips the delegate call at the end.
        try {
            WLCGFileAbility.SendFileListener sendFileListener;
            FileTransferHandler fileTransferHandler = (FileTransferHandler) WLCGProtocolService.getService(FileTransferHandler.class);

            Integer num;

            if (fileTransferHandler != null) {

                // Logging happens only when the handler exists. With no handler, nothing is
                // dispatched and only the delegate is called.
                WLLog.d(fileTransferHandler.logTag, "convertStartGameInfo code:" + i + " " + str);

                // The payload is "widthxheight" split on "x". For example, "1920x1080" gives
                // ["1920","1080"] and onResolution(1, 1920, 1080). A payload with no "x" or with
                // non-numeric halves throws, the exception escapes, and the delegate is skipped.
                if (i == 6112) {
                    List split$default = StringsKt.split((CharSequence) str, new String[]{"x"}, false, 0);
                    WLCGStreamListener streamListener = fileTransferHandler.streamListener;
                    if (streamListener != null) {
                        streamListener.onResolution(1, Integer.parseInt((String) split$default.get(0)), Integer.parseInt((String) split$default.get(1)));
                    }

                } else if (i == 6117) {
                    // Same "WxH" parsing as 6112, reported with type 2 instead of 1.
                    List split$default2 = StringsKt.split((CharSequence) str, new String[]{"x"}, false, 0);
                    WLCGStreamListener streamListener2 = fileTransferHandler.streamListener;
                    if (streamListener2 != null) {
                        streamListener2.onResolution(2, Integer.parseInt((String) split$default2.get(0)), Integer.parseInt((String) split$default2.get(1)));
                    }

                } else if (i == 6083) {

                    // The orientation payload is passed as the raw string, with no parsing.
                    WLCGStreamListener streamListener3 = fileTransferHandler.streamListener;
                    if (streamListener3 != null) {
                        streamListener3.onRemoteOrientationChange(str);
                    }

                } else {

                    // 6084 and 6134 share one path: both hand the raw string to the clipboard
                    // callback.
                    if (i == 6084 || i == 6134) {

                        WLCGStreamListener streamListener4 = fileTransferHandler.streamListener;
                        if (streamListener4 != null) {
                            streamListener4.onReceiveRemoteClipBoardData(str);
                        }


                    } else if (i == 6087) {

                        // Network quality is forwarded as the raw string.
                        WLCGStreamListener streamListener5 = fileTransferHandler.streamListener;
                        if (streamListener5 != null) {
                            streamListener5.onNetworkQuality(str);
                        }


                    } else if (i == 6089) {
                        // The JSON is parsed only when a stream listener exists. A missing "state"
                        // reads as 0 and gives restart type 1; any non-zero state gives type 2.
                        // The original string is passed either way.
                        WLCGStreamListener streamListener6 = fileTransferHandler.streamListener;
                        if (streamListener6 != null) {
                            int optInt = new JSONObject(str).optInt("state");
                            if (optInt == 0) {
                                streamListener6.onGameRestart(1, str);
                            } else {
                                streamListener6.onGameRestart(2, str);
                            }
                        }

                    } else if (i == 6085) {

                        // This local try means a malformed payload is only printed, and the
                        // delegate still runs. Start and stop receive the same JSON of sampleRate,
                        // channel and format; isEnable alone picks which one is called.
                        try {
                            WLCGAudioListener audioListener = fileTransferHandler.audioListener;
                            if (audioListener != null) {
                                RemoteServerOpenAudioRecordEntity remoteServerOpenAudioRecordEntity = (RemoteServerOpenAudioRecordEntity) WLCGGsonUtils.parseObject(str, RemoteServerOpenAudioRecordEntity.class);
                                JSONObject jSONObject = new JSONObject();
                                jSONObject.put("sampleRate", remoteServerOpenAudioRecordEntity.getSampleRate());
                                jSONObject.put("channel", remoteServerOpenAudioRecordEntity.getChannel());
                                jSONObject.put("format", remoteServerOpenAudioRecordEntity.getFormat());
                                if (remoteServerOpenAudioRecordEntity.isEnable()) {
                                    String jSONObject2 = jSONObject.toString();
                                    audioListener.onRemoteStartRequestAudio(jSONObject2);

                                } else {
                                    String jSONObject3 = jSONObject.toString();
                                    audioListener.onRemoteStopRequestAudio(jSONObject3);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (i == 6077 || i == 6073) {

                        // The payload is parsed before the null check, so a malformed payload
                        // throws even when no local ability is set. A missing imeOpen reads as
                        // false and a missing content as "".
                        JSONObject jSONObject4 = new JSONObject(str);
                        WLCGLocalAbility localAbility = fileTransferHandler.localAbility;
                        if (localAbility != null) {
                            boolean optBoolean = jSONObject4.optBoolean("imeOpen");
                            String optString = jSONObject4.optString("content");
                            localAbility.onRemoteRequestInputText(optBoolean, optString);


                        }


                    } else if (i == 6079) {

                        // The URL is passed through as the raw payload string.
                        WLCGLocalAbility localAbility1 = fileTransferHandler.localAbility;
                        if (localAbility1 != null) {
                            localAbility1.onRemoteOpenUrl(str);
                        }


                    } else {
                        if (i == 6250) {

                            // Only the "gps" action is handled. Its info is parsed again as a
                            // StatusEntity, and the status boolean is forwarded with an empty
                            // second argument. Other actions are ignored, and parse failures are
                            // printed rather than rethrown.
                            try {
                                CloudDeviceStatusEntity cloudDeviceStatusEntity = (CloudDeviceStatusEntity) WLCGGsonUtils.parseObject(str, CloudDeviceStatusEntity.class);
                                if ("gps".equals(cloudDeviceStatusEntity.getAction())) {
                                    StatusEntity statusEntity = (StatusEntity) WLCGGsonUtils.parseObject(cloudDeviceStatusEntity.getInfo(), StatusEntity.class);
                                    WLCGLocalAbility localAbility2 = fileTransferHandler.localAbility;
                                    if (localAbility2 != null) {
                                        localAbility2.onRemoteRequestLocation(statusEntity.isStatus(), "");

                                    }

                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }


                        } else if (i == 6426) {

                            // The split happens inside the null check, so without a local ability
                            // a malformed "WxH" payload is never parsed. The format matches 6112,
                            // for example "720x1280" gives (720, 1280).
                            WLCGLocalAbility localAbility4 = fileTransferHandler.localAbility;
                            if (localAbility4 != null) {
                                List split$default3 = StringsKt.split((CharSequence) str, new String[]{"x"}, false, 0);
                                localAbility4.onLocalResolutionChange(Integer.parseInt((String) split$default3.get(0)), Integer.parseInt((String) split$default3.get(1)));
                            }

                        } else if (i == 6427) {

                            WLCGLocalAbility localAbility5 = fileTransferHandler.localAbility;
                            // Only the outer entity parse is guarded: its failure prints and
                            // breaks out, and the delegate still runs. The inner parses of getInfo
                            // and the JSON puts below are outside that try, so their failures
                            // reach the outer catch and skip the delegate.
                            systemAction:
                            if (localAbility5 != null) {
                                CallSystemActionEntity callSystemActionEntity;
                                try {
                                    callSystemActionEntity = (CallSystemActionEntity) WLCGGsonUtils.parseObject(str, CallSystemActionEntity.class);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    break systemAction;
                                }


                                CallSystemActionEnum callSystemActionEnum = callSystemActionEntity.getCallSystemActionEnum();

                                // A null enum leaves -1. Otherwise the enum's ordinal indexes the
                                // switch map to pick the action slot tested below.
                                int targetSysAction = -1;
                                if (callSystemActionEnum != null) {
                                    targetSysAction = CallSystemActionSwitchMap.$SwitchMap$com$eldanex$bridge$entity$CallSystemActionEnum[callSystemActionEnum.ordinal()];
                                }

                                // Slots 1 and 2 build a phone payload sent as action 1 or 2. Slots
                                // 3 and 4 build an email payload sent as action 4. Any other
                                // value, including -1, calls no local ability method.
                                if (!(targetSysAction == 1 || targetSysAction == 2)) {
                                    JSONObject jSONObject11 = new JSONObject();

                                    if (targetSysAction == 3) {
                                        SendEmailEntity sendEmailEntity = (SendEmailEntity) WLCGGsonUtils.parseObject(callSystemActionEntity.getInfo(), SendEmailEntity.class);
                                        // The single-address shape is wrapped as bracket text, so
                                        // "a@b" becomes "[a@b]", and CC and BCC become the text
                                        // "[]". This way both email shapes reach action 4 with the
                                        // same five keys.
                                        jSONObject11.put("email", "[" + sendEmailEntity.getEmail() + "]");
                                        jSONObject11.put("emailCC", "[]");
                                        jSONObject11.put("emailBCC", "[]");
                                        jSONObject11.put("subject", sendEmailEntity.getSubject());
                                        jSONObject11.put("text", sendEmailEntity.getText());
                                        String jSONObject12 = jSONObject11.toString();
                                        localAbility5.onRemoteRequestSystemAction(4, jSONObject12);

                                    } else if (targetSysAction == 4) {
                                        SendEmail2Entity sendEmail2Entity = (SendEmail2Entity) WLCGGsonUtils.parseObject(callSystemActionEntity.getInfo(), SendEmail2Entity.class);
                                        // The multi-recipient shape copies email, CC and BCC as
                                        // the entity returns them, with no bracket wrapping.
                                        jSONObject11.put("email", sendEmail2Entity.getEmail());
                                        jSONObject11.put("emailCC", sendEmail2Entity.getEmailCC());
                                        jSONObject11.put("emailBCC", sendEmail2Entity.getEmailBCC());
                                        jSONObject11.put("subject", sendEmail2Entity.getSubject());
                                        jSONObject11.put("text", sendEmail2Entity.getText());
                                        String jSONObject13 = jSONObject11.toString();
                                        localAbility5.onRemoteRequestSystemAction(4, jSONObject13);
                                    }


                                } else {
                                    JSONObject jSONObject10 = new JSONObject();

                                    if (targetSysAction == 1) {
                                        // The dial payload carries only phoneNum and is sent as
                                        // action 1.
                                        DialPhoneEntity dialPhoneEntity = (DialPhoneEntity) WLCGGsonUtils.parseObject(callSystemActionEntity.getInfo(), DialPhoneEntity.class);
                                        jSONObject10.put("phoneNum", dialPhoneEntity.getPhoneNum());
                                        String jSONObject14 = jSONObject10.toString();

                                        localAbility5.onRemoteRequestSystemAction(1, jSONObject14);

                                    } else if (targetSysAction == 2) {

                                        // The SMS payload carries phoneNum and body and is sent as
                                        // action 2.
                                        SendSMSEntity sendSMSEntity = (SendSMSEntity) WLCGGsonUtils.parseObject(callSystemActionEntity.getInfo(), SendSMSEntity.class);
                                        jSONObject10.put("phoneNum", sendSMSEntity.getPhoneNum());
                                        jSONObject10.put("body", sendSMSEntity.getBody());
                                        String jSONObject15 = jSONObject10.toString();
                                        localAbility5.onRemoteRequestSystemAction(2, jSONObject15);

                                    }
                                }


                            }

                        } else if (i == 6449) {

                            // The JSON is parsed only when a super-resolution listener exists. A
                            // parse failure prints and breaks out of the labelled block, so no
                            // callback fires but the delegate still runs.
                            WLCGSrsListener sRSListener2 = fileTransferHandler.srsListener;
                            superResolution:
                            if (sRSListener2 != null) {
                                JSONObject jSONObject16;
                                try {
                                    jSONObject16 = new JSONObject(str);
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                    break superResolution;
                                }


                                // A missing enableSuperResolution reads as 0 and triggers nothing.
                                // Values 1 and 2 both call supportEnhance, and 3 calls
                                // supportColorEnhance with msg (default "").
                                int optInt2 = jSONObject16.optInt("enableSuperResolution");
                                String optString2 = jSONObject16.optString("msg");
                                if (optInt2 != 1) {
                                    if (optInt2 == 2) {
                                        sRSListener2.supportEnhance();
                                    } else if (optInt2 == 3) {
                                        sRSListener2.supportColorEnhance(optString2);
                                    }

                                } else {
                                    sRSListener2.supportEnhance();
                                }


                            }
                        } else if (i == 6450 || i == 6200) {


                            // For 6450 and 6200, openEnhance(0, -1) runs before enhanceClosed, and
                            // only when a super-resolution listener exists. The payload is not
                            // read.
                            WLCGSrsListener srsListener = fileTransferHandler.srsListener;
                            if (srsListener != null) {
                                WLCGConfig.openEnhance(0, -1);
                                srsListener.enhanceClosed();
                            }

                        } else if (i == 6078) {

                            // The receive-file result string is handed to the handler itself. Any
                            // exception is printed, so the delegate still runs.
                            try {
                                fileTransferHandler.handleReceiveFileResult(str);

                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }

                        } else if (i == 6247) {

                            // Same pattern as 6078 for the send-file result.
                            try {
                                fileTransferHandler.handleSendFileResult(str);

                            } catch (Exception e7) {
                                e7.printStackTrace();
                            }

                        } else if (i == 6248) {
                            // Progress reaches the send listener only when both the file ability
                            // and its listener exist. For example,
                            // {"localPath":"/a.bin","current_upload":512,"total":1024} gives
                            // onProgress(new File("/a.bin"), 512, 1024, "{}"). Missing keys become
                            // 0 and an empty path.
                            WLCGFileAbility fileAbility = fileTransferHandler.fileAbility;
                            if (fileAbility != null && (sendFileListener = fileAbility.getSendFileListener()) != null) {

                                try {
                                    JSONObject jSONObject17 = new JSONObject(str);
                                    sendFileListener.onProgress(new File(jSONObject17.optString("localPath")), jSONObject17.optLong("current_upload"), jSONObject17.optLong("total"), "{}");

                                } catch (Exception e8) {
                                    e8.printStackTrace();
                                }

                            }


                        } else if (i == 6623) {

                            // Only cameraId is copied into the outgoing JSON; isOpen picks start
                            // or stop. Parse failures are printed and the delegate still runs.
                            WLCGVideoListener videoListener = fileTransferHandler.videoListener;
                            if (videoListener != null) {
                                try {
                                    RemoteCameraMsg remoteCameraMsg = (RemoteCameraMsg) WLCGGsonUtils.parseObject(str, RemoteCameraMsg.class);
                                    JSONObject jSONObject18 = new JSONObject();
                                    jSONObject18.put("cameraId", remoteCameraMsg.getCameraId());
                                    if (remoteCameraMsg.isOpen()) {
                                        String jSONObject19 = jSONObject18.toString();
                                        videoListener.onRemoteStartRequestVideo(jSONObject19);
                                    } else {
                                        String jSONObject20 = jSONObject18.toString();
                                        videoListener.onRemoteStopRequestVideo(jSONObject20);
                                    }

                                } catch (Exception e9) {
                                    e9.printStackTrace();
                                }

                            }


                        } else if (i == 6319 || i == 6042) {
                            // These codes trigger no listener callback.

                        } else if (i == 6252) {

                            // The payload is parsed inside the null check. A missing pipeState
                            // reads as 0.
                            WLCGChannelListener channelListener = fileTransferHandler.channelListener;
                            if (channelListener != null) {
                                JSONObject jSONObject21 = new JSONObject(str);
                                channelListener.onChannelState(jSONObject21.optInt("pipeState"));
                            }

                        } else if (i == 6094) {

                            // The payload is ignored, and first-frame type 1 is reported every
                            // time.
                            WLCGStreamListener streamListener7 = fileTransferHandler.streamListener;
                            if (streamListener7 != null) {
                                streamListener7.onFirstFrame(1);
                            }

                        } else {
                            if (i == 6254) {
                                // The JSON is parsed even when no stream listener is set, so a
                                // malformed payload throws here. The "type" string picks the
                                // extra-data type: imeInputStatus 16, qrCode 14,
                                // configVirtualControl 13, gameState 1, preopen 2, and the
                                // account-switch type 15. Any other or missing type sends nothing.
                                JSONObject jSONObject22 = new JSONObject(str);
                                String optString3 = jSONObject22.optString("type");
                                if (optString3 != null) {
                                    switch (optString3) {
                                        case "imeInputStatus":
                                            WLCGStreamListener streamListener8 = fileTransferHandler.streamListener;
                                            if (streamListener8 != null) {
                                                // The info text defaults to "" for most types.
                                                // configVirtualControl and preopen default to "0"
                                                // instead.
                                                String optString4 = jSONObject22.optString("info", "");
                                                streamListener8.onStreamExtraData(16, optString4);
                                                break;
                                            }
                                            break;
                                        case "qrCode":
                                            WLCGStreamListener streamListener9 = fileTransferHandler.streamListener;
                                            if (streamListener9 != null) {
                                                String optString5 = jSONObject22.optString("info", "");
                                                streamListener9.onStreamExtraData(14, optString5);
                                                break;
                                            }
                                            break;
                                        case "configVirtualControl":
                                            WLCGStreamListener streamListener10 = fileTransferHandler.streamListener;
                                            if (streamListener10 != null) {
                                                String optString6 = jSONObject22.optString("info", "0");
                                                streamListener10.onStreamExtraData(13, optString6);
                                                break;
                                            }
                                            break;
                                        case "gameState":
                                            WLCGStreamListener streamListener11 = fileTransferHandler.streamListener;
                                            if (streamListener11 != null) {
                                                String optString7 = jSONObject22.optString("info", "");
                                                streamListener11.onStreamExtraData(1, optString7);
                                                break;
                                            }
                                            break;
                                        case "preopen":
                                            WLCGStreamListener streamListener12 = fileTransferHandler.streamListener;
                                            if (streamListener12 != null) {
                                                String optString8 = jSONObject22.optString("info", "0");
                                                streamListener12.onStreamExtraData(2, optString8);
                                                break;
                                            }
                                            break;
                                        case "switchSteamAccount":
                                            WLCGStreamListener streamListener13 = fileTransferHandler.streamListener;
                                            if (streamListener13 != null) {
                                                String optString9 = jSONObject22.optString("info", "");
                                                streamListener13.onStreamExtraData(15, optString9);
                                                break;
                                            }
                                            break;
                                    }
                                }
                            } else {
                                // The fallback maps 6122 to 4 and 6066 to 12. The range test 8000
                                // <= i < 8201 covers 8000 through 8200 inclusive, so 8201 falls to
                                // 1000, as does every other unlisted code.
                                if (i == 6122) {
                                    num = 4;
                                } else if (i == 6066) {
                                    num = 12;
                                } else if (8000 <= i && i < 8201) {
                                    num = 100000;
                                } else {
                                    num = 1000;
                                }


                                // Every branch above assigns num, so this test passes whenever the
                                // fallback runs.
                                if (num != null) {
                                    int intValue = num.intValue();
                                    // For types 1000 and 100000, the code and payload are wrapped
                                    // together. For example, i = 8005 with "abc" yields
                                    // onStreamExtraData(100000, {"code":8005,"info":"abc"}).
                                    if (intValue == 1000 || intValue == 100000) {
                                        WLCGStreamListener streamListener14 = fileTransferHandler.streamListener;
                                        if (streamListener14 != null) {
                                            int intValue2 = num.intValue();
                                            JSONObject jSONObject23 = new JSONObject();
                                            jSONObject23.put("code", i);
                                            jSONObject23.put("info", str);
                                            String jSONObject24 = jSONObject23.toString();
                                            streamListener14.onStreamExtraData(intValue2, jSONObject24);
                                        }

                                    } else {
                                        // Types 4 and 12 carry the payload string unwrapped.
                                        WLCGStreamListener streamListener15 = fileTransferHandler.streamListener;
                                        if (streamListener15 != null) {
                                            streamListener15.onStreamExtraData(num.intValue(), str);
                                        }
                                    }


                                }

                            }

                        }
                    }
                }
            }

            // The delegate runs after dispatch, and only if no exception escaped the branch chosen
            // above.
            WLCGListener wLCGListener = this.delegate;
            if (wLCGListener != null) {
                wLCGListener.startGameInfo(i, str);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void startGameScreen() {
        // Delegate-only; no handler listener is told that the game screen started.
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.startGameScreen();
        }
    }

    @Override
    public final void videoCodecError(String str) {
        // Delegate-only; the codec error string is not routed to any stream listener.
        WLCGListener wLCGListener = this.delegate;
        if (wLCGListener != null) {
            wLCGListener.videoCodecError(str);
        }
    }

    // Rethrows any throwable, checked ones such as JSONException included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // throwable propagates as-is. Callers write throw sneakyThrow(...) so the compiler sees
        // that the path ends there.
        throw (T) thrown;
    }
}
