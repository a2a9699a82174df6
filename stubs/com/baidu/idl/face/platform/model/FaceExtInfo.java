// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform.model), not served by any
// registry: the details of a detected face (the stand-in detector finds none).
package com.baidu.idl.face.platform.model;

public class FaceExtInfo {
}
