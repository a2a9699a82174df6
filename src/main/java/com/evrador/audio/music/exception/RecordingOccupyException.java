/*
 * Declares an AppException subtype with type code 11, sent by RecordService when the microphone is
 * in use at start.
 */
package com.evrador.audio.music.exception;

/**
 * Describe: 麦克通道被占用
 */
public class RecordingOccupyException extends AppException {


    @Override
    public int getType() {
        return 11;
    }
}
