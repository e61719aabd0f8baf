package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppIntro 2.0.x's base activity (com.github.paolorotolo:appintro:2.0.0, not served;
 * obfuscated e.e.c.a.a): the slides in a pager over a bar with SKIP and NEXT/DONE; SKIP calls
 * onSkipPressed, DONE on the last slide calls onDonePressed. Only the members the app calls.
 */
public abstract class AppIntro extends FragmentActivity {
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;
    private LinearLayout bar;
    private View separator;
    private Button doneButton;

    public abstract void init(Bundle savedInstanceState);

    public abstract void onDonePressed();

    public abstract void onSkipPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            public int getCount() {
                return fragments.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                updateDoneButton();
            }
        });
        separator = new View(this);
        separator.setBackgroundColor(Color.WHITE);
        bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        Button skipButton = new Button(this);
        skipButton.setText("SKIP");
        skipButton.setOnClickListener(v -> onSkipPressed());
        // One button acts as both NEXT and DONE according to its text, where the library shows a
        // separate next arrow and done button.
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> {
            if (pager.getCurrentItem() < fragments.size() - 1) pager.setCurrentItem(pager.getCurrentItem() + 1);
            else onDonePressed();
        });
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(doneButton, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(separator, new LinearLayout.LayoutParams(-1, 2));
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        init(savedInstanceState);
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(pager.getCurrentItem() < fragments.size() - 1 ? "NEXT" : "DONE");
    }

    public void addSlide(Fragment fragment, Context context) {
        fragments.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void setFadeAnimation() {
        pager.setPageTransformer(true, (page, position) -> page.setAlpha(1 - Math.abs(position)));
    }
}
