package com.braredex.parntermanager.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.Query_AgentActivity;
import com.braredex.parntermanager.ui.activity.RefundActivity;
import com.braredex.parntermanager.ui.activity.RefundQueryActivity;
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_EnquiryActivity;
import com.braredex.parntermanager.ui.activity.ShippedActivity;
import com.braredex.parntermanager.ui.activity.Withdrawal_recordActivity;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;

/**
 * 首页(第一个标签)：各项业务的入口
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
	View iv_shipped;// 发货处理
	View iv_FedEx_refund_processor;// 退款处理
	View iv_Sales_Order_Status_Enquiry;// 销售订单查询
	View iv_Withdrawal_record;// 提现记录查询
	View iv_finance_query;// 财务查询
	View iv_refund_order_query;// 退款订单查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		init();
	}

	private void init() {
		findViewById();
		setListener();
	}

	private void findViewById() {
		iv_shipped = findViewById(R.id.iv_shipped);
		iv_FedEx_refund_processor = findViewById(R.id.iv_FedEx_refund_processor);
		iv_Sales_Order_Status_Enquiry = findViewById(R.id.iv_Sales_Order_Status_Enquiry);
		iv_Withdrawal_record = findViewById(R.id.iv_Withdrawal_record);
		iv_finance_query = findViewById(R.id.iv_finance_query);
		iv_refund_order_query = findViewById(R.id.iv_refund_order_query);
	}

	private void setListener() {
		iv_shipped.setOnClickListener(this);
		iv_FedEx_refund_processor.setOnClickListener(this);
		iv_Sales_Order_Status_Enquiry.setOnClickListener(this);
		iv_Withdrawal_record.setOnClickListener(this);
		iv_finance_query.setOnClickListener(this);
		iv_refund_order_query.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shipped:
			startActivity(new Intent(mActivity, ShippedActivity.class));
			break;
		case R.id.iv_FedEx_refund_processor:
			startActivity(new Intent(mActivity, RefundActivity.class));
			break;
		case R.id.iv_Sales_Order_Status_Enquiry:
			startActivity(new Intent(mActivity, Sales_Order_Status_EnquiryActivity.class));
			break;
		case R.id.iv_Withdrawal_record:
			startActivity(new Intent(mActivity, Withdrawal_recordActivity.class));
			break;
		case R.id.iv_finance_query:
			startActivity(new Intent(mActivity, Query_AgentActivity.class));
			break;
		case R.id.iv_refund_order_query:
			startActivity(new Intent(mActivity, RefundQueryActivity.class));
			break;
		default:
			break;
		}
	}
}
