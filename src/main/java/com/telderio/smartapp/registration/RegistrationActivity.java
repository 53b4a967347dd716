/*
 * Drives a four-step registration wizard: a pager holds one fragment per step, and a row of four
 * tab layouts mirrors the current step by widening and restyling the active tab and shrinking the
 * rest. Steps advance when a fragment calls onFragmentInteraction(int), which moves the pager
 * forward. onPageSelected then restyles the tabs. Tab clicks and the back key also move the pager.
 * Tab styling depends on shared state: setNotActiveTab reads currentActiveNumber to pick which
 * tab's widgets to reset, so it must run before setActiveTab overwrites that number. Clicks on
 * tabs 2 to 4 are gated by PASSED_PAGES, which is public and not changed in this class.
 */
package com.telderio.smartapp.registration;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.stuff.LockableViewPager;

public class RegistrationActivity extends AppCompatActivity implements RegistrationLinkCardFragment.OnFragmentInteractionListener, RegistrationProfileFragment.OnFragmentInteractionListener, RegistrationNotifyFragment.OnFragmentInteractionListener, RegistrationDoneFragment.OnFragmentInteractionListener {
    /**
     * Tab header layouts in step order; page1 matches pager index 0.
     */
    public RelativeLayout page1;
    public RelativeLayout page2;
    public RelativeLayout page3;
    public RelativeLayout page4;
    /**
     * The tab last passed to setActiveTab; handlers pass it to setNotActiveTab before selecting
     * another tab.
     */
    public RelativeLayout currentActive;
    /**
     * Gate for tab clicks: -1 means no step is passed, and tab N (2 to 4) responds only when this
     * is greater than N - 2. A value of 1, for example, unlocks tab 2 but not tabs 3 or 4.
     */
    public int PASSED_PAGES = -1;
    /**
     * Public and created empty in onCreate; nothing else in this class reads or writes it.
     */
    public ProfileModel profileModel;
    /**
     * Tab widths in pixels, set in onCreate from the screen width. Inactive tabs use SmallWidth
     * and the active tab uses LargeWidth.
     */
    int SmallWidth;
    int LargeWidth;
    LockableViewPager pager;
    PagerAdapter pagerAdapter;
    /**
     * One-based step number of currentActive; the matching pager index is this value minus 1.
     */
    int currentActiveNumber = 1;
    static final int PAGE_COUNT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Регистрация");

        page1 = findViewById(R.id.page1);
        page2 = findViewById(R.id.page2);
        page3 = findViewById(R.id.page3);
        page4 = findViewById(R.id.page4);

        profileModel = new ProfileModel();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthScreenPx = metrics.widthPixels;
        // Math.round on the float width yields an int; on a 1080 px screen SmallWidth = 15 + 180 =
        // 195 and LargeWidth = 10 + 540 = 550.
        SmallWidth = 15 + (Math.round(widthScreenPx / 6));
        LargeWidth = 10 + (Math.round(widthScreenPx / 2));
        // currentActiveNumber is still 1 here, so each call resets page1's widgets and only
        // shrinks the passed layout and gives it the grey background. Widgets on pages 2 to 4 keep
        // the look defined in the layout file.
        setNotActiveTab(page4);
        setNotActiveTab(page3);
        setNotActiveTab(page2);
        setActiveTab(page1, 1);
        // Restores page4's own background, which the setNotActiveTab(page4) call above replaced
        // with grey.
        page4.setBackgroundResource(R.drawable.page4_small9p);

        pager = (LockableViewPager) findViewById(R.id.pager);
        // With swiping locked, every page change in this class comes from a setCurrentItem call:
        // tab clicks, onFragmentInteraction and onBackPressed.
        pager.setSwipeLocked(true);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        page1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old tab must be reset before setActiveTab records the new number.
                // setCurrentItem then fires onPageSelected, which restyles the same tab again and
                // leaves the same result.
                setNotActiveTab(currentActive);
                setActiveTab(page1, 1);
                pager.setCurrentItem(0);
            }
        });

        page2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 2 needs at least one passed step; tabs 3 and 4 below need more than one and
                // more than two.
                if (PASSED_PAGES > 0) {
                    setNotActiveTab(currentActive);
                    setActiveTab(page2, 2);
                    pager.setCurrentItem(1);
                }
            }
        });

        page3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PASSED_PAGES > 1) {
                    setNotActiveTab(currentActive);
                    setActiveTab(page3, 3);
                    pager.setCurrentItem(2);
                }
            }
        });

        page4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PASSED_PAGES > 2) {
                    setNotActiveTab(currentActive);
                    setActiveTab(page4, 4);
                    pager.setCurrentItem(3);
                }
            }
        });

        // This listener keeps the tabs in step when the pager is moved by fragments or the back
        // key rather than by a tab click.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Registration", "onPageSelected, position = " + position);
                // Pager positions 0 to 3 map to tabs 1 to 4. With only four pages, no other
                // position occurs.
                switch (position) {
                    case 0:
                        setNotActiveTab(currentActive);
                        setActiveTab(page1, 1);
                        break;
                    case 1:
                        setNotActiveTab(currentActive);
                        setActiveTab(page2, 2);
                        break;
                    case 2:
                        setNotActiveTab(currentActive);
                        setActiveTab(page3, 3);
                        break;
                    case 3:
                        setNotActiveTab(currentActive);
                        setActiveTab(page4, 4);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onFragmentInteraction(int progress) {
        // Always moves exactly one page forward and ignores progress. On the last page the index 4
        // is out of range, and ViewPager clamps it, so nothing moves. PASSED_PAGES is not updated
        // here.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    /**
     * The Uri variant of the fragment callback has no effect here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true consumes every menu item; the home arrow reuses the step-back logic in
        // onBackPressed.
        return true;
    }

    /**
     * Shrinks the given layout to SmallWidth. The tab whose number, icon and label widgets are
     * reset is chosen by currentActiveNumber, not by the layout argument, so callers pass
     * currentActive while the number still refers to it. Tab 4 gets its own background; tabs 1 to
     * 3 get grey.
     */
    public void setNotActiveTab(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = SmallWidth;
        layout.setLayoutParams(params);
        // A currentActiveNumber outside 1 to 4 changes only the width, leaving the background and
        // widgets as they are.
        switch (currentActiveNumber) {
            case 1:
                layout.setBackgroundResource(R.drawable.grey_small9p);
                TextView page1Number = findViewById(R.id.page1Number);
                page1Number.setTextColor(Color.parseColor("#565656"));
                ImageView page1Icon = findViewById(R.id.page1Icon);
                page1Icon.setImageResource(R.drawable.noneactive_circle);
                TextView page1Text = findViewById(R.id.page1Text);
                page1Text.setVisibility(View.GONE);
                page1Number.setVisibility(View.VISIBLE);
                page1Icon.setVisibility(View.VISIBLE);
                TextView page1ActiveNumber = findViewById(R.id.textView1ActiveNumber);
                ImageView page1ActiveIcon = findViewById(R.id.imageView1ActiveIcon);
                page1ActiveNumber.setVisibility(View.GONE);
                page1ActiveIcon.setVisibility(View.GONE);
                break;
            case 2:
                layout.setBackgroundResource(R.drawable.grey_small9p);
                TextView page2Number = findViewById(R.id.page2Number);
                page2Number.setTextColor(Color.parseColor("#565656"));
                ImageView page2Icon = findViewById(R.id.page2Icon);
                page2Icon.setImageResource(R.drawable.noneactive_circle);
                TextView page2Text = findViewById(R.id.page2Text);
                page2Text.setVisibility(View.GONE);
                page2Number.setVisibility(View.VISIBLE);
                page2Icon.setVisibility(View.VISIBLE);
                TextView page2ActiveNumber = findViewById(R.id.textView2ActiveNumber);
                ImageView page2ActiveIcon = findViewById(R.id.imageView2ActiveIcon);
                page2ActiveNumber.setVisibility(View.GONE);
                page2ActiveIcon.setVisibility(View.GONE);
                break;
            case 3:
                layout.setBackgroundResource(R.drawable.grey_small9p);
                TextView page3Number = findViewById(R.id.page3Number);
                page3Number.setTextColor(Color.parseColor("#565656"));
                ImageView page3Icon = findViewById(R.id.page3Icon);
                page3Icon.setImageResource(R.drawable.noneactive_circle);
                TextView page3Text = findViewById(R.id.page3Text);
                page3Text.setVisibility(View.GONE);
                page3Number.setVisibility(View.VISIBLE);
                page3Icon.setVisibility(View.VISIBLE);
                TextView page3ActiveNumber = findViewById(R.id.textView3ActiveNumber);
                ImageView page3ActiveIcon = findViewById(R.id.imageView3ActiveIcon);
                page3ActiveNumber.setVisibility(View.GONE);
                page3ActiveIcon.setVisibility(View.GONE);
                break;
            case 4:
                layout.setBackgroundResource(R.drawable.page4_small9p);
                TextView page4Number = findViewById(R.id.page4Number);
                page4Number.setTextColor(Color.parseColor("#565656"));
                ImageView page4Icon = findViewById(R.id.page4Icon);
                page4Icon.setImageResource(R.drawable.noneactive_circle);
                TextView page4Text = findViewById(R.id.page4Text);
                page4Text.setVisibility(View.GONE);
                page4Number.setVisibility(View.VISIBLE);
                page4Icon.setVisibility(View.VISIBLE);
                TextView page4ActiveNumber = findViewById(R.id.textView4ActiveNumber);
                ImageView page4ActiveIcon = findViewById(R.id.imageView4ActiveIcon);
                page4ActiveNumber.setVisibility(View.GONE);
                page4ActiveIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Widens the layout to LargeWidth and shows the active number and icon for the tab chosen by
     * pageNumber, which callers keep matched to layout. Tabs 1 to 3 share one background drawable;
     * tab 4 gets a solid colour instead.
     */
    public void setActiveTab(RelativeLayout layout, int pageNumber) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = LargeWidth;
        layout.setLayoutParams(params);
        switch (pageNumber) {
            case 1:
                layout.setBackgroundResource(R.drawable.page11_small9p);
                TextView page1Number = findViewById(R.id.page1Number);
                page1Number.setTextColor(Color.parseColor("#FFFFFF"));
                ImageView page1Icon = findViewById(R.id.page1Icon);
                page1Icon.setImageResource(R.drawable.activetap_circlearrow);
                TextView page1Text = findViewById(R.id.page1Text);
                page1Text.setVisibility(View.VISIBLE);
                page1Number.setVisibility(View.GONE);
                page1Icon.setVisibility(View.GONE);
                TextView page1ActiveNumber = findViewById(R.id.textView1ActiveNumber);
                ImageView page1ActiveIcon = findViewById(R.id.imageView1ActiveIcon);
                page1ActiveNumber.setVisibility(View.VISIBLE);
                page1ActiveIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout.setBackgroundResource(R.drawable.page11_small9p);
                TextView page2Number = findViewById(R.id.page2Number);
                page2Number.setTextColor(Color.parseColor("#FFFFFF"));
                ImageView page2Icon = findViewById(R.id.page2Icon);
                page2Icon.setImageResource(R.drawable.activetap_circlearrow);
                TextView page2Text = findViewById(R.id.page2Text);
                page2Text.setVisibility(View.VISIBLE);
                page2Number.setVisibility(View.GONE);
                page2Icon.setVisibility(View.GONE);
                TextView page2ActiveNumber = findViewById(R.id.textView2ActiveNumber);
                ImageView page2ActiveIcon = findViewById(R.id.imageView2ActiveIcon);
                page2ActiveNumber.setVisibility(View.VISIBLE);
                page2ActiveIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                layout.setBackgroundResource(R.drawable.page11_small9p);
                TextView page3Number = findViewById(R.id.page3Number);
                page3Number.setTextColor(Color.parseColor("#FFFFFF"));
                ImageView page3Icon = findViewById(R.id.page3Icon);
                page3Icon.setImageResource(R.drawable.activetap_circlearrow);
                TextView page3Text = findViewById(R.id.page3Text);
                page3Text.setVisibility(View.VISIBLE);
                page3Number.setVisibility(View.GONE);
                page3Icon.setVisibility(View.GONE);
                TextView page3ActiveNumber = findViewById(R.id.textView3ActiveNumber);
                ImageView page3ActiveIcon = findViewById(R.id.imageView3ActiveIcon);
                page3ActiveNumber.setVisibility(View.VISIBLE);
                page3ActiveIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                layout.setBackgroundColor(Color.parseColor("#0d0d0d"));
                TextView page4Number = findViewById(R.id.page4Number);
                page4Number.setTextColor(Color.parseColor("#FFFFFF"));
                ImageView page4Icon = findViewById(R.id.page4Icon);
                page4Icon.setImageResource(R.drawable.activetap_circlearrow);
                TextView page4Text = findViewById(R.id.page4Text);
                page4Text.setVisibility(View.VISIBLE);
                page4Number.setVisibility(View.GONE);
                page4Icon.setVisibility(View.GONE);
                TextView page4ActiveNumber = findViewById(R.id.textView4ActiveNumber);
                ImageView page4ActiveIcon = findViewById(R.id.imageView4ActiveIcon);
                page4ActiveNumber.setVisibility(View.VISIBLE);
                page4ActiveIcon.setVisibility(View.VISIBLE);
                break;
        }
        // Recorded last so the next setNotActiveTab call resets this tab. Both fields are set even
        // if pageNumber falls outside 1 to 4.
        currentActive = layout;
        currentActiveNumber = pageNumber;
    }

    @Override
    public void onBackPressed() {
        // currentActiveNumber is one-based and pager indices are zero-based, so the previous
        // step's index is the number minus 2. On step 3, for example, the pager moves to index 1,
        // which is step 2. On step 1 the default behaviour runs.
        if (currentActiveNumber > 1) {
            pager.setCurrentItem(currentActiveNumber - 2, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Supplies the fixed four-step list; each position maps to one registration fragment type.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment with two empty arguments. FragmentPagerAdapter calls
            // this only when no fragment for that position is already held by the fragment
            // manager.
            switch (position) {
                case 0:
                    return RegistrationLinkCardFragment.newInstance("", "");
                case 1:
                    return RegistrationProfileFragment.newInstance("", "");
                case 2:
                    return RegistrationNotifyFragment.newInstance("", "");
                case 3:
                    return RegistrationDoneFragment.newInstance("", "");
            }
            // Fallback for positions outside 0 to 3, which getCount's value of 4 does not produce.
            return RegistrationLinkCardFragment.newInstance("", "");

        }
    }
}
