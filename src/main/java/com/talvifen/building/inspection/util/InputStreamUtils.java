/*
 * Reads a stream to its end as text in the platform default charset, line by line, and closes it.
 */
package com.talvifen.building.inspection.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InputStreamUtils {



    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine drops each terminator and a \n is added back, so \r\n becomes \n and
            // non-empty output always ends with \n. On IOException the text read so far is
            // returned, and the stream is closed either way.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
