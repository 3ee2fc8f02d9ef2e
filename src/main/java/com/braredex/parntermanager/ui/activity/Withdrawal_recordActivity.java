/*
 * Shows a partner's withdrawal records for a chosen date range and state filter in a
 * pull-to-refresh list. onCreate binds the views and listeners through init. onClick then
 * validates the two dates and calls getrefundlist, which builds a PaymentListReq from the date
 * fields, the current state and the partner id from the "id" preferences, and sends it through
 * RequestControl. The callback appends the returned PayList rows to the shared mylist and attaches
 * a new MyAdapter over it. The state chips only change the state field, so a fetch happens only on
 * search or on a header pull. Both callers show the progress dialog first, and every callback
 * branch dismisses it.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.braredex.parntermanager.utils.DateDialog;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.PullToRefreshView;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class Withdrawal_recordActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private TextView tv_search;
    private TextView tv_all;
    private TextView tv_fulfill;
    private TextView tv_shipments;
    private TextView tv_startime;
    private ListView listView;
    private TextView tv_endTime;
    private TextView tv_shop_name;
    /**
     * Sent as req.state. It starts at "0" to match the all chip selected in onCreate, and the
     * other two chips switch it to "3" or "2".
     */
    private String state="0";
    private PullToRefreshView pullToRefreshView;
    /**
     * Shared by getrefundlist and MyAdapter: the response callback appends rows and the adapter
     * reads them by position. Only a start fetch clears it.
     */
    private List<RefundRep.SvcBodyBean.PayList> mylist= new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Set to 1 on a start fetch and incremented on any other fetch.
     */
    int pager;
    private DateDialog dateDialog;

    TitleModule titlemModule;
    private DateDialog dateDialog2;
    /**
     * Created lazily by the first showProgressDialog call and reused after that.
     */
    CustomProgressDialog progDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        titlemModule = new TitleModule(this, "提现记录查询");
        // The name comes from the same "id" preferences file that getrefundlist reads the partner
        // id from. The fallback text is shown when no name is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "暂未取到");
        // Must run before the next line, because tv_shop_name is only bound inside init().
        init();
        tv_shop_name.setText(name);
        // Matches the initial state "0". selec is not needed here because no chip has been
        // selected yet.
        tv_all.setSelected(true);
    }

    /**
     * Binds the views and registers this activity as click listener for the three chips, search
     * and both date fields, and as both refresh listeners. onClick and the refresh callbacks can
     * then dispatch on the view id.
     */
    public void init(){
        tv_search = (TextView) findViewById(R.id.tv_search);

        listView = (ListView) findViewById(R.id.listView);


        tv_startime = (TextView) findViewById(R.id.tv_starTime);

        tv_endTime = (TextView) findViewById(R.id.tv_endTime);

        tv_all = (TextView) findViewById(R.id.tv_all);

        tv_fulfill = (TextView) findViewById(R.id.tv_fulfill);

        tv_shipments = (TextView) findViewById(R.id.tv_shipments);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);

        tv_all.setOnClickListener(this);
        tv_fulfill.setOnClickListener(this);
        tv_shipments.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_startime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        // Each DateDialog is tied to the TextView it writes into. The search check and
        // getrefundlist later read the dates back from those TextViews' text.
        dateDialog = new DateDialog(this, tv_startime);
        dateDialog2 = new DateDialog(this, tv_endTime);
        dateDialog.initDate(1);
        dateDialog2.initDate(0);

    }
    /**
     * Clears the highlight on all three chips. Each chip case in onClick then selects its own
     * chip, so exactly one stays highlighted.
     */
    private void selec(){
        tv_all.setSelected(false);
        tv_fulfill.setSelected(false);
        tv_shipments.setSelected(false);
    }

    /**
     * A footer pull holds the progress dialog for 2000 ms, then dismisses it and ends the footer
     * animation.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        showProgressDialog();
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dissmissProgressDialog();
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        showProgressDialog();
        // After 2000 ms this reloads page one with the current filter. The header animation ends
        // as soon as the request is issued, while the dialog stays up until the callback dismisses
        // it.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getrefundlist(true, state);
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Both date texts and today's date are turned into strings by BusinessUtils and
                // parsed as ints, so they compare numerically. Integer.parseInt throws
                // NumberFormatException if any of them is not a plain integer.
                String start_time = BusinessUtils.dateFormat(tv_startime.getText().toString());
                String end_time = BusinessUtils.dateFormat(tv_endTime.getText().toString());
                String now_time = BusinessUtils.getTodayStr();
                int s_time = Integer.parseInt(start_time);
                int e_time = Integer.parseInt(end_time);
                int n_time = Integer.parseInt(now_time);
                // The checks run in order and stop at the first failure with a toast: start after
                // end, then either date after today, then a span that isDateInBetwen rejects
                // against the 90-day limit. Only when all three pass is the dialog shown and page
                // one fetched.
                if (s_time > e_time) {
                    McToastUtil.show("开始日期不能大于结束日期");
                    break;
                }
                if (s_time > n_time || e_time > n_time) {
                    McToastUtil.show("查询日期不能大于今天");
                    break;
                }
                if (!BusinessUtils.isDateInBetwen(start_time, end_time, 90)){
                    McToastUtil.show("查询区间不能大于90天");
                    break;
                }
                showProgressDialog();
                getrefundlist(true, state);
                break;
            case R.id.tv_shipments:
                selec();
                // Changing the filter only updates state and the chip highlight. The list keeps
                // its rows until the next search or header refresh.
                state = "3";
                tv_shipments.setSelected(true);
                break;
            case R.id.tv_all:
                selec();
                state = "0";
                tv_all.setSelected(true);
                break;
            case R.id.tv_fulfill:
                selec();
                state = "2";
                tv_fulfill.setSelected(true);
                break;
            case R.id.tv_starTime:
                dateDialog.getDateDialog();
                break;
            case R.id.tv_endTime:
                dateDialog2.getDateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * With start true this resets to page one and empties mylist, then notifies the current
     * adapter at once so the ListView does not read removed rows while the request is in flight.
     * With start false it only advances pager and keeps the rows, so the response is appended to
     * them.
     */
    private void getrefundlist(Boolean start, String state) {
        if (start ){
            pager = 1;
            mylist.clear();
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }else {
            pager++;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
        // The fallback string is sent as the partner id when nothing is stored under "id".
        String id = sharedPreferences.getString("id", "没有");
        PaymentListReq req = new  PaymentListReq();
        // Formatted the same way as in the search check, so the server gets the range that was
        // validated.
        req.endDate = BusinessUtils.dateFormat(tv_endTime.getText().toString());
        req.fromDate = BusinessUtils.dateFormat(tv_startime.getText().toString());
        req.state = state;
        req.customerpartnerid = id;

        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
                    // Appends rather than replaces. After a start fetch the list therefore holds
                    // only this response's rows.
                    mylist.addAll(Arrays.asList(res.jsonObj.SvcBody.payList));
                    // The toast fires only when neither earlier rows nor this response contain
                    // anything.
                    if (mylist.size()==0){
                        Toast.makeText(Withdrawal_recordActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    // Each success builds and sets a new adapter over the same mylist, replacing
                    // the previous one.
                    myAdapter = new MyAdapter();
                    listView.setAdapter(myAdapter);
                    dissmissProgressDialog();
                } else {
                    dissmissProgressDialog();
                    Toast.makeText(Withdrawal_recordActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Exception e) {
                // After a start fetch the list stays empty here, because mylist was cleared before
                // the request was sent.
                super.onException(e);
                dissmissProgressDialog();
                Toast.makeText(Withdrawal_recordActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The cancel flags are set once, when the dialog is created. Later calls only show the
     * existing dialog.
     */
    void showProgressDialog() {
        if (progDialog == null) {
            progDialog = UIHelper.newNormalProgressDialog(this, "");
            progDialog.getDialog().setCancelable(false);
            progDialog.getDialog().setCanceledOnTouchOutside(true);
        }
        progDialog.show();
    }

    /**
     * Does nothing if showProgressDialog has never run.
     */
    void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }


    /**
     * Reads mylist directly, so any change to the list shows after notifyDataSetChanged or after a
     * new adapter is set.
     */
    public class MyAdapter  extends BaseAdapter{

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
            // The row position doubles as the item id, because the rows carry no numeric key used
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and has its children looked up. A recycled row reuses the
            // ViewHolder kept in its tag, which is why the holder is stored with setTag.
            if (convertView==null){
                holder = new ViewHolder();
                    convertView = View.inflate(Withdrawal_recordActivity.this,R.layout.item_withdraw,null);
                holder.tv_state  = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_bank  = (TextView) convertView.findViewById(R.id.tv_bank);
                holder.tv_id  = (TextView) convertView.findViewById(R.id.tv_id);
                holder.tv_money  = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_time  = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_serial_number  = (TextView) convertView.findViewById(R.id.tv_serial_number);
                holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);

                convertView.setTag(holder);
            }else {
                holder  = (ViewHolder) convertView.getTag();
            }
            // Rows whose state is "3" get the failure label. Every other value, including "0" and
            // "2", gets the success label.
            if (mylist.get(position).state.equals("3")){
                holder.tv_state .setText("提现失败");
            }else {
                holder.tv_state .setText("提现成功");
            }

            holder.tv_bank.setText(mylist.get(position).bankCode);
            holder.tv_id.setText(mylist.get(position).settleAccount);
            // amount is an int, and +"" turns it into a string for StringToPrice. The result is
            // prefixed with the yuan sign.
            holder.tv_money.setText("¥"+ BusinessUtils.StringToPrice(mylist.get(position).amount+""));
            holder.tv_time.setText(mylist.get(position).tranTime);
            holder.tv_serial_number.setText(mylist.get(position).tranSeqNo);
            return convertView;
        }
        class ViewHolder {
            TextView tv_state;
            TextView tv_bank;
            TextView tv_id;
            TextView tv_money;
            TextView tv_time;
            TextView tv_serial_number;
            RelativeLayout rl_all;
        }
    }

    /**
     * getrefundlist fills the four public fields before passing this to RequestControl.doGet. The
     * endpoint is fixed in the constructor.
     */
    class PaymentListReq extends BaseRequest {

        private static final long serialVersionUID = 1L;

        public PaymentListReq() {
            url = "https://merappsrv.example/service/PTBusinessWithdrawForApp";
        }

        public String customerpartnerid;
        public String fromDate;
        public String endDate;
        public String state;

    }

    /**
     * The shape parsed by JsonObjResponse.newInstance. The callback reads the rows straight from
     * SvcBody.payList.
     */
    class RefundRep implements IJsonObj {
        private static final long serialVersionUID = 1L;
        public SvcBodyBean SvcBody;

        class SvcBodyBean {

            public PayList[] payList;

            class PayList {

                public String state;
                public String bankCode;
                public String settleAccount;
                public int amount;
                public String tranTime;
                public String tranSeqNo;

            }
        }
    }
}
