package com.fendetor.singapore;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetor.singapore.account.SignInActivity;
import com.fendetor.singapore.account.SignUpActivity;

/**
 * Landing page when no one is signed in: log in with e-mail or create a new account.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.buttonLogInWithEmail).setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, SignInActivity.class)));
        findViewById(R.id.buttonCreateNewAccount).setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, SignUpActivity.class)));
    }
}
