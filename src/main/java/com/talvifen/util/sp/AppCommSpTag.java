/*
 * Holds the key name PDF_WATER as a shared string constant.
 */
package com.talvifen.util.sp;

public class AppCommSpTag {

    public static final String PDF_WATER = "PDF_WATER";

}
