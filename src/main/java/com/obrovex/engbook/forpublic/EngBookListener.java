/*
 * Receives engine notifications; AlEngineNotifyForUI calls it on the main thread.
 */
package com.obrovex.engbook.forpublic;

public interface EngBookListener {
	void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result);
}
