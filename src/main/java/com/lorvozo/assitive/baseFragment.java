/*
 * Base for tab fragments with two helpers: posting a what/obj message to a handler, and showing a
 * short toast.
 */
package com.lorvozo.assitive;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the floating menu's tab pages.
 */
public class baseFragment extends Fragment {

	/**
	 * obtainMessage sets the message's target to this handler, so sendToTarget delivers it on that
	 * handler's thread and a caller may send from a worker thread.
	 */
	public void sendData(int what, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void showMsg(String msg) {
		// The page may already be detached when a late reply arrives.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
