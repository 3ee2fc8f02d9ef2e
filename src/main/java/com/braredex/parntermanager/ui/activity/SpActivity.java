/*
 * Loads one product by the id passed in the launching intent and fills a detail screen with its
 * name, prices, start and end times and picture. onCreate sends the request through
 * RequestControl. On success, the callback keeps the parsed SvcBody and store list in fields and
 * calls setValues, which writes them into the views that init found. A failed response shows its
 * error text as a toast.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.utils.UtilImage;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class SpActivity extends Activity {
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_show_price;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private ImageView img_body;
	TitleModule titlemModule;
	String id;
	/**
	 * Parsed product body from the last successful response; it stays null until the callback
	 * runs.
	 */
	RefundRep.SvcBodyBean bean;
	RefundRep.SvcBodyBean.StoreList[] listStore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sp);
		titlemModule = new TitleModule(this, "商品明细");
		id = getIntent().getStringExtra("id");
		// The request starts before init finds the views. setValues needs those views, so the
		// response must arrive after init has run.
		getrefundlist(id);
		init();
	}
	private void init() {
		tv_name = (TextView) findViewById(R.id.tv_body_name);
		tv_price = (TextView) findViewById(R.id.price);
		tv_show_price = (TextView) findViewById(R.id.tv_show_price);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		img_body = (ImageView) findViewById(R.id.img_body);
	}
	public void setValues(){
		tv_name.setText(bean.name);
		// The integer price fields are turned into strings before BusinessUtils.StringToPrice
		// formats them for display.
		tv_price.setText("￥"+BusinessUtils.StringToPrice(bean.price+""));
		tv_show_price.setText("￥"+BusinessUtils.StringToPrice(bean.show_price+""));
		tv_start_time.setText(bean.start_time);
		tv_end_time.setText(bean.over_time);
		UtilImage.loadImage(bean.photo_url, img_body);
	}
	private void getrefundlist(String id) {
		RefundistReq req = new RefundistReq();
		req.id = id;// 自定义参数
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<RefundRep> res = JsonObjResponse
							.newInstance(RefundRep.class, jsonResponse);
					bean = res.jsonObj.SvcBody;
					listStore = res.jsonObj.SvcBody.storeList;
					setValues();
				} else {
					McToastUtil.show(jsonResponse.error);
				}
			}
			@Override
			public void onException(Exception e) {
				super.onException(e);
			}
		});
	}
	/**
	 * 接口请求的参数实体类
	 * 
	 */
	class RefundistReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * Product id sent to the service, taken from the intent's "id" extra. It is null if the
		 * extra is absent.
		 */
		public String id;
		public RefundistReq() {
			this.url = "http://api.shop.example/service/queryWebProductInfo";
		}
	}
	/**
	 * 接口返回的对象的实体类
	 */
	class RefundRep implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public SvcBodyBean SvcBody;
		class SvcBodyBean {
			public String id;
			public String desc;
			public String discount;
			public String discount_type;
			public String keeperId;
			public String keeperName;
			public int price;
			public String start_time;
			public String name;
			public String photo_url;
			public int show_price;
			public String over_time;
			public StoreList[] storeList;

			/**
			 * Store entries are parsed into listStore along with the product.
			 */
			class StoreList {
				public String latitude;
				public String storeName;
				public String longitude;
				public String acceptOrgName;
				public String storeAddress;
				public String acceptOrgCode;
				public String phoneNum;
				public String storeId;
				public String telNum;
			}
		}
	}
}
