/*
 * Shows one partner's settlement records, ten per page, in a pull-to-refresh list. onCreate reads
 * the date range from the intent and the partner name from the "id" preferences, then loads page
 * 1. Pulling the header reloads page 1 and replaces the list; pulling the footer loads the next
 * page and appends it. Every load shows the progress dialog first, and the callback dismisses it
 * on success, server error or exception. Rows accumulate in mylist, which MyAdapter renders.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.UrlSH;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.PullToRefreshView;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;

/**
 * 财务明细：Query_AgentActivity 选定区间（yyyyMMdd，extra "startime" / "endtime"）内的每笔清算
 */
public class Financial_subsidiary_queryActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	private TitleModule titlemModule;
	PullToRefreshView pullToRefreshView;
	private ListView listview;
	MyAdapter myAdapter;
	CustomProgressDialog progDialog = null;
	/**
	 * Last page number requested. A fresh load resets it to 1, each footer load raises it by one,
	 * and it is sent as startIndex.
	 */
	int pager;
	private String startime, endtime;
	/**
	 * Rows from every page loaded so far, in order; the adapter reads this list directly.
	 */
	private List<RefundRep.SvcBodyBean.ResultList> mylist=new ArrayList<RefundRep.SvcBodyBean.ResultList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_subsidiary_query);
		titlemModule = new TitleModule(this, "财务明细");
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);
		// Both dates stay in yyyyMMdd form and are sent unchanged as fromDate and thruDate; only
		// the label reformats them.
		startime = getIntent().getStringExtra("startime");
		endtime = getIntent().getStringExtra("endtime");
		listview=(ListView)findViewById(R.id.listView);
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.pullToRefreshView);
		((TextView)findViewById(R.id.tv_name)).setText(sp.getString("name", "暂未取到"));
		((TextView)findViewById(R.id.tv_time)).setText(BusinessUtils.toDashedDate(startime)+" 至 "+BusinessUtils.toDashedDate(endtime));
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		showProgressDialog();
		getrefundlist(true);
	}

	/**
	 * start picks a fresh load (page 1, list cleared on success) or the next page. Example: after
	 * the first load and two footer pulls, pager is 3. The counter moves before the request is
	 * sent, whatever its outcome.
	 */
	private void getrefundlist(final Boolean start){
		if (start){
			pager =1;
		}else{
			pager=pager+1;
		}
		SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);
		PaymentListReq req = new PaymentListReq();
		req.startIndex=pager+"";
		req.pageSize="10";
		req.fromDate=startime;
		req.thruDate=endtime;
		// Partner id stored in the "id" preferences; if it is absent a fixed fallback string is
		// sent instead.
		req.customerpartnerid=sp.getString("id", "没有");

		RequestControl rc = RequestControl.getInstance();
		// doGet builds the query from PaymentListReq's public fields, so their names are the
		// parameter names.
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this,"onJsonResponse");
				McLog.i("jsonResponse = "+jsonResponse);
				if (jsonResponse.isSuccess()) {
					// The list is cleared only after a fresh load succeeds, so a failed refresh
					// keeps the old rows on screen.
					if (start){
						mylist.clear();
					}
					JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
					mylist.addAll(Arrays.asList(res.jsonObj.SvcBody.resultList));
					if (mylist.size()==0){
						Toast.makeText(Financial_subsidiary_queryActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					// A new adapter replaces the old one after each load instead of notifying it,
					// so the whole list is rebuilt.
					myAdapter = new MyAdapter();
					listview.setAdapter(myAdapter);
				} else {
					Toast.makeText(Financial_subsidiary_queryActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
				}
				dissmissProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				// super runs the token-expiry logout before the dialog closes.
				super.onException(e);
				dissmissProgressDialog();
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
			// Row views are recycled and their TextViews are kept in a ViewHolder tag, so
			// findViewById runs only once per new row view.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(Financial_subsidiary_queryActivity.this,R.layout.item_query,null);
				holder.tv_serial_number=(TextView)convertView.findViewById(R.id.tv_serial_number);
				holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
				holder.tv_Com=(TextView)convertView.findViewById(R.id.tv_Com);
				holder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			RefundRep.SvcBodyBean.ResultList item = mylist.get(position);
			holder.tv_serial_number.setText("流水号："+item.tranSeqNo);
			holder.tv_time.setText(item.tranTime);
			holder.tv_money.setText("￥"+BusinessUtils.StringToPrice(item.amount));
			holder.tv_Com.setText("手续费：￥"+BusinessUtils.StringToPrice(item.fee));
			holder.tv_state.setText(item.state);
			return convertView;
		}
		class ViewHolder{
			TextView tv_serial_number;
			TextView tv_time;
			TextView tv_money;
			TextView tv_Com;
			TextView tv_state;
		}
	}

	void showProgressDialog(){
		// The dialog is created on first use and then reused for every load.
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
		// The load starts two seconds after the pull. The footer indicator is cleared as soon as
		// the request is sent, not when its data arrives.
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
				getrefundlist(true);
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}

	class PaymentListReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String startIndex;
		public String pageSize;
		public String fromDate;
		public String thruDate;
		public String customerpartnerid;

		public PaymentListReq(){
			// Only the path of this url is used; RequestControl.serverUrl replaces the host.
			url = UrlSH.PTBUSINESS;
		}
	}

	/**
	 * Gson target for the data part; SvcBody.resultList holds the rows of one page.
	 */
	class RefundRep implements IJsonObj{
		private static final long serialVersionUID = 1L;
		public SvcBodyBean SvcBody;
		class SvcBodyBean{
			public ResultList[] resultList;
			class ResultList{
				public String tranSeqNo;
				public String tranTime;
				public String amount;
				public String fee;
				public String state;
			}
		}
	}
}
