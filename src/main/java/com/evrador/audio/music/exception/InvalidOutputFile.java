/*
 * Declares an AppException subtype whose getType reports code 2.
 */
package com.evrador.audio.music.exception;

public class InvalidOutputFile extends AppException {
    @Override
    public int getType() {
        return 2;
    }
}
