/*
 * Writes raw video frames to a file while saving is switched on and logs each I-frame whether
 * saving is on or not. openOrClose and close toggle the save flag and release the file.
 * saveVideoStream opens the file on its first write after each close and appends each frame to it.
 * Codec value 21 selects both the H265 file name and the H265 I-frame check.
 */
package com.obrevo.mobile.protocol.impl;

import obrevo.game.GameConfig;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.protocol.SaveVideoStreamProtocol;
import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class SaveVideoStreamImpl implements SaveVideoStreamProtocol {
    public static final String TAG = "SaveVideoStream";
    public boolean save = false;
    public RandomAccessFile mRandomAccessFile;

    public SaveVideoStreamImpl() {
        WLLog.d(TAG, "默认是否savevideoStream:" + save);
    }

    @Override
    public void openOrClose(boolean open) {
        WLLog.d(TAG, "open=" + open);
        // Opening only sets the flag; the file is created on the next saveVideoStream call.
        // Closing always releases the file.
        save = open;
        if (!save) {
            closeRandomAccessFile();
        }
    }

    @Override
    public void close() {
        // Does nothing unless saving is on, so repeated calls are harmless.
        if (!save) return;
        save = false;
        closeRandomAccessFile();
    }


    @Override
    public void saveVideoStream(byte[] data, GameSuperClass gameSuperClass) {
        // The I-frame check and log run before the save flag is tested, so they happen for every
        // frame.
        if (isIFrame(gameSuperClass, data)) WLLog.e(TAG, "----------------------是I帧:" + data.length);

        if (!save) return;

        // When no file is open, any existing file of the same name is deleted and a new one
        // created, so each save session starts with an empty file.
        if (mRandomAccessFile == null) {
            try {
                File dir = WLCGFileUtils.getParentDir(GameConfig.getInstance().application, "wl_plugins/saveVideoStream");
                File indexFile = new File(dir, gameSuperClass.getGameInfo().video_codec == 21 ? "videoStream.H265" : "videoStream.H264");
                if (indexFile.exists()) indexFile.delete();
                indexFile.createNewFile();
                mRandomAccessFile = new RandomAccessFile(indexFile, "rw");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Frames are written one after another with no separator or length prefix, so the file
            // is the concatenated stream.
            mRandomAccessFile.write(Arrays.copyOf(data, data.length));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isIFrame(GameSuperClass gameSuperClass, byte[] data) {
        if (gameSuperClass.getGameInfo().video_codec == 21) {
            return WLCGCheckIFrame.isIFrameH265(data);
        } else {
            return WLCGCheckIFrame.isIFrame(data);
        }
    }

    private void closeRandomAccessFile() {
        try {
            if (mRandomAccessFile != null) {
                WLLog.d(TAG, "closeRandomAccessFile");
                mRandomAccessFile.close();
                // The field is cleared so the next saved frame creates a fresh file.
                mRandomAccessFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
