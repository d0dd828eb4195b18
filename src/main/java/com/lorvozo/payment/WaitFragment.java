/*
 * Reuses the inherited order page, setting only its status to STATUS_WAIT.
 */
package com.lorvozo.payment;

/**
 * Lists the user's orders still waiting for payment, a page at a time (SuccessFragment's page).
 */
public class WaitFragment extends SuccessFragment {
	public WaitFragment() {
		status = STATUS_WAIT;
	}
}
