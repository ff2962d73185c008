/*
 * Text watcher whose only action is onTextChanged: each edit of the watched field empties
 * LoginActivity's password field, while the before and after callbacks stay empty.
 */
package cn.tallerix.jieyan.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearTextWatcher implements TextWatcher {
		final LoginActivity activity;

		ClearTextWatcher(LoginActivity a) {
			activity = a;
		}

		public final void afterTextChanged(Editable s) {
		}

		public final void beforeTextChanged(CharSequence s,
				int start, int count, int after) {
		}

		public final void onTextChanged(CharSequence s,
				int start, int before, int count) {
			activity.passwordField.setText(null);
		}
	}
