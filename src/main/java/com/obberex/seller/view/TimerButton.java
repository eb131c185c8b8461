/*
 * Button for a resend flow. startCountdown checks connectivity, disables the button and runs a
 * 60-second timer that shows the seconds left each second. When the timer finishes, or
 * cancelCountdown is called, the button is re-enabled and its text color is restored. That color
 * is saved at start, so it is 0 until a start has run.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

public class TimerButton extends Button {
	
	private Context context = null;
	private CountDownTimer timer;
	private int textColor;
	private static final long COUNTDOWN_MILLIS = 60 * 1000;

	public TimerButton(Context context) {
		super(context);
		this.context = context;
		initTimer();
	}

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initTimer();
	}
	
	/**
	 * Builds one timer that every start reuses. CountDownTimer.start restarts it from the full 60
	 * seconds.
	 */
	public void initTimer() {
		timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so 59,998 ms left shows 59.
				setText("重新发送(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				setEnabled(true);
				setTextColor(textColor);
				setText("重新获取");
			}
		};
	}
	
	public void startCountdown() {
		// Without a network, only a short toast appears and the button stays enabled.
		if(!isNetworkConnected(context)) {
			Toast.makeText(context, "没有可用的网络", Toast.LENGTH_SHORT).show();
		} else {
			// The current color is saved so that onFinish and cancelCountdown can restore it.
			textColor = this.getCurrentTextColor();
			setEnabled(false);
			timer.start();
		}
	}
	
	public void cancelCountdown() {
		setEnabled(true);
		timer.cancel();
		setText("重新获取");
		setTextColor(textColor);
	}

	/** 
     * 检查当前网络是否可用 
     */  
    
    public boolean isNetworkConnected(Context context) {  
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (mConnectivityManager != null) {  
            NetworkInfo[] mNetworkInfos = mConnectivityManager.getAllNetworkInfo();  
            if (mNetworkInfos != null) {  
                // Returns true as soon as any reported network is CONNECTED. It returns false if
                // the service or the array is null, or if none is connected.
                for (int i = 0; i < mNetworkInfos.length; i++) {  
                    if (mNetworkInfos[i].getState() == NetworkInfo.State.CONNECTED) {  
                        return true;  
                    }  
                }  
            }  
        }  
        return false;  
    }  

}
