/*
 * Declares an AppException subtype whose getType reports code 9.
 */
package com.evrador.audio.music.exception;

/**
 * Describe: 录制中异常
 */
public class RecordingException extends AppException {


    @Override
    public int getType() {
        return 9;
    }
}
