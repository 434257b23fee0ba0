/*
 * Shows a countdown as zero-padded hour, minute and second text views inflated from
 * view_count_down. setCountDownTime replaces any running timer with a new CountDownTimerImpl that
 * is given this view, and updateTime writes the three fields. The listener and handler are
 * package-private fields.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;

/**
*
* class comment: 倒计时
*/
public class CountDownView extends LinearLayout {
	
	private CountDownTimer timer;
	CountDownListener listener;
	Handler handler = new Handler(new CountDownHandlerCallback(CountDownView.this));
	private TextView hourView, minuteView, secondView;
	private Context context;
	
	public CountDownView(Context context) {
		this(context, null);
	}
	
	public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        initView(context);
    }
	
	/**
	 * Pads only one-digit strings, so 7 becomes "07" while 123 stays "123".
	 */
	private String zeroPad(String times) {
		return (times.length() == 1) ? "0"+times : times;
	}
	
	final void updateTime(int h, int m, int s) {

		// Returns without change if inflation did not supply all three text views.
		if(hourView == null || minuteView == null || secondView == null) return;
		
		if(h == 0) hourView.setText("00");
		else hourView.setText(zeroPad(String.valueOf(h)));
		
		if(m == 0) minuteView.setText("00");
		else minuteView.setText(zeroPad(String.valueOf(m)));
		
		if(s == 0) secondView.setText("00");
		else secondView.setText(zeroPad(String.valueOf(s)));

	}
 
    private void initView(Context con) {
        LayoutInflater.from(con).inflate(R.layout.view_count_down, this, true);
        hourView = (TextView) findViewById(R.id.view_countdown_hour);
        minuteView = (TextView) findViewById(R.id.view_countdown_minute);
        secondView = (TextView) findViewById(R.id.view_countdown_second);
    }
    
    public void setListener(CountDownListener l){
    	this.listener = l;
    }
    
    /**
     * Cancelling the previous timer first means only one timer drives this view after repeated
     * calls.
     */
    public void setCountDownTime(long futures) {
    	if(timer != null) {
    		timer.cancel();
    		timer = null;
    	}
    	
    	timer = new CountDownTimerImpl(this, futures, 1000L);
    	timer.start();
    }
}
