/*
 * Builds and controls one modal busy dialog, kept in static fields. createDialog stores the new
 * dialog and its message TextView statically, and the setters, kill and onKeyDown all act on that
 * stored dialog, returning it for chaining. The layout is a vertical stack of a spacer strip, a
 * large spinner, a grey rule and the message. When the dialog is closeable, the back key must be
 * pressed twice within two seconds; the second press notifies the cancel handler and dismisses the
 * dialog.
 */
package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class loading extends Dialog {

    /**
     * Holds the dialog from the latest createDialog call; the setters return this one rather than
     * their own instance, and kill clears it.
     */
    private static loading dialog = null;
    private static TextView msg = null;
    private static Handler callback = null;
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private static long exitTime = 0;
    /**
     * Set by every constructor call; only used for the toast's application context.
     */
    private static Context context = null;
    /**
     * False by default, so the back key then does nothing at all.
     */
    private boolean closeable = false;
    private static final int backgroundColor = Color.rgb(0xef, 0xef, 0xef);
    private static final int borderColor = Color.rgb(0x80, 0x80, 0x80);

    /**
     * Drops the title bar and uses the Drawable returned by service.operate for the window
     * background.
     */
    public loading(Activity context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Drawable dw = (Drawable) service.operate(3, "sb.9.png");
        getWindow().setBackgroundDrawable(dw);
    }

    /**
     * Each call overwrites the static dialog and msg, so later setters and kill act on the newest
     * dialog only.
     */
    public static loading createDialog(Activity context, String text) {
        dialog = new loading(context);

        // 创建内部view
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // 创建主体
        LinearLayout main = new LinearLayout(context);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        plp.setMargins(20, 20, 20, 20);
        main.setLayoutParams(plp);
        main.setBackgroundColor(backgroundColor);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setGravity(Gravity.CENTER);

        TextView line = new TextView(context);
        // A 32-pixel strip in the background colour gives top spacing inside main.
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32);
        line.setLayoutParams(tlp);
        line.setBackgroundColor(backgroundColor);
        main.addView(line);
        // 进度条
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        // Sizes are raw pixels (100 by 100), not density-scaled.
        LinearLayout.LayoutParams lpprogress = new LinearLayout.LayoutParams(100, 100);
        progress.setLayoutParams(lpprogress);
        msg = new TextView(context);
        LinearLayout.LayoutParams lptips = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        msg.setLayoutParams(lptips);
        msg.setMinimumWidth(200);
        msg.setPadding(30, 0, 30, 20);
        LinearLayout llay = new LinearLayout(context);
        llay.setPadding(20, 30, 20, 12);
        // Reuses the variable for the 3-pixel grey rule; the spacer TextView already added to main
        // stays in place.
        line = new TextView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        line.setLayoutParams(llp);
        line.setBackgroundColor(borderColor);
        llay.addView(line);
        msg.setText(text);
        msg.setTextSize(17);
        msg.setTextColor(Color.BLACK);
        //线性布局添加
        main.addView(progress);
        main.addView(llay);
        main.addView(msg);
        view.addView(main);
        view.setMinimumWidth(200);
        dialog.setContentView(view);
        // Changes the window attributes object in place to centre the dialog.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    /**
     * Writes to the static msg, so it updates the latest created dialog whichever instance it is
     * called on; it does nothing before createDialog has run.
     */
    public loading setMessage(String strMessage) {
        if (msg != null) {
            msg.setText(strMessage);
        }
        return dialog;
    }

    /**
     * After createDialog, replaces the whole content of the stored dialog with the View from
     * service.operate, so the spinner and msg leave the visible layout.
     */
    public loading setProgress(String text) {
        if (msg != null) {
            dialog.setContentView((View) service.operate(2, text));
        }
        return dialog;
    }
    /**
     * Dismisses and forgets the stored dialog; a second call does nothing.
     */
    public void kill(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public loading setProgressStyle(int style) {
        // 只有圆形进度条这一种样式
        return dialog;
    }

    /**
     * Static, so the last handler set serves every dialog.
     */
    public loading setCancelHandler(Handler h) {
        callback = h;
        return dialog;
    }

    public loading setCloseable(boolean flag) {
        closeable = flag;
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with exitTime 0, a press at t=10000 shows the toast and sets exitTime to 10000;
        // a press at 11500 is within 2000 ms, so it notifies and kills; a press at 12500 would
        // show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeable) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(context.getApplicationContext(), "再按一次取消操作", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    if (callback != null) {
                        // Sends what=1 with the "pressed twice to close" text as obj, so the owner
                        // learns the user cancelled.
                        Message msg = callback.obtainMessage(1, "已按两次关闭");
                        callback.sendMessage(msg);
                    }
                    kill();
                }
            }
            // Back is reported as unhandled and never reaches super.onKeyDown, whether or not the
            // dialog is closeable.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
