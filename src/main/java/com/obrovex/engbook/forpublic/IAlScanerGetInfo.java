/*
 * Receives each scanned book; AlScanWorker passes a null message and its input object.
 */
package com.obrovex.engbook.forpublic;

public interface IAlScanerGetInfo {
	void report(String message, AlScanerInputData in);
}
