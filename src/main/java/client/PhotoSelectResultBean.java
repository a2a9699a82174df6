/*
 * Pairs a caller's result tag with the chosen image paths, both set once in the constructor; the
 * list is kept by reference and not copied.
 */
package client;

import java.util.ArrayList;

/**
 * 选图/拍照结果：调用方的标记与所得图片路径
 */
public class PhotoSelectResultBean {
    private String tag;
    private ArrayList<String> result;

    public PhotoSelectResultBean(String tag, ArrayList<String> result) {
        this.tag = tag;
        this.result = result;
    }

    public String getTag() {
        return tag;
    }

    public ArrayList<String> getResult() {
        return result;
    }
}
