package com.fendetor.singapore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetor.singapore.account.UserGuideActivity;
import com.fendetor.singapore.util.PrefUtil;

/**
 * Launcher. Seeds the country tables, starts the push registration, then opens the home screen
 * when a session is stored, else the user guide on first start, then the landing page.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int RC_USER_GUIDE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Module.Database_GetCountry();
        startService(new Intent(this, RegistrationIntentService.class));

        if (getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("LoginStatus", false)) {
            startActivity(new Intent(this, ConsumerTabActivity.class));
            finish();
        } else if (PrefUtil.getOnBoarding(this)) {
            startActivityForResult(new Intent(this, UserGuideActivity.class), RC_USER_GUIDE);
        } else {
            goToMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        goToMain();
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
