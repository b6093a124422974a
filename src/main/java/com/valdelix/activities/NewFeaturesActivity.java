/*
 * Shows a swipeable tour of five feature pages and closes when the dismiss button is pressed.
 * initFeatures builds one NewFeatureFragment per feature and passes it a raw animation resource
 * and three strings through its arguments. initViews then puts those fragments in a ViewPager with
 * a page indicator. Whenever a page is selected, that page's fragment is asked to play its
 * animation.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valdelix.fragment.NewFeatureFragment;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;
import com.rd.PageIndicatorView;

import app.adapter.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewFeaturesActivity extends AppCompatActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private List<Fragment> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_features);

		// initFeatures must run first, since the adapter in initViews is built from pages.
		initFeatures();
		initViews();
	}

	private void initFeatures() {
		pages = new ArrayList<Fragment>(5);

		// First feature
		String packageName = getPackageName();
		// Raw resources are looked up by name at run time; getIdentifier returns 0 when no
		// resource of that name exists, and that 0 is then passed on as the animation id.
		int anim = getResources().getIdentifier("lamp", "raw", packageName);

		pages.add(createFeatureFragment(
				anim,
				getString(R.string.frag_1_main_title),
				getString(R.string.frag_1_title),
				getString(R.string.frag_1_message)
		));

		// Second feature
		anim = getResources().getIdentifier("feature_transfer", "raw", packageName);

		pages.add(createFeatureFragment(
				anim,
				getString(R.string.frag_2_main_title),
				getString(R.string.frag_2_title),
				getString(R.string.frag_2_message)
		));

		// Third feature
		anim = getResources().getIdentifier("feature_new_face", "raw", packageName);

		pages.add(createFeatureFragment(
				anim,
				getString(R.string.frag_3_main_title),
				getString(R.string.frag_3_title),
				getString(R.string.frag_3_message)
		));

		// Forth feature
		anim = getResources().getIdentifier("feature_wifi", "raw", packageName);

		pages.add(createFeatureFragment(
				anim,
				getString(R.string.frag_4_main_title),
				getString(R.string.frag_4_title),
				getString(R.string.frag_4_message)
		));

		// Fifth feature
		anim = getResources().getIdentifier("feature_technology", "raw", packageName);

		pages.add(createFeatureFragment(
				anim,
				getString(R.string.frag_5_main_title),
				getString(R.string.frag_5_title),
				getString(R.string.frag_5_message)
		));

	}

	private void initViews() {
		ViewPager viewPager = findViewById(R.id.viewPager);
		PageIndicatorView pageIndicator = findViewById(R.id.pager_indicator);
		Button dismissButton = findViewById(R.id.btnDismiss);

		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(
				getSupportFragmentManager(),
				pages
		);
		viewPager.setAdapter(adapter);
		// Each page change calls onPageSelected below.
		viewPager.setOnPageChangeListener(this);

		pageIndicator.setViewPager(viewPager);

		dismissButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.noOp(this);
	}

	@Override
	public void onClick(View v) {
		// Only the dismiss button registers this listener, so any click that reaches here closes
		// the tour.
		finish();
	}

	private NewFeatureFragment createFeatureFragment(int gifId,
													  String mainTitle,
													  String title,
													  String message) {
		NewFeatureFragment fragment = new NewFeatureFragment();
		Bundle b = new Bundle();
		// The animation id and the three strings travel to the fragment in its arguments under
		// these keys.
		b.putInt("gif_id", gifId);
		b.putString("main_title", mainTitle);
		b.putString("title", title);
		b.putString("message", message);

		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// The cast holds because createFeatureFragment is the only source of pages, so every page
		// is a NewFeatureFragment.
		NewFeatureFragment f = (NewFeatureFragment)pages.get(position);
		f.playAnimation();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
