/*
 * A WebView that places a thin horizontal ProgressBar at its top-left corner and drives it from
 * page load progress. The bar is hidden once progress reaches 100 and shown again on the next load
 * below that value.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView，加载完后进度条隐藏
 */
public class ProgressWebView extends WebView
{
	private final ProgressBar progressBar;

	public ProgressWebView(Context context)
	{
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout.LayoutParams set the bar to full width, 3 dp tall, at position (0, 0)
		// inside the WebView.
		addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		// A WebView holds one WebChromeClient, so a later setWebChromeClient call replaces this
		// one and stops the bar from updating.
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
