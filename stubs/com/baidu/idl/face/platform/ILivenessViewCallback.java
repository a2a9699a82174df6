// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any
// registry: the view updates the detector asks for.
package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.FaceExtInfo;

public interface ILivenessViewCallback {
    void setCurrentLiveType(LivenessTypeEnum liveType);

    void animStop();

    void viewReset();

    void setFaceInfo(FaceExtInfo faceExtInfo);
}
