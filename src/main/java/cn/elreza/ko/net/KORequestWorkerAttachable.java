/*
 * Lets a Context track workers: each one adds itself when its request starts and removes itself
 * when the request ends.
 */
package cn.elreza.ko.net;

public interface KORequestWorkerAttachable {
  void addRequestWorker2WatchList(KORequestWorker<?> pWorker);
  void removeRequestWorkerFromWatchList(KORequestWorker<?> pWorker);
}
