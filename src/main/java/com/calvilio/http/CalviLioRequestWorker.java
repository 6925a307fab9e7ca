/*
 * Configures KORequestWorker for this server. After delegating to the base, every constructor
 * marks responses as unencrypted and reads the message from the "msg" JSON field.
 */
package com.calvilio.http;

import cn.elreza.ko.net.KORequestWorker;

public class CalviLioRequestWorker<RESULT> extends KORequestWorker<RESULT> {

    public CalviLioRequestWorker() {
        // The true passed here ends up overridden by the reset to false in the called constructor.
        this(true);
    }

    public CalviLioRequestWorker(boolean pIsResponseEncrypted) {
        super(pIsResponseEncrypted);
        // Runs after the base constructor, so the final value is false whatever
        // pIsResponseEncrypted was.
        isResponseEncrypted = false;
        mRespJsonFieldNameMsg = "msg";
    }

    public CalviLioRequestWorker(int pCachePolicy, long pCacheExpiredTime) {
        super(pCachePolicy, pCacheExpiredTime);
        isResponseEncrypted = false;
        mRespJsonFieldNameMsg = "msg";
    }

    public CalviLioRequestWorker(int pCachePolicy) {
        super(pCachePolicy);
        isResponseEncrypted = false;
        mRespJsonFieldNameMsg = "msg";
    }




}
