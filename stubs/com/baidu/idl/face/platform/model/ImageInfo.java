// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform.model), not served by any
// registry: one captured image, Base64-encoded.
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
