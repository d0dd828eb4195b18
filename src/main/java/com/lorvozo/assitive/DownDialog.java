/*
 * Dialog offering to install an APK. The theme and layout come from the caller, and button ids are
 * looked up by name through AppConfig. OK installs through InstallApkFromAssets depending on the
 * AppConfig flags. Cancel dismisses the dialog and restores the Sjyx floating icon state.
 */
package com.lorvozo.assitive;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.InstallApkFromAssets;

//安装应用详情
public class DownDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private int theme;
	private int layout;

	private Button installBtn;
	private Button cancelBtn;

	/**
	 * context is kept to resolve ids, show toasts and build the installer; theme is stored, but
	 * only the super call uses it.
	 */
	public DownDialog(Context context, int theme, int layout) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		installBtn = (Button) findViewById(AppConfig.resourceId(context, "icon_download_button_ok", "id"));
		cancelBtn = (Button) findViewById(AppConfig.resourceId(context, "icon_download_button_cancel", "id"));
		installBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppConfig.resourceId(context, "icon_download_button_ok", "id")) {
			// Installs only when the cached APK exists and the app is not yet installed; an
			// installed app shows "already installed", a missing cache says so.
			if(AppConfig.isApkCached && !AppConfig.isAppInstalled) {
				InstallApkFromAssets install = new InstallApkFromAssets(context);
				install.installApp();
			}else if(AppConfig.isAppInstalled) {
				Toast.makeText(context, "已经安装!", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context, "安装包不存在!", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == AppConfig.resourceId(context, "icon_download_button_cancel", "id")) {
			// Cancel sets Sjyx.isShow and shows Sjyx.icon after dismissing, so the icon returns
			// once the dialog is gone.
			dismiss();
			Sjyx.isShow = true;
			Sjyx.icon.setVisibility(View.VISIBLE);
		}
	}
	
	

}
