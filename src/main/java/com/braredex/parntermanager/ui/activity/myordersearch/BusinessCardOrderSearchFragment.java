/*
 * Shows a store's vouchers in a two-tab list: state 0 loads the store's goods, and state 1 loads
 * used-voucher records for a day picked on a collapsible calendar. Every request goes through
 * RequestControl.doGet with a callback that fills one of two backing lists and notifies a
 * MonponsAdapter built over the list that matches the current state. A popup of goods names
 * filters either query. Its entries come from the first goods load or, on the verify tab, from a
 * separate name query for the chosen day. Only the verify tab pages through pull-up refresh, and
 * its calendar objects exist only after that tab is first opened.
 */
package com.braredex.parntermanager.ui.activity.myordersearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.calendar.CollapseCalendarView;
import com.braredex.parntermanager.calendar.manager.CalendarManager;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.utils.Mpop;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.PullToRefreshView;
import com.braredex.parntermanager.widget.ScrollInListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

/**
 * Acts as its own click and pull-to-refresh listener, so onClick, onHeaderRefresh and
 * onFooterRefresh dispatch on the current state field rather than on separate listener objects.
 */
public class BusinessCardOrderSearchFragment extends Fragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	CustomProgressDialog progDialog = null;
	private Mpop mpop;
	private PullToRefreshView pullToRefreshView;
	private ImageView parnterManager_changemode_btn;
	private ScrollInListView listview;
	/**
	 * One-based page number sent with each request; getOrderGoods always resets it to 1, while
	 * getOrderGoodsUsed moves it forward on footer loads and steps it back when a load fails.
	 */
	private int pageflag = 1;
	/**
	 * Page size, sent as a string because the request fields are strings.
	 */
	private String reqnum = "10";
	private SimpleDateFormat sdf;
	/**
	 * The selected calendar day in yyyy-MM-dd form; it stays null until onDateSelected fires, and
	 * the verify-tab queries reuse it afterwards.
	 */
	private String startDate ;
	private CollapseCalendarView calendarView;
	MonponsAdapter adapter;
	/**
	 * Backing list for state 0; the adapter reads this same instance, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<MonponOrderQueryRes.SvcBody.GoodsList> goodsList = new ArrayList<MonponOrderQueryRes.SvcBody.GoodsList>();
	/**
	 * Entries offered by the goods-name popup; index 0 is always the 全部 entry, which click
	 * handlers map to an empty filter.
	 */
	private List<String> goodsNameList = new ArrayList<String>();
	/**
	 * Backing list for state 1; it accumulates across footer pages and is cleared only on a
	 * first-page load.
	 */
	private List<hasUsedOrderCardRes.SvcBody.OrderItemUsedList> goodsUsedList = new ArrayList<hasUsedOrderCardRes.SvcBody.OrderItemUsedList>();
	ImageView tv_sales_image, tv_yanzheng_image;
	TextView my_store_name, search_card_used_time, has_used_conpons_count;
	ImageView search_image;
	LinearLayout yanzheng_search;
	/**
	 * 0 for the goods tab, 1 for the verify tab; it is passed to each new MonponsAdapter and gates
	 * item clicks and refresh behaviour.
	 */
	private int state = 0;
	/**
	 * Current name filter, where an empty string means no filter; footer and header refreshes
	 * resend it so paging keeps the same filter.
	 */
	protected String goodsName = "";
	private JSONObject json;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.activity_sales_monpon, container, false);
		findView(rootView);
		// init starts the first goods request, so the views must already be bound by findView
		// before it runs.
		init();
		setListener();
		return rootView;
	}

	private void findView(View rootView) {
		pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
		listview = (ScrollInListView) rootView.findViewById(R.id.listView);
		tv_sales_image = (ImageView) rootView.findViewById(R.id.tv_sales_image);
		tv_yanzheng_image = (ImageView) rootView.findViewById(R.id.tv_yanzheng_image);
		my_store_name = (TextView) rootView.findViewById(R.id.my_store_name);
		search_image = (ImageView) rootView.findViewById(R.id.search_image);
		search_card_used_time = (TextView) rootView.findViewById(R.id.search_card_used_time);
		has_used_conpons_count = (TextView) rootView.findViewById(R.id.has_used_conpons_count);
		yanzheng_search = (LinearLayout) rootView.findViewById(R.id.yanzheng_search);
	}

	private void setListener() {
		tv_sales_image.setOnClickListener(this);
		tv_yanzheng_image.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		my_store_name.setOnClickListener(this);
		search_image.setOnClickListener(this);

	}

	private void init() {
		adapter = new MonponsAdapter(getActivity(), goodsList, state);
		listview.setAdapter(adapter);
		getOrderGoods(true, "");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only goods rows open a detail screen; position indexes goodsList, which is the
				// list the adapter shows while state is 0.
				if (state == 0) {
					Intent intent = new Intent(getActivity(),
							MonponsDetailActivity.class);
					intent.putExtra("goodsId", goodsList.get(position)
							.goodsId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 兑换券
	 */
	private void getOrderGoods(final boolean isfirst, String goodsName) {
		showProgressDialog();
		// The goods query always asks for page 1 and the callback clears goodsList, so each call
		// replaces the whole list.
		pageflag = 1;

		MonponOrderQueryReq req = new MonponOrderQueryReq();
		// Reads the store id saved under key "id"; when nothing is stored, the fallback literal is
		// sent as the id instead.
		req.productStoreId = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "没有");
		req.pageflag = String.valueOf(pageflag);
		req.reqnum = reqnum;
		req.orderType = "013";
		req.goodsName = goodsName;

		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<MonponOrderQueryRes> res = JsonObjResponse.newInstance(
							MonponOrderQueryRes.class, jsonResponse);
					goodsList.clear();
					for (MonponOrderQueryRes.SvcBody.GoodsList item : res.jsonObj.svcBody.goodsList) {
						goodsList.add(item);
					}
					// The popup names are rebuilt only on a first load; filter picks pass false so
					// the popup keeps offering every name rather than only the filtered result.
					if (isfirst) {
						goodsNameList.clear();
						goodsNameList.add("全部");
						for (int i=0;i<goodsList.size();i++) {
							goodsNameList.add(goodsList.get(i).goodsName);
						}
					}

					adapter.notifyDataSetChanged();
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
			}
		});
	}

	/**
	 * 验证券
	 */
	private void getOrderGoodsUsed(final boolean isfirst, String goodsName,String time) {
		// Month view is switched by toggleView and must then be relaid out with populateLayout,
		// the same pair the mode button uses; this reads mManager, which initCalendarNew creates.
		if(mManager.getState() == CalendarManager.State.MONTH){
			mManager.toggleView();
			calendarView.populateLayout();
		}
		showProgressDialog();
		if (isfirst) {
			pageflag = 1;
		}else {
			// Footer loads request the next page, and failures below undo this step so a retry
			// asks for the same page again.
			pageflag += 1;
		}

		hasUsedOrderCardReq req = new hasUsedOrderCardReq();
		req.productStoreId = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "没有");
		req.pageflag = String.valueOf(pageflag);
		req.reqnum = reqnum;
		req.orderType = "013";
		req.goodsName = goodsName;
		req.queryOrderState = "";
		req.startDate = time;

		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<hasUsedOrderCardRes> res = JsonObjResponse.newInstance(
							hasUsedOrderCardRes.class, jsonResponse);
					// On a first load, old records are dropped; otherwise the new page is
					// appended. For example, with reqnum 10, page 3 adds records 21 to 30 after
					// the existing 20.
					if (isfirst) {
						goodsUsedList.clear();
					}
					for (hasUsedOrderCardRes.SvcBody.OrderItemUsedList item : res.jsonObj.svcBody.orderItems) {
						goodsUsedList.add(item);
					}
					// The empty notice is shown only for a first page, so an empty later page
					// during paging stays silent.
					if (isfirst && goodsUsedList.size() == 0) {
						McToastUtil.show("暂无数据");
					}
					// The count label shows the server's total rather than goodsUsedList.size(),
					// so it does not change while more pages are appended.
					has_used_conpons_count.setText(res.jsonObj.svcBody.total);
					adapter.notifyDataSetChanged();
					dissmissProgressDialog();
				} else {
					McToastUtil.show(jsonResponse.error);
					dissmissProgressDialog();
					if (!isfirst) {
						pageflag -= 1;
					}
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
				if (!isfirst) {
					pageflag -= 1;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sales_image:
			// Emptying the names forces a fresh list from the next load, because the old names may
			// belong to the other tab.
			if(goodsNameList!= null && goodsNameList.size() != 0) goodsNameList.clear();
			tv_sales_image.setImageResource(R.drawable.sales_true);
			tv_yanzheng_image.setImageResource(R.drawable.yanzheng_false);
			state = 0;
			// the calendar views only exist once the verify tab has been opened
			if (calendarView != null) calendarView.setVisibility(View.GONE);
			if (parnterManager_changemode_btn != null) parnterManager_changemode_btn.setVisibility(View.GONE);
			yanzheng_search.setVisibility(View.GONE);
			// A new adapter is needed because the adapter is bound to one backing list and state;
			// this one points back at goodsList.
			adapter = new MonponsAdapter(getActivity(), goodsList, state);
			listview.setAdapter(adapter);
			goodsName = "";
			my_store_name.setText("");
			getOrderGoods(true, "");
			break;
		case R.id.tv_yanzheng_image:
			// Switching to verify only resets the filter and builds the calendar; the tab images,
			// list adapter and data change later, when a date is selected.
			if (goodsNameList != null && goodsNameList.size() != 0) goodsNameList.clear();
			state = 1;
			goodsName = "";
			my_store_name.setText("");
			initCalendarNew();
			break;
		case R.id.my_store_name:
			// A new popup is created on each tap, anchored to the store-name label and listing
			// goodsNameList as it stands at that moment.
			mpop = new Mpop();
			mpop.showPopupWindow(getActivity(), my_store_name,goodsNameList);
			mpop.setMyClickListener(new Mpop.MyClickListener() {

				@Override
				public void click(String str) {
					// Picking 全部 clears the filter. On the verify tab, any pick restarts from page
					// 1 for the current startDate.
					goodsName = str.equals("全部") ? "" : str;
					if (str.equals("全部")) {
						if (state == 0)
							getOrderGoods(false, "");
						else if (state == 1)
							getOrderGoodsUsed(true, "",startDate);
					} else {
						if (state == 0)
							getOrderGoods(false, str);
						else if (state == 1)
							getOrderGoodsUsed(true, str,startDate);
					}
				}
			});
			break;
		case R.id.search_image:
			mpop = new Mpop();
			mpop.showPopupWindow(getActivity(), my_store_name,goodsNameList);
			// Same handler as the store-name label, so the search icon opens the identical popup
			// anchored to that label.
			mpop.setMyClickListener(new Mpop.MyClickListener() {

				@Override
				public void click(String str) {
					goodsName = str.equals("全部") ? "" : str;
					if (str.equals("全部")) {
						if (state == 0)
							getOrderGoods(false, "");
						else if (state == 1)
							getOrderGoodsUsed(true, "",startDate);
					} else {
						if (state == 0)
							getOrderGoods(false, str);
						else if (state == 1){
							getOrderGoodsUsed(true, str,startDate);
						}
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable fires two seconds later, when the fragment may already be detached,
				// and getActivity is needed by the request code.
				if (getActivity() == null) {
					return;
				}
				// Only the verify tab pages; on the goods tab a pull-up only ends the footer
				// animation.
				if (state == 1){
					getOrderGoodsUsed(false, goodsName,startDate);
				}
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				if (state == 1) {
					// The header refresh reloads both the popup names for startDate and the first
					// page, keeping the current name filter.
					spinnerListData();
					getOrderGoodsUsed(true, goodsName,startDate);
				}
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}

	private void showProgressDialog() {
		// The dialog is created once and then reused, so all requests share it; the user can also
		// dismiss it by tapping outside.
		if (progDialog == null) {
			progDialog = UIHelper.newNormalProgressDialog(getActivity(), "");
			progDialog.getDialog().setCancelable(true);
			progDialog.getDialog().setCanceledOnTouchOutside(true);
		}
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	private void spinnerListData() {
		showProgressDialog();
		SearchHistoryListReq shData = new SearchHistoryListReq();
		shData.pageflag = "1";
		// Asks for up to 1000 names in one page so the popup can list every product used on
		// startDate.
		shData.reqnum = "1000";
		shData.productStoreId = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "没有");
		shData.startDate = startDate;

		RequestControl rc = RequestControl.getInstance();
		rc.doGet(shData, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<SearchHistoryListRes> res = JsonObjResponse.newInstance(
							SearchHistoryListRes.class, jsonResponse);
					if (goodsNameList.size() != 0) goodsNameList.clear();
					for (SearchHistoryListRes.SvcBody.SpinnerOrderItemUsedList item : res.jsonObj.svcBody.productList) {
						goodsNameList.add(item.productName);
					}
					// The 全部 entry is inserted after the server names so it always sits at index
					// 0, matching the order built in getOrderGoods.
					goodsNameList.add(0,"全部");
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
			}
		});
	}

	/**
	 * Request for the goods list; callers set the public fields before doGet, and the constructor
	 * fixes the endpoint url.
	 */
	private class MonponOrderQueryReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String productStoreId;
		public String pageflag;
		public String reqnum;
		public String orderType;
		public String goodsName;

		public MonponOrderQueryReq() {
			url = "http://appgw.partner-platform.example/app_gw/film/bip/skmOrderQuery";
		}
	}

	/**
	 * Filled by JsonObjResponse.newInstance from a successful response; goodsList items feed
	 * goodsList and the popup names.
	 */
	public class MonponOrderQueryRes implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public SvcBody svcBody;

		public class SvcBody {
			public GoodsList[] goodsList;

			public class GoodsList {
				public String goodsId;
				public String goodsName;
				public String urlImages;
				public String salesPrice;
				public String amount;
				public String consumeQuantity;
				public String quantity;
			}
		}
	}

	/**
	 * Request for the product names used on startDate, which feeds the popup on the verify tab.
	 */
	private class SearchHistoryListReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String productStoreId;
		public String pageflag;
		public String reqnum;
		public String startDate;

		public SearchHistoryListReq() {
			url = "http://appgw.partner-platform.example/app_gw/film/bip/QueryConsumeProductName";
		}
	}

	/**
	 * Parsed name-query response; only productList is read, one popup entry per productName.
	 */
	public class SearchHistoryListRes implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public SvcBody svcBody;

		public class SvcBody {
			public SpinnerOrderItemUsedList[] productList;
			public String total;

			public class SpinnerOrderItemUsedList {
				public String productId;
				public String productName;
			}
		}

	}

	/**
	 * Request for used-voucher records, paged by pageflag and reqnum and filtered by goodsName and
	 * startDate.
	 */
	private class hasUsedOrderCardReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String keeperId;
		public String productStoreId;
		public String pageflag;
		public String reqnum;
		public String orderType;
		public String queryOrderState;
		public String goodsName;
		public String startDate;

		public hasUsedOrderCardReq() {
			url = "http://appgw.partner-platform.example/app_gw/film/bip/SkmOrderCustomerQuery";
		}
	}

	/**
	 * Parsed used-voucher response; orderItems are appended to goodsUsedList, and total fills the
	 * count label.
	 */
	public class hasUsedOrderCardRes implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public SvcBody svcBody;

		public class SvcBody {
			public OrderItemUsedList[] orderItems;
			public String total;

			public class OrderItemUsedList {
				public String goodsId;
				public String goodsName;
				public String cardNo;
				public String urlImages;
				public String amount;
				public String salePrice;
				public String paymentAmount;
				public String consumeQuantity;
				public String quantity;
				public String customerDate;
				public String customerTime;
				public String expirateStartDate;
				public String expirateEndDate;
			}
		}
	}
	
		/**
		 * Created in initCalendarNew; until the verify tab has been opened it is null.
		 */
		private CalendarManager mManager;
		private boolean show  = false;
	private void initCalendarNew() {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		calendarView = (CollapseCalendarView) rootView.findViewById(R.id.parnterManager_calendar);
		calendarView.setVisibility(View.VISIBLE);
		// A fresh manager is built each time the verify tab opens, starting in month view on
		// today, so any earlier selection or mode is discarded.
		mManager = new CalendarManager(LocalDate.now(),CalendarManager.State.MONTH,LocalDate.now().withYear(100),LocalDate.now().plusYears(100));
        calendarView.showChinaDay(show);
        
        calendarView.setDateSelectListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
            	// LocalDate.toString gives yyyy-MM-dd, the same pattern that StrToDate parses and
            	// addDays produces.
            	startDate = date.toString();
            	tv_sales_image.setImageResource(R.drawable.sales_false);
    			tv_yanzheng_image.setImageResource(R.drawable.yanzheng_true);	
            	 	
            	search_card_used_time.setText(startDate);
            	yanzheng_search.setVisibility(View.VISIBLE);
            	// only dates within the last 30 days up to today are queried
            	if(StrToDate(addDays(1)).after(StrToDate(startDate)) &&
    					StrToDate(addDays(-30)).before(StrToDate(startDate))){
    				// The adapter is rebound to goodsUsedList with state 1 only for an accepted
    				// date. Dates outside the range update the label and images but leave the list
    				// as it was.
    				adapter = new MonponsAdapter(getActivity(), goodsUsedList, state);
    				listview.setAdapter(adapter);
					spinnerListData();
					getOrderGoodsUsed(true, goodsName, startDate);
    			}
				
            }
        });
        
        parnterManager_changemode_btn = (ImageView) rootView.findViewById(R.id.parnterManager_changemode_btn);
        parnterManager_changemode_btn.setVisibility(View.VISIBLE);
        parnterManager_changemode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mManager.toggleView();
                calendarView.populateLayout();
            }
        });
        // init is called last, after the listeners and mode button are wired, so the view starts
        // from the manager configured above.
        calendarView.init(mManager);
		
	}


	/**添加、减少天数**/  
	public static String addDays(int days) {  
		// Starts from the current moment, then Calendar.add rolls across month and year ends. For
		// example, addDays(1) is tomorrow, and addDays(-30) on the 5th falls in the previous
		// month.
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();  
		calendar.setTime(date);  
		calendar.add(Calendar.DATE, days);//正数往后推,负数往前移动  
		date=calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
		return formatter.format(date);  
	} 
	
	/** String转换为Date型**/  
	public static Date StrToDate(String toConvertString) {
		// Parses to midnight of that day in the default time zone. The range check then compares
		// startDate to tomorrow and to thirty days back: a day exactly thirty days back is not
		// before-excluded and fails, while twenty-nine days back passes.
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		Date convertResult = null;
		try {
			convertResult = format.parse(toConvertString);
		} catch (ParseException e) {
			// On a parse failure the trace is printed and null is returned to the caller.
			e.printStackTrace();
		}
		return convertResult;
	}
}
