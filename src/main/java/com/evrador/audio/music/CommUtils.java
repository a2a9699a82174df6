/*
 * Static helpers for files and hardware: creating directories, creating files with renaming when a
 * name is already taken, and deleting files. Two probes briefly open the microphone or the camera
 * and release it again, to report whether the device can be used.
 */
package com.evrador.audio.music;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CommUtils {

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath, String fileName) {
        // Nothing happens when the file is missing, and the boolean from delete is ignored, so a
        // failed delete is silent.
        File file = new File(filePath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * create a directory
     */
    public static void createPath(String strPath) {
        // Exceptions are only printed, so a directory that could not be made is not reported to
        // the caller.
        try {
            File fileDir = new File(strPath);
            if (!fileDir.exists()) {
                try {
                    fileDir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new empty file, or null when path is null or when creation throws an
     * IOException; createPath runs first so that missing parent directories are made.
     */
    public static File createFile(String path, String fileName) {
        if (path != null) {
            createPath(path);
            Log.e("path", path);
            Log.e("fileName", fileName);
            File file = new File(path, fileName);
            if (!file.exists()) {
                try {
                    boolean mkdir = file.createNewFile();
                    if (mkdir) {
                        Log.i("createFile", "The file was successfully created! - " + file.getAbsolutePath());
                    } else {
                        Log.i("createFile", "The file exist! - " + file.getAbsolutePath());
                    }
                } catch (IOException ie) {
                    Log.e("createFile", "Failed to create the file.", ie);
                    return null;
                }
                // An unwritable file is still returned; this check only logs.
                if (!file.canWrite()) {
                    Log.e("createFile", "The file can not be written.");
                }
                return file;
            } else {
                Log.e("createFile", "File already exists!! Please rename file!");
                /**添加处理重名文件的方法*/
                Log.i("createFile", "Renaming file");
                // A clash is resolved by prefixing "1" and trying again, so an existing "a.amr"
                // leads to "1a.amr", then to "11a.amr" if that exists too.
                return createFile(path,"1"+fileName);
            }
        }
        return null;
    }


    /**
     * 麦克风是否可用
     */
    public static boolean validateMicAvailability() {
        // Stays true only when the recorder starts out stopped, reaches the recording state after
        // startRecording, and no call throws.
        Boolean available = true;
        AudioRecord recorder = null;
        try {
            //参数一：音频源  参数二：采样率所有设备44100Hz可用 参数三：音频通道设置  参数四：量化的精度 参数五：缓冲区大小
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_DEFAULT, 44100);
            // A recorder that is not stopped right after creation counts as unavailable, though
            // starting it is still tried.
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED){
                available = false;
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
                available = false;
            }
            recorder.stop();
        } catch (Exception e) {
            available = false;
        } finally {
            if (recorder != null) {
                // Releasing in finally frees the microphone on every path, including after an
                // exception.
                recorder.release();
            }
        }
        return available;
    }

    /**
     * 摄像头是否可用
     */
    public static boolean isCameraCanUse()
    {
        boolean canUse = true;
        Camera camera = null;
        try
        {
            // Opening the default camera and releasing it at once tests access; any exception from
            // open means the camera cannot be used.
            camera = Camera.open();
            canUse = camera != null;
        }
        catch (Exception e)
        {
            canUse = false;
        }
        // canUse stays true only when open did not throw and returned a camera, so camera is non-null here.
        if (canUse){
            camera.release();
        }
        return canUse;
    }

}
