/*
 * Shows a paged list of the partner's orders, filtered by one of four tab codes and fetched from a
 * server. onCreateView wires the views and loads page 1 for "001". A tab click or a pull-down
 * clears the list and reloads page 1, and a pull-up appends the next page. getOrderList builds
 * each request and stores it in lastReq, and its callback appends the returned orders to mylist,
 * which MyAdapter reads directly. The fragment keeps pager, type, mylist and lastReq shared
 * between the click handlers, the refresh runnables and the network callbacks.
 */
package com.braredex.parntermanager.ui.activity.myordersearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.braredex.parntermanager.ui.activity.Sales_Order_Status_Enquiry_itemActivity;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.utils.UtilImage;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;

/**
 * The fragment is itself the listener for the four tabs and for both pull gestures, so all list
 * reloads go through its own methods.
 */
public class BusinessOrdersSearchFragment extends Fragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private TextView tv_no_payment;
    private TextView tv_noshipments;
    private TextView tv_shipments;
    private TextView tv_complete;
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private MyAdapter myAdapter;
    /**
     * The 1-based page number last requested. It resets to 1 on a fresh load, rises by one on a
     * load-more, and drops back by one when that load-more fails.
     */
    private int pager;
    /**
     * Created on the first showProgressDialog call and reused for every later request.
     */
    CustomProgressDialog progDialog = null;
    /**
     * Holds every order row shown. Rows build up across pages and are cleared only on a tab switch
     * or a pull-down refresh.
     */
    private List<RefundRep.SvcBodyBean.OrderList> mylist = new ArrayList<>();
    /**
     * The code of the selected tab, which the refresh handlers reuse. It starts as "001" to match
     * the tab selected in onCreateView.
     */
    private String type = "001";
    /** The latest request sent; replies to earlier ones are ignored. */
    private PaymentListReq lastReq;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_sales, container,
                false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        //设置listview的item的间隔
        listView.setDividerHeight(10);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        // init must run before the next line, because tv_no_payment is only assigned inside init.
        init(rootView);
        tv_no_payment.setSelected(true);
        showProgressDialog();
        // The first load always fetches page 1 of the default tab code.
        getOrderList(true, "001");
        return rootView;
    }

    /**
     * Looks up the four tab views and the pull view, then registers this fragment as the listener
     * for each.
     */
    public void init(View rootView) {
        tv_no_payment = (TextView) rootView.findViewById(R.id.tv_no_payment);
        tv_noshipments = (TextView) rootView.findViewById(R.id.tv_noshipments);
        tv_shipments = (TextView) rootView.findViewById(R.id.tv_shipments);
        tv_complete = (TextView) rootView.findViewById(R.id.tv_complete);
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
        tv_no_payment.setOnClickListener(this);
        tv_noshipments.setOnClickListener(this);
        tv_shipments.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

    }

    //取消四个标签的选中状态
    public void unselectTabs() {
        tv_no_payment.setSelected(false);
        tv_noshipments.setSelected(false);
        tv_shipments.setSelected(false);
        tv_complete.setSelected(false);

    }


    @Override
    public void onClick(View v) {
        // Each case runs the same steps. It deselects all tabs, stores the code, shows the dialog,
        // empties the list, fetches page 1 and then highlights the tapped tab.
        switch (v.getId()) {
            case R.id.tv_no_payment:
                unselectTabs();
                type = "001";
                showProgressDialog();
                // The list is emptied and redrawn before the request goes out. The old tab's rows
                // vanish at once, and the reply appends to an empty list.
                mylist.clear();
                myAdapter.notifyDataSetChanged();
                getOrderList(true, type);
                tv_no_payment.setSelected(true);
                break;
            case R.id.tv_noshipments:
                unselectTabs();
                type = "002";
                showProgressDialog();
                mylist.clear();
                myAdapter.notifyDataSetChanged();
                getOrderList(true, type);
                tv_noshipments.setSelected(true);
                break;
            case R.id.tv_shipments:
                unselectTabs();
                type = "003";
                showProgressDialog();
                mylist.clear();
                myAdapter.notifyDataSetChanged();
                getOrderList(true, type);
                tv_shipments.setSelected(true);
                break;
            case R.id.tv_complete:
                unselectTabs();
                type = "004";
                showProgressDialog();
                mylist.clear();
                myAdapter.notifyDataSetChanged();
                getOrderList(true, type);
                tv_complete.setSelected(true);
                break;
            default:
                break;
        }

    }

    //上拉加载
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The dialog appears at once, but the next page is requested only after a 2000 ms delay on
        // the pull view's handler.
        showProgressDialog();
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // getOrderList reads preferences through getActivity(), so the delayed call is
                // skipped if the fragment has been detached in the meantime.
                if (getActivity() == null) {
                    return;
                }
                getOrderList(false, type);
                // The footer is marked complete right after the request is sent, not when the
                // reply arrives.
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 2000);
    }

    //下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        showProgressDialog();
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // A pull-down works like a tab tap on the current type: it clears the rows and
                // reloads page 1.
                mylist.clear();
                myAdapter.notifyDataSetChanged();
                getOrderList(true, type);
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 2000);

    }

    /**
     * Sends one page request for queryOrderState, five orders per page. With start true it asks
     * for page 1; otherwise it asks for pager + 1. For example, with pages 1 and 2 loaded, a
     * pull-up sends pageflag "3" and reqnum "5".
     */
    private void getOrderList(final Boolean start, final String queryOrderState) {
        if (start) {
            pager = 1;
        } else {
            pager += 1;
        }
        // The partner id comes from the "id" preferences file; the given default string is used
        // when no id is stored.
        String id = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "没有");
        final PaymentListReq req = new PaymentListReq();
        // The request is recorded as the latest before doGet. A reply to any earlier request then
        // fails the identity check in the callbacks.
        lastReq = req;
        req.pageflag = pager + "";
        req.reqnum = "5";
        req.queryOrderState = queryOrderState;
        req.customerpartnerid = id;
        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request,
                                       JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                // A reply to an older request is dropped without touching the list or the dialog.
                // For example, if the tab changes while page 2 is pending, that page is not
                // appended to the new tab's rows.
                if (request != lastReq) {
                    return;
                }
                if (jsonResponse.isSuccess()) {
                    JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(
                            RefundRep.class, jsonResponse);
                    // The new orders are appended after the earlier pages' rows, so the list grows
                    // page by page.
                    mylist.addAll(Arrays.asList(res.jsonObj.SvcBody.orderList));
                    // The toast only appears when the combined list is still empty. An empty
                    // load-more after filled pages shows nothing.
                    if (mylist.size() == 0 && getActivity() != null) {
                        Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter reads mylist directly, so a notify redraws the list with the
                    // added rows.
                    myAdapter.notifyDataSetChanged();
                    dissmissProgressDialog();
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), jsonResponse.error, Toast.LENGTH_SHORT).show();
                    }
                    dissmissProgressDialog();
                    // Undoing the increment makes the next pull-up ask for the same page again.
                    // For example, if page 3 fails, pager goes back to 2. A failed fresh load
                    // keeps pager at 1.
                    if (!start) {
                        pager = pager - 1;
                    }

                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // The same staleness check, using the request captured by this closure.
                if (req != lastReq) {
                    return;
                }
                dissmissProgressDialog();
                if (!start) {
                    pager = pager - 1;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //显示加载对话框
    void showProgressDialog() {
        // The dialog is built once, with the activity attached at that first call.
        if (progDialog == null) {
            progDialog = UIHelper.newNormalProgressDialog(getActivity(), "");
            progDialog.getDialog().setCancelable(false);
            progDialog.getDialog().setCanceledOnTouchOutside(true);
        }
        progDialog.show();
    }

    //关闭加载对话框
    void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Reads mylist live on every call, so it needs only notifyDataSetChanged after the list
     * changes. Item ids are the row positions.
     */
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their cached holder. Every view, including the second item's
            // visibility, is therefore reset on each bind so no data from an earlier row shows
            // through.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_refund, null);
                holder.iv_food1 = (ImageView) convertView.findViewById(R.id.iv_food1);
                holder.iv_food2 = (ImageView) convertView.findViewById(R.id.iv_food2);
                holder.tv_food1 = (TextView) convertView.findViewById(R.id.tv_food1);
                holder.tv_food2 = (TextView) convertView.findViewById(R.id.tv_food2);
                holder.tv_OrderID = (TextView) convertView.findViewById(R.id.tv_OrderID);
                holder.tv_Disbursements = (TextView) convertView
                        .findViewById(R.id.tv_Disbursements);
                holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                holder.linearLayout1 = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout1);
                holder.tv_dispose = (TextView) convertView.findViewById(R.id.tv_dispose);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_OrderID.setText("订单号：" + mylist.get(position).orderId);

            // grandTotal is formatted through BusinessUtils.StringToPrice before the currency
            // prefix is added.
            String price = BusinessUtils.StringToPrice(mylist.get(position).grandTotal);
            holder.tv_Disbursements.setText("实付款:¥" + price);


            //订单状态
            holder.tv_dispose.setText(mylist.get(position).orderState);

            // Shows at most the first two order items. Rows with no items show the toast and an
            // empty first item.
            if (mylist.get(position).orderItems.length == 0) {
                Toast.makeText(getActivity(), "数据库出错", Toast.LENGTH_SHORT).show();
                // Also hides the second-item layout, because a recycled row may have shown it.
                holder.linearLayout1.setVisibility(View.GONE);
                holder.tv_food1.setText("");
                UtilImage.loadImage(null, R.drawable.images1, holder.iv_food1);
            } else if (mylist.get(position).orderItems.length == 1) {
                // With a single item, only the first image and name are filled and the second-item
                // layout is hidden.
                holder.linearLayout1.setVisibility(View.GONE);
                UtilImage.loadImage(mylist.get(position).orderItems[0].imageUrl,
                        R.drawable.images1, holder.iv_food1);
                holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);

            } else {
                // With two or more items, only items 0 and 1 are shown, and the second layout is
                // made visible again.
                holder.linearLayout1.setVisibility(View.VISIBLE);
                holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);
                holder.tv_food2.setText(mylist.get(position).orderItems[1].goodsName);
                UtilImage.loadImage(mylist.get(position).orderItems[0].imageUrl,
                        R.drawable.images1, holder.iv_food1);
                UtilImage.loadImage(mylist.get(position).orderItems[1].imageUrl,
                        R.drawable.images1, holder.iv_food2);
            }
            //全部布局的点击事件
            holder.rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this order's id, with the fixed extras "type" =
                    // "GONE" and a title.
                    Intent intent = new Intent(getActivity(), Sales_Order_Status_Enquiry_itemActivity.class);
                    intent.putExtra("orderId", mylist.get(position).orderId);
                    intent.putExtra("type", "GONE");
                    intent.putExtra("title", "明细");
                    startActivity(intent);

                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView tv_OrderID;
            TextView tv_Disbursements;
            TextView tv_food1;
            TextView tv_food2;
            ImageView iv_food1;
            ImageView iv_food2;
            RelativeLayout rl_all;
            LinearLayout linearLayout1;
            TextView tv_dispose;
        }

    }

    //请求参数实体类

    class PaymentListReq extends BaseRequest {
        private static final long serialVersionUID = 1L;
        public String customerpartnerid;
        public String queryOrderState;//查询条件
        public String orderType;
        public String pageflag;//当前页
        public String reqnum;//每页查询多少条数、

        public PaymentListReq() {
            this.url = "http://api.example/sales/infoQuery";
        }
    }

    /**
     * The reply shape parsed by JsonObjResponse.newInstance. This fragment reads only
     * SvcBody.orderList, and from each order only orderId, grandTotal, orderState and orderItems.
     */
    class RefundRep implements IJsonObj {
        private static final long serialVersionUID = 1L;
        public SvcBodyBean SvcBody;

        class SvcBodyBean {
            public OrderList[] orderList;

            class OrderList {
                public String orderId;
                public String orderName;
                public String createDate;
                public String deliveryType;
                public String deliveryDate;
                public String currencyUom;
                public String orderState;
                public String isReturn;
                public String paymentMethodId;
                public String orderType;
                public String grandTotal;
                public String totalAmount;
                public String orderMemo;
                public String uid;
                public String uname;
                public String userName;
                public String userTelephone;
                public String userMobile;
                public String userProvince;
                public String userCity;
                public String userCounty;
                public String userStreet;
                public String userAddress;
                public String userPostcode;
                public String onlineUid;
                public String onlineUname;
                public String keeperId;
                public String keeperName;
                public String returnComment;
                public String returnConfirmDate;
                public String accoutingOrgCode;
                public String payDate;
                public String settleDate;
                public String isTimeout;
                public String orderTimeoutDate;
                public String productStoreId;
                public String productStoreName;
                public String paymentOrderId;
                public String bill_charge_name;
                public OrderItems[] orderItems;

                /**
                 * Only goodsName and imageUrl of each item are shown, for at most two items per
                 * order.
                 */
                class OrderItems {
                    public String goodsName;
                    public String salePrice;
                    public String quantity;
                    public String amount;
                    public String goodsId;
                    public String imageUrl;
                }
            }
        }
    }
}
