package com.talvifen.util;

import java.io.File;
import java.io.IOException;

/**
 * Making folders and files and asking whether one exists.
 */
public class FileUtils {

    /** Makes the folder with its parents; true when it exists afterwards. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the file with its folders; a path ending in "/" makes only the folders. */
    public static File createFile(String path) {
        File file = new File(path);
        if (path.endsWith("/") || path.endsWith(File.separator)) {
            file.mkdirs();
            return file;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean isExitFile(String path) {
        return path != null && new File(path).exists();
    }
}
