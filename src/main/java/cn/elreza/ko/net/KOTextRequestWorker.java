/*
 * Worker for plain-text replies: the body is neither URL-decoded nor decrypted, and it is wrapped
 * unparsed as a successful Response<String>.
 */
package cn.elreza.ko.net;

import android.text.TextUtils;

/**
 * 网络请求Handler，会封装http请求，主要用来请求文本数据，直接返回文本内容。
 * <p/>
 *
 */
public class KOTextRequestWorker extends KORequestWorker<String> {

  public KOTextRequestWorker() {
    // No decryption of replies or cache contents.
    super(false);
  }

  @Override
  protected Response<String> buildResultData(final String pResult) {
    Response<String> respData = null;
    // 文本内容直接作为结果数据
    if (!TextUtils.isEmpty(pResult)) {
      try {
        // Status 0 makes any non-empty body a success. An empty body returns null, which is
        // reported as PARSE_JSON_ERROR.
        respData = new Response<String>(0, "", pResult);
        respData.rawJson = pResult;
      } catch (Exception e) {
        LOG.e("Invalid data format, failed to convert!", e);
        e.printStackTrace();
      }
    }
    return respData;
  }

  @Override
  public boolean needUrlDecodeResponse(){
    return false;
  }

}
