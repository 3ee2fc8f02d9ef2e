/*
 * Hosts two order-search screens and swaps between them from the left and right halves of a
 * segmented title. onCreate shows the segmented title, loads the Monpon screen through
 * changeOrderType, then wires both title halves to onClick, which recolors them and switches the
 * screen.
 */
package com.braredex.parntermanager.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.myordersearch.BusinessCardOrderSearchFragment;
import com.braredex.parntermanager.ui.activity.myordersearch.BusinessOrdersSearchFragment;
import com.braredex.parntermanager.widget.TitleModule;

public class Sales_Order_Status_EnquiryActivity extends FragmentActivity
		implements View.OnClickListener {
	private TitleModule titleModule;// 标题
	private OrderType mOrderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysales);
		titleModule = new TitleModule(this, "销售订单查询");
		init();
		setListener();
	}

	private void init() {
		titleModule.traditional_title.setVisibility(View.GONE);
		titleModule.segmented_title.setVisibility(View.VISIBLE);
		// fromValue(0) maps to Monpon, the same screen a title_text_left click selects, so it is
		// shown first.
		changeOrderType(OrderType.fromValue(0));
	}

	private void setListener() {
		this.titleModule.leftTv.setOnClickListener(this);
		this.titleModule.rightTv.setOnClickListener(this);
	}

	/**
	 * Builds a new fragment on each call and replaces whatever sits in R.id.content; the two cases
	 * cover every enum constant, so fragment is never null when committed.
	 */
	private void changeOrderType(OrderType type) {
		mOrderType = type;
		Fragment fragment = null;

		switch (type) {
		case Monpon:
			fragment = new BusinessCardOrderSearchFragment();
			break;
		case SalseSearch:
			fragment = new BusinessOrdersSearchFragment();
			break;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		// The tapped half turns white and the other gray, keeping the highlight on the side whose
		// fragment is shown.
		switch (v.getId()) {
		case R.id.title_text_left:
			titleModule.leftTv.setTextColor(getResources()
					.getColor(R.color.white));
			titleModule.rightTv.setTextColor(getResources().getColor(
					R.color.graygray));
			changeOrderType(OrderType.Monpon);
			break;
		case R.id.title_text_right:
			titleModule.rightTv.setTextColor(getResources().getColor(
					R.color.white));
			titleModule.leftTv.setTextColor(getResources().getColor(
					R.color.graygray));
			changeOrderType(OrderType.SalseSearch);
			break;
		}
	}

	public enum OrderType {
		Monpon(0), SalseSearch(1);
		private int id;

		private OrderType(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}

		/**
		 * Ids other than 0 and 1 fall back to Monpon; for example fromValue(7) returns Monpon.
		 */
		public static OrderType fromValue(int id) {
			switch (id) {
			case 0:
				return Monpon;
			case 1:
				return SalseSearch;
			}
			return Monpon;
		}
	}

}
