/*
 * Shows a list of strings in a dropdown popup below an anchor view. The popup, list and adapter
 * are built on the first call and reused, so later calls keep the first list and first anchor for
 * clicks while dropping below the new anchor. Tapping a row stores its text in title, writes it
 * into the first anchor, passes it to the registered listener and closes the popup.
 */
package com.braredex.parntermanager.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;

import java.util.List;

public class Mpop {
	private MyClickListener myClickListener;
	//接口 在其他activity中实现接口，这里通过接口共享其他activity中的获取的值
	public interface MyClickListener{void click(String s);}
	//暴露接口给其他类的对象
	public void setMyClickListener(MyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}
	PopupWindow mPopupWindow;
	ListView listView;
	String title;
	/**
	 * The anchor must be a TextView, because the row click casts it to one to show the chosen
	 * text.
	 */
	public void showPopupWindow(Context context,View v,List<String> list) {
		if (mPopupWindow == null) {
			// 首次显示条目弹窗的时候，初始化弹窗 
		
			View view = LayoutInflater.from(context).inflate(R.layout.mylistpop, null);
			listView = (ListView) view.findViewById(R.id.listView);
			//listView创建适配器 view
	
			MyAdapter adapter = new MyAdapter(context,list,v);
			listView.setAdapter(adapter);
			// 创建 弹窗 ,设置宽和高
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setOutsideTouchable(false);
			// 设置空的背景
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置获取焦点
			mPopupWindow.setFocusable(true);
		}
		//显示listView列表在下面
		mPopupWindow.showAsDropDown(v);
	}


	//暴露给其他类，获取这里选择的数据。

	public String getTitle() {
		return title;
	}


	//listView创建适配器
	public class MyAdapter extends BaseAdapter{
		public List<String> list;
		public Context context;
		public View view;
		public MyAdapter(Context context,List<String> list,View v){
			this.list = list;
			this.context = context;
			this.view=v;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Viewholder hold = null;
			if(convertView==null){
				hold= new Viewholder();
				convertView = View.inflate(context, R.layout.item_all, null);
				hold.tv = (TextView) convertView.findViewById(R.id.tv_st);
				hold.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
				convertView.setTag(hold);
			}else{
				hold = (Viewholder) convertView.getTag();
			}
			hold.tv.setText(list.get(position));
			// The listener is set again on every bind so a recycled row reports its current
			// position, not the one it was first built for.
			hold.rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					title = list.get(position);
					((TextView) view).setText(title);
					// A listener must have been set with setMyClickListener before any row is
					// tapped, as it is called without a null check.
					myClickListener.click(list.get(position));//接口，点击后传递消息
					mPopupWindow.dismiss();
				}
			});


			return convertView;
		}


		class Viewholder extends Object{
			RelativeLayout  rl_all;
			TextView tv;
		}
	}
}
