package com.DalbeVel.leggiero;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * <p>
 * In-app web page: shows the page at m_url under a button back to the game.
 * </p>
 */
public class URLActivity extends Activity {
	
	// Set by LeggieroUtils.OpenURLByPage before the activity starts.
	public static String m_url;
	/**
	 * Both fields are static and read in onCreate, so a second page requested before this one is
	 * created shows the later values.
	 */
	public static String m_backButtonName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Button backButton = new Button(this);
		backButton.setText(m_backButtonName);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns to the activity underneath, the game.
				finish();
			}
		});
		
		// Links followed from the page stay in this view.
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(m_url);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(backButton);
		// Height 0 with weight 1 gives the page all the height the button leaves.
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}
}
