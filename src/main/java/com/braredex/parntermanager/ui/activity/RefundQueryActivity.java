/*
 * Shows a paged list of refund orders, filtered by a status tab, and opens a detail screen when a
 * row is tapped. Every load goes through getrefundlist, which builds a PaymentListReq for the
 * current page and status and appends the parsed returnList entries to mylist, the one list
 * MyAdapter reads from. The four tabs and the pull-down refresh empty mylist and request page 1,
 * while pull-up requests the next page and adds to what is already shown. Only the reply to the
 * request held in lastReq is applied, so a slow reply for a tab the user has left cannot mix into
 * the new tab's rows. The progress dialog is shown before tab and first loads and dismissed when a
 * current reply or any exception arrives.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Acts as the click listener for the four tabs and as both refresh listeners of pullToRefreshView,
 * all registered in init().
 */
public class RefundQueryActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private TextView tv_total,tv_Accepted,tv_agree,tv_refuse;//总共 受理 同意 拒绝
	private TitleModule titlemModule;
	CustomProgressDialog progDialog = null;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Page number of the last request: 1 after a fresh load, then one higher after each footer
	 * refresh, and one lower again when that request fails.
	 */
	private int pager;
	/**
	 * The request most recently sent; callbacks compare against it by identity to drop replies to
	 * older requests.
	 */
	private BaseRequest lastReq;
	RefundRep.SvcBodyBean bean;
	private List<RefundRep.SvcBodyBean.ReturnList> mylist = new ArrayList<RefundRep.SvcBodyBean.ReturnList>();
	/**
	 * Status code sent as returnStatus: empty for the total tab, "00", "01" or "02" for the other
	 * three. It is set in onClick and reused by both refresh paths.
	 */
	String type="";//退款类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_query);
		titlemModule = new TitleModule(RefundQueryActivity.this, "退款订单处理");
		init();
		listView=(ListView)findViewById(R.id.listView);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		// Marks the total tab selected to match the initial empty type filter.
		tv_total.setSelected(true);
		showProgressDialog();
		getrefundlist(true,type);
		
	}
	private MyAdapter myAdapter;
	
	/**
	 * Looks up the tab views and the refresh container and registers this activity as their
	 * listener; it must run after setContentView and before tv_total is used in onCreate.
	 */
	public void init(){
		tv_refuse = (TextView)findViewById(R.id.tv_refuse);
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.pullToRefreshView);
		tv_total=(TextView)findViewById(R.id.tv_total);
		tv_Accepted=(TextView)findViewById(R.id.tv_Accepted);
		tv_agree=(TextView)findViewById(R.id.tv_agree);
		tv_refuse=(TextView)findViewById(R.id.tv_refuse);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		tv_total.setOnClickListener(this);
		tv_Accepted.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		tv_refuse.setOnClickListener(this);
	}
	
	/**
	 * Clears the selected state of all four tabs so onClick can then select only the tapped one.
	 */
	public void selec(){
		tv_total.setSelected(false);
		tv_Accepted.setSelected(false);
		tv_agree.setSelected(false);
		tv_refuse.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		// Each tab case stores its status code in type, shows the dialog, empties mylist and
		// redraws so old rows vanish at once, requests page 1 for that code, then moves the
		// selection highlight. The cases differ only in where selec() runs, which does not change
		// the result because the request is asynchronous.
		switch (v.getId()) {
		case R.id.tv_total:
			type = "";
			showProgressDialog();
			mylist.clear();
			myAdapter.notifyDataSetChanged();
			getrefundlist(true,type);
			selec();
			tv_total.setSelected(true);
			break;
		case R.id.tv_Accepted:
			type = "00";
			showProgressDialog();
			mylist.clear();
			myAdapter.notifyDataSetChanged();
			getrefundlist(true,type);
			selec();
			tv_Accepted.setSelected(true);
			break;
		case R.id.tv_agree:
			type = "01";
			selec();
			showProgressDialog();
			mylist.clear();
			myAdapter.notifyDataSetChanged();
			getrefundlist(true,type);
			tv_agree.setSelected(true);
			break;
		case R.id.tv_refuse:
			selec();
			type = "02";
			showProgressDialog();
			mylist.clear();
			myAdapter.notifyDataSetChanged();
			getrefundlist(true,type);
			tv_refuse.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 2000 ms before asking for the next page; the isFinishing check stops a closing
		// activity from sending a request. The footer is reset right after the request is sent,
		// not when its reply arrives.
		pullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				getrefundlist(false,type);
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After the same 2000 ms delay, empties the list and reloads page 1 with the current type,
		// so a pull-down keeps the selected tab's filter.
		pullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				if (isFinishing()) {
					return;
				}
				mylist.clear();
				myAdapter.notifyDataSetChanged();
				getrefundlist(true,type);
				
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}
	
	/**
	 * start true resets to page 1, false advances the page; successful replies only append, so
	 * callers empty mylist first for a fresh load. Example: after a tab tap pager is 1 and
	 * pageflag is "1"; two pull-ups then send "2" and "3", each asking for up to 5 rows through
	 * reqnum.
	 */
	private void getrefundlist(Boolean start,String returnStatus) {
		if(start){
			pager=1;
		}else{
			pager++;
		}
		// Partner id saved under key "id" in the "id" preferences; when none is saved, the literal
		// default string is sent as customerpartnerid instead.
		String id = getSharedPreferences("id", MODE_PRIVATE).getString("id", "没有");
		PaymentListReq req = new PaymentListReq();
		req.pageflag = pager+"";
		req.reqnum = "5";
		req.returnStatus=returnStatus;
		req.customerpartnerid=id;
		lastReq = req;
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				// A reply to a request other than lastReq is dropped without touching the list or
				// the dialog.
				if (request != lastReq) {
					return;
				}
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
					// Adds the new page after existing rows; on a fresh load mylist was already
					// emptied, so it then holds just this page.
					mylist.addAll(Arrays.asList(res.jsonObj.SvcBody.returnList));
					// The empty-data toast appears only when nothing is shown at all, so a later
					// page that adds no rows to a non-empty list shows no toast.
					if(mylist.size()==0){
						Toast.makeText(RefundQueryActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					// The adapter set in onCreate redraws the list from mylist, keeping its scroll
					// position.
					myAdapter.notifyDataSetChanged();
					dissmissProgressDialog();

				} else {
					// Server-reported failure: shows its error text and leaves mylist and pager
					// unchanged.
					Toast.makeText(RefundQueryActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
					dissmissProgressDialog();
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
				// A failed pull-up rolls the page back so the next pull-up asks for the same page
				// again; a failed fresh load leaves pager at 1.
				if(!start){
					pager--;
				}
				Toast.makeText(RefundQueryActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Rows are read directly from mylist, so each change to it is followed by
	 * notifyDataSetChanged().
	 */
	public class MyAdapter extends BaseAdapter{
		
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycles convertView through a ViewHolder stored as its tag, so findViewById runs
			// only when a row view is first inflated.
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView=View.inflate(RefundQueryActivity.this, R.layout.item_refund, null);
				holder.iv_food1 = (ImageView)convertView.findViewById(R.id.iv_food1);
				holder.iv_food2 = (ImageView)convertView.findViewById(R.id.iv_food2);
				holder.tv_food1 = (TextView)convertView.findViewById(R.id.tv_food1);
				holder.tv_food2 = (TextView)convertView.findViewById(R.id.tv_food2);
				holder.tv_OrderID=(TextView) convertView.findViewById(R.id.tv_OrderID);
				holder.tv_Disbursements=(TextView) convertView.findViewById(R.id.tv_Disbursements);
				holder.rl_all=(RelativeLayout) convertView.findViewById(R.id.rl_all);
				holder.linearLayout1=(LinearLayout) convertView.findViewById(R.id.linearLayout1);
				holder.tv_dispose=(TextView) convertView.findViewById(R.id.tv_dispose);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows whose returnState is exactly "受理中" are labelled with orderId; all others with
			// returnId.
			if(mylist.get(position).returnState.equals("受理中")){
				holder.tv_OrderID.setText("订单号："+mylist.get(position).orderId);
			}else{
				holder.tv_OrderID.setText("订单号："+mylist.get(position).returnId);
			}
			
			// grandTotal is formatted by BusinessUtils.StringToPrice before the price prefix is
			// added.
			holder.tv_Disbursements.setText("实付款:¥"+BusinessUtils.StringToPrice(mylist.get(position).grandTotal));
			holder.tv_dispose.setText(mylist.get(position).returnState);
			// A single item hides linearLayout1, the second item row; otherwise the first two
			// items are shown and any further ones are not displayed. Both branches set visibility
			// because a recycled view may carry the other state.
			if(mylist.get(position).orderItems.length==1){
				holder.linearLayout1.setVisibility(View.GONE);
				holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);
				UtilImage.loadImage(mylist.get(position).orderItems[0].imageUrl, R.drawable.images1, holder.iv_food1);
			}else{
				holder.linearLayout1.setVisibility(View.VISIBLE);
				holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);
				holder.tv_food2.setText(mylist.get(position).orderItems[1].goodsName);
				UtilImage.loadImage(mylist.get(position).orderItems[0].imageUrl, R.drawable.images1, holder.iv_food1);
				UtilImage.loadImage(mylist.get(position).orderItems[1].imageUrl, R.drawable.images1, holder.iv_food2);
			}
			// The listener is set on every bind so a recycled row opens the entry at its current
			// position, captured through the final parameter.
			holder.rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(RefundQueryActivity.this,RefundDetailsActivity.class);
					intent.putExtra("returnId",mylist.get(position).returnId);
					intent.putExtra("orderId",mylist.get(position).orderId);
					intent.putExtra("type", "GONE");
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		class ViewHolder {
			ImageView iv_food1;
			ImageView iv_food2;
			TextView tv_food1;
			TextView tv_food2;
			TextView tv_OrderID;//订单编号
			TextView tv_Disbursements;//实付款
			RelativeLayout rl_all;//整个item
			LinearLayout linearLayout1;
			TextView tv_dispose;//退款状态
		}	
	};
	/**
	 * Carries the page number, page size, status filter and partner id that getrefundlist fills
	 * in, all as strings, and is sent with doGet.
	 */
	class PaymentListReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String pageflag;
		public String reqnum;
		public String returnStatus;
		public String customerpartnerid;
		
		public PaymentListReq() {
			this.url = "http://merchant-api.example/sales/returnListQuery";
		}
		
	}
	/**
	 * Shape of a successful reply, filled by JsonObjResponse.newInstance from the JSON body. Only
	 * SvcBody.returnList is read, and from each ReturnList only orderId, returnId, returnState,
	 * grandTotal and orderItems are used.
	 */
	class RefundRep implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public SvcBodyBean SvcBody;
		class SvcBodyBean {
			public ReturnList[] returnList;
			class ReturnList{
				
				public String orderId;
				public String paymentMethodId;
				public String productStoreId;
				public String productStoreName;
				public String keeperId;
				public String keeperName;
				public String bill_charge_name;
				public String onlineUname;
				public String onlineUid;
				public String currencyUom;
				public String totalAmount;
				public String orderState;
				public String userName;
				public String userTelephone;
				public String userMobile;
				public String userAddress;
				public String deliveryType;
				public String orderMemo;
				public String confirmMemo;
				public String createDate;
				public String returnId;
				public String returnState;
				public String returnCreateDate;
				public String returnAmount;
				public String returnReason;
				public String returnMemo;
				public String returnConfirmResult;
				public OrderItems[] orderItems;
				public String grandTotal;
				public String userPostcode;
				public String userProvince;
				public String userCity;
				public String userCounty;
				public String userStreet;
				public String accoutingOrgCode;
				public String paymentOrderId;
				public String uid;
				public String uname;
				public String orderType;
				public String orderName;
				
				class OrderItems{
					
					public String imageUrl;
					public String goodsName;
					public String amount;
					public String goodsId;
					public String quantity;
					public String salePrice;
				}
			}
		}
	}

	/**
	 * Creates the dialog on first use and reuses the same instance for every later load.
	 */
	void showProgressDialog(){
        if (progDialog == null){
        	progDialog = UIHelper.newNormalProgressDialog(RefundQueryActivity.this,"");
            progDialog.getDialog().setCancelable(false);
            progDialog.getDialog().setCanceledOnTouchOutside(true);
        }
        progDialog.show();      
    }
    
    /**
     * Does nothing if no dialog has been created yet.
     */
    void dissmissProgressDialog(){
        if (progDialog != null){
            progDialog.dismiss();
        }
    }

}
