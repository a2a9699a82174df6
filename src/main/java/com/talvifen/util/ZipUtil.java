/*
 * Extracts a zip archive entry by entry into a destination folder, creating subfolders as needed,
 * after checking that each entry's resolved path stays inside that folder; the archive can be
 * deleted once every entry is written.
 */
package com.talvifen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the downloaded H5 packages.
 */
public class ZipUtil {

    /**
     * Unpacks the zip file into the folder (made when missing), keeping the entries' folders. An
     * entry that would land outside the folder is refused. deleteZip removes the zip afterwards.
     */
    public static void unzip(String zipPath, String destDir, boolean deleteZip) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator keeps a sibling folder from passing the prefix test: with destDir
        // /d/h5, a path in /d/h5x does not start with /d/h5/.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve '..' parts, so an entry named ../a.txt lands beside the
                // folder and stops the whole unpack; entries written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made even when the archive has no directory entries for them.
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // The read returns -1 at the end of the current entry, not of the whole
                    // archive.
                    while ((n = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        // Reached only when every entry was extracted; a thrown exception leaves the zip in place,
        // and a failed delete goes unreported.
        if (deleteZip) {
            new File(zipPath).delete();
        }
    }
}
