/*
 * Output format choices; getValue gives the extension without a dot.
 */
package com.evrador.audio.music.set;

/**
 * 录制格式，值即文件扩展名
 */
public enum RecordType {
    /**
     * No comment.
     */
    FORMAT_AMR("amr"),
    FORMAT_M4A("m4a"),
    FORMAT_WAV("wav"),
    FORMAT_3GP("3gp");

    private final String value;

    RecordType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
