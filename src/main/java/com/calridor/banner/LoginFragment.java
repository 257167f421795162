/*
 * Shows the login panel and turns a tap into one LoginCallback call. The "email" argument picks
 * the mode: null gives an editable field and a log-in button, while an e-mail fills a locked field
 * and turns the button into log-out. The field's enabled state, set in onCreateView, is what
 * onClick later reads to choose between onLogin and onLogout.
 */
package com.calridor.banner;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calridor.expresshl.R;

/**
 * Login panel over the screen. Without an e-mail it asks for one and logs in; with the signed-in
 * e-mail it offers to log out. Cancel reports onLoginRequired when a login is required, else
 * onLoginCancelled, and removes the panel.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
	private LoginCallback listener;
	private EditText emailField;

	public static LoginFragment newInstance(String email, boolean required) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putString("email", email);
		args.putBoolean("required", required);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(LoginCallback listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		String email = getArguments().getString("email");
		emailField = (EditText) view.findViewById(R.id.login_email);
		emailField.setText(email);
		// This enabled flag is the mode switch. A non-null e-mail locks the field, so OK means log
		// out.
		emailField.setEnabled(email == null);
		Button ok = (Button) view.findViewById(R.id.login_ok);
		ok.setText(email == null ? R.string.general_log_in : R.string.general_log_out);
		ok.setOnClickListener(this);
		view.findViewById(R.id.login_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// With no listener a tap does nothing, and even Cancel leaves the panel in place.
		if (listener == null) return;
		if (v.getId() == R.id.login_cancel) {
			if (getArguments().getBoolean("required")) {
				listener.onLoginRequired();
			} else {
				listener.onLoginCancelled();
			}
			// The panel is removed only on Cancel. This pops the back stack up to and including
			// the entry named by this fragment's tag.
			getFragmentManager().popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (emailField.isEnabled()) {
			listener.onLogin(emailField.getText().toString().trim());
		} else {
			listener.onLogout();
		}
	}
}
