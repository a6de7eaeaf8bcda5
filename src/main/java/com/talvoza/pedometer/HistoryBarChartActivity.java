/*
 * Shows two swipeable pages, a day chart and a week view, with a tab strip above them.
 * setupViewPager fills the adapter and sets it on the pager before onCreate links the TabLayout to
 * it, so the tabs are built from the adapter's page titles.
 */
package com.talvoza.pedometer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryBarChartActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private void setupViewPager  (ViewPager viewPager)
    {
        TabPagerAdapter adapter=new TabPagerAdapter(getSupportFragmentManager());
        // Insertion order sets the page order: index 0 is today and index 1 is this week.
        adapter.addFragment(new DayChartFragment(),getString(R.string.today));
        adapter.addFragment(new WeekFragment(),getString(R.string.this_week));

        viewPager.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_barchart_tabs);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
    /**
     * Keeps fragments and titles in two lists that addFragment fills together, so the same index
     * gives a page and its tab title; getCount follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter{
        private final List<Fragment> fragments=new ArrayList<Fragment>();
        private final List<String> titles=new ArrayList<String>();
        public TabPagerAdapter (FragmentManager fm)
        {
            super(fm);

        }
        @Override
        public int getCount(){
            return  fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position){
            return titles.get(position);
        }
        public void addFragment (Fragment fragment,String title){
            fragments.add(fragment);
            titles.add(title);
        }
        @Override
        public Fragment getItem(int position){
            return fragments.get(position);
        }
    }
}
