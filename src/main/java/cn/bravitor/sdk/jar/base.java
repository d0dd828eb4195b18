/*
 * Starts a payment through service and feeds the results of launched activities back to it.
 * Bravitor must run first, because the pay-result branch reads the handler and the order map that
 * it stores. Voice results are reduced by vdeal and then go either to service.plugin or to
 * service.operate, chosen by service.req_from.
 */
package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;

import java.util.LinkedHashMap;
import java.util.List;

public class base extends Activity {
	private Handler mchcall =null;
	private LinkedHashMap<String, String> order = new LinkedHashMap<String, String>();
	public void Bravitor(Handler mchhandler, LinkedHashMap<String, String> morder) {
		mchcall=mchhandler;
		order.putAll(morder);
		service s=new service(this,mchcall);
		s.bravitor(morder);
	}
	
	protected final void onActivityResult(int requestCode,int resultCode,Intent data){
		switch (requestCode) {
		case config.FLAG_REQUEST_VOICE:
			if (resultCode == RESULT_OK) {
				List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String number=vdeal(results);
				if(service.req_from.equals("jar")){
					service.plugin.setcard(number);
					service.plugin.show();
				}else{
					String cardinfo=(String) service.operate(47,number);
					service.operate(41,cardinfo);
				}
				
				
			}
			break;
		case config.FLAG_REQUEST_UPPAY:
			String strRet[]={"-1","支付失败"};
			// A missing result reports the default pair, code "-1" with the failure text, and
			// returns without calling super.onActivityResult.
			if(data==null){
				service.operate(38,strRet);
				return;
			}
			String strResult = data.getExtras().getString("pay_result");
			// On success the handler gets message what=1 holding order_id and a result text, and
			// the early return skips super.onActivityResult.
			if(strResult.equalsIgnoreCase("success")){
				LinkedHashMap<String, String> maptemp=new LinkedHashMap<String, String>();
				maptemp.put("order_id", order.get("order_id"));
				maptemp.put("result", "支付成功");
				Message msg=mchcall.obtainMessage(1,maptemp);
				mchcall.sendMessage(msg);
				if(service.req_from.equals("jar")){
					service.operate(40,null);
				}else{
					service.operate(43,"SUCCESS");
				}
				return;
			}else{
				if(service.req_from.equals("plugin")){
					service.operate(43,strResult.toUpperCase());
				}
				
					// Outcomes other than fail and cancel report nothing through code 38.
					if( strResult.equalsIgnoreCase("fail")){
						service.operate(38,strRet);
					}else 
					if( strResult.equalsIgnoreCase("cancel")){
						strRet[0]="0";
						strRet[1]="用户中途退出支付";
						service.operate(38,strRet);
					}
				
			}
			
			break;
		default:
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the first candidate that keeps any letters or digits, with everything else removed:
	 * "6222 0200-12" becomes "6222020012". If no candidate keeps any, the first candidate is
	 * returned unchanged.
	 */
	private final String vdeal(List<String> matches){
		String reg="\\s+";
		String result="";
		for(int i=0;i<matches.size();i++){
			String match=matches.get(i);
			// drop whitespace, turn every other non-alphanumeric char into a separator
			String[] parts=match.replaceAll(reg, "").replaceAll("[^\\da-zA-Z]"," ").split(reg);
			for(int j=0;j<parts.length;j++){
				result+=parts[j];
			}
			if(!result.trim().equals("")){
				break;
			}
		}
		
		if(result.trim().equals("")){
			result=matches.get(0);
		}
		return result;
	}
}
