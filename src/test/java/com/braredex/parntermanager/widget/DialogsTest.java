/*
 * Builds each of the app's dialog wrappers on a plain activity, shows it, and checks the texts it
 * puts into its layout and the callbacks its buttons fire. Callbacks append to the calls buffer,
 * so the final comparison checks both which buttons fired and in what order. text and click read
 * and press views by id in a shown Dialog. Most wrappers need create() to produce their Dialog,
 * while MessageAlertDialog and EditTextDialog are shown directly.
 */
package com.braredex.parntermanager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.widget.*;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.DialogHelper;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.utils.DateDialog;
import com.braredex.parntermanager.utils.Mpop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Each dialog opens with its layout, shows its texts and buttons and calls back. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Each test gets a new buffer, since JUnit makes one instance per test.
	 */
	StringBuilder calls = new StringBuilder();

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks happen in argument order, which is the order the callbacks are recorded.
	 */
	static void click(Dialog d, int... ids) {
		for (int id : ids) d.findViewById(id).performClick();
	}

	@Test
	public void normalAndContentDialogs() {
		NormalDialog normal = new NormalDialog(activity);
		// The first argument fills the title and the second the message.
		normal.setContentText("v2.0版本更新", "修复问题");
		normal.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
			public void onOk(NormalDialog d) { calls.append("ok,"); }
			// Here the dialog is dismissed by the cancel callback itself, which is what makes it
			// not showing afterwards.
			public void onCancel(NormalDialog d) { calls.append("cancel,"); d.getDialog().dismiss(); }
		});
		Dialog d = normal.create();
		d.show();
		// No button text was set, so the ok button keeps its default 确定.
		assertEquals("v2.0版本更新|修复问题|确定", text(d, R.id.tv_dialog_title) + "|"
				+ text(d, R.id.tv_dialog_message) + "|" + text(d, R.id.btn_dialog_ok));
		click(d, R.id.btn_dialog_ok, R.id.btn_dialog_cancel);
		assertFalse(d.isShowing());

		ContentDialog content = new ContentDialog(activity);
		content.setContentText("券号1已成功验证");
		content.setButtonText("知道了");
		content.setOnDialogCalback(c -> calls.append("content"));
		d = content.create();
		d.show();
		assertEquals("券号1已成功验证|知道了", text(d, R.id.tv_dialog_message) + "|" + text(d, R.id.btn_dialog_ok));
		click(d, R.id.btn_dialog_ok);
		assertEquals("ok,cancel,content", calls.toString());
	}

	@Test
	public void buttonDialogs() {
		CeneterDialog center = new CeneterDialog(activity);
		// null for the second text keeps the default 取消 on the cancel button.
		center.setButtonText("保存图片", null);
		center.setOnCDialogCalback(new CeneterDialog.OnCDialogCalback() {
			public void onOk(CeneterDialog d) { calls.append("save,"); }
			public void onCancel(CeneterDialog d) { calls.append("c1,"); }
		});
		Dialog d = center.create();
		d.show();
		assertEquals("保存图片|取消", text(d, R.id.btn_ok) + "|" + text(d, R.id.btn_cancel));
		click(d, R.id.btn_ok, R.id.btn_cancel);

		MessageDialog message = new MessageDialog(activity);
		message.setButtonText("好", "不");
		message.setOnDialogCalback(new MessageDialog.OnDialogCalback() {
			public void onOk(MessageDialog d) { calls.append("m-ok,"); }
			public void onCancel(MessageDialog d) { calls.append("m-no,"); }
		});
		d = message.create();
		d.show();
		assertEquals("好|不", text(d, R.id.btn_ok) + "|" + text(d, R.id.btn_cancel));
		click(d, R.id.btn_ok, R.id.btn_cancel);

		ThirdDialog third = new ThirdDialog(activity);
		// null leaves the man button at its default 男; only the women button is renamed.
		third.setButtonText(null, "女士", null);
		third.setOnDialogCalback(new ThirdDialog.OnDialogCalback() {
			public void onMan(ThirdDialog d) { calls.append("man,"); }
			public void onWomen(ThirdDialog d) { calls.append("women,"); }
			public void onCancel(ThirdDialog d) { calls.append("c3"); }
		});
		d = third.create();
		d.show();
		assertEquals("男|女士", text(d, R.id.btn_man) + "|" + text(d, R.id.btn_women));
		click(d, R.id.btn_man, R.id.btn_women, R.id.btn_cancel);
		// One entry per click, in click order across all three dialogs.
		assertEquals("save,c1,m-ok,m-no,man,women,c3", calls.toString());
	}

	@Test
	public void alertEditAndProgressDialogs() {
		MessageAlertDialog alert = new MessageAlertDialog(activity);
		alert.setAlertTipText("账户已锁定");
		alert.setOnMessageAlertDialogEventLisenter(() -> calls.append("confirm"));
		alert.show();
		assertEquals("账户已锁定", text(alert, R.id.messageAlert_tv));
		// The confirm button calls the listener and also dismisses the dialog.
		click(alert, R.id.messageAlert_confirm);
		assertFalse(alert.isShowing());
		assertEquals("confirm", calls.toString());

		EditTextDialog edit = new EditTextDialog(activity);
		EditText input = new EditText(activity);
		edit.setContentView(input);
		edit.show();
		// Focus is put on the input while the dialog is shown, and dismissing must still succeed.
		input.requestFocus();
		edit.dismiss();
		assertFalse(edit.isShowing());

		// Title and message are string resources, and app_name resolves to 商户通.
		ProgressDialog p = DialogHelper.getProgressDialogInstance(activity, R.string.app_name, R.string.username_empty);
		p.show();
		assertEquals("商户通", shadowOf(p).getTitle().toString());
		// DefaultListener dismisses the dialog it is given.
		new DialogHelper.DefaultListener().onClick(p, DialogInterface.BUTTON_POSITIVE);
		assertFalse(p.isShowing());

		// The wrapper's Dialog shows the message next to a loading ImageView.
		CustomProgressDialog loading = UIHelper.newNormalProgressDialog(activity, "正在查询");
		loading.show();
		assertEquals("正在查询", text(loading.getDialog(), R.id.tv_msg));
		assertTrue(loading.getDialog().findViewById(R.id.iv_loading) instanceof ImageView);
		loading.dismiss();
		assertFalse(loading.getDialog().isShowing());
	}

	@Test
	public void dateDialogAndMpop() {
		TextView et = new TextView(activity);
		DateDialog dateDialog = new DateDialog(activity, et);
		// initDate(1) writes a date in the form year-month-1 into the TextView, with the month not
		// padded.
		dateDialog.initDate(1);
		assertTrue(et.getText().toString().matches("20\\d\\d-\\d\\d?-1"));
		dateDialog.getDateDialog();
		DatePickerDialog dpd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 0 is January.
		dpd.updateDate(2016, 0, 5);
		dpd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the listener posted by the click run before the text is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The picked date is written unpadded, 2016-1-5, the form dateFormat accepts.
		assertEquals("2016-1-5", et.getText().toString());

		TextView anchor = new TextView(activity);
		activity.setContentView(anchor);
		Mpop mpop = new Mpop();
		mpop.showPopupWindow(activity, anchor, Arrays.asList("全部", "电影票"));
		// The listener is set after the popup is shown, and the row click still reaches it.
		mpop.setMyClickListener(s -> calls.append(s));
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.listView);
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("电影票", ((TextView) row.findViewById(R.id.tv_st)).getText().toString());
		row.findViewById(R.id.rl_all).performClick();
		// Choosing a row copies its name into the anchor, keeps it as the title, passes it to the
		// listener and closes the popup.
		assertEquals("电影票|电影票|电影票", anchor.getText() + "|" + mpop.getTitle() + "|" + calls);
		assertFalse(popup.isShowing());
	}
}
