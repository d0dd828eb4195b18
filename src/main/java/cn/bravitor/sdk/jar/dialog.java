/*
 * Builds a title-less, frameless dialog entirely in code. Builder collects a message or a custom
 * view plus up to three buttons with listeners. create() sizes everything from service's scale
 * factors, density and screen size, then stacks a red top strip, a scrollable body and a button
 * bar, and stores the result in the static instance. The button touch handlers pass that static
 * instance to the listeners, and the custom-view path goes through the static dialog_view and
 * tips_is_view. Builders therefore share state, and each one should be constructed and built in
 * one go.
 */
package cn.bravitor.sdk.jar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class dialog extends Dialog {
	/**
	 * Holds the latest dialog made by create(). The touch handlers read it at click time, so if a
	 * newer dialog is built meanwhile, their listeners receive that one.
	 */
	static dialog instance = null;
	/**
	 * Copied from service when this class loads, so later changes there are not seen. create()
	 * raises either one to at least 1, and that change persists for every later dialog.
	 */
	private static float xtimes = service.xtimes;
	private static float ytimes = service.ytimes;
	private final static float density=service.density;
	public dialog(Context context) {
		super(context);
		//去除标题栏和封边
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().getDecorView().setBackgroundDrawable(null); 
	}
 
	/**
	 * Builder class for building dialog box.
	 */	 	
	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String middleButtonText;
		private String negativeButtonText;
		/**
		 * Scaled in place by ytimes on each create(), so a second create() on the same builder
		 * scales it again: 45 with ytimes 1.5 becomes 67, then 100.
		 */
		private int btnH=45;//button height
		private boolean cancelable=true;
		int blue = Color.rgb(180,220,250);
		private int dkgray=Color.rgb(201,201,201);
		int gray = Color.rgb(221,221,221);
		private int red = Color.rgb(219,2,23);
		/**
		 * Taken from service for each builder. create() replaces width with 300
		 * density-independent pixels and uses height only for very long messages.
		 */
		int width = service.width;
		int height = service.height;
		/**
		 * Shared by all builders. The view constructor fills them, and create() clears the flag
		 * after placing the view, but dialog_view keeps its last reference.
		 */
		public static View dialog_view=null;
		public static boolean tips_is_view=false;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		DialogInterface.OnClickListener middleButtonClickListener;
		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * Shows a custom view instead of the message, placed in a scroll area two thirds of the
		 * screen high.
		 */
		public Builder(Context context,View dv) {
			this.context = context;
			dialog_view=dv;
			tips_is_view=true;
		}
		/**
		 * Set the Dialog message from String
		 */

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		public Builder setCancelable(boolean flag){
			this.cancelable=flag;
			return this;
		}
		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText, 	DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText, 	DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setMiddleButton(int middleButtonText, 	DialogInterface.OnClickListener listener) {
			this.middleButtonText = (String) context.getText(middleButtonText);
			this.middleButtonClickListener = listener;
			return this;
		}
		public Builder setMiddleButton(String middleButtonText, 	DialogInterface.OnClickListener listener) {
			this.middleButtonText = middleButtonText;
			this.middleButtonClickListener = listener;
			return this;
		}
		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(String negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;		
			return this;
		}
		/**
		 * Create the custom dialog
		 */
		public dialog create() {			
			if(xtimes<1f){
				xtimes=1f;
			}
			if(ytimes<1f){
				ytimes=1f;
			}
			btnH=(int) (btnH*ytimes);
			width=(int) (300*density);
			instance = new dialog(context); //生成对话框实体
			instance.setCancelable(cancelable);
			// Button widths allow for 2-pixel dividers between buttons: at width 600, three
			// buttons get (600-4)/3 = 198 and two get 299. The width follows which texts are set,
			// while which buttons appear follows which listeners are set. Any other combination of
			// texts keeps 200.
			int btnWidth=200;
			if(  this.positiveButtonText!=null&&this.negativeButtonText!=null&&this.middleButtonText!=null){
				btnWidth=(width-4)/3;
			}else if(  this.positiveButtonText!=null&&this.negativeButtonText!=null&&this.middleButtonText==null){
				btnWidth=(width-2)/2;
			}else if(  this.positiveButtonText!=null&&this.negativeButtonText==null&&this.middleButtonText==null){
				btnWidth=width;		
			}
			// Body height rises in steps of 50 units for roughly every 30 characters, scaled by
			// ytimes. With ytimes 1.5, a 40-character message gets 150. At 118 or more characters
			// the body takes the screen height less the button bar and 20, and an empty or null
			// message keeps 63 units.
			int mlen=message==null?0:message.length();
			int scrollHeight=(int) (63*ytimes);
			int dialogHeight=(int) (110*ytimes);
			if(mlen>0&&mlen<28){
				scrollHeight=(int) (50*ytimes);
			}else if(mlen>=28&&mlen<58){
				scrollHeight=(int) (100*ytimes);
			}else if(mlen>=58&&mlen<88){
				scrollHeight=(int) (150*ytimes);
			}else if(mlen>=88&&mlen<118){
				scrollHeight=(int) (200*ytimes);
			}else if(mlen>=118){
				scrollHeight=height-btnH-20;
			}
			// Total height adds the button bar, the 10-pixel top strip and the 2-pixel divider
			// above the buttons: a body of 150 and buttons of 67 give 229.
			dialogHeight=scrollHeight+btnH+10+2;
			LinearLayout.LayoutParams size=new LinearLayout.LayoutParams(width, dialogHeight);
			LinearLayout main=new LinearLayout(context);
			main.setOrientation(LinearLayout.VERTICAL);
			main.setMinimumWidth((int) (300*xtimes));
			main.setMinimumHeight((int) (100*ytimes));
			main.setLayoutParams(size);
			main.setBackgroundColor(Color.WHITE);
			//顶部红色背景条
			TextView texttop=new TextView(context);
			texttop.setBackgroundColor(red);
			texttop.setHeight(10);
			texttop.setWidth(width);
			//Dialog消息主体
			TextView texttips=new TextView(context);
			texttips.setText(message);
			texttips.setTextSize(17);
			texttips.setTextColor(red);
			texttips.setPadding((int)(16*density), (int)(10*density), (int)(16*density), (int)(10*density));
			texttips.setGravity(Gravity.LEFT);
			texttips.setWidth(width);
			texttips.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ScrollView scroll=new ScrollView(context);
			scroll.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
			scroll.removeAllViews();
			LinearLayout middle=new LinearLayout(context);
			middle.setOrientation(LinearLayout.VERTICAL);
			middle.setGravity(Gravity.CENTER);
			// A custom view sets the body to two thirds of the screen, though dialogHeight above
			// still follows the message length. Clearing tips_is_view keeps the next builder from
			// reusing the view.
			if(tips_is_view){
				scroll.setVerticalScrollBarEnabled(true);
				scroll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, service.height*2/3));
				middle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				middle.addView(dialog_view);
				tips_is_view=false;
			}else{
				middle.addView(texttips);
			}
			scroll.addView(middle);
			//弹出框底部，按钮栏目
			LinearLayout btmpos=new LinearLayout(context);
			LinearLayout btm=new LinearLayout(context);
			TextView btmtxtop=new TextView(context);
			LinearLayout btmbtm=new LinearLayout(context);
			LinearLayout btmleft=new LinearLayout(context);
			TextView btmtxneg=new TextView(context);
			TextView btmtxmid=new TextView(context);
			LinearLayout btmright=new LinearLayout(context);
			TextView btmtxpos=new TextView(context);
			//中间按钮
			TextView btmtxmid2=new TextView(context);
			LinearLayout btmmid=new LinearLayout(context);
			TextView btmtxmm=new TextView(context);
			//底部的按钮布局
			LinearLayout.LayoutParams wf_hw=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			wf_hw.setMargins(0, -btnH, 0, 0);
			btmpos.setLayoutParams(wf_hw);
			btmpos.setGravity(Gravity.BOTTOM);
			btmpos.setOrientation(LinearLayout.HORIZONTAL);
			wf_hw.setMargins(0, 0, 0, 0);
			btm.setLayoutParams(wf_hw);
			btm.setOrientation(LinearLayout.VERTICAL);
			btmtxtop.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
			btmtxtop.setBackgroundColor(dkgray);
			btmbtm.setLayoutParams(wf_hw);
			btmbtm.setOrientation(LinearLayout.HORIZONTAL);
			//左中右按钮
			btmleft.setOrientation(LinearLayout.HORIZONTAL);
			btmleft.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, LayoutParams.FILL_PARENT));
			btmleft.setPadding(0, 20, 0, 20);
			btmleft.setBackgroundColor(gray);
			btmleft.setGravity(Gravity.CENTER);
			btmtxneg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			btmtxneg.setText(this.negativeButtonText);
			btmtxneg.setTextSize(17);
			btmtxneg.setTextColor(Color.rgb(50, 50, 50));
			// Each button handler works the same way. Press turns it blue; release calls its
			// listener with the static instance and the matching BUTTON_ constant, then turns it
			// gray. Any other action, including a cancelled gesture, leaves it blue. Returning
			// true consumes the events, so no separate click handler fires.
			btmleft.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent e){
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(blue);
						break;
					case MotionEvent.ACTION_UP:
						negativeButtonClickListener.onClick(instance,DialogInterface.BUTTON_NEGATIVE);
						v.setBackgroundColor(gray);
						break;
					default:
						v.setBackgroundColor(blue);
					}
					return true;
				}
			});
			btmtxmid.setLayoutParams(new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT));
			btmtxmid.setBackgroundColor(dkgray);
			//中间按钮
			btmmid.setOrientation(LinearLayout.HORIZONTAL);
			btmmid.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, LayoutParams.FILL_PARENT));
			btmmid.setPadding(0, 20, 0, 20);
			btmmid.setBackgroundColor(gray);
			btmmid.setGravity(Gravity.CENTER);
			btmtxmm.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			btmtxmm.setTextSize(17);
			btmtxmm.setText(middleButtonText);
			btmtxmm.setTextColor(Color.rgb(50, 50, 50));
			btmmid.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent e){
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(blue);
						break;
					case MotionEvent.ACTION_UP:
						middleButtonClickListener.onClick(instance,DialogInterface.BUTTON_NEUTRAL);
						v.setBackgroundColor(gray);
						break;
					default:
						v.setBackgroundColor(blue);
					}
					return true;
				}
			});
			btmtxmid2.setLayoutParams(new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT));
			btmtxmid2.setBackgroundColor(dkgray);
			btmright.setOrientation(LinearLayout.HORIZONTAL);
			btmright.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, LayoutParams.FILL_PARENT));
			btmright.setPadding(0, 20, 0, 20);
			btmright.setBackgroundColor(gray);
			btmright.setGravity(Gravity.CENTER);
			btmtxpos.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			btmtxpos.setText(this.positiveButtonText);
			btmtxpos.setTextSize(17);
			btmtxpos.setTextColor(Color.rgb(50, 50, 50));
			btmright.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent e){
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(blue);
						break;
					case MotionEvent.ACTION_UP:
						positiveButtonClickListener.onClick(instance,DialogInterface.BUTTON_POSITIVE);
						v.setBackgroundColor(gray);
						break;
					default:
						v.setBackgroundColor(blue);
					}
					return true;
				}
			});
			//按钮内容
			btmleft.addView(btmtxneg);
			btmmid.addView(btmtxmm);
			btmright.addView(btmtxpos);
			// A button is attached only when its listener is set, so the handlers never call a
			// null listener. Left to right the order is negative, middle, positive, and each of
			// the first two is followed by a divider.
			if(this.negativeButtonClickListener!=null){
				btmbtm.addView(btmleft);
				btmbtm.addView(btmtxmid);
			}
			if(this.middleButtonClickListener!=null){
				btmbtm.addView(btmmid);
				btmbtm.addView(btmtxmid2);
			}
			if(this.positiveButtonClickListener!=null){
				btmbtm.addView(btmright);//避免一个按钮时出现两条竖的。
			}
			// Final stacking from top to bottom: red strip, scrolling body, button bar.
			btm.addView(btmtxtop);
			btm.addView(btmbtm);
			btmpos.addView(btm);
			main.addView(texttop);
			main.addView(scroll);
			main.addView(btmpos);
			
			instance.setContentView(main);
			return instance;
		}
	}
	
	/**
	 * The Back key is consumed here, so it never closes the dialog whatever setCancelable set.
	 * Only other keys reach Dialog's own handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
