/*
 * Hosts a multi-step sign-up flow in one fragment container. The first form, the second form and
 * verification fragments each report back through the interfaces this activity implements, and the
 * activity swaps in the next fragment. Only the first-to-second step is added to the back stack.
 * After verification, onSubmit puts a fresh first fragment back, seeded with the returned value.
 */
package com.fendetor.singapore.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.fendetor.singapore.R;

public class SignUpActivity extends AppCompatActivity implements SignUpFirstFragment.Callback, SignUpMobileFragment.SignUpMobileListener,
        SignUpVerificationFragment.VerificationListener {

    private FragmentManager fragmentManager;
    private TextView mTxtActivityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        setupToolbar();
        /** Set the start fragment **/
        fragmentManager = getSupportFragmentManager();
        // The first fragment starts with an empty string argument. onSubmit later builds it again
        // with a real value.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SignUpFirstFragment.newInstance("")).commit();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText("Create New Account");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener((View v)-> {
            onBackPressed();
        });
    }

    /**
     * The values are reordered on the way through: SignUpSecondFragment receives (v1, v2, v3, v8,
     * v4, v5, v6, v7, v9, v10, v11). value8 moves to fourth place, and value4 to value7 each move
     * one place later.
     */
    @Override
    public void onClickSubmit(String value1, String value2, String value3, String value4,
                              String value5, String value6, String value7, String value8, String value9, String value10, String value11) {
        //1st to 2nd fragment
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SignUpSecondFragment.newInstance(value1,value2,value3,value8,value4,value5,value6,value7,value9,value10,value11))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Unlike the previous step, this replacement is not added to the back stack.
     */
    @Override
    public void onClick(String value1, String value2) {
        //2nd to 3rd fragment
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SignUpVerificationFragment.newInstance(value1,value2)).commit();
    }

    /**
     * Verification hands back a single value, and the flow returns to a new first fragment built
     * from it, without a back-stack entry.
     */
    @Override
    public void onSubmit(String value) {
        System.out.println("Sign up ");
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SignUpFirstFragment.newInstance(value))
                .commit();

    }

}
