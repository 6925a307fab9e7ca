package com.calvilio.http;

/**
 * SDK接口回调的基类
 *
 * @param <T> onSuccess返回的数据类型
 */
public abstract class BaseCallback<T> {

    public abstract void onSuccess(String rawData, T data);

    public abstract void onFail(int code, String message);

    /**
     * The content as the server sent it; subclasses strip their envelope.
     */
    protected String unFormatContent(String content) throws Exception {
        // This default passes the content through unchanged and never throws.
        return content;
    }
}
