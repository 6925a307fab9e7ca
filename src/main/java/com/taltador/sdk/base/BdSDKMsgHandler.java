package com.taltador.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The game's handler for messages from the SDK layer: message 0 shows its text as a Toast.
 */
public class BdSDKMsgHandler extends Handler {
	public static final int MSG_SHOW_TOAST = 0;

	private final Context m_Context;

	public BdSDKMsgHandler(Context context) {
		// Bound to the main looper, so the Toast is shown on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		m_Context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SHOW_TOAST) {
			// String.valueOf turns a null obj into the text "null" rather than throwing. Other
			// message codes are ignored.
			Toast.makeText(m_Context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
		}
	}
}
