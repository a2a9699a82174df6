// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any
// registry: told of each detection result.
package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public interface ILivenessStrategyCallback {
    void onLivenessCompletion(FaceStatusNewEnum status, String message,
                              HashMap<String, ImageInfo> base64ImageCropMap,
                              HashMap<String, ImageInfo> base64ImageSrcMap,
                              int currentLivenessCount);
}
