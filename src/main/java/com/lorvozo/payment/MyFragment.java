/*
 * Base fragment for the record pages. It loads app and user details from the host activity's
 * intent and offers helpers to post handler messages and show toasts.
 */
package com.lorvozo.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorvozo.info.SjyxPaymentInfo;

public class MyFragment extends Fragment{
	public int appId;
	public String appKey="";
	public String uid="";
	public String gameMoney="";
	public int multiple;
	/**
	 * Codes used as handler message types; FailFragment uses RECHARGE_SUCCESS for loaded data.
	 */
	public static final int RECHARGE_SUCCESS=120;
	public static final int RECHARGE_FAIL=121;
	public static final int RECHARGE_WAIT=122;
	public static final int RECHARGE_REMIT=123;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragment onCreate runs before onCreateView, so subclasses have these fields set before
		// their first request.
		SjyxPaymentInfo payInfo=getActivity().getIntent().getParcelableExtra("sj_pay_info");
		
		appId=payInfo.getAppId();
		appKey=payInfo.getAppKey();
		uid=payInfo.getUid();
		gameMoney=payInfo.getGameMoney();
		multiple=payInfo.getMultiple();
	}
	public void sendData(int what,Object obj,Handler handler){
		// obtainMessage ties the message to handler, so sendToTarget delivers it to its handleMessage.
		Message msg=handler.obtainMessage();
		msg.what=what;
		msg.obj=obj;
		msg.sendToTarget();
	}
	public void showMsg(String msg){
	    // Any exception while building or showing the toast is printed instead of thrown.
	    try {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	
}
