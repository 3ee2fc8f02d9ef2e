/*
 * Onboarding pager built in code. Each entry of PAGES becomes a centred text page plus a dot in
 * the indicator row, kept in two parallel lists by index. A page change updates the dots and shows
 * the enter button only on the last page. That button opens MainActivity and finishes this screen,
 * so Back doesn't return here.
 */
package com.braredex.parntermanager.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能引导页：第一次启动或版本变化时显示，最后一页进入首页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	/** 引导页的内容 */
	static final String[] PAGES = { "店铺资料\n随时查看", "订单、退款、提现\n一手掌握", "卡券验证\n扫码即验" };

	ViewPager viewpager;
	LinearLayout ll;
	Button button;
	List<View> views = new ArrayList<View>();
	List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_guide);
		init();
	}

	private void init() {
		findViewById();
		// Pages and dots are added in the same loop, so index i means the same page in both lists;
		// showPage relies on this.
		for (String text : PAGES) {
			TextView page = new TextView(mActivity);
			page.setText(text);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(26);
			page.setTextColor(getResources().getColor(R.color.app_theme_color2));
			page.setBackgroundColor(Color.WHITE);
			views.add(page);

			ImageView dot = new ImageView(mActivity);
			dot.setImageResource(R.drawable.guide_dot);
			dot.setPadding(8, 0, 8, 0);
			ll.addView(dot);
			dots.add(dot);
		}
		viewpager.setAdapter(new GuidePagerAdapter());
		// The page-change listener fires only on changes, so the first page's dots and button are
		// set here by hand.
		showPage(0);
		setListener();
	}

	private void findViewById() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll = (LinearLayout) findViewById(R.id.ll);
		button = (Button) findViewById(R.id.button);
	}

	private void setListener() {
		button.setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/**
	 * 圆点标出当前页，最后一页显示进入按钮
	 */
	private void showPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setSelected(i == position);
		}
		// With three pages the button shows only at position 2, and it is hidden with INVISIBLE so
		// the layout doesn't shift.
		button.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			Intent intent = new Intent(mActivity, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page objects are the views themselves, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instances are reused. destroyItem must remove a page before it is
			// added again, because addView throws for a view that already has a parent.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
