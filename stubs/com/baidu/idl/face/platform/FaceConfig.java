// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any
// registry: the detection settings. They are kept; the stand-in detector has no model to apply
// them to.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's FaceConfig, which offers a getter for each setting, most settings here can only
 * be written; only the liveness list and the sound flag, which has no setter, can be read back.
 */
public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private int livenessRandomCount = 1;
    private boolean sound = true;
    private int headPitchValue;
    private int headRollValue;
    private int headYawValue;
    private int cacheImageNum;
    private long timeDetectModule;
    private float blurnessValue;
    private float brightnessValue;
    private float notFaceValue;
    private float occlusionValue;
    private float eyeClosedValue;
    private int minFaceSize;
    private float scale = 1f;
    private int secType;
    private int cropHeight;
    private int cropWidth;
    private float enlargeRatio;
    private float faceFarRatio;
    private float faceClosedRatio;

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        this.livenessTypeList = list;
    }

    public void setLivenessRandom(boolean random) {
        this.livenessRandom = random;
    }

    public void setLivenessRandomCount(int count) {
        this.livenessRandomCount = count;
    }

    public boolean isSound() {
        return sound;
    }

    public void setHeadPitchValue(int value) {
        this.headPitchValue = value;
    }

    public void setHeadRollValue(int value) {
        this.headRollValue = value;
    }

    public void setHeadYawValue(int value) {
        this.headYawValue = value;
    }

    public void setCacheImageNum(int num) {
        this.cacheImageNum = num;
    }

    public void setTimeDetectModule(long millis) {
        this.timeDetectModule = millis;
    }

    public void setBlurnessValue(float value) {
        this.blurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        this.brightnessValue = value;
    }

    public void setNotFaceValue(float value) {
        this.notFaceValue = value;
    }

    public void setOcclusionValue(float value) {
        this.occlusionValue = value;
    }

    public void setEyeClosedValue(float value) {
        this.eyeClosedValue = value;
    }

    public void setMinFaceSize(int size) {
        this.minFaceSize = size;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSecType(int type) {
        this.secType = type;
    }

    public void setCropHeight(int height) {
        this.cropHeight = height;
    }

    public void setCropWidth(int width) {
        this.cropWidth = width;
    }

    public void setEnlargeRatio(float ratio) {
        this.enlargeRatio = ratio;
    }

    public void setFaceFarRatio(float ratio) {
        this.faceFarRatio = ratio;
    }

    public void setFaceClosedRatio(float ratio) {
        this.faceClosedRatio = ratio;
    }
}
