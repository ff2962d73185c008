/*
 * Builds a cancelable spinner ProgressDialog with a fixed "binding, please wait" message, and
 * defines a Dialog subclass that starts the frame animation on img_animation when its window gains
 * focus.
 */
package cn.tallerix.jieyan.d;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.tallerix.jieyan.R;

public final class LoadingDialog extends Dialog {

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog mmDialog = new ProgressDialog(context);
		mmDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mmDialog.setMessage("正在绑定，请稍后...");
		mmDialog.setIndeterminate(false);
		mmDialog.setCancelable(true);

		return mmDialog;
	}

	public final void onWindowFocusChanged(boolean hasFocus) {
		if (instance == null)
			return;
		ImageView resView = (ImageView) instance.findViewById(R.id.img_animation);
		// The image view's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animation = (AnimationDrawable) resView
				.getBackground();
		animation.start();
	}

	protected LoadingDialog() {
		super(null);
	}

	private static LoadingDialog instance = null;
}
