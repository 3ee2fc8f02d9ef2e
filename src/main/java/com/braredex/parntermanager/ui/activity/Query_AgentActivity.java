/*
 * Queries the partner's settlement summaries for a chosen date range and shows them in a paged
 * list, or opens Financial_subsidiary_queryActivity with the same range. Two DateDialog instances
 * fill the start and end text views, and onClick checks the range before either action.
 * getrefundlist reads the dates from those views on every call, builds a PaymentListReq with the
 * page number and the stored partner id, and its callback fills mylist, which MyAdapter renders.
 * Pull-down reloads page 1 and pull-up fetches the next page for whatever dates are shown at that
 * moment, without running the onClick date checks.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.braredex.parntermanager.utils.DateDialog;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.PullToRefreshView;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

/**
 * 财务查询
 *
 */
public class Query_AgentActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	
	private TitleModule titlemModule;
	private TextView tv_search,tv_xq;
	private TextView et_starTime;
	private TextView et_endTime;
	private DateDialog dateDialog,dateDialog2;
	PullToRefreshView pullToRefreshView;
	private ListView listview;
	 MyAdapter myAdapter;
	CustomProgressDialog progDialog = null;
	/**
	 * Page last requested. It is reset to 1 for a new query, raised for a next page, and rolled
	 * back if that request throws.
	 */
	int pager;
	/**
	 * Backing list for MyAdapter. The callback clears it when page 1 succeeds, and pull-down
	 * clears it before sending its request.
	 */
	private List<RefundRep.SvcBodyBean.ReturnList> mylist=new ArrayList<RefundRep.SvcBodyBean.ReturnList>();
	private TextView tv_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_agent);
		titlemModule = new TitleModule(this, "财务查询");
		// Same preferences file the partner id is read from. The fallback text is shown when no
		// name is stored.
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);		
		String name=sp.getString("name", "暂未取到");
		// init must run before setText, because init is where tv_name is looked up.
		init();
		tv_name.setText(name);
	}
	private void init(){
		listview=(ListView)findViewById(R.id.listView);
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.pullToRefreshView);
		et_starTime=(TextView)findViewById(R.id.et_starTime);
		et_endTime=(TextView)findViewById(R.id.et_endTime);
		tv_search = (TextView)findViewById(R.id.tv_search);
		tv_xq=(TextView)findViewById(R.id.tv_xq);
		tv_name=(TextView)findViewById(R.id.tv_name);
		// Each dialog writes the picked date into its own text view, and getrefundlist and onClick
		// read the date back from there.
		dateDialog=new DateDialog(this, et_starTime);
		dateDialog2=new DateDialog(this, et_endTime);	
		dateDialog.initDate(1);
		dateDialog2.initDate(0);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		et_starTime.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		et_endTime.setOnClickListener(this);
		tv_xq.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()){
		case R.id.tv_search:
		// The displayed dates pass through BusinessUtils.dateFormat and are compared as integers.
		// This needs digit-only strings whose numeric order follows date order; otherwise
		// Integer.parseInt throws NumberFormatException.
		String start_time=BusinessUtils.dateFormat(et_starTime.getText().toString());
		String end_time=BusinessUtils.dateFormat(et_endTime.getText().toString());
		String now_time=BusinessUtils.getTodayStr();
		int s_time=Integer.parseInt(start_time);
		int e_time=Integer.parseInt(end_time);
		int n_time=Integer.parseInt(now_time);
		// The checks run in order and break at the first failure, so only one message shows. For
		// example, a start after the end reports that before the future-date check runs.
		if (s_time>e_time){
			McToastUtil.show("开始日期不能大于结束日期");
			break;
		}
		// Both ends must be no later than today's value from getTodayStr.
		if ((s_time>n_time)||(e_time>n_time)){
			McToastUtil.show("查询日期不能大于今天");
			break;
		}
		// The list query allows a range of up to 90 days, going by the message; the detail screen
		// below allows only 30.
		if(!BusinessUtils.isDateInBetwen(start_time,end_time,90 )){

			McToastUtil.show("查询区间不能大于90天");
			break;	
		}
			showProgressDialog();
			getrefundlist(true);
			break;
		case R.id.et_starTime:
			dateDialog.getDateDialog();
			break;	
		case R.id.et_endTime:			
			dateDialog2.getDateDialog();
			break;	
		// Same checks as the search, but with a 30-day limit. On success, the range is not queried
		// here but passed to the detail screen.
		case R.id.tv_xq:
			String start_time_x=BusinessUtils.dateFormat(et_starTime.getText().toString());
			String end_time_x=BusinessUtils.dateFormat(et_endTime.getText().toString());
			String now_time_x=BusinessUtils.getTodayStr();
			int s_time_x=Integer.parseInt(start_time_x);
			int e_time_x=Integer.parseInt(end_time_x);
			int n_time_x=Integer.parseInt(now_time_x);
			if (s_time_x>e_time_x){
				McToastUtil.show("开始日期不能大于结束日期");
				break;
			}
			if ((s_time_x>n_time_x)||(e_time_x>n_time_x)){
				McToastUtil.show("查询日期不能大于今天");
				break;
			}
			if(!BusinessUtils.isDateInBetwen(start_time_x,end_time_x,30 )){

				McToastUtil.show("查询区间不能大于30天");
				break;	
			}
				Intent intent_xq=new Intent(Query_AgentActivity.this,Financial_subsidiary_queryActivity.class);
				// The receiving screen must read the extra keys startime and endtime exactly as
				// spelled here.
				intent_xq.putExtra("startime", BusinessUtils.dateFormat(et_starTime.getText().toString()));
				intent_xq.putExtra("endtime", BusinessUtils.dateFormat(et_endTime.getText().toString()));
				startActivity(intent_xq);
				break;
		}
	}
	
	/**
	 * start true resets to page 1 and false moves on one page. The dates are read from the views
	 * at call time, so a pull-up after changing the dates asks for the next page under the new
	 * range.
	 */
	private void getrefundlist(Boolean start){
		if (start){
			pager =1;
		}else{	
			pager=pager+1;
		}
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);		
		String	id = sp.getString("id", "没有");
		PaymentListReq req = new PaymentListReq();
		// The page number itself is sent as startIndex. For example, the second pull-up after a
		// search sends 3.
		req.startIndex=pager+"";
		// Five summaries per page.
		req.pageSize="5";
		req.fromDate=BusinessUtils.dateFormat(et_starTime.getText().toString());
		req.thruDate=BusinessUtils.dateFormat(et_endTime.getText().toString());
		req.customerpartnerid=id;
	

		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@SuppressWarnings("static-access")
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				 McLog.m(this,"onJsonResponse");
				 McLog.i("jsonResponse = "+jsonResponse);				
				if (jsonResponse.isSuccess()) {	
					// Clearing only after a successful response keeps the old rows visible while a
					// search loads page 1. Pull-down has already cleared them before its request.
					if (start){
						mylist.clear();
					}
					 JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
					 // Next pages are appended after the existing rows.
					 mylist.addAll(Arrays.asList(res.jsonObj.SvcBody.resultList));
					 // tv_xq becomes visible once any rows exist, and nothing in this class hides
					 // it again.
					 if (mylist.size()==0){
						 Toast.makeText(Query_AgentActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					 }else{
						 tv_xq.setVisibility(View.VISIBLE);
					 }
					if (myAdapter == null){
						myAdapter = new MyAdapter();
						listview.setAdapter(myAdapter);
					}else{
						myAdapter.notifyDataSetChanged();
					}
					dissmissProgressDialog();
				} else {
					Toast.makeText(Query_AgentActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
					dissmissProgressDialog();
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
				// Only a next-page failure is rolled back, so the next pull-up retries the same
				// page.
				if (!start){
					pager=pager-1;
				}
				Toast.makeText(Query_AgentActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
		public class MyAdapter extends BaseAdapter {		
			@Override
			public int getCount() {
				return mylist.size();
			}

			@Override
			public Object getItem(int position) {
				return mylist.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Rows are inflated once and then recycled through the ViewHolder stored in the
				// tag.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = View.inflate(Query_AgentActivity.this,R.layout.item_query_agent,null);
					holder.tv_all_num=(TextView)convertView.findViewById(R.id.tv_all_num);
					holder.tv_all_price=(TextView)convertView.findViewById(R.id.tv_all_price);
					holder.tv_clear_num = (TextView)convertView.findViewById(R.id.tv_clear_num);
					holder.tv_clearing_price=(TextView)convertView.findViewById(R.id.tv_clearing_price);
					holder.tv_Com=(TextView)convertView.findViewById(R.id.tv_Com);
					holder.ll_all=(LinearLayout)convertView.findViewById(R.id.ll_all);
					holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
					convertView.setTag(holder);				
				}else{
					holder = (ViewHolder) convertView.getTag();
				}		
				// The counts are set as raw strings, while the amounts go through
				// BusinessUtils.StringToPrice and get a currency sign.
				holder.tv_all_num.setText(mylist.get(position).sumSize);
				holder.tv_all_price.setText("￥"+BusinessUtils.StringToPrice(mylist.get(position).sumAmount));
				holder.tv_clear_num.setText(mylist.get(position).settlementSuccessSize);
				holder.tv_clearing_price.setText("￥"+BusinessUtils.StringToPrice(mylist.get(position).settlementSuccessAmount));
				holder.tv_Com.setText("￥"+BusinessUtils.StringToPrice(mylist.get(position).fee));
				holder.tv_time.setText(mylist.get(position).checkingDate);
			
				return convertView;
			}
			class ViewHolder{
				TextView tv_all_num;
				TextView tv_all_price;
				TextView tv_clear_num;
				TextView tv_clearing_price;
				TextView tv_Com;
				TextView tv_time;
				LinearLayout ll_all;
			}			
		}
	
	void showProgressDialog(){
		// One dialog is built on first use and shared by every request in this screen.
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
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		showProgressDialog();		
		   // After 2000 ms the next page is requested, and the footer is marked complete at once,
		   // without waiting for the response.
		   pullToRefreshView.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	getrefundlist(false);	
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
	            	// The list is cleared before the request, so it stays empty while page 1
	            	// reloads.
	            	mylist.clear();
	            	if (myAdapter != null) {
	            		myAdapter.notifyDataSetChanged();
	            	}
	            	getrefundlist(true);	
	                pullToRefreshView.onHeaderRefreshComplete();
	            }
	        }, 2000);
	}
	
	
	
	/**
	 * Request for settlement summaries. Its public fields carry the page, the page size, the date
	 * range and the partner id.
	 */
	class PaymentListReq extends BaseRequest {

        private static final long serialVersionUID = 1L;
      public String startIndex;
      public String pageSize;
      public String fromDate;
      public String thruDate;
      public String customerpartnerid;

        public PaymentListReq(){
            url = "http://api.example/service/PTQryCleanSettleList";
        }
    }
	
	/**
	 * Response shape. SvcBody.resultList holds one summary per row, and the adapter shows its
	 * counts, amounts, fee and checkingDate.
	 */
	class RefundRep implements IJsonObj{

        private static final long serialVersionUID = 1L;
		public SvcBodyBean SvcBody;
		class SvcBodyBean{
			public ReturnList[] resultList;
			class ReturnList{
				public String businessId;
				public String storId;
				public String storName;
				public String businessName;
				public String checkingDate;
				public String settlementDate;
				public String sumSize;
				public String sumAmount;
				public String common;
				public String taskResult;
				public String fee;
				public String settlementSuccessAmount;
				public String settlementSuccessSize;
				public String lastUpdateTime;
			}
		}
	}

}
