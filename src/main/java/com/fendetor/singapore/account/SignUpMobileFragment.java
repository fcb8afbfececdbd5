/*
 * Asks for a mobile number, sends it for verification, and passes the number and the returned code
 * to the hosting activity. The submit button hides the keyboard, rejects a blank number and starts
 * a VerifyAsyncTask with this fragment as its callback. The task later reports through onSuccess
 * or onError. A "1" status sends the listener the number and the code; any other status shows the
 * server's prompt, and an error shows its message.
 */
package com.fendetor.singapore.account;

import static com.fendetor.singapore.Module.AlertDialogOneButton;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.tasks.VerifyAsyncTask;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.List;

public class SignUpMobileFragment extends Fragment implements VerifyAsyncTask.Callback {

    private SignUpMobileListener signUpMobileListener;

    private EditText etMobileCode, etMobileNo;

    private Button btSubmit;

    public static SignUpMobileFragment newInstance() {
        return new SignUpMobileFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement SignUpMobileListener, otherwise the listener stays null and
        // onSuccess cannot deliver a result.
        if (context instanceof SignUpMobileListener) {
            signUpMobileListener = (SignUpMobileListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sign_up_mobile, container, false);

        etMobileCode = view.findViewById(R.id.txtMobileCode);
        etMobileNo = view.findViewById(R.id.txtMobile);
        btSubmit = view.findViewById(R.id.bt_submit);

        etMobileCode.setText(getString(R.string.singapore_mobile_code));
        etMobileCode.setEnabled(false);

        btSubmit.setOnClickListener(v -> {

            Module.hideKeyBoard(getActivity(), v);

            String mobileNo = getMobileNo();
            // The number is trimmed, so whitespace alone counts as empty.
            if (mobileNo.isEmpty() || mobileNo.length() <= 0) {
                AlertDialogOneButton(getActivity(), "Enter the mobile no",
                        getString(R.string.text_ok));
                return;
            }

            // The empty first argument goes with the number to the verification endpoint; the
            // result arrives asynchronously through onSuccess or onError.
            VerifyAsyncTask verifyAsyncTask = new VerifyAsyncTask("", mobileNo, this);
            verifyAsyncTask.execute(PoketConsumerUrls.VERIFICATION_MOBILE);

        });

        return view;
    }

    private String getMobileNo() {
        return etMobileNo.getText().toString().trim();
    }

    @Override
    public void onSuccess(List<String> result) {
        // Status is expected at index 0, the code at index 1 and the prompt message at index 3.
        if (result != null && result.size() > 0) {
            if (result.get(0).equals("1")) {
                // verification code successful
                String verificationCode = result.get(1);
                // getMobileNo reads the field again here, so the number passed is whatever the
                // field holds when the reply arrives.
                signUpMobileListener.onClick(getMobileNo(), verificationCode);
            } else if (isAdded()) {
                String prompt_msg = result.get(3);
                AlertDialogOneButton(getActivity(), prompt_msg,
                        getString(R.string.text_ok));
            }
        }
    }

    @Override
    public void onError(String errMsg) {
        // Skips the dialog when the fragment is no longer attached, because getActivity and
        // getString need a host.
        if (!isAdded()) {
            return;
        }
        AlertDialogOneButton(getActivity(), errMsg,
                getString(R.string.text_ok));
    }

    interface SignUpMobileListener {
        void onClick(@Nullable String mobileNo, @Nullable String code);
    }
}
