// Stand-in for the Baidu face liveness SDK's UI resources (com.baidu.idl.face.platform.ui), not
// served by any registry. The stand-in detector plays no sounds and shows no SDK tips, so there
// are no resource ids to register.
package com.baidu.idl.face.platform.ui;

public class FaceSDKResSettings {
    public static void initializeResId() {
    }
}
