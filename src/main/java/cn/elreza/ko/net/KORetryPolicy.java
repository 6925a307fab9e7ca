/*
 * Volley retry policy whose current timeout and retry count can be set after construction, so
 * KORequestWorker can override either value for a single request.
 */
package cn.elreza.ko.net;

import cn.elreza.ko.log.Logger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

/**
 * 网络请求时的重试策略
 *
 */
public class KORetryPolicy extends DefaultRetryPolicy {
  private static final Logger LOG = Logger.getLogger(KORetryPolicy.class);

  /**
   * Note the argument order: timeout first, then retry count.
   */
  public KORetryPolicy(int pTimeoutMs, int pRetryCount) {
    mCurrentRetryCount = pRetryCount;
    mCurrentTimeoutMs = pTimeoutMs;
  }

  /**
   * Copies another policy's current timeout and retry count; other settings come from the
   * superclass constructor.
   */
  public KORetryPolicy(RetryPolicy pPolicy) {
    this.mCurrentTimeoutMs = pPolicy.getCurrentTimeout();
    this.mCurrentRetryCount = pPolicy.getCurrentRetryCount();
  }

  public void setCurrentRetryCount(int pCount) {
    mCurrentRetryCount = pCount;
  }

  public void setCurrentTimeout(int pCurrentTimeout) {
    mCurrentTimeoutMs = pCurrentTimeout;
  }



}
