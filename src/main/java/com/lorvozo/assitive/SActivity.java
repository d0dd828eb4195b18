/*
 * Opens without a title bar and loads the URL from the starting intent. Its only click listener,
 * set on the back view, closes the page.
 */
package com.lorvozo.assitive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvozo.app.AppConfig;

/**
 * Shows one news item: a WebView on the "link" extra that SFragment passes.
 */
public class SActivity extends Activity implements View.OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppConfig.resourceId(this, "icon_s_web", "layout"));
		findViewById(AppConfig.resourceId(this, "icon_back", "id")).setOnClickListener(this);
		webView = (WebView) findViewById(AppConfig.resourceId(this, "icon_s_webview", "id"));
		// Links open inside this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("link"));
	}

	@Override
	public void onClick(View v) {
		// Any click finishes the page, since the back view is the only view with this listener.
		finish();
	}

}
