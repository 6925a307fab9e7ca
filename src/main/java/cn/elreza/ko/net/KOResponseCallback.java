/*
 * Receives the outcome of a KORequestWorker request, with T being the Response type given to
 * onResponseSucceed and onResponseFailure. onRequestError carries one of the worker's error codes,
 * and afterResponseEnd closes a finished request.
 */
package cn.elreza.ko.net;

/**
 * 网络请求的回调类
 *
 * @param <T> 为将某个类型的数据结果返回给调用者，T即为data对应的类型
 */
public interface KOResponseCallback<T> {

    void beforeRequestStart();

    void onRequestError(int pErrCode, String pErrMsg);

    void onResponseFailure(T pResult);

    void onResponseSucceed(T pResult);

    void onLoading(long pCount, long pCurrent);

    void onRequestCancelled();

    void afterResponseEnd();

}
