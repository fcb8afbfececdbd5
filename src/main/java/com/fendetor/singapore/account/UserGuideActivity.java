/*
 * Shows ten user-guide images in a ViewPager and sets the onboarding preference to false when the
 * layout is set up. The start button moves forward one page at a time until the last page and then
 * exits; the skip button exits at once. How it exits depends on the EXTRA_COME_FROM intent extra:
 * FROM_SYNC opens ConsumerTabActivity, and any other value returns RESULT_OK to the caller.
 */
package com.fendetor.singapore.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fendetor.singapore.ConsumerTabActivity;
import com.fendetor.singapore.R;
import com.fendetor.singapore.util.PrefUtil;

public class UserGuideActivity extends AppCompatActivity {
    /**
     * Callers pass FROM_SYNC or FROM_MORE under this key; a missing extra reads as 0 and is
     * handled the same way as FROM_MORE.
     */
    public static final String EXTRA_COME_FROM = "extra_come_from";
    public static final int FROM_SYNC = 1;
    public static final int FROM_MORE = 2;

    private Context context;
    private ViewPager viewPager;
    private int comeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        context = UserGuideActivity.this;

        if (getIntent() != null) {
            comeFrom = getIntent().getIntExtra(EXTRA_COME_FROM, 0);
        }

        initializeLayout();
    }

    private void initializeLayout() {
        FrameLayout flSkip = (FrameLayout) findViewById(R.id.fl_skip);
        FrameLayout flStart = (FrameLayout) findViewById(R.id.fl_start);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        ImagePagerAdapter adapter = new ImagePagerAdapter(context);
        viewPager.setAdapter(adapter);

        // Set as soon as the guide is shown, whether or not the user goes through every page.
        PrefUtil.setOnBoarding(getApplicationContext(), false);

        flSkip.setOnClickListener(v -> {
            if (comeFrom == FROM_SYNC) {
                goToHome();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        flStart.setOnClickListener(v -> {
            // Index 9 is the last of the ten images in ImagePagerAdapter, so this check has to
            // change if the image count does; on pages 0 to 8 a tap animates to the next page.
            if (viewPager.getCurrentItem() != 9)
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            else {
                if (comeFrom == FROM_SYNC) {
                    goToHome();
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * This activity finishes after starting the home tabs, so back does not return to the guide.
     */
    private void goToHome() {
        startActivity(new Intent(UserGuideActivity.this, ConsumerTabActivity.class));
        finish();
    }

    /**
     * Creates one ImageView per page on demand and uses that view itself as the page key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private int[] mImages = new int[] {
                R.drawable.user_guide_1,
                R.drawable.user_guide_2,
                R.drawable.user_guide_3,
                R.drawable.user_guide_4,
                R.drawable.user_guide_5,
                R.drawable.user_guide_6,
                R.drawable.user_guide_7,
                R.drawable.user_guide_8,
                R.drawable.user_guide_9,
                R.drawable.user_guide_10
        };

        private final Context context;

        ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(mImages[position]);
            // Added here and removed in destroyItem; the returned view is what isViewFromObject
            // compares by identity.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
