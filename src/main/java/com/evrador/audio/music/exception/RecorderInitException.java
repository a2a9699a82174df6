/*
 * Declares an AppException subtype whose getType reports code 3.
 */
package com.evrador.audio.music.exception;

public class RecorderInitException extends AppException {


    @Override
    public int getType() {
        return 3;
    }
}
