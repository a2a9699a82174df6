package com.talvifen.util;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The device for a test: external storage present, and the app's folders worked out afresh for this
 * test's data directory. Robolectric keeps static fields from one test to the next, so the app's
 * file folder and the FileProvider's cached roots would still name the previous test's directory;
 * a phone's process does not outlive its data directory.
 */
public class Phone {
    public static void ready() {
        ShadowEnvironment.addExternalDir("sdcard");
        QPIConstants.FILE_DIR = "";
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        roots.clear();
    }
}
