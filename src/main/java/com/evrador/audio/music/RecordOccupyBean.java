/*
 * Mutable holder for one boolean recording state, set by the constructor and changeable through
 * the setter.
 */
package com.evrador.audio.music;

public class RecordOccupyBean {
    private boolean recordState=false;
    public RecordOccupyBean(boolean isState) {
        this.recordState=isState;
    }
    public boolean isRecordState() {
        return recordState;
    }

    public void setRecordState(boolean recordState) {
        this.recordState = recordState;
    }
}
