/*
 * Dispatches clicks on MainActivity's settings views by view id. The email and bind actions use
 * startActivityForResult with request codes 113 and 114. All other targets are started without a
 * result. The lighter row branches on bind state: a bound device shows the unbind dialog, and an
 * unbound one opens BindAsyncActivity. The version row runs an update check with false, and ids
 * not listed are ignored.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.view.View;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.UpdateChecker;

final class MainClickListener implements View.OnClickListener {
		final MainActivity activity;

		MainClickListener(MainActivity a) {
			activity = a;
		}

		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_email:
				Intent emailIntent = new Intent(activity,
						ChangeEmailActivity.class);
				// Type 1 and the warning text are passed as extras to ChangeEmailActivity.
				emailIntent.putExtra("type", 1);
				emailIntent.putExtra("content", activity.getResources()
						.getString(R.string.warning_email));
				activity.startActivityForResult(emailIntent, 113);
				break;
			case R.id.bind_lighter:
				Intent captureIntent = new Intent(activity,
						ErCodeCaptureActivity.class);
				activity.startActivityForResult(captureIntent, 114);
				break;
			case R.id.my_lighter:
				ExampleApplication app = ExampleApplication.getInstance();
				// Declared here but visible to the later cases of the switch; the introduce case
				// assigns it before use.
				Intent lighterIntent;
				if (app.isBind()) {
					activity.showUnbindDialog();
				} else {
					lighterIntent = new Intent(activity,
							BindAsyncActivity.class);
					activity.startActivity(lighterIntent);
				}
				break;
			case R.id.lighter_view_introduce:
				lighterIntent = new Intent(activity, LighterIntroduceActivity.class);
				activity.startActivity(lighterIntent);
				break;
			case R.id.check_version:
				UpdateChecker checker = new UpdateChecker(activity);
				// Passes false, while MainIdleHandler runs the same check with true.
				checker.checkUpdate(false);
				break;
			case R.id.feedback:
				Intent intent3 = new Intent(activity, FeedbackActivity.class);
				activity.startActivity(intent3);
				break;
			case R.id.about_us:
				Intent intent1 = new Intent(activity, AboutActivity.class);
				activity.startActivity(intent1);
				break;
			default:
				break;
			}
		}
	}
