/*
 * Shows the selected programme's merchant name in a custom toolbar and hosts
 * WalletProgramDetailsFragment in its container.
 */
package com.fendetor.singapore.wallet;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.R;

import static com.fendetor.singapore.Module.SELECTEDPROGRAM;

public class WalletDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        generateActionToolbar(SELECTEDPROGRAM.getMerchantName());
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so no second copy is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, WalletProgramDetailsFragment.newInstance()).commit();
        }
    }

    private void generateActionToolbar(String title){
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the custom TextView shows the name.
        toolbar.setTitle("");
        TextView mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText(title);
        ImageView mButtonBack = findViewById(R.id.up);
        mButtonBack.setOnClickListener(view -> {
            onBackPressed();
        });
    }
}
