/*
 * Shows one sales order's details, chosen by the "orderId" intent extra, and lets the user confirm
 * shipment. onCreate calls init to bind views, many of them inside a footer that is inflated on
 * its own and attached below the list. It then shows a progress dialog and fetches the order
 * through getrefundlist, whose success callback stores the body in bean, fills mylist for
 * MyAdapter, and calls setValues to fill the footer. Tapping confirm disables the button and sends
 * getrefund, which closes the screen on success and re-enables the button otherwise. The "title"
 * and "type" extras pick the title text and hide some sections.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.utils.UtilImage;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class Sales_Order_Status_Enquiry_itemActivity extends Activity implements View.OnClickListener {

    private ListView listView;
    /**
     * Backs MyAdapter; filled only by appending the parsed order items in the fetch callback, so
     * it stays empty until a successful response.
     */
    private List<RefundRep.SvcBodyBean.OrderItems> mylist = new ArrayList<RefundRep.SvcBodyBean.OrderItems>();
    private MyAdapter myAdapter;
    private RelativeLayout rl_title;
    private TextView tv_state, tv_title_name, tv_name, tv_addres, tv_phone, tv_num, tv_price, tv_Order_time, tv_pay_time, tv_sure_time,
            tv_all_price, tv_cause, tv_explain, tv_pay_way, tv_Clearing_time, tv_Delivery;
    private RelativeLayout rl_cause, rl_explain, relativeLayout_tv_returnMoney;
    private String orderId, returnId;
    TitleModule titlemModule;
    private TextView tv_refuse, tv_sure;
    private LinearLayout footViewLayout, linearLayout1;
    private View view;
    private int pager;
    RefundRep.SvcBodyBean bean;
    CustomProgressDialog progDialog = null;
    /**
     * Indexed by the parsed integer of paymentMethodId, so "02" parses to 2 and selects the third
     * entry.
     */
    private String[] paytype = {"", "快捷支付", "货到付款"};
    /**
     * Indexed the same way by the parsed deliveryType, so "01" parses to 1 and selects the second
     * entry.
     */
    private String[] deliveryType = {"", "自提", "配送"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        // Must follow setContentView because init looks up views in the layout, and must precede
        // the footer and tv_num use below because init creates and binds them.
        init();
        // A "title" extra equal to this literal selects the first header text; any other value or
        // a missing extra selects the second.
        if ("明细".equals(getIntent().getStringExtra("title"))) {
            titlemModule = new TitleModule(Sales_Order_Status_Enquiry_itemActivity.this, "销售订单明细");
        } else {
            titlemModule = new TitleModule(Sales_Order_Status_Enquiry_itemActivity.this, "发货订单处理");
        }

        listView = (ListView) findViewById(R.id.listView);
        listView.setDividerHeight(0);
        // The footer is added before the adapter is set in the fetch callback, which older
        // ListView versions require for footers to show.
        listView.addFooterView(footViewLayout);
        orderId = getIntent().getStringExtra("orderId");
        tv_num.setText("订单号：" + orderId);
        // The dialog stays up until getrefundlist's callback dismisses it on success, error or
        // exception.
        showProgressDialog();
        getrefundlist(true);
        // Both button labels are set here whatever the layout holds.
        tv_sure.setText("确认发货");
        tv_refuse.setText("取消");
    }

    public void init() {
        // Inflated with no parent, so it is not yet in the activity's hierarchy and its children
        // must be found through footViewLayout rather than the activity.
        footViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listitem_feet, null);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        relativeLayout_tv_returnMoney = (RelativeLayout) footViewLayout.findViewById(R.id.relativeLayout_tv_returnMoney);
        // The constant-first equals tolerates a missing "type" extra; only the exact value "GONE"
        // hides linearLayout1.
        if ("GONE".equals(getIntent().getStringExtra("type"))) {
            linearLayout1.setVisibility(View.GONE);
        }
        // The hasExtra check guards the equals call below, which would otherwise run on null when
        // the extra is absent.
        if (getIntent().hasExtra("type")) {
            if (getIntent().getStringExtra("type").equals("V")) {
                relativeLayout_tv_returnMoney.setVisibility(View.GONE);
            }
        }
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_title_name = (TextView) findViewById(R.id.tv_titlename);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_pay_way = (TextView) footViewLayout.findViewById(R.id.tv_pay_way);
        tv_Delivery = (TextView) footViewLayout.findViewById(R.id.tv_Delivery);
        tv_all_price = (TextView) footViewLayout.findViewById(R.id.tv_all_price);
        tv_price = (TextView) footViewLayout.findViewById(R.id.tv_price);
        tv_name = (TextView) footViewLayout.findViewById(R.id.tv_body_name);
        tv_phone = (TextView) footViewLayout.findViewById(R.id.tv_phone);
        tv_addres = (TextView) footViewLayout.findViewById(R.id.tv_addres);
        tv_Order_time = (TextView) footViewLayout.findViewById(R.id.tv_Order_time);
        tv_sure_time = (TextView) footViewLayout.findViewById(R.id.tv_sure_time);
        tv_pay_time = (TextView) footViewLayout.findViewById(R.id.tv_pay_time);
        tv_cause = (TextView) footViewLayout.findViewById(R.id.tv_cause);
        tv_explain = (TextView) footViewLayout.findViewById(R.id.tv_explain);
        rl_cause = (RelativeLayout) footViewLayout.findViewById(R.id.rl_cause);
        rl_explain = (RelativeLayout) footViewLayout.findViewById(R.id.rl_explain);
        tv_Clearing_time = (TextView) footViewLayout.findViewById(R.id.tv_Clearing_time);
        // The cause and explain rows start hidden, and nothing in this class shows them again.
        rl_cause.setVisibility(View.GONE);
        rl_explain.setVisibility(View.GONE);
        tv_refuse.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    //填充订单信息
    public void setValues() {
        // Relies on bean having been set, so it is called only from the successful fetch callback.
        tv_Order_time.setText("下单时间：" + bean.createDate);
        // This store name is later overwritten by userName further down, so the row ends up
        // showing the recipient.
        tv_name.setText(bean.productStoreName);
        if (bean.paymentMethodId!=null){
            // "01" parses to 1 and picks paytype[1]; a non-numeric value would make parseInt
            // throw.
            int paytypes = Integer.parseInt(bean.paymentMethodId);
            tv_pay_way.setText(paytype[paytypes]);
        }
        if (bean.deliveryType!=null) {
            int deliveryTypes = Integer.parseInt(bean.deliveryType);
            tv_Delivery.setText(deliveryType[deliveryTypes]);
        }
        // The literal-first equals tolerates a null paymentMethodId, but orderState must be
        // non-null. For a shipped order paid by method "01", the tv_pay_time view shows the
        // delivery time and tv_sure_time is switched from delivery time to payment time.
        if ("01".equals(bean.paymentMethodId)&&bean.orderState.equals("已发货")) {
            tv_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time.setText("发货时间：" + bean.deliveryDate);
            tv_sure_time.setText("支付时间：" + bean.payDate);
        }
        // A completed order additionally reveals the settlement row and shows delivery, payment
        // and settlement times.
        if (bean.orderState.equals("已完成")) {
            tv_pay_time.setVisibility(View.VISIBLE);
            tv_Clearing_time.setVisibility(View.VISIBLE);
            tv_pay_time.setText("发货时间：" + bean.deliveryDate);
            tv_sure_time.setText("支付时间：" + bean.payDate);
            tv_Clearing_time.setText("结算时间：" + bean.settleDate);
        }
        // totalAmount feeds the all-price row and grandTotal the price row, both formatted by
        // BusinessUtils.StringToPrice after a currency sign.
        tv_all_price.setText("¥" + BusinessUtils.StringToPrice(bean.totalAmount));
        tv_price.setText("¥" + BusinessUtils.StringToPrice(bean.grandTotal));
        tv_name.setText(bean.userName);
        tv_phone.setText(bean.userMobile);
        tv_addres.setText(bean.userAddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Disabling the button stops repeated submissions; every getrefund callback path
                // turns it back on.
                tv_sure.setEnabled(false);
                // The button's own label is sent as the request's remark.
                getrefund("确认发货");
                break;
            case R.id.tv_refuse:
                // Cancel only closes the screen, with no request.
                finish();
                break;
            default:
                break;
        }
    }

    private void getrefundlist(Boolean start) {
        RefundistReq req = new RefundistReq();
        req.orderid = orderId;
        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    // Parses the raw response into RefundRep; its SvcBody holds the order fields
                    // and item array.
                    JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
                    bean = res.jsonObj.SvcBody;
                    // Appends rather than replaces, which fits the single load made from onCreate.
                    mylist.addAll(Arrays.asList(bean.orderItems));
                    dissmissProgressDialog();
                    myAdapter = new MyAdapter();
                    // A new adapter is created and set after the items arrive, so the list is
                    // empty before that point.
                    listView.setAdapter(myAdapter);
                    tv_state.setText(bean.orderState);
                    tv_title_name.setText(bean.productStoreName);
                    // Fills the header time from the state; setValues, called next, may replace
                    // this text for shipped or completed orders.
                    if (bean.orderState.equals("已发货")) {
                        tv_sure_time.setText("发货时间：" + bean.deliveryDate);
                    } else if (bean.orderState.equals("已付款")) {
                        tv_sure_time.setText("支付时间：" + bean.payDate);
                    }
                    setValues();
                    dissmissProgressDialog();
                } else {
                    dissmissProgressDialog();
                    McToastUtil.show(jsonResponse.error);
                }
            }


            @Override
            public void onException(Exception e) {
                // Keeps the base callback's exception handling before dismissing the dialog and
                // showing a network error toast.
                super.onException(e);
                dissmissProgressDialog();
                McToastUtil.show("网络异常，请稍后重试");
            }
        });
    }

    void showProgressDialog() {
        // The dialog is created once and reused on later calls.
        if (progDialog == null) {
            progDialog = UIHelper.newNormalProgressDialog(this, "");
            // Back cannot cancel it, yet a touch outside can, as set on the next line.
            progDialog.getDialog().setCancelable(false);
            progDialog.getDialog().setCanceledOnTouchOutside(true);
        }
        progDialog.show();
    }

    void dissmissProgressDialog() {
        // Does nothing when the dialog was never created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    private void getrefund(String remark) {
        RefundReq req = new RefundReq();
        req.orderId = orderId;
        req.remark = remark;
        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    // On success the screen closes and a success toast is shown; on failure the
                    // server's error text is shown and the user may retry.
                    finish();
                    tv_sure.setEnabled(true);
                    Toast.makeText(Sales_Order_Status_Enquiry_itemActivity.this, "发货成功", Toast.LENGTH_LONG).show();
                } else {
                    tv_sure.setEnabled(true);
                    Toast.makeText(Sales_Order_Status_Enquiry_itemActivity.this, jsonResponse.error, Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onException(Exception e) {
                super.onException(e);
                tv_sure.setEnabled(true);
                Toast.makeText(Sales_Order_Status_Enquiry_itemActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Shape of the order response that JsonObjResponse maps into; only SvcBody is read.
     */
    class RefundRep implements IJsonObj {

        private static final long serialVersionUID = 1L;
        public SvcBodyBean SvcBody;

        class SvcBodyBean {
            public String paymentOrderId;//支付订单号
            public String orderId;//订单号
            public String orderName;//订单名称
            public String orderState;//订单状态
            public String orderType;//订单类型
            public String orderMemo;//订单备注
            public String accoutingOrgCode;//合作伙伴ID
            public String productStoreId;//商品交易对象id
            public String productStoreName;//商品交易对象名称
            public String keeperId;//仓库管理员id
            public String keeperName;//仓库管理员
            public String deliveryType;//配送方式（01：自提，02：配送）
            public String deliveryDate;//发货时间
            public String grandTotal;//应付金额
            public String currencyUom;//金额单位
            public String createDate;//订单下单时间
            public String paymentMethodId;//支付方式：（01：快捷支付，02：货到付款）
            public String payDate;//支付时间
            public String onlineUid;//消费者uid
            public String onlineUname;//消费者姓名
            /**
             * Copied into mylist for the list rows; the other fields feed the header and footer.
             */
            public OrderItems[] orderItems;
            public String uid;//注册用户uid
            public String uname;//注册用户名称
            public String userName;//收货人名称
            public String userMobile;//收货人手机号
            public String userTelephone;//收货人家庭电话
            public String userProvince;//收货人省份
            public String userCity;//收货人城市
            public String userCounty;//收货人区县
            public String userStreet;//收货人街道
            public String userAddress;//收货人地址
            public String userPostcode;//收货人邮编
            public String orderTimeoutDate;//订单超时时间
            public String totalAmount;
            public String isTimeout;//是否超时
            public String settleDate;//结算时间


            /**
             * One order line; the adapter reads goodsName, salePrice, quantity and imageUrl.
             */
            class OrderItems {
                public String goodsId;//网点商品编码
                public String amount;
                public String imageUrl;//图片路径
                public String salePrice;//结算价
                public String quantity;//数量
                public String goodsName;//商品名称
            }

        }
    }
    /**
     * Renders mylist rows, using the position as both index and item id.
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
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its looked-up children
            // are cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(Sales_Order_Status_Enquiry_itemActivity.this, R.layout.item_details_refund, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_body_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.iv_food = (ImageView) convertView.findViewById(R.id.iv_food);
                holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses its cached holder, so every field is rewritten below to
                // avoid showing a previous item's data.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(mylist.get(position).goodsName);
            holder.tv_price.setText("¥" + BusinessUtils.StringToPrice(mylist.get(position).salePrice));
            // Shows the quantity as "* " followed by the raw string, e.g. "* 3".
            holder.tv_num.setText("* " + mylist.get(position).quantity);
            // Loads the item image into the row, passing R.drawable.images1 as the default image.
            UtilImage.loadImage(mylist.get(position).imageUrl, R.drawable.images1, holder.iv_food);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_num;
            TextView tv_price;
            ImageView iv_food;
            RelativeLayout rl_all;
        }
    }
    /**
     * Fetch request for one order; the constructor fixes its endpoint and orderid carries the
     * order id.
     */
    class RefundistReq extends BaseRequest {
        private static final long serialVersionUID = 1L;
        public String orderid;

        public RefundistReq() {
            url = "http://partner-api.example/sales/itemQuery";
        }
    }
    /**
     * Shipment-confirmation request carrying the order id and the remark taken from the button
     * label.
     */
    class RefundReq extends BaseRequest {

        private static final long serialVersionUID = 1L;
        public String orderId;
        public String remark;

        public RefundReq() {
            url = "http://partner-api.example/service/DeliveryGoods";
        }
    }
}
