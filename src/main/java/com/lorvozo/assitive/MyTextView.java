/*
 * Floating icon view that lives in its own window: dragging moves it through the WindowManager,
 * and a tap toggles a PopupWindow menu beside it. onTouchEvent records the press, moves the window
 * through updatePosition while dragging, and on release either toggles the menu through
 * initPopWindow or, in portrait, snaps the icon to the nearer screen edge. The static params and
 * popupWindow are shared by every instance, and while the menu is showing the icon cannot be
 * dragged. Menu buttons route through onClick to activities or a download dialog, then hide the
 * icon via Sjyx.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;

public class MyTextView extends ImageView implements View.OnClickListener{

	/**
	 * Latest raw screen position of the finger, with TOOL_BAR_HEIGHT subtracted from y.
	 */
	private float x;
	private float y;
	/**
	 * Where inside the icon the finger pressed; subtracting it from the raw position keeps that
	 * grab point under the finger while the window moves.
	 */
	private float startX;
	private float startY;
	private final String TAG = MyTextView.class.getSimpleName();
	private WindowManager wm;
	/**
	 * Window layout params whose x and y are overwritten on every move or snap and passed to
	 * updateViewLayout; static, so all instances write the same object.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	/**
	 * Subtracted from every raw Y in onTouchEvent; at its initial 0, raw Y is used unchanged.
	 */
	public static int TOOL_BAR_HEIGHT=0;
	@SuppressWarnings("unused")
	private LinearLayout client, clientOne;
	private int screenwidth, screenheight;
	private float density;
	private Context mcontext;
	private int iconSize = 0;
	PointF downP = new PointF();
	PointF curP = new PointF();
	/**
	 * Menu window, replaced by a new PopupWindow each time port or land shows a menu; onTouchEvent
	 * reads its isShowing state to decide between dragging and toggling.
	 */
	public static PopupWindow popupWindow;
	public Button button1, button2, button3, button4, button5, button_l_1,
			button_l_2, button_l_3, button_l_4, button_l_5;
	private View leftMenu, rightMenu;
	private LayoutInflater inflater;
	/**
	 * Screen X of the icon's left edge, set on ACTION_UP as raw X minus in-view X; it picks the
	 * side for both the menu and the portrait snap.
	 */
	private float left;
	/**
	 * Press position in screen coordinates, compared with later events to tell a tap from a drag.
	 */
	private float downRawX, downRawY;
	private float right;

	/**
	 * size, the icon's width in pixels, is kept as iconSize and later used as the popup's X offset in
	 * showAtLocation.
	 */
	public MyTextView(Context context, int size, WindowManager windowmanager) {
		super(context);
		setBackgroundColor(Color.argb(0, 255, 255, 255));//设置背景颜色
		setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("icon_point", "drawable", context.getPackageName())));
		inflater = LayoutInflater.from(context);
		Display display = windowmanager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		windowmanager.getDefaultDisplay().getMetrics(metrics);
		screenwidth = display.getWidth();
		screenheight = display.getHeight();
		density = metrics.density;
		mcontext = context;
		iconSize = size;
		wm = windowmanager;
		// Initwindow uses inflater and mcontext, so it must run after they are assigned above.
		Initwindow();
	}

	/**
	 * 初始化弹出框控件及绑定事件
	 */
	public void Initwindow() {
		// Two mirrored menus are built: leftMenu opens when the icon is on the left half,
		// rightMenu when it is on the right, and each feature has one button in each, for example
		// button2 and button_l_4 both open the gift page.
		leftMenu = inflater.inflate(AppConfig.resourceId(mcontext, "text", "layout"), null);
		rightMenu = inflater.inflate(AppConfig.resourceId(mcontext, "testone", "layout"), null);
		button1 = (Button) leftMenu.findViewById(AppConfig.resourceId(mcontext, "button1", "id"));
		button2 = (Button) leftMenu.findViewById(AppConfig.resourceId(mcontext, "button2", "id"));
		button3 = (Button) leftMenu.findViewById(AppConfig.resourceId(mcontext, "button3", "id"));
		button4 = (Button) leftMenu.findViewById(AppConfig.resourceId(mcontext, "button4", "id"));
		button5 = (Button) leftMenu.findViewById(AppConfig.resourceId(mcontext, "button5", "id"));
		client = (LinearLayout) leftMenu.findViewById(AppConfig.resourceId(mcontext, "orange", "id"));// 下载区域
		button_l_1 = (Button) rightMenu.findViewById(AppConfig.resourceId(mcontext, "button_l_1", "id"));
		button_l_2 = (Button) rightMenu.findViewById(AppConfig.resourceId(mcontext, "button_l_2", "id"));
		button_l_3 = (Button) rightMenu.findViewById(AppConfig.resourceId(mcontext, "button_l_3", "id"));
		button_l_4 = (Button) rightMenu.findViewById(AppConfig.resourceId(mcontext, "button_l_4", "id"));
		button_l_5 = (Button) rightMenu.findViewById(AppConfig.resourceId(mcontext, "button_l_5", "id"));
		clientOne = (LinearLayout) rightMenu.findViewById(AppConfig.resourceId(mcontext, "orange_one", "id"));//下载区域
		// 绑定监听
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button_l_1.setOnClickListener(this);
		button_l_2.setOnClickListener(this);
		button_l_3.setOnClickListener(this);
		button_l_4.setOnClickListener(this);
		button_l_5.setOnClickListener(this);
		//隐藏配置中关闭的菜单项
		hiddenItem();
		// This class never shows this first popup; it only keeps popupWindow non-null so
		// isShowing() in onTouchEvent works before the first tap.
		popupWindow = new PopupWindow(leftMenu, 300, 100);
	}

	
	/**
	 * 隐藏部分功能
	 */
	public void hiddenItem(){
		// An empty map skips all hiding; otherwise the five keys client, gift, moreGame, service
		// and user are each read with equals, so each must be present. Only the exact value
		// "false" hides an entry, and it hides the matching button in both menus.
		if(AppConfig.initMap.size()!=0){
			if(AppConfig.initMap.get("client").equals("false")){
				//下载器
				button5.setVisibility(View.GONE);
				button_l_1.setVisibility(View.GONE);
				client.setVisibility(View.GONE);
				clientOne.setVisibility(View.GONE);
			}
			if(AppConfig.initMap.get("gift").equals("false")){
				button2.setVisibility(View.GONE);
				button_l_4.setVisibility(View.GONE);
			}
			if(AppConfig.initMap.get("moreGame").equals("false")){
				button1.setVisibility(View.GONE);
				button_l_5.setVisibility(View.GONE);
			}
			if(AppConfig.initMap.get("service").equals("false")){
				button4.setVisibility(View.GONE);
				button_l_2.setVisibility(View.GONE);
			}
			if(AppConfig.initMap.get("user").equals("false")){
				button3.setVisibility(View.GONE);
				button_l_3.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		x = event.getRawX();
		y = event.getRawY() - TOOL_BAR_HEIGHT;
		curP.x = event.getX();
		curP.y = event.getY();
		Log.d(TAG, "------X: " + x + "------Y:" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			downP.x = event.getX();
			downP.y = event.getY();
			downRawX = event.getRawX();
			downRawY = event.getRawY() - TOOL_BAR_HEIGHT;
			break;
		case MotionEvent.ACTION_MOVE:
			// While the menu is open the icon stays put; a MOVE at exactly the press position also
			// leaves it in place.
			if (!popupWindow.isShowing() && (downRawX != event.getRawX()
					|| downRawY != event.getRawY() - TOOL_BAR_HEIGHT)) {
				updatePosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: a release at raw X 500 with the finger 20 px into the icon gives left =
			// 480.
			left = x - curP.x;
			// 移动距离很小时弹出对话框
			if (Math.abs(downRawX - event.getRawX()) <= 5
					&& Math.abs(downRawY - (event.getRawY() - TOOL_BAR_HEIGHT)) <= 5) {
				initPopWindow();
			} else if (!popupWindow.isShowing()) {
				if (!AppConfig.ISPORTRAIT) {
					// 横屏时停在松手位置
					updatePosition();
					startY = 0;
					startX = 0;
				} else if (AppConfig.ISPORTRAIT) {
					// With screenwidth 1080, left 300 snaps to x = 0 and left 600 to x = 1080; y
					// keeps the release height minus the grab offset.
					if (0 <= left && left < screenwidth / 2) {
						// 浮标在左半屏时贴靠左边
						params.x = 0;
						params.y = (int) (y - startY);
						wm.updateViewLayout(this, params);
					} else {
						// 浮标在右半屏时贴靠右边
						params.x = screenwidth;
						params.y = (int) (y - startY);
						wm.updateViewLayout(this, params);
					}

				}

			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	/**
	 * A tap while the menu is showing only dismisses it; otherwise a new menu is built for the
	 * current orientation.
	 */
	private void initPopWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		} else {
			if (AppConfig.ISPORTRAIT) {
				port();
			} else {
				land();
			}
		}
	}

	public void port() {
		// Same half-screen test as the portrait snap, so the menu opens on the side where the icon
		// rests, offset by iconSize. Its height is 45 dp rounded to pixels: density 2 gives 90 px.
		if (0 <= left && left < screenwidth / 2) {
			popupWindow = new PopupWindow(leftMenu, LayoutParams.WRAP_CONTENT,
					(int) (45 * density + 0.5F));
			popupWindow.showAtLocation(this, Gravity.LEFT,
					iconSize, 0);
		} else {
			popupWindow = new PopupWindow(rightMenu, LayoutParams.WRAP_CONTENT,
					(int) (45 * density + 0.5F));
			popupWindow.showAtLocation(this, Gravity.RIGHT,
					iconSize, 0);
		}
	}

	public void land() {
		// Landscape uses <= here, so an icon exactly at half width counts as left. Example with
		// width 1280 and density 2: left 700 takes the right branch, and because 700 is at least
		// 514 (257 dp) the menu opens beside the icon rather than below it.
		if (left <= screenwidth / 2) {
			popupWindow = new PopupWindow(leftMenu, LayoutParams.WRAP_CONTENT,
					(int) (45 * density + 0.5F));
			// 右侧剩余宽度不足 294dp 时改为在浮标下方弹出
			if (screenwidth - left <= (int) (294 * density + 0.5)) {
				popupWindow.showAsDropDown(this);
			} else {
				popupWindow.showAtLocation(this, Gravity.LEFT,
						iconSize, 0);
			}

		} else {
			popupWindow = new PopupWindow(rightMenu, LayoutParams.WRAP_CONTENT,
					(int) (45 * density + 0.5F));
			// 左侧宽度不足 257dp 时改为在浮标下方弹出
			if (left  < (int) (257 * density + 0.5F)) {
				popupWindow.showAsDropDown(this);
			} else {
				popupWindow.showAtLocation(this, Gravity.RIGHT,
						iconSize, 0);
			}
		}

	}

	/**
	 * Puts the window's top-left at the finger's screen position minus the grab offset taken at
	 * ACTION_DOWN.
	 */
	private void updatePosition() {
		params.x = (int) (x - startX);
		params.y = (int) (y - startY);
		wm.updateViewLayout(this, params);
	}

	@Override
	public void onClick(View v) {
		// Resource ids are looked up by name on every click; the buttons of the two menus pair up,
		// so button1 and button_l_5 both open JinActivity.
		if (v.getId() == AppConfig.resourceId(mcontext, "button1", "id")) {
			turnToIntent("", JinActivity.class);// 精品
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button2", "id")) {
			turnToIntent("gift", GiftActivity.class);// 礼包
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button3", "id")) {
			turnToIntent("ac", GiftActivity.class);// 活动
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button4", "id")) {
			turnToIntent("ser", GiftActivity.class);// 客服
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button5", "id")) {
			downDialog();// 客户端
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button_l_1",
				"id")) {
			downDialog();// 客户端
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button_l_2",
				"id")) {
			turnToIntent("ser", GiftActivity.class);// 客服
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button_l_3",
				"id")) {
			turnToIntent("ac", GiftActivity.class);// 活动
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button_l_4",
				"id")) {
			turnToIntent("gift", GiftActivity.class);// 礼包
		} else if (v.getId() == AppConfig.resourceId(mcontext, "button_l_5",
				"id")) {
			turnToIntent("", JinActivity.class);// 精品
		}
		// Every click, matched or not, ends by hiding the icon through Sjyx.
		Sjyx.isShow = false;
		Sjyx.icon.setVisibility(View.GONE);
	}

	private void downDialog() {
		DownDialog dialog = new DownDialog(mcontext,
				AppConfig.resourceId(mcontext, "Sj_MyDialog", "style"),
				AppConfig.resourceId(mcontext, "icon_49app", "layout"));
		// Not cancelable, so the back key does not close the download dialog.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void turnToIntent(String from, Class<?> cls) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be an
		// Activity; SINGLE_TOP reuses the target if it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// An empty string sends no "from" extra. from must not be null.
		if (!from.isEmpty()) {
			intent.putExtra("from", from);
		}
		intent.setClass(mcontext, cls);
		mcontext.startActivity(intent);
	}

}
