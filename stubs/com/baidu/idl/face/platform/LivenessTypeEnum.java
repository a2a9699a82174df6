// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any
// registry: the liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
