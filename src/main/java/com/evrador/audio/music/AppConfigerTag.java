/*
 * Holds the default recording settings that MusicRecordClient.setDefaultValue copies into the
 * client before any setter runs. Each value comes from the matching settings enum, so changing a
 * constant here changes the defaults of every new client.
 */
package com.evrador.audio.music;

import android.os.Environment;

import com.evrador.audio.music.set.RecordBitrate;
import com.evrador.audio.music.set.RecordChannelCount;
import com.evrador.audio.music.set.RecordSampleRate;
import com.evrador.audio.music.set.RecordType;

import java.io.File;

public class AppConfigerTag {
    public static final int DEFAULT_RECORD_SAMPLE_RATE = RecordSampleRate.RECORD_SAMPLE_RATE_44100.getValue();
    public static final int DEFAULT_RECORD_ENCODING_BITRATE = RecordBitrate.RECORD_ENCODING_BITRATE_128000.getValue();
    public static final int DEFAULT_CHANNEL_COUNT = RecordChannelCount.RECORD_AUDIO_STEREO.getValue();
    public static final String DEFAULT_RECORD_TYPE = RecordType.FORMAT_AMR.getValue();
    /**
     * Built once when the class loads. It ends with a separator because callers join file names to
     * it by plain concatenation.
     */
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory() + File.separator + "RecordAudio" + File.separator;
    public static final int RECORDING_VISUALIZATION_INTERVAL = 100;
}
