package cn.tallerix.jieyan.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearTextWatcher implements TextWatcher {
		final LoginActivity activity;

		ClearTextWatcher(LoginActivity a) {
			activity = a;
		}

		public final void afterTextChanged(Editable paramEditable) {
		}

		public final void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}

		public final void onTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
			activity.passwordField.setText(null);
		}
	}
