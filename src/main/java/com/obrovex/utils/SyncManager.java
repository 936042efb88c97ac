/*
 * Runs network sync as a locked state machine: callers ask requestOperation for each step, and it
 * grants or refuses the step based on currentState, then logs the outcome. A write goes from wait
 * through net_write_command and net_write_start, and net_write_ok or net_write_error returns it to
 * wait. A read goes from wait through net_read_command and net_read_start, and ends in
 * net_read_no_new, net_read_error or net_read_goto_new. net_read_goto_new may send a goto command
 * to the main activity on the UI thread before returning to wait.
 */
package com.obrovex.utils;

import android.os.Looper;

import com.obrovex.mainApp;
import com.obrovex.viscomp.TMainActivity;

public class SyncManager {
	public static enum STATE {
		wait,			// initialization state

		net_read_command,
		net_read_command_resetfornew,

		net_read_start,
		net_read_no_new,
		net_read_goto_new,
		net_read_error,

		net_write_command,
		net_write_start,

		net_write_ok,
		net_write_error;


		/**
		 * Returns the constant's own name as text; null comes only from the default branch.
		 */
		public static String getStateName(STATE state) {
			switch (state) {
				case wait:
					return "wait"; // initialization state
				case net_read_command:
					return "net_read_command";
				case net_read_command_resetfornew:
					return "net_read_command_resetfornew";
				case net_read_start:
					return "net_read_start";
				case net_read_no_new:
					return "net_read_no_new";
				case net_read_goto_new:
					return "net_read_goto_new";
				case net_read_error:
					return "net_read_error";
				case net_write_command:
					return "net_write_command";
				case net_write_start:
					return "net_write_start";
				case net_write_ok:
					return "net_write_ok";
				case net_write_error:
					return "net_write_error";
				default:
					return null;
			}
		}
	}

	public enum RESULT {
		access, // complete ok
		denied,
		denied_but_not_error,
	}

	/**
	 * Switches off all output from both log overloads when false.
	 */
	public static boolean LOGSYNCSUPPORT = true;

	private static String TAG = "sync";

	private static void log(String s) {
		log(s, false);
	}

	private static void log(String s, boolean newline) {
		if (LOGSYNCSUPPORT) {
			MainLog.logMessage(TAG, s, newline);
		}
	}


	/**
	 * Used only as the lock in requestOperation; new String() gives each SyncManager its own lock
	 * object.
	 */
	private String synchBugBook = new String();

	/**
	 * Returns access and moves currentState when the step is allowed from the current state. A
	 * refused step leaves the state alone, except net_read_goto_new, which always returns to wait.
	 */
	public RESULT requestOperation(STATE next, long val, String action, String bookName) {
		Object rcv = synchBugBook;
		synchronized (rcv) {

			RESULT res = RESULT.denied;
			STATE prev = currentState;

			switch (next) {
				case net_write_start:
					if (currentState == STATE.net_write_command) {
						res = RESULT.access;
						currentState = STATE.net_write_start;
					}
					break;
				case net_write_command:
					if (currentState == STATE.wait) {
						res = RESULT.access;
						currentState = STATE.net_write_command;
					}
					break;
				case net_write_ok:
				case net_write_error:
					res = RESULT.access;
					currentState = STATE.wait;
					break;
				case net_read_command:
					// While a write is in progress, a read request gets denied_but_not_error, so
					// the caller can tell a busy writer from a real error.
					switch (currentState) {
						case net_write_command:
						case net_write_start:
						case net_write_ok:
						case net_write_error:
							res = RESULT.denied_but_not_error;
							break;
					}
					if (currentState != STATE.wait)
						break;
					// from wait a plain read command is handled like a reset
				case net_read_command_resetfornew:
					res = RESULT.access;
					currentState = STATE.net_read_command;
					break;
				case net_read_start:
					if (currentState == STATE.net_read_command) {
						res = RESULT.access;
						currentState = STATE.net_read_start;
					}
					break;
				case net_read_goto_new:
					// From net_read_start with val 42, it calls gotoNewPosition(42) and returns
					// access. With val -1 or another previous state it returns denied, yet the
					// state still goes to wait. The boolean result of gotoNewPosition is ignored.
					if (prev == STATE.net_read_start && val != -1) {
						gotoNewPosition((int) val);
						res = RESULT.access;
					}
					currentState = STATE.wait;
					break;
				case net_read_error:
				case net_read_no_new:
					res = RESULT.access;
					currentState = STATE.wait;
					break;
			}

			log("action: " + STATE.getStateName(next) + ((res == RESULT.access)?" ok ":" error ") + ((action == null)?' ':"(" + action + ") "));
			if (res == RESULT.access) {
				switch (next) {
					case net_write_command:
					case net_read_command_resetfornew:
					case net_read_command:
						log("book: " + bookName);
						break;
				}
			} else {
				// On refusal both states are logged; they differ only for net_read_goto_new.
				log("prev: " + STATE.getStateName(prev), true);
				log("state: " + STATE.getStateName(currentState));
			}

			return res;
		}
	}

	private int externalSyncPosition0 = -1;

	/**
	 * Returns true once the goto has run on the main thread or been posted to it. A posted command
	 * may not have run yet. Returns false for -1, a missing or inactive activity, or an exception.
	 */
	public static boolean gotoNewPosition(final int pos0) {
		if (pos0 != -1) {
			try {
				final TMainActivity activity = mainApp.n;
				if (activity != null) {
					if (activity.isActive) {
						if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
							openGoto(activity, pos0);
						} else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									openGoto(activity, pos0);
								}
							});
						}
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * Clears the active dialog when mainApp.e() returns non-null, then sends command_goto_sync
	 * with the position.
	 */
	private static void openGoto(final TMainActivity activity, final int pos) {
		if (mainApp.e() != null) {
			activity.clearActiveDialog0();
		}
		mainApp.s.commandSystem(finit.ECOMMANDS.command_goto_sync, pos);
	}


	/**
	 * Starts at wait and changes only under the lock in requestOperation.
	 */
	private STATE currentState = STATE.wait;
}
