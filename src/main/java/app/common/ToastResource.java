/*
 * Runnable that, when run, shows a short toast of a string resource id, using the application
 * context from ActivityStack.
 */
package app.common;

import android.widget.Toast;

import app.activity.ActivityStack;

public final class ToastResource implements Runnable {
	public final int resId;

	public ToastResource(int resId) {
		this.resId = resId;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(ActivityStack.getApplication(), resId, Toast.LENGTH_SHORT);
		toast.setText(resId);
		toast.show();
	}
}
