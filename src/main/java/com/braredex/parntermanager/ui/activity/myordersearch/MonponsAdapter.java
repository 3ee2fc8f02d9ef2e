/*
 * Fills list rows in one of two layouts, picked by the state passed to the constructor. With state
 * 0 a row shows a goods entry with name, price, sold count and verified count. With state 1 it
 * shows a used coupon with card number, goods name, price and time. Items are cast to the matching
 * response types nested in BusinessCardOrderSearchFragment. Because state never changes after
 * construction, each recycled view's holder fits the branch that binds it.
 */
package com.braredex.parntermanager.ui.activity.myordersearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.utils.UtilImage;

import java.util.List;

public class MonponsAdapter extends BaseAdapter{
    /**
     * Stores the caller's list reference, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    private List<Object> list;
    private Context context;
    /**
     * Picks both the layout inflated and the binding branch. It is fixed for the adapter's life,
     * so one adapter shows only one kind of row.
     */
    private int state;
    /**
     * Set to the item at the current position when a state-0 row is first inflated. The binding
     * branch tests its type before filling the row.
     */
    private Object obj;

    public MonponsAdapter(Context context, List list, int state) {
        this.context = context;
        this.list = list;
        this.state = state;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only the holder fields of the layout being inflated are looked up; the other layout's
        // fields stay null.
        if (view == null){
            viewHolder = new ViewHolder();
            if (state == 0) {
                view = View.inflate(context, R.layout.acitivity_myconpons_order_item,null);
                viewHolder.title_image = (ImageView) view.findViewById(R.id.title_image);
                obj = list.get(position);
                viewHolder.monpon_goodsName = (TextView) view.findViewById(R.id.monpon_goodsName);
                viewHolder.monpon_price = (TextView) view.findViewById(R.id.monpon_price);
                viewHolder.monpon_sale_num = (TextView) view.findViewById(R.id.monpon_sale_num);
                viewHolder.monpon_yanzheng_num = (TextView) view.findViewById(R.id.monpon_yanzheng_num);
            }
            else if (state == 1){
                view = View.inflate(context, R.layout.acitivity_myconpons_order_used_item,null);
                viewHolder.title_image = (ImageView) view.findViewById(R.id.title_image);
                viewHolder.monpon_used_cardno = (TextView) view.findViewById(R.id.monpon_used_cardno);
                viewHolder.monpon_used_goodsname = (TextView) view.findViewById(R.id.monpon_used_goodsname);
                viewHolder.monpon_used_price = (TextView) view.findViewById(R.id.monpon_used_price);
                viewHolder.conpon_used_date = (TextView) view.findViewById(R.id.conpon_used_date);
            }
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // State-0 rows cast the item to GoodsList and show the name and the price (through
        // BusinessUtils.moneyRMB) behind labels, with a unit suffix on both counts.
        if (state == 0){
            BusinessCardOrderSearchFragment.MonponOrderQueryRes.SvcBody.GoodsList item = (BusinessCardOrderSearchFragment.MonponOrderQueryRes.SvcBody.GoodsList)list.get(position);
            if (obj instanceof BusinessCardOrderSearchFragment.MonponOrderQueryRes.SvcBody.GoodsList){
                viewHolder.monpon_goodsName.setText("商品名称：    " + item.goodsName);
                viewHolder.monpon_price.setText("销售价格：    ￥" + BusinessUtils.moneyRMB(item.salesPrice));
                viewHolder.monpon_sale_num.setText(item.quantity + "张");
                viewHolder.monpon_yanzheng_num.setText(item.consumeQuantity + "张");
                // Loads the goods image, showing ic_launcher as the placeholder.
                UtilImage.loadImage(item.urlImages,R.drawable.ic_launcher,viewHolder.title_image);
            }
        }else if (state == 1){
            //已使用
            BusinessCardOrderSearchFragment.hasUsedOrderCardRes.SvcBody.OrderItemUsedList item = (BusinessCardOrderSearchFragment.hasUsedOrderCardRes.SvcBody.OrderItemUsedList)list.get(position);
            // State-1 rows cast the item to OrderItemUsedList and bind the image, coupon number,
            // goods name, formatted price and customerTime without any type check.
            UtilImage.loadImage(item.urlImages,R.drawable.ic_launcher,viewHolder.title_image);
            viewHolder.monpon_used_cardno.setText("优惠券号：" + item.cardNo);
            viewHolder.monpon_used_goodsname.setText("商品名称：" + item.goodsName);
            viewHolder.monpon_used_price.setText("¥" + BusinessUtils.moneyRMB(item.salePrice));
            viewHolder.conpon_used_date.setText(item.customerTime);
        }
        return view;
    }

    /**
     * One holder class serves both layouts; each row fills only the fields for its own state.
     */
    class ViewHolder {
        public ImageView title_image;
        public TextView monpon_goodsName;
        public TextView monpon_sale_num;
        public TextView monpon_price;
        public TextView monpon_yanzheng_num;
        public TextView monpon_used_cardno;
        public TextView monpon_used_goodsname;
        public TextView monpon_used_price;
        public TextView conpon_used_date;
    }
}
