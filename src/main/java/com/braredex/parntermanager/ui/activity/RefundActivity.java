/*
 * Shows a paged list of refund records in the "受理中" state for the partner id kept in shared
 * preferences, and opens a detail screen when a row is tapped. onCreate, onRestart and both
 * pull-to-refresh callbacks all go through getrefundlist. It sets the page counter, sends a GET
 * through RequestControl and, in its callback, either replaces or extends mylist before notifying
 * MyAdapter. mylist is the one shared store read by the adapter, the header text and the row click
 * handler. The progress dialog is shown before every request and dismissed in each callback
 * branch.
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

public class RefundActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView pullToRefreshView;
    CustomProgressDialog progDialog = null;
    /**
     * One-based page number sent as pageflag. It is reset to 1 on a refresh and incremented before
     * each footer load. It is decremented again when that load throws, so the next footer pull
     * asks for the same page.
     */
    private int pager;
    private ListView listview;
    /**
     * Accumulated rows that passed the state filter, across all pages loaded so far. It is cleared
     * only when a refresh request succeeds, so a failed refresh leaves the old rows on screen.
     */
    private List<RefundRep.SvcBodyBean.ReturnList> mylist=new ArrayList<RefundRep.SvcBodyBean.ReturnList>();


    private  MyAdapter myAdapter;
    TitleModule titlemModule;
    private TextView tv_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        titlemModule = new TitleModule(this,"退款处理");

        // init must run first because it assigns listview, which the next lines dereference.
        init();
        myAdapter= new MyAdapter();
        listview.setAdapter(myAdapter);


        setListener();
        showProgressDialog();
        // Every call in this class passes "00" as the return status, so the status sent to the
        // server never varies.
        getrefundlist(true, "00");
    }

    /**
     * Reloads page one whenever the activity comes back to the front, for example after
     * RefundDetailsActivity closes. Any rows appended by footer loads are replaced.
     */
    protected void onRestart() {
        showProgressDialog();
        getrefundlist(true,"00");
        super.onRestart();
    }


    public void init(){
        listview = (ListView) findViewById(R.id.listView);
        tv_name = (TextView)findViewById(R.id.tv_body_name);

        // Gap between rows, given in pixels as setDividerHeight expects.
        listview.setDividerHeight(18);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
    }
    private void setListener() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        showProgressDialog();
        // The request is issued 2000 ms after the pull. onFooterRefreshComplete runs right after
        // getrefundlist returns and does not depend on the request's result.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //分页
                getrefundlist(false,"00");
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 2000);

    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        showProgressDialog();
        // Same delayed pattern as the footer, but start=true resets to page one and replaces the
        // list on success.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新
                getrefundlist(true,"00");
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 2000);

    }

    /**
     * If start is true, page 1 is requested and a successful response replaces mylist; otherwise
     * the next page is requested and appended. Example: a refresh leaves pager=1, and two footer
     * loads leave it at 3. If a third footer load throws, pager goes to 4 and then back to 3.
     */
    private void getrefundlist(final Boolean start, final String returnStatus) {
        if (start)
            pager = 1;
        else
            pager++;
        // "没有" is used when no id has been stored, and it is sent to the server unchanged.
        String id = getSharedPreferences("id",MODE_PRIVATE).getString("id","没有");

        PaymentListReq req = new PaymentListReq();
        req.pageflag = pager + "";
        // Asks for five records per page. Because of the state filter below, a page can add
        // anywhere from zero to five rows.
        req.reqnum = "5";
        req.customerpartnerid = id;
        req.returnStatus = returnStatus;

        RequestControl reqControl = RequestControl.getInstance();

        reqControl.doGet(req, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request,
                                       JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    //意思是刷新的时候，清空mlist；否则在原mlist上添加新的项
                    if (start) {
                        //清除数据
                        mylist.clear();
                    }
                    JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
                    List<RefundRep.SvcBodyBean.ReturnList> list = Arrays.asList(res.jsonObj.SvcBody.returnList);
                    for (int i =0;i<list.size();i++){
                        // Only records whose returnState is exactly "受理中" are kept; every other
                        // state is dropped on the client side.
                        if (list.get(i).returnState.equals("受理中")){
                            mylist.add(list.get(i));
                        }
                    }
                    // Checks the whole accumulated list, not just this page. A footer load that
                    // adds nothing therefore shows no toast while earlier rows exist.
                    if (mylist.size() == 0) {
                        Toast.makeText(RefundActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // The header label comes from the first row's productStoreName, so it
                        // changes only when mylist changes.
                        tv_name.setText(mylist.get(0).productStoreName);

                    }

                    myAdapter.notifyDataSetChanged();
                    dissmissProgressDialog();
                } else {
                    dissmissProgressDialog();
                    // A server-side failure shows the response's error text; on this path pager is
                    // not rolled back.
                    Toast.makeText(RefundActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
                dissmissProgressDialog();
                if (!start) {
                    // Only footer loads undo the increment; a refresh already set pager to 1.
                    pager--;
                }
                Toast.makeText(RefundActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Carries the parameters of the list request, read by RequestControl.doGet through
     * BaseRequest. The constructor sets the endpoint before any field is filled.
     */
    class PaymentListReq extends BaseRequest {
        private static final long serialVersionUID = 1L;
        public String customerpartnerid;
        public String reqnum;
        public String pageflag;
        public String returnStatus;

        public PaymentListReq() {
            url = "http://api.example/sales/returnListQuery";
        }
    }

    /**
     * Type that JsonObjResponse.newInstance fills from the response. getrefundlist reads it only
     * through SvcBody.returnList.
     */
    class RefundRep implements IJsonObj {

        private static final long serialVersionUID = 1L;

        public SvcBodyBean SvcBody;

        class SvcBodyBean {

            public ReturnList[] returnList;

            /**
             * One refund record, with every value held as a String. This class reads returnState,
             * productStoreName, orderId, grandTotal, returnId and orderItems; the other fields are
             * carried but unused here.
             */
            class ReturnList {
                public  String orderId;//订单号
                public String grandTotal;//实付款
                public String returnReason;//退款原因
                public String keeperName;//商家名字
                public String returnId;//退款单号
                public String returnState;//退款状态
                public String uname;
                public String accoutingOrgCode;   //核算机构代码（客户机构）
                public String keeperId;   //仓管员ID
                public String onlineUid;   //在线支付ID
                public String userCity;   //用户所在城市
                public String deliveryType;   //配送类型
                public String confirmMemo;   //确认备注
                public String returnConfirmResult;   //退货确认与否
                public String orderType;   //订单种类
                public String currencyUom;   //货币
                public String userPostcode;   //邮政编码
                public String userTelephone;   //用户固话
                public String onlineUname;   //在线支付名
                public String userCounty;   //用户所在县
                public String uid;  //UId
                public String userAddress;   //用户地址
                public String userMobile;   //用户手机
                public String paymentOrderId;   //流水单号
                public String createDate;   //创建日期
                public String returnAmount;   //退款金额
                public String orderMemo;   //订单备注
                public String userStreet;   //用户所在街道
                public String totalAmount;   //原订单实付款
                public String productStoreId;
                public String paymentMethodId;   //支付方式代码
                public String productStoreName;
                public String returnCreateDate;   //退货单创建日期
                public String bill_charge_name;   //核算机构（客户机构）
                public String returnMemo;   //退货备注
                public String userProvince;   //用户所在省
                public String userName;  //订购人

                public String orderState;//订单状态


                public OrderItems[] orderItems;

                /**
                 * One product line of the refunded order. The adapter reads only goodsName and
                 * imageUrl.
                 */
                class OrderItems{
                    public String amount;  //小计
                    public String quantity;  //  数量
                    public String imageUrl;//图片地址
                    public String goodsName;//商品名字
                    public String goodsId;
                    public String salePrice;
                }

            }




        }


    }

    /**
     * The dialog is built on first use and the same instance is reused for every later request.
     */
    void showProgressDialog() {
        if (progDialog == null) {
            progDialog = UIHelper.newNormalProgressDialog(RefundActivity.this,
                    "");
            progDialog.getDialog().setCancelable(false);
            progDialog.getDialog().setCanceledOnTouchOutside(true);
        }
        progDialog.show();
    }

    void dissmissProgressDialog() {
        // The null check lets dismiss be called before any dialog was created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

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
            // Row position serves as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Standard view recycling: a new row inflates item_refund and caches its views in a
            // ViewHolder tag, and a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(RefundActivity.this,R.layout.item_refund, null);
                holder.iv_food1 = (ImageView)convertView.findViewById(R.id.iv_food1);
                holder.iv_food2 = (ImageView)convertView.findViewById(R.id.iv_food2);
                holder.tv_food1 = (TextView)convertView.findViewById(R.id.tv_food1);
                holder.tv_food2 = (TextView)convertView.findViewById(R.id.tv_food2);
                holder.tv_OrderID = (TextView)convertView.findViewById(R.id.tv_OrderID);
                holder.tv_Disbursements = (TextView)convertView.findViewById(R.id.tv_Disbursements);
                holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                holder.linearLayout1 = (LinearLayout)convertView.findViewById(R.id.linearLayout1);
                holder.tv_dispose = (TextView) convertView.findViewById(R.id.tv_dispose);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_OrderID.setText("订单号："+mylist.get(position).orderId);
            holder.tv_dispose.setText(mylist.get(position).returnState);
            // grandTotal is formatted by BusinessUtils.StringToPrice before being shown after the
            // currency sign.
            holder.tv_Disbursements.setText("实付款:¥"+ BusinessUtils.StringToPrice(mylist.get(position).grandTotal));
            // A single item hides the second product row. Any other count shows the first two
            // items, and items after the second are never displayed.
            if (mylist.get(position).orderItems.length == 1) {
                holder.linearLayout1.setVisibility(View.GONE);
                // R.drawable.images1 is passed to UtilImage.loadImage with each URL for the target
                // view.
                UtilImage.loadImage(mylist.get(position).orderItems[0].imageUrl, R.drawable.images1, holder.iv_food1);
                holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);
            }else{
                holder.linearLayout1.setVisibility(View.VISIBLE);
                holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);
                holder.tv_food2.setText(mylist.get(position).orderItems[1].goodsName);
                UtilImage.loadImage(mylist.get(position).orderItems[0].imageUrl, R.drawable.images1, holder.iv_food1);
                UtilImage.loadImage(mylist.get(position).orderItems[1].imageUrl, R.drawable.images1, holder.iv_food2);
            }
            //item容器

            holder.rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind, so a recycled row opens the record at
                    // its current position. The extras pass returnId, orderId and the fixed type
                    // "V" to RefundDetailsActivity.
                    Intent intent = new Intent(RefundActivity.this,RefundDetailsActivity.class);
                    intent.putExtra("returnId",mylist.get(position).returnId);
                    intent.putExtra("orderId",mylist.get(position).orderId);
                    intent.putExtra("type","V");
                    startActivity(intent);
                }
            });


            return convertView;
        }
        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder{
            private ImageView iv_food1,iv_food2;
            private TextView tv_food1,tv_food2,tv_OrderID,tv_Disbursements;
            private LinearLayout linearLayout1;
            private RelativeLayout rl_all;
            private TextView tv_dispose;
        }

    }
}
