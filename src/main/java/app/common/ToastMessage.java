/*
 * Runnable that, when run, shows a short toast of the stored text, using the application context
 * obtained from ActivityStack.
 */
package app.common;

import android.widget.Toast;

import app.activity.ActivityStack;

public final class ToastMessage implements Runnable {
	public final String message;

	public ToastMessage(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(ActivityStack.getApplication(), message, Toast.LENGTH_SHORT);
		toast.setText(message);
		toast.show();
	}
}
