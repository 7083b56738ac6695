/*
 * Sets up the main screen as a ViewPager whose adapter builds one fragment per section on demand
 * and labels each page from SECTIONS. Page count and titles come from the array, but the fragment
 * for each position comes from the switch, so both must list the sections in the same order.
 */
package com.evvovik.soekamti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.evvovik.soekamti.activity.Biokamti;
import com.evvovik.soekamti.activity.Contact;
import com.evvovik.soekamti.activity.Discography;
import com.evvovik.soekamti.activity.Gigs;

/**
 * Main screen: the four sections in a pager, with their titles in the tab strip.
 */
public class EnSoeMain extends ActionBarActivity {

	private static final String[] SECTIONS = {"Biokamti", "Gigs", "Discography", "Contact"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return Biokamti.newInstance();
				case 1:
					return Gigs.newInstance();
				case 2:
					return Discography.newInstance();
				// Covers position 3, the last entry of SECTIONS, and any other index.
				default:
					return Contact.newInstance();
				}
			}

			@Override
			public int getCount() {
				return SECTIONS.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return SECTIONS[position];
			}
		});
	}
}
