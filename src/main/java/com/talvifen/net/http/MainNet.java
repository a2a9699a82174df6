/*
 * Wraps three requests to the MainApi service, and each is built the same way. It uses a string
 * parameter map plus the JSON-type headers from RetrofitUtils.getHeader(1), runs on the RxJava io
 * scheduler and is observed on the Android main thread. Each call reports through one
 * IPubBack.backParams callback rather than a return value, so the result arrives after the method
 * has already returned. Every response handler first passes status and message to
 * AppHttpUtils.getUserTokenTime, and when that returns true it stops without calling back.
 * Otherwise status 200 yields the payload, and other outcomes yield null for the AI detail list,
 * false for the evaluation and an empty string for the recording text.
 */
package com.talvifen.net.http;

import android.text.TextUtils;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.CommonUtil;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.MainApi;
import com.talvifen.net.bean.AiDetailsBean;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.util.IPubBack;
import com.google.gson.reflect.TypeToken;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNet {
   private static final String TAG = "MainNet";

   /**
    * Fetches the AI detail list for one morningConferenceId. A null or empty id is logged and the
    * method returns before any request is made. In that case resultData is never invoked, so the
    * caller gets no callback at all.
    */
   public static void getAiDetail(String morningConferenceId, IPubBack.backParams<List<AiDetailsBean>> resultData){
       if(TextUtils.isEmpty(morningConferenceId)){
           NetWorkLogUtil.logE("getAiDetail", "晨会ID为空");
           return;
       }
       Map<String, String> netParams = new HashMap<>();
       netParams.put("morningConferenceId", morningConferenceId);
       RetrofitClient.getService()
               .instanceRetrofitGson(MainApi.class, "https://api-one.example/")
               .getAiDetail(netParams, RetrofitUtils.getHeader(1))
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new ApiResponse<BaseResultBean>() {
                   @Override
                   public void responseData(BaseResultBean baseResultBean) {
                       NetWorkLogUtil.logE("MainNet responseData", baseResultBean.getStatus());
                       if (baseResultBean != null) {
                           // When getUserTokenTime returns true for this status and message, the
                           // handler returns here, so neither a list nor null reaches resultData.
                           if (AppHttpUtils.getUserTokenTime("MainNet:getAiDetail", baseResultBean.getStatus(), baseResultBean.getMessage())) {
                               return;
                           }
                       }
                       if (baseResultBean.getStatus() == 200) {
                           NetWorkLogUtil.logE("MainNet responseData  Result", AppSetUtils.getGsonStr(baseResultBean.getData()));
                           // The untyped data is converted through Gson into a
                           // List<AiDetailsBean>; the TypeToken carries the element type, which a
                           // plain cast could not supply. A conversion error is reported to
                           // resultData as null through the ErrorCallBack.
                           List<AiDetailsBean> list = (List<AiDetailsBean>) AppSetUtils.transGson(baseResultBean.getData(), new TypeToken<List<AiDetailsBean>>() {
                           }.getType(), new ErrorCallBack() {
                               @Override
                               public void errorBack(Exception e) {
                                   if(resultData!=null){
                                       resultData.back(null);
                                   }
                               }
                           });
                           // Only a non-empty list is delivered. For example, a 200 response whose
                           // data converts to zero entries reaches resultData as null through
                           // errorBack, not as an empty list, so callers see null both for failure
                           // and for no data.
                           if(!CommonUtil.listIsEmpty(list) && resultData!=null){
                               resultData.back(list);
                           }else{
                               errorBack();
                           }
                       }else {
                           errorBack();
                       }
                   }

                   @Override
                   public void responseNull() {
                       errorBack();
                   }


                   @Override
                   public void netError(ResponseThrowable responseThrowable) {
                       NetWorkLogUtil.logE("MainNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                       errorBack();
                   }


                   // Shared failure path for a non-200 status, an empty list, a null response and
                   // a network error. It does nothing when resultData is null.
                   private void errorBack(){
                       if(resultData!=null){
                           resultData.back(null);
                       }

                   }

               });
   }


    /**
     * Posts an AI evaluation for a conference at a recording position within a project. All four
     * values are sent as strings without the emptiness check that getAiDetail applies. The
     * callback gets true only for status 200, and false for any other status, a null response or a
     * network error.
     */
    public static void aiEvaluate(String evaluateType, String morningConferenceId ,String recordCurrentSec , String projectId, IPubBack.backParams<Boolean> back) {
        Map<String, String> netParams = new HashMap<>();
        netParams.put("evaluateType", evaluateType);
        netParams.put("morningConferenceId", morningConferenceId);
        netParams.put("recordCurrentSec", recordCurrentSec);
        netParams.put("projectId", projectId);
        RetrofitClient.getService()
                .instanceRetrofitGson(MainApi.class, "https://api-one.example/")
                .aiEvaluate(netParams,RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResultBean) {
                        super.onNext(baseResultBean);
                    }

                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        NetWorkLogUtil.logE("MainNet 内部登录 responseData", AppSetUtils.getGsonStr(baseResultBean));
                        if (baseResultBean != null) {
                            if (AppHttpUtils.getUserTokenTime("MainNet:getAiDetail", baseResultBean.getStatus(), baseResultBean.getMessage())) {
                                return;
                            }
                        }
                        if (baseResultBean.getStatus() == 200) {
                            if (back != null) {
                                back.back(true);
                            }
                        }else {
                            if (back != null) {
                                back.back(false);
                            }
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (back != null) {
                            back.back(false);
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("MainNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                        if (back != null) {
                            back.back(false);
                        }
                    }
                });
    }

    /**
     * Fetches the recording transcript for a conference as a String. Every failure is reported as
     * an empty string, so a failed request cannot be told apart from a transcript that is itself
     * empty.
     */
    public static void getRecordingText(String morningConferenceId, IPubBack.backParams<String> back) {
        Map<String, String> netParams = new HashMap<>();
        netParams.put("morningConferenceId", morningConferenceId);
        RetrofitClient.getService()
                .instanceRetrofitGson(MainApi.class, "https://api-one.example/")
                .getRecordingText(netParams, RetrofitUtils.getHeader(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void onNext(BaseResultBean baseResultBean) {
                        super.onNext(baseResultBean);
                    }

                    @Override
                    public void responseData(BaseResultBean baseResultBean) {
                        NetWorkLogUtil.logE("MainNet 内部登录 responseData", AppSetUtils.getGsonStr(baseResultBean));
                        if (baseResultBean != null) {
                            if (AppHttpUtils.getUserTokenTime("MainNet:getRecordingText", baseResultBean.getStatus(), baseResultBean.getMessage())) {
                                return;
                            }
                        }
                        if (baseResultBean.getStatus() == 200) {
                            try {
                                // The data is cast directly to String. If it is some other type,
                                // the ClassCastException is caught and the caller gets an empty
                                // string. Null data passes the cast and is delivered as null.
                                String recordingText = (String) baseResultBean.getData();
                                if (back != null) {
                                    back.back(recordingText);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                if (back != null) {
                                    back.back("");
                                }
                            }
                        }else {
                            if (back != null) {
                                back.back("");
                            }
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (back != null) {
                            back.back("");
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable responseThrowable) {
                        NetWorkLogUtil.logE("MainNet netError", responseThrowable.getCode() + responseThrowable.getMessage());
                        if (back != null) {
                            back.back("");
                        }
                    }
                });
    }

}
