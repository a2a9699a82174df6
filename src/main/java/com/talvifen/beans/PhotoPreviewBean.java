/*
 * Serializable payload for a photo preview: a list of file entries plus the path of the selected
 * photo. getPosition finds the index to start from, and getArrayPathsList maps every entry through
 * QPIAttachmentBean.
 */
package com.talvifen.beans;

import android.text.TextUtils;

import com.talvifen.data.model.QPIAttachmentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewBean implements Serializable {
    private String filePath;
    private List<FilesDTO> files;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<FilesDTO> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FilesDTO> files) {
        this.files = files;
    }

    /**
     * Returns the first entry whose path equals filePath, and 0 when filePath is empty or nothing
     * matches. For example, "b" over [a, b, c] gives 1.
     */
    public int getPosition(){
        if (TextUtils.isEmpty(filePath)) {
            return  0;
        } else {
            for (int i = 0; i < files.size(); i++) {
                if (filePath.equals(files.get(i).getFilePath())) {
                    return i;
                }
            }
            return  0;
        }
    }

    /**
     * Keeps list order, so indices match those from getPosition.
     */
    public ArrayList<String> getArrayPathsList(){
        ArrayList<String> pathsList = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            pathsList.add(QPIAttachmentBean.getImagePathByUrl(files.get(i).getFilePath()));
        }
        return pathsList;
    }


    public static class FilesDTO implements Serializable {
        private String filePath;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
