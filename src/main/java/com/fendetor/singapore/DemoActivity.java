/*
 * Builds its screen in code: a ten-star rating bar with "Poor" and "Excellent" labels under it,
 * set out in a ConstraintLayout that replaces the contents of the inflated rootContainer. The
 * views are created and given ids, then added to the layout. A ConstraintSet cloned from that
 * layout receives the links between them and is applied back to it.
 */
package com.fendetor.singapore;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class DemoActivity extends AppCompatActivity {

    String TAG = "DemoActivity";

    private final static int TAKE_PICTURE_REQUEST_B = 100;

    private ImageView mCameraImageView;
    private Button mSaveImageButton;
    private Bitmap mCameraBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        LinearLayout root = findViewById(R.id.rootContainer);
        root.setOrientation(LinearLayout.VERTICAL);
        ConstraintLayout cl = new ConstraintLayout(this);

        TextView txtPoor = new TextView(this);
        TextView txtExcellent = new TextView(this);

        // Step size 1 limits ratings to whole stars, and the bar starts out showing 4 of its 10.
        SimpleRatingBar ratingBar = new SimpleRatingBar(this);
        ratingBar.setNumberOfStars(10);
        ratingBar.setFillColor(getResources().getColor(R.color.colorPrimary));
        ratingBar.setBorderColor(getResources().getColor(R.color.colorPrimary));
        ratingBar.setDrawBorderEnabled(true);
        ratingBar.setStarBorderWidth(5);
        ratingBar.setStepSize(1);
        ratingBar.setStarsSeparation(3);
        ratingBar.setGravity(SimpleRatingBar.Gravity.Left);
        ratingBar.setStarCornerRadius(2);
        ratingBar.setRating(4);
        ratingBar.setStarSize(120f);

        txtPoor.setText("Poor");
        txtExcellent.setText("Excellent");
        txtPoor.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtExcellent.setTextColor(getResources().getColor(R.color.colorPrimary));

        // ConstraintSet refers to views only by id, so these fixed ids must be set before the
        // clone and connect calls below.
        ratingBar.setId(11);
        txtPoor.setId(12);
        txtExcellent.setId(13);

        TextView textForProgram = new TextView(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Generate ids
            textForProgram.setId(View.generateViewId());
        }
        textForProgram.setText("Middle View");
        textForProgram.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        cl.addView(ratingBar,0);
        cl.addView(txtPoor,1);
        cl.addView(txtExcellent,2);


        ConstraintSet constraintSet = new ConstraintSet();

        // The clone must come after the addView calls, because it copies constraints only for
        // children already in the layout.
        constraintSet.clone(cl);

        int value = 6;// gap between the rating bar and the labels, in dp

        // Converts 6 dp to pixels for the current screen. At a density of 2.0 this gives 12 px. At
        // 2.75 it gives 16.5, which the cast truncates to 16.
        value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());


        // Both labels sit value pixels below the bar's bottom edge, and "Excellent" is also pinned
        // to the bar's end.
        constraintSet.connect(txtPoor.getId(),ConstraintSet.TOP,ratingBar.getId(),ConstraintSet.BOTTOM, value);

        constraintSet.connect(txtExcellent.getId(),ConstraintSet.TOP,ratingBar.getId(),ConstraintSet.BOTTOM, value);
        constraintSet.connect(txtExcellent.getId(),ConstraintSet.END,ratingBar.getId(),ConstraintSet.END, value);
        constraintSet.centerHorizontally(ratingBar.getId(),ConstraintSet.PARENT_ID);

        // Writes the collected constraints onto the children of cl; anything added to the set
        // after this call would not reach the views.
        constraintSet.applyTo(cl);



        // Empties rootContainer so the built ConstraintLayout ends up as its only child.
        root.removeAllViews();
        if(root != null){
            root.addView(cl);
        }

    }

}
