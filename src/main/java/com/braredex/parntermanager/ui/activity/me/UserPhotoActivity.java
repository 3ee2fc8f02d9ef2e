/*
 * Shows the user's avatar full size, loaded from the URL in the "avatar" intent extra. A tap on
 * the image closes the screen. A long press opens a bottom dialog offering to save the image or
 * cancel. Saving writes the bitmap currently shown in the view to a file through PhotoUtils. The
 * dialog is held in cDialog so its callbacks and onDestroy can dismiss it.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.utils.PhotoUtils;
import com.braredex.parntermanager.utils.UtilImage;
import com.braredex.parntermanager.widget.CeneterDialog;

import java.util.Date;

import org.talmerio.mycommons.android.util.McToastUtil;

/**
 * @Description: 大头像
 * @Title: UserPhotoActivity.java
 */

public class UserPhotoActivity extends BaseActivity implements
        View.OnClickListener {
	/**
	 * The only view on this screen; it handles both the tap and the long-press listeners.
	 */
	ImageView imgviewPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_photo);
		init();
	}

	private void init() {
		findViewById();
		setListener();
		UtilImage.loadImage(getIntent().getStringExtra("avatar"), imgviewPhoto);
	}

	private void setListener() {
		imgviewPhoto.setOnClickListener(this);
		imgviewPhoto.setOnLongClickListener(longListener);
	}

	private void findViewById() {
		imgviewPhoto = (ImageView) findViewById(R.id.imgview_photo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_photo:
			// A single tap anywhere on the photo closes the viewer.
			finish();
			break;
		}

	}
	
    /**
     * Rebuilt on every long press. The callbacks dismiss this field rather than the CeneterDialog
     * passed to them, so it must be assigned before the dialog is shown.
     */
    Dialog cDialog;

    private View.OnLongClickListener longListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            CeneterDialog dialog = new CeneterDialog(mActivity);
            dialog.setButtonText("保存图片", "取消");
            dialog.setOnCDialogCalback(new CeneterDialog.OnCDialogCalback() {

                @Override
                public void onOk(CeneterDialog dialog) {
                    // Saves the pixels currently shown in the view, not a fresh download of the
                    // avatar.
                    Bitmap image = ((BitmapDrawable) imgviewPhoto.getDrawable()).getBitmap();
                    // The name is the current time in milliseconds plus ".jpg", so saves made in
                    // different milliseconds get different files.
                    String fileName = new Date().getTime() + ".jpg";
                    String picPath = PhotoUtils.saveBitmap2file2(image, fileName);
                    // An empty or null path means no file was written. The dialog stays open so
                    // the user can retry or cancel.
                    if (TextUtils.isEmpty(picPath)) {
                        McToastUtil.show("头像路径错误!");
                    } else {
                        McToastUtil.show("保存成功!");
                        cDialog.dismiss();
                    }
                }

                @Override
                public void onCancel(CeneterDialog dialog) {
                    cDialog.dismiss();
                }
            });
            cDialog = dialog.create();
            // The height is the screen height divided by 4.1 and truncated, so a 1920 px tall
            // screen gives 468 px; the width matches the full screen width.
            int height = (int) (getResources().getDisplayMetrics().heightPixels / 4.1);
            int width = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams p = cDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.height = height; // 高度设置为屏幕高度的1/4.1
            p.width = width; // 宽度设置为屏幕宽度
            cDialog.getWindow().setAttributes(p); // 设置生效
            // Anchors the dialog to the bottom edge, like a sheet.
            cDialog.getWindow().setGravity(Gravity.BOTTOM);

            // A tap outside the dialog also closes it, alongside the cancel button.
            cDialog.setCanceledOnTouchOutside(true);
            cDialog.getWindow().setWindowAnimations(R.style.dialog_animation); // 添加动画
            cDialog.show();
            // Returning true consumes the long press, so the click listener does not also fire and
            // close the activity.
            return true;
        }

    };

    @Override
    protected void onDestroy() {
        if (cDialog != null) {
            // Closes a dialog that is still showing before the activity is torn down.
            cDialog.dismiss();
        }
        super.onDestroy();
    }
    
}
