package com.bravalio.platform.android.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The game's forum: a title bar with a close button over a WebView on the forum's url. The page
 * calls forum.jump(params) to send the game somewhere; that closes the screen.
 */
public class MafiaForumActivity extends Activity {

	private static XinydInterface.onCloseMafiaForumActivityListener sListener;

	public static void open(Activity activity, String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
		sListener = listener;
		activity.startActivity(new Intent(activity, MafiaForumActivity.class).putExtra("title", title).putExtra("url", url));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout bar = new LinearLayout(this);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button close = new Button(this);
		close.setText(XinydUtils.getMessage("forum_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		bar.addView(close);

		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void jump(final String params) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A jump without params hands on "null", as MainActivity would print it.
						close(String.valueOf(params));
					}
				});
			}
		}, "forum");
		web.loadUrl(getIntent().getStringExtra("url"));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		root.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		close(null);
	}

	/** Finishes the screen and answers the listener once: onJumpTo with the params, else onClosed. */
	private void close(String jumpParams) {
		if (!isFinishing() && sListener != null) {
			if (jumpParams != null) {
				sListener.onJumpTo(jumpParams);
			} else {
				sListener.onClosed();
			}
		}
		finish();
	}
}
