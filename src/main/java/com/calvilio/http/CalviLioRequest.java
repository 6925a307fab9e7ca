/*
 * Builds a KORequest on port 80 with parameters neither built as JSON nor encrypted. The host
 * comes from a host ID or is given directly.
 */
package com.calvilio.http;

import cn.elreza.ko.net.KORequest;

public class CalviLioRequest extends KORequest {

    private static final int PORT_OPEN = 80;

    public CalviLioRequest(int pHostID, int pVersionID,String pRelativeUrl) {
        // An out-of-range host ID makes Api.getHost throw before the base constructor runs.
        super(Api.getHost(pHostID), PORT_OPEN, Api.getVersion(pVersionID), pRelativeUrl);
        buildRequestParams2Json = false;
        this.isParamRequireEncrypt = false;
    }

    public CalviLioRequest(String pHost, int pVersionID,String pRelativeUrl) {
        super(pHost, PORT_OPEN, Api.getVersion(pVersionID), pRelativeUrl);
        buildRequestParams2Json = false;
        this.isParamRequireEncrypt = false;
    }
}
