/*
 * Shows the guide pages in a ViewPager; the help button opens it whatever the first-open flag
 * says.
 */
package com.valtenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valtenix.R;
import com.valtenix.fragment.GuideFourFragment;
import com.valtenix.fragment.GuideLongPressBubbleFragment;
import com.valtenix.fragment.GuideOneFragment;
import com.valtenix.fragment.GuideThreeFragment;
import com.valtenix.fragment.GuideTwoFragment;

/**
 * FirstGuideActivity extends this screen and adds only the first-open flag reset, so both screens
 * show the same pages.
 */
public class HelpActivity extends BaseActivity {

    public static void displayMyself(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no page for that
        // position yet, so each page is built once and kept detached while off screen.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 3 is the long-press bubble page and position 4 falls to the default, so
                // GuideFourFragment shows last.
                switch (position) {
                    case 0:
                        return new GuideOneFragment();
                    case 1:
                        return new GuideTwoFragment();
                    case 2:
                        return new GuideThreeFragment();
                    case 3:
                        return new GuideLongPressBubbleFragment();
                    default:
                        return new GuideFourFragment();
                }
            }

            @Override
            public int getCount() {
                // This must match the switch, where five pages cover positions 0 to 4; a larger
                // count would repeat GuideFourFragment at every extra position.
                return 5;
            }
        });
    }
}
