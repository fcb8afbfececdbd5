/*
 * Shows a four-digit PIN entry for verifying a mobile number and compares what is typed with the
 * code passed in through the arguments bundle from newInstance. A match is reported to the hosting
 * activity through VerificationListener.onSubmit with the mobile number. A 60-second
 * CountDownTimer drives the send-again button's label. Only after the timer finishes does a tap on
 * that button restart it and run VerifyAsyncTask, whose onSuccess replaces the stored code. The
 * host must implement VerificationListener for onAttach to keep a listener.
 */
package com.fendetor.singapore.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.tasks.VerifyAsyncTask;
import com.fendetor.singapore.util.KeyboardUtil;
import com.fendetor.singapore.utilities.PoketConsumerUrls;
import com.alimuzaffar.lib.pin.PinEntryEditText;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SignUpVerificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignUpVerificationFragment extends Fragment implements VerifyAsyncTask.Callback {

    private static final String TAG = "SignUpVerificationFragm";
    /**
     * Bundle keys used by both newInstance and onCreate, so the mobile number and code come back
     * out under the same names.
     */
    private static final String EXTRA_MOBILE_NO = "extra_mobile_no";
    private static final String EXTRA_VERIFICATION_CODE = "extra_verify_no";

    private PinEntryEditText etPin;
    private Button btSubmit, btSendAgain;

    private String mobileNo;
    private String verificationCode;
    /**
     * Seconds shown on the send-again label; startTimer resets it to TOTAL_TIME and each tick
     * lowers it by one.
     */
    private int time = 60;
    private static final int INTERVAL = 1000;
    private static final int TOTAL_TIME = 60;
    /**
     * Total countdown in milliseconds: 60 * 1000 = 60000, ticking every INTERVAL of 1000 ms.
     */
    private static final int TOTAL_TIME_IN_SEC = (TOTAL_TIME * INTERVAL);

    private VerificationListener listener;

    private CountDownTimer countDownTimer;

    public SignUpVerificationFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments bundle rather than fields, so onCreate can read them again when
     * the system recreates the fragment.
     */
    public static SignUpVerificationFragment newInstance(String mobileNo, String verifyNo) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MOBILE_NO, mobileNo);
        bundle.putString(EXTRA_VERIFICATION_CODE, verifyNo);
        SignUpVerificationFragment fragment = new SignUpVerificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements VerificationListener;
        // otherwise it stays null.
        if (context instanceof VerificationListener)
            this.listener = (VerificationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mobileNo = getArguments().getString(EXTRA_MOBILE_NO);
            verificationCode = getArguments().getString(EXTRA_VERIFICATION_CODE);
            System.out.println("verificationCode received");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_verification, container, false);

        etPin = (PinEntryEditText) view.findViewById(R.id.et_pin_entry);
        btSubmit = (Button) view.findViewById(R.id.bt_submit);
        btSendAgain = (Button) view.findViewById(R.id.bt_send_again);

        KeyboardUtil.showKeyboard(getActivity());

        // The countdown starts with the view, so send again stays gray and inactive for the first
        // 60 seconds.
        startTimer();

        btSubmit.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(getActivity());

            String pin = etPin.getText().toString().trim();
            // Any entry shorter than four characters, including an empty one, is rejected with a
            // toast; "123" stops here, while "1234" goes on to the comparison.
            if (pin.isEmpty() || pin.length() < 4) {
                Toast.makeText(getActivity(), "Please enter 4 digit pin", Toast.LENGTH_SHORT).show();
            } else {
                System.out.println("Sign up click");
                // Compared with the code from the arguments or from the latest resend; only an
                // exact string match calls back the host.
                if (verificationCode.equals(pin)) {
                    listener.onSubmit(mobileNo);
                } else
                    Toast.makeText(getActivity(), "Invalid verification code", Toast.LENGTH_SHORT).show();
            }

        });
        btSendAgain.setOnClickListener(v -> {
            Module.hideKeyBoard(getActivity(), v);

            // The label works as the state: it equals R.string.send_again only after onFinish, so
            // taps while it shows the remaining seconds do nothing.
            if (btSendAgain.getText().toString().equals(getString(R.string.send_again))) {
                startTimer();
                //do the post process for send again
                VerifyAsyncTask verifyAsyncTask = new VerifyAsyncTask("", mobileNo, SignUpVerificationFragment.this);
                verifyAsyncTask.execute(PoketConsumerUrls.VERIFICATION_MOBILE);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from updating the button after the
        // fragment is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    private void startTimer() {
        // Resetting here lets a resend count down from 60 again.
        time = TOTAL_TIME;
        btSendAgain.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
        countDownTimer = new CountDownTimer(TOTAL_TIME_IN_SEC, INTERVAL) {
            @Override
            public void onTick(long l) {
                // The label is set before the decrement, so the first tick shows 60, the next 59,
                // and so on.
                btSendAgain.setText(getString(R.string.send_again_in_min, time));
                time--;
            }

            @Override
            public void onFinish() {
                btSendAgain.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                btSendAgain.setText(getString(R.string.send_again));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onSuccess(List<String> result) {
        // Used only when non-empty: status "1" stores the second element as the new code, and any
        // other status shows the fourth element in a one-button dialog if the fragment is still
        // added.
        if (result != null && result.size() > 0) {
            String status = result.get(0);
            String message;
            if (status.equals("1")) {
                verificationCode = result.get(1);
            } else if (isAdded()) {
                message = result.get(3);
                Module.AlertDialogOneButton(getActivity(), message, getString(R.string.text_ok));
            }
        }
    }

    @Override
    public void onError(String errorResult) {
        // The dialog is skipped once the fragment is detached, because getActivity and getString
        // need a host.
        if (!isAdded()) {
            return;
        }
        Module.AlertDialogOneButton(getActivity(), errorResult, getString(R.string.text_ok));
    }

    public interface VerificationListener {
        void onSubmit(String mobileNo);
    }
}
