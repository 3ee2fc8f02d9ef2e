/*
 * Binds the title-bar views of an activity's layout into public fields through the ViewInject
 * annotations, and offers setters for the title and the two buttons. The constructor injects first
 * and then uses title_text and btn_left, so the activity's content view must already hold those
 * ids. By default the left button finishes the activity.
 */
package com.braredex.parntermanager.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McViewUtil;

public class TitleModule {
	Activity activity;

	@ViewInject(R.id.segmented_title)
	public LinearLayout segmented_title;

	@ViewInject(R.id.traditional_title)
	public LinearLayout traditional_title;

	@ViewInject(R.id.title_text)
	public TextView title_text;

	@ViewInject(R.id.title_text_left)
	public TextView leftTv;

	@ViewInject(R.id.title_text_right)
	public TextView rightTv;

	@ViewInject(R.id.title_btn_left)
	public ImageButton btn_left;

	@ViewInject(R.id.title_btn_right)
	public Button btn_right;

	public TitleModule(Activity activity, String title) {
		this.activity = activity;
		InjectHelper.init(this, activity);
		setTitle(title);
		// setLeftButtonOnClickListenter replaces this default listener.
		btn_left.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the left button's id acts, and any other view using this listener is ignored.
			switch (v.getId()) {
			case R.id.title_btn_left:
				activity.finish();
				break;
			default:
				break;
			}
		}
	};

	public void setTitle(String text) {
		title_text.setText(text);
	}

	public void setButtonRightText(String text) {
		McViewUtil.show(btn_right);
		btn_right.setText(text);
	}

	/**
	 * Takes a drawable resource id, as does the left-button variant below.
	 */
	public void setButtonRightBackground(int res) {
		btn_right.setBackgroundResource(res);
	}

	public void setButtonLeftBackground(int res) {
		btn_left.setBackgroundResource(res);
	}

	public void setRightButtonOnClickListenter(View.OnClickListener onClick) {
		btn_right.setOnClickListener(onClick);
	}

	public void setLeftButtonOnClickListenter(View.OnClickListener onClick) {
		btn_left.setOnClickListener(onClick);
	}
}
