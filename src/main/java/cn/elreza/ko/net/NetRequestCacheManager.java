/*
 * Keeps one file per request, named from the MD5 of the request's toPlainString, so requests with
 * the same plain description share an entry. KORequestWorker saves successful replies through
 * save, reads them back with getCache, and asks isCacheExpired whether to refetch. Freshness comes
 * from the file's modification time, either compared by formatted date or measured against an
 * expiry in milliseconds. All state is static, so the directory and the expiry apply to every
 * worker.
 */
package cn.elreza.ko.net;

import android.content.Context;
import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.util.EncryptUtils;
import cn.elreza.ko.util.FileSystemBasicUtils;
import cn.elreza.ko.util.FormatUtils;

import java.io.File;

public class NetRequestCacheManager {

  private static final Logger LOG = Logger.getLogger(NetRequestCacheManager.class);

  public static final int CACHE_POLICY_NONE = 0;
  public static final int CACHE_POLICY_BY_DATE = 1;
  public static final int CACHE_POLICY_BY_TIME = 2;
  public static final int CACHE_POLICY_FORCE_REFRESH = 3;

  /**
   * Unset until configSaveDirPath runs. While it is empty, nothing is saved or read, and every
   * entry counts as expired.
   */
  private static String mCacheDirPath;
  /**
   * Used for every policy; the file name is this pattern applied to the MD5 of the request
   * description.
   */
  private static final String CACHE_FILE_NAME_BY_DATE_FORMAT = "%1$s.cache";
  /**
   * 1000*60*60 = 3,600,000 ms. It is replaced by configCacheExpireTime, which KORequestWorker
   * calls for BY_TIME requests.
   */
  private static long mCacheExpiredTime = 1000 * 60 * 60;  // Default is one hour.

  /**
   * Uses the app's cache directory from the Context.
   */
  public static void configSaveDirPath(final Context pCtx){
    mCacheDirPath = pCtx.getCacheDir().getAbsolutePath();
    LOG.d("CacheDirPath: " + mCacheDirPath);
  }

  /**
   * Uses the given path as it is; the Context is not read.
   */
  public static void configSaveDirPath(final Context pCtx, final String path){
    mCacheDirPath = path;
    LOG.d("CacheDirPath: " + mCacheDirPath);
  }

  /**
   * Writes only when the request, the content and the directory are all present. The content is
   * stored as given, which for KORequestWorker is still encrypted.
   */
  public static void save(final KORequest pReq, String pSucceedRespJson) {
    if(pReq != null && !TextUtils.isEmpty(pSucceedRespJson) && !TextUtils.isEmpty(mCacheDirPath)){
      final String description = pReq.toPlainString();
      final String fileName = String.format(CACHE_FILE_NAME_BY_DATE_FORMAT, EncryptUtils.md5(description));
      FileSystemBasicUtils.writeFile(pSucceedRespJson, mCacheDirPath, fileName, false);
      LOG.d("Cache is saved for: " + description + ", file: " + fileName);
    }
  }

  /**
   * Returns true unless a cache file exists and the policy is BY_DATE or BY_TIME with a fresh
   * file, so NONE and FORCE_REFRESH always count as expired.
   */
  public static boolean isCacheExpired(final KORequest pReq, int pCachePolicy){
    boolean isExpired = true;
    if(pReq != null && !TextUtils.isEmpty(mCacheDirPath)){
      final String fullUrl = pReq.getFullUrl();
      final String description = pReq.toPlainString();
      final String fileName = String.format(CACHE_FILE_NAME_BY_DATE_FORMAT, EncryptUtils.md5(description));
      final String path = mCacheDirPath + "/" + fileName;
      LOG.d("Check isCacheExpired(" + fullUrl + ") " + description + ", file: " + path);
      File file = new File(path);
      if(file.exists()){
        if(pCachePolicy == CACHE_POLICY_BY_DATE){
          String nowDateStr = FormatUtils.parseDate(System.currentTimeMillis());
          String cacheDateStr = FormatUtils.parseDate(file.lastModified());
          LOG.d("isCacheExpired(" + fullUrl + ") T:" + nowDateStr + ", C:" + cacheDateStr);
          // Fresh only when both timestamps format to the same string, so the granularity is
          // whatever FormatUtils.parseDate produces.
          if(nowDateStr.equals(cacheDateStr)){
            isExpired = false;
          }
        } else if(pCachePolicy == CACHE_POLICY_BY_TIME){
          // Inclusive bound. Example: with an expiry of 3,600,000 and a file written 1,800,000 ms
          // ago, 1,800,000 <= 3,600,000, so it is fresh; at 3,600,001 ms it is expired.
          if(System.currentTimeMillis() - file.lastModified() <= mCacheExpiredTime){
            isExpired = false;
          }
        }
      }
    }
    return isExpired;
  }
  /**
   * Reads the whole file just to test for non-empty content.
   */
  public static boolean hasCache(final KORequest pReq){
    final String cacheContent = getCache(pReq);
    return !TextUtils.isEmpty(cacheContent);
  }

  /**
   * Returns null when the request or the directory is missing; otherwise returns whatever
   * FileSystemBasicUtils.readFile gives for the file name.
   */
  public static String getCache(final KORequest pReq) {
    String cacheContent = null;
    if(pReq != null && !TextUtils.isEmpty(mCacheDirPath)){
      final String description = pReq.toPlainString();
      final String fileName = String.format(CACHE_FILE_NAME_BY_DATE_FORMAT, EncryptUtils.md5(description));
      cacheContent = FileSystemBasicUtils.readFile(mCacheDirPath, fileName);
      if(!TextUtils.isEmpty(cacheContent)){
        LOG.d("Cache is loaded for: " + description);
      } else {
        LOG.w("Cache is empty for: " + description);
      }
    }
    return cacheContent;
  }

  /**
   * Static, so the value applies to every later BY_TIME check.
   */
  public static void configCacheExpireTime(final long pExpireTimeInMillionSeconds){
    mCacheExpiredTime = pExpireTimeInMillionSeconds;
  }

  /**
   * Empties the configured directory. With configSaveDirPath(Context), this is the app's whole
   * cache directory, not only the files written here.
   */
  public static void clean(){
    if(!TextUtils.isEmpty(mCacheDirPath)){
      final File file = new File(mCacheDirPath);
      final File[] cached = file.listFiles();
      if(cached != null){
        // The cached files go, then the folder, which File.delete removes only once it is empty.
        for (File cacheFile : cached) {
          cacheFile.delete();
        }
      }
      if(file.exists()){
        file.delete();
      }
    }
  }
}
