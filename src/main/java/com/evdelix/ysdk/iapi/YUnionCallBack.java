/*
 * A generic asynchronous result: onSuccess carries a typed value, and onFailure carries an error
 * code and a message.
 */
package com.evdelix.ysdk.iapi;

public interface YUnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(int errorCode, String errorMsg);
}
