package com.velnovik.shared;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * Message pop up class used to show messages to user for test and confirmation messages
 */
public class ToastMessage {

	/**
	 * This is static, so a newer call replaces it. Each timer keeps showing and cancels only the
	 * toast of its own call.
	 */
	private static Toast mToastToShow;

	/** display time is the time in milliseconds that the message will be shown on the screen. **/
	public static void showMessage_Static(Context mContext, String message, int displayTime)	{
		
		mToastToShow = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		final Toast thisToast = mToastToShow;

		// timer keeps the toast shown for displayTime, then cancels it
		CountDownTimer toastTimer = new CountDownTimer(displayTime, 100) {

			public void onTick(long millisUntilFinished) {thisToast.show();}
			public void onFinish() {thisToast.cancel();}

		};
		
		mToastToShow.show();
		toastTimer.start();
	}
	
}
