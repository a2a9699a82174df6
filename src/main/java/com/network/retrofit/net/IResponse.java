/*
 * Callbacks for a received value, an empty result, or a mapped network error.
 */
package com.network.retrofit.net;

import com.network.retrofit.net.http.ResponseThrowable;

public interface IResponse<T> {

    public void responseData(T data);

    public void responseNull();

    public void netError(ResponseThrowable responseThrowable);


}
