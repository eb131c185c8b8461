/*
 * A status view that covers content with a loading spinner, with an image and message for empty,
 * no-data, load-failed or network-error states, or hides itself. setErrorType switches between
 * states. A message or image set beforehand through setMessage or setImage is used by the next
 * loading, no-data or load-failed call and then reset to the defaults. Taps on the layout or its
 * image reach the listener only while the current state allows clicks, which the loading and
 * no-data states turn off. errorState records the state shown and becomes STATE_HIDDEN whenever
 * the view is set to GONE.
 */
package com.obberex.seller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.view.loadingview.AVLoadingIndicatorView;

import util2.NetworkUtils;

public class EmptyLayout extends LinearLayout implements View.OnClickListener {
	public static final int STATE_HIDDEN = 4;
	public static final int STATE_NETWORK_ERROR = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NO_DATA = 3;
	public static final int STATE_EMPTY = 5;
	public static final int STATE_RESERVED = 6;
	public static final int STATE_LOAD_FAILED =7;

	private AVLoadingIndicatorView loadingView;
	private RelativeLayout errorLayout;
	public ImageView imageView;
	private TextView messageView;
	/**
	 * Starts at 0, which matches no STATE constant until setErrorType or hide is first called.
	 */
	private int errorState;
	private OnClickListener clickListener;
	private boolean clickEnabled = true;
	private String noDataContent = "";
	private final Context context;
	
	/**
	 * One-shot values: read by the next matching setErrorType call, then put back to pagefailed_bg
	 * and "".
	 */
	private int emptyImage = R.drawable.pagefailed_bg;
	private String message = "";
	
	public EmptyLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// The pager layout is inflated on its own and added as the only child, which is why
		// setBackgroundColor paints errorLayout inside it.
		View view = View.inflate(context, R.layout.layout_loading_pager, null);
		imageView = (ImageView)view.findViewById(R.id.iv_img);
		messageView = (TextView)view.findViewById(R.id.tv_msg);
		errorLayout = (RelativeLayout)view.findViewById(R.id.pageerrLayout);
		loadingView = (AVLoadingIndicatorView)view.findViewById(R.id.animProgress);
		// Runs after errorLayout is assigned, so the white reaches the inner layout through the
		// override below.
		setBackgroundColor(Color.WHITE);
		setOnClickListener(this);
		imageView.setImageResource(R.drawable.pagefailed_bg);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (clickEnabled && clickListener != null) {
					clickListener.onClick(arg0);
				}
			}
		});
		addView(view);
	}

	/**
	 * Already hidden calls do nothing; setVisibility(GONE) would also set errorState on its own.
	 */
	public void hide() {
		 if (errorState != STATE_HIDDEN) {
		      errorState = STATE_HIDDEN;
		      setVisibility(View.GONE);
		    }
	}

	public int getErrorState() {
		return errorState;
	}

	public boolean isNetworkError() {
		return errorState == STATE_NETWORK_ERROR;
	}

	public boolean isLoading() {
		return errorState == STATE_LOADING;
	}

	@Override
	public void onClick(View arg0) {
		if (clickEnabled && clickListener != null) {
			clickListener.onClick(arg0);
		}
	}

	@Deprecated
	public void setEmptyImage(int imgRes)
	{
		setImage(imgRes);
	}
	
	/**
	 * Used by the next no-data or load-failed call; a loading call in between resets it to
	 * pagefailed_bg first.
	 */
	public void setImage(int imgRes)
	{
		emptyImage = imgRes;
	}
	
	
	@Override
	public void setBackgroundColor(int color) {
		try {
			errorLayout.setBackgroundColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read and then cleared by the next loading, no-data or load-failed call; the network-error
	 * and empty states ignore it and leave it set.
	 */
	public void setMessage(String msg)
	{
		try {
			message = msg;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setMessageSize(int sp) {
		try {
			messageView.setTextSize(sp);;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessageColor(int color) {
		try {
			messageView.setTextColor(color);;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessageShow(boolean show) {
		try {
			messageView.setVisibility(show ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The view is made visible before the switch, so a type with no case leaves it visible with
	 * its previous content.
	 */
	public void setErrorType(int type) {
		setVisibility(View.VISIBLE);
		switch (type) {
		case STATE_LOADING:
			errorState = STATE_LOADING;
			String loadingText = message;
			imageView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			// E.g. setMessage("Saving") followed by STATE_LOADING shows "Saving"; a later
			// STATE_LOADING with no new message shows "loading...".
			messageView.setText(TextUtils.isEmpty(loadingText) ? "loading..." : loadingText);
			clickEnabled = false;
			message = "";
			emptyImage = R.drawable.pagefailed_bg;
			break;
		case STATE_NO_DATA:
			errorState = STATE_NO_DATA;
			String msgText = message;
			int imgRes = emptyImage;
			loadingView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(imgRes);
			messageView.setText(TextUtils.isEmpty(msgText) ? "暂无数据" : msgText);
			clickEnabled = false;
			message = "";
			emptyImage = R.drawable.pagefailed_bg;
			break;
		case STATE_NETWORK_ERROR:
			errorState = STATE_NETWORK_ERROR;
			// checkNetwork true gives the "请检查网络" text with pagefailed_bg, false gives "网络不可用"
			// with the network icon.
			if (NetworkUtils.checkNetwork(context)) {
				messageView.setText("内容加载失败\r\n请检查网络");
				imageView.setImageResource(R.drawable.pagefailed_bg);
			} else {
				messageView.setText("网络不可用");
				imageView.setImageResource(R.drawable.page_icon_network);
			}
			imageView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			clickEnabled = true;
			break;
		case STATE_EMPTY:
			errorState = STATE_EMPTY;
			imageView.setImageResource(R.drawable.page_icon_empty);
			imageView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			// The empty state takes its text from noDataContent, not from message.
			showNoDataMessage();
			clickEnabled = true;
			break;
		case STATE_HIDDEN:
			// errorState becomes STATE_HIDDEN through the setVisibility override.
			setVisibility(View.GONE);
			break;
		case STATE_LOAD_FAILED:
			errorState = STATE_LOAD_FAILED;
			String msgText1 = message;
			int imgRes1 = emptyImage;
			loadingView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			messageView.setText(TextUtils.isEmpty(msgText1) ? "加载失败" : msgText1);
			imageView.setImageResource(imgRes1);
			clickEnabled = true;
			message = "";
			emptyImage = R.drawable.pagefailed_bg;
			break;
		}
	}

	@Deprecated
	public void setNoDataContent(String noDataContent) {
		this.noDataContent = noDataContent;
	}

	@Deprecated
	public void showNoDataMessage() {
		// noDataContent starts as "", so the default text "暂无数据" shows until setNoDataContent
		// supplies another.
		if (!noDataContent.equals(""))
			messageView.setText(noDataContent);
		else
			messageView.setText("暂无数据");
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Keeps errorState in step with visibility for every caller, including hide and the
	 * STATE_HIDDEN case.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.GONE) {
			errorState = STATE_HIDDEN;
		}
		super.setVisibility(visibility);
	}

}
