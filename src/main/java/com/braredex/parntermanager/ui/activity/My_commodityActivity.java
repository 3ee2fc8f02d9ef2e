/*
 * Shows the partner's goods as a paged, searchable list: onCreate and the search button load page
 * 1, pull-down reloads page 1, and pull-up asks for the next page. getrefundlist builds a
 * PaymentListReq from the stored partner id, the page number and the keyword, and its callback
 * appends the returned goods_list to myList, which MyAdapter reads directly. The adapter is
 * created on the first successful response and is only notified after that. pager, body and myList
 * are shared by the refresh handlers and the callback, and the callback only appends, so whoever
 * starts page 1 must clear myList first.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.utils.UtilImage;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.PullToRefreshView;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

/**
 * 我的商品主界面
 * 
 */
public class My_commodityActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	TitleModule titlemModule;
	private ListView listView;
	private MyAdapter myAdapter;
	private TextView tv_search;
	private EditText editText1;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Page last requested. It is set to 1 for a fresh load, raised before a next-page request, and
	 * lowered again if that request throws.
	 */
	private int pager;
	CustomProgressDialog progDialog = null;	
	/**
	 * Backing list for MyAdapter. The response callback only appends to it, so callers clear it
	 * before a page-1 request.
	 */
	List<RefundRep.SvcBodyBean.Goods_list> myList=new ArrayList<RefundRep.SvcBodyBean.Goods_list>();
	/**
	 * Keyword of the last search, empty until the search button is pressed. The refresh handlers
	 * reuse it so that paging stays within the same search.
	 */
	String body="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mycommodity);
		titlemModule = new TitleModule(this, "我的商品");
		init();
		showProgressDialog();
		// First load: page 1 with the empty keyword.
		getrefundlist(true,body);
	}	
	private void init(){
		listView=(ListView)findViewById(R.id.listView);
		tv_search=(TextView)findViewById(R.id.tv_search);
		editText1=(EditText)findViewById(R.id.editText1);
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.pullToRefreshView);
		tv_search.setOnClickListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);		
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			showProgressDialog();
			// The keyword is saved in body so that later pull-up and pull-down requests use it
			// too.
			body=editText1.getText().toString();
			showProgressDialog();
			// Clearing and notifying here empties the screen while the new page 1 loads. Without
			// the clear, the new results would be appended after the previous search's rows.
			myList.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			getrefundlist(true,body);	
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		showProgressDialog();		
		   // The request starts after a 2000 ms delay. onFooterRefreshComplete runs as soon as the
		   // request is sent, not when its response arrives.
		   pullToRefreshView.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	getrefundlist(false,body);	
	                pullToRefreshView.onFooterRefreshComplete();
	            }
	        }, 2000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		showProgressDialog();		
		   pullToRefreshView.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	// The callback never clears the list, so it is emptied here before page 1 is
	            	// fetched again.
	            	myList.clear();
	            	if (myAdapter != null) {
	            		myAdapter.notifyDataSetChanged();
	            	}
	            	getrefundlist(true,body);	
	                pullToRefreshView.onHeaderRefreshComplete();
	            }
	        }, 2000);		
	}	
	public class MyAdapter extends BaseAdapter {		
		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, because rows have no stable id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and then recycled, and the holder kept in the tag saves
			// repeated findViewById calls.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(My_commodityActivity.this,R.layout.item_detailed,null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_body_name);
				holder.tv_discounted_price=(TextView)convertView.findViewById(R.id.tv_discounted_price);
				holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				holder.rl_all = (RelativeLayout)convertView.findViewById(R.id.rl_all);
				convertView.setTag(holder);				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}		
			holder.tv_name.setText(myList.get(position).name);
			holder.tv_price.setText("原价："+"￥"+BusinessUtils.StringToPrice(myList.get(position).show_price));
			holder.tv_discounted_price.setText("折扣价："+"￥"+BusinessUtils.StringToPrice(myList.get(position).price));
			// A new listener is set on every bind, so a recycled row opens the goods item at its
			// current position. SpActivity receives that item's id under the extra key id.
			holder.rl_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(My_commodityActivity.this,SpActivity.class);
					intent.putExtra("id", myList.get(position).id);
					startActivity(intent);
				}
			});
			UtilImage.loadImage(myList.get(position).photo_url, holder.img);	
			return convertView;
		}
		class ViewHolder{
			ImageView img;
			TextView tv_name;
			TextView tv_price;
			TextView tv_discounted_price;
			RelativeLayout rl_all;
		}
		
	}
	
	/**
	 * start true resets to page 1 and false moves to the next page. Example: after pages 1 and 2,
	 * pager is 2. A pull-up sets it to 3, and if that call throws, onException puts it back to 2,
	 * so the next pull-up asks for page 3 again.
	 */
	private void getrefundlist(Boolean start,String keyword){
		if (start){
			pager =1;
		}else{	
			pager=pager+1;
		}
		SharedPreferences sp=getSharedPreferences("id", MODE_PRIVATE);
		PaymentListReq req = new PaymentListReq();
		req.pageflag=pager+"";
		// Six goods per page.
		req.reqnum="6";
		// The partner id is stored under key id in the id preferences file. The fallback string is
		// sent when nothing is stored.
		req.customerpartnerid=sp.getString("id", "没有");
		req.keyword=keyword;
	

		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@SuppressWarnings("static-access")
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				 McLog.m(this,"onJsonResponse");
				 McLog.i("jsonResponse = "+jsonResponse);				
				if (jsonResponse.isSuccess()) {				
					 JsonObjResponse<RefundRep> res = JsonObjResponse
                	 .newInstance(RefundRep.class, jsonResponse);
					 // Results are appended and never replaced, so an empty page leaves the list
					 // unchanged.
					 myList.addAll(Arrays.asList(res.jsonObj.SvcBody.goods_list));
					 // The toast fires only when the whole list is empty, so an empty later page
					 // shows no message.
					 if (myList.size()==0){
						 Toast.makeText(My_commodityActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					 } 
					// The adapter is attached only after the first successful response. Until
					// then, the null checks in the clearing paths skip the notify.
					if (myAdapter == null){
						myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					}else{
						myAdapter.notifyDataSetChanged();
					}
					dissmissProgressDialog();
				} else {
					McToastUtil.show(jsonResponse.error);
					dissmissProgressDialog();
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
				// Only a next-page request is rolled back, so a failed page-1 request leaves pager
				// at 1.
				if (!start){
					pager=pager-1;
				}
				McToastUtil.show("网络异常，请稍后重试");
			}

		});
	}
	
	void showProgressDialog(){
		// One dialog is built on first use and reused by every later show call.
		if (progDialog == null) {
			progDialog = UIHelper.newNormalProgressDialog(this, "");
			progDialog.getDialog().setCancelable(false);
			progDialog.getDialog().setCanceledOnTouchOutside(true);
		}
		progDialog.show();
	}

	void dissmissProgressDialog(){
		if(progDialog != null){
			progDialog.dismiss();
		}	
	}	
	/**
	 * Request for the goods list. Its public fields carry the page, the page size, the partner id
	 * and the keyword.
	 */
	class PaymentListReq extends BaseRequest {

        private static final long serialVersionUID = 1L;
      public String pageflag;
      public String reqnum;
      public String customerpartnerid;
      public String keyword;
      

        public PaymentListReq(){
            url = "http://api.example/service/queryWebProductList";
        }
    }
	/**
	 * Response shape parsed by JsonObjResponse. SvcBody.goods_list holds the goods on one page,
	 * and the adapter uses their id, name, price, show_price and photo_url.
	 */
	class RefundRep implements IJsonObj{

        private static final long serialVersionUID = 1L;
		public SvcBodyBean SvcBody;
		class SvcBodyBean{
			public Goods_list[] goods_list;
			class Goods_list{
				public String id;
				public String price;
				public String name;
				public String photo_url;
				public String isRecommended;
				public String over_time;
				public String distance;
				public String start_time;
				public String discount;
				public String discount_type;
				public String business_name;
				public String business_id;
				public String storeName;
				public String storeId;
				public String acceptOrgCode;
				public String acceptOrgName;
				public String bill_charge_name;
				public String show_price;
			}
		}
	}
}
