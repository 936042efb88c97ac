/*
 * send delivers a notification to hWND at once on the main thread; otherwise it posts it through a
 * main-looper Handler created on first use. hWND is read once per call, so a posted message goes
 * to the listener set at send time, and a null listener drops the message.
 */
package com.obrovex.engbook.forpublic;

import android.os.Handler;
import android.os.Looper;

/** Where the engine sends its notifications: hWND gets them on the main thread. */
public class AlEngineNotifyForUI {
	public Object appInstance = null;
	public EngBookListener hWND = null;

	private Handler handler = null;

	public void send(final EngBookMyType.TAL_NOTIFY_ID id, final EngBookMyType.TAL_NOTIFY_RESULT result) {
		final EngBookListener l = hWND;
		if (l == null)
			return;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			l.engBookGetMessage(id, result);
			return;
		}
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.engBookGetMessage(id, result);
			}
		});
	}
}
