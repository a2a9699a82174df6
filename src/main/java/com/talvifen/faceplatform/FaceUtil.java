/*
 * Holds the Baidu face SDK setup. initSDK starts FaceSDKManager with the license from Config and
 * records the outcome in mIsInitSuccess through the SDK's callback. setFaceConfig is static: it
 * takes the SDK's current FaceConfig, applies fixed liveness, quality and crop values to it, and
 * writes it back. Instances come from a lazily created singleton reached through getClient.
 */
package com.talvifen.faceplatform;

import android.content.Context;
import android.util.Log;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 活体参数配置中心
 */
public class FaceUtil {

    private Context mContext;
    /**
     * False until initSuccess runs, and set back to false by initFailure; both are written from
     * the SDK callback.
     */
    private boolean mIsInitSuccess;
    private final String TAG = "FaceUtil";

    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();

    // 是否开启动作顺序检测（即提示动作的顺序和检测的顺序一致）
    public static boolean isLivenessRandom = true;

    public static boolean isOpenSound = true;

    // 是否开启视频帧动作检测
    public static boolean isActionLive = true;

    // 图片质量检测过滤开关， 0：表示完全不检测，1：表示简单的几何检测，2：重模型方式检测
    public static int qualityLevel = 0;

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, on the first
     * getInstance call, and JVM class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static FaceUtil instance = new FaceUtil();
    }

    private static FaceUtil getInstance() {
        return FaceUtil.InstanceHolder.instance;
    }

    /**
     * Public entry point; getInstance itself is private.
     */
    public static FaceUtil getClient() {
        return getInstance();
    }

    /**
     * The parameter shadows the mContext field; only the parameter reaches the SDK, and the field
     * is never assigned here.
     */
    public void initSDK(Context mContext) {
        // The catch handles only exceptions thrown while calling initialize; failures reported
        // later arrive through initFailure.
        try {
            FaceSDKManager.getInstance()
                    .initialize(mContext, Config.licenseID, Config.licenseFileName, new IInitCallback() {
                        @Override
                        public void initSuccess() {
                            Log.e(TAG, "百度人脸识别初始化成功");
                            mIsInitSuccess = true;
                        }

                        @Override
                        public void initFailure(int errCode, String errMsg) {
                            Log.e(TAG, "初始化失败 = " + errMsg);
                            mIsInitSuccess = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFaceConfig() {
        // Eye and Mouth form the action list given to setLivenessTypeList, with random ordering
        // enabled and a random action count of 1.
        List<LivenessTypeEnum> list = new ArrayList<>();
        // 添加
        list.add(LivenessTypeEnum.Eye);
        list.add(LivenessTypeEnum.Mouth);

        // The SDK's existing config object is changed in place and then set back, so any settings
        // not touched here keep their current values.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(list);
        config.setLivenessRandom(true);

        // 活体动作个数
        config.setLivenessRandomCount(1);

        // 动作检测阈值
        config.setHeadPitchValue(8);
        // Pitch, roll and yaw all get the same threshold of 8.
        config.setHeadRollValue(8);
        config.setHeadYawValue(8);

        // 模糊度处理帧数
        config.setCacheImageNum(3);

        /* 超时时间（动作检测+角度检测）*/
        config.setTimeDetectModule(15 * 1000);

        // Blur, brightness, not-face, occlusion and eye-closed thresholds are set one after
        // another on the same config.
        float blur = 0.7f;
        config.setBlurnessValue(blur);

        float illum = 82f;
        config.setBrightnessValue(illum);
        // 人脸置信度
        float notFace = 0.6f;
        config.setNotFaceValue(notFace);

        float occlu = 0.5f;
        config.setOcclusionValue(occlu);

        float eye = 0.7f;
        config.setEyeClosedValue(eye);

        // Minimum face size, scale 1 and encryption type 0 are passed straight to the config
        // setters.
        int minFaceSize  = 200;
        config.setMinFaceSize(minFaceSize);
        // 设置图片缩放比例，用于优化视频帧检测的的性能，界面显示出来的人脸框为实际框乘以缩放比例
        float scale = 1f;
        config.setScale(scale);

        // 设置加密类型
        int encryptType = 0;
        config.setSecType(encryptType);

        // 设置人脸采集结果，对原始数据裁剪的高度
        int cropHeight = 640;

        // Together with setCropWidth this sets a 480-wide by 640-tall crop, and setEnlargeRatio
        // applies 1.5 to it.
        config.setCropHeight(cropHeight);

        // 设置人脸采集结果，对原始数据裁剪的宽度
        int cropWidth = 480;

        config.setCropWidth(cropWidth);

        // 设置人脸采集结果，对原始数据裁剪的放大系数
        float cropFactor = 1.5f;

        config.setEnlargeRatio(cropFactor);

        // Far and close face ratios are 0.4 and 1.
        float farRatio = 0.4f;
        config.setFaceFarRatio(farRatio);

        float closedRatio = 1f;
        config.setFaceClosedRatio(closedRatio);

        // Writes the modified config back to the SDK; until this call the SDK is not handed the
        // updated object.
        FaceSDKManager.getInstance().setFaceConfig(config);

    }

}
