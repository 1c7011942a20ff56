/*
 * Shows the tutorial pictures in a ViewPager through an inline adapter that builds one ImageView
 * per drawable in S_PAGES, and the skip button finishes the screen.
 */
package com.brarirel.tools.animatednotifier.tutorial;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarirel.tools.animatednotifier.BaseActivity;
import com.brarirel.tools.animatednotifier.R;

/**
 * Pages through the tutorial screens; skip closes it.
 */
public class TutorialActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The order here is the page order; the adapter's count is this array's length.
	 */
	private static final int[] S_PAGES = { R.drawable.tutorial_screen_1, R.drawable.tutorial_screen_2,
			R.drawable.tutorial_screen_3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return S_PAGES.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a fresh ImageView, added to the container and returned as the key
				// the pager later hands back.
				ImageView page = new ImageView(TutorialActivity.this);
				page.setImageResource(S_PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The key is the view itself, so removing it is enough to free the page.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Works because instantiateItem returns the page view as its own key.
				return view == object;
			}
		});

		// Skip is the only view wired to onClick, so any click there closes the tutorial.
		findViewById(R.id.tutorial_btnSkip).setOnClickListener(this);
	}

	public void onClick(View v) {
		finish();
	}
}
