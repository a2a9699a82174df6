/*
 * Callback interfaces, one with no argument and one passing a typed value.
 */
package com.evrador.audio.music;

public class IPubBack {
    public interface iBack {
        void back();
    }

    public interface backParams<T> {
        void back(T type);
    }
}
