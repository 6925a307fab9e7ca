/*
 * One server reply; the constructor sets only status, message and dataJson, leaving data, code and
 * rawJson unset and fromLocalCache false.
 */
package cn.elreza.ko.net;

/**
 * 服务端响应：status为0代表成功，data为dataJson解析后的对象
 */
public class Response<T> {
    public int status;
    public String message;
    public int code;
    public T data;
    public String dataJson;
    public String rawJson;
    public boolean fromLocalCache = false;

    public Response(int pStatus, String pMessage, String pDataJson) {
        status = pStatus;
        message = pMessage;
        dataJson = pDataJson;
    }
}
