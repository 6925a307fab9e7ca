/*
 * Keeps one process-wide view of connectivity. init binds it to the application context and
 * registers a receiver for connectivity broadcasts. On each broadcast the receiver reads the
 * active network's type and passes it to every registered listener, or -1 when there is no active
 * network. hasNetwork asks the same ConnectivityManager on demand.
 */
package cn.elreza.ko.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态管理：查询当前是否联网，并在网络变化时通知监听者
 */
public class NetWorkManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final NetWorkManager INSTANCE = new NetWorkManager();

    private Context mContext;
    /**
     * A copy-on-write list lets the receiver iterate while listeners are added from other threads
     * without a ConcurrentModificationException.
     */
    private final List<INetWorkChangeListener> mListeners = new CopyOnWriteArrayList<INetWorkChangeListener>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = getActiveNetworkInfo();
            // -1 stands for no active network, and also comes back before init has set a context.
            int type = info == null ? -1 : info.getType();
            for (INetWorkChangeListener listener : mListeners) {
                listener.onNetWorkChanged(type);
            }
        }
    };

    public interface INetWorkChangeListener {
        void onNetWorkChanged(int networkType);
    }

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context pContext) {
        // Holding the application context means an Activity passed in is not kept.
        Context appContext = pContext.getApplicationContext();
        // The same context again returns early, so repeated init calls do not register the
        // receiver twice.
        if (mContext == appContext) {
            return;
        }
        // On a change of context the old registration is removed first; an
        // IllegalArgumentException from that is ignored.
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // the earlier Context has already dropped its receivers
            }
        }
        mContext = appContext;
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * False until init has given a Context to ask.
     */
    public boolean hasNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void registerNetWorkChangeListener(INetWorkChangeListener pListener) {
        // Null is ignored; the same listener added twice is notified twice.
        if (pListener != null) {
            mListeners.add(pListener);
        }
    }

    private NetworkInfo getActiveNetworkInfo() {
        if (mContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager counts the same as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
