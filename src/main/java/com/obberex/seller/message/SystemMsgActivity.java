/*
 * Lists system notifications with the same screen setup as the order list: status-bar padding,
 * pull-to-refresh, a click opening coupons for "red" rows, and MainActivity on back. loadMessages
 * fetches all pushed messages but keeps every entry whose tag is non-null and not "order". If the
 * stored install time is within the last three days, it also appends a locally built tip entry
 * with a null tag, which the adapter's fallback branch renders with its title and message. Each
 * parsed response updates `lasttime` and the "lastcheckmsgtime" pref.
 */
package com.obberex.seller.message;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Msg;
import com.obberex.seller.bean.MsgResult;
import com.obberex.seller.mine.DiscountCouponActivity;
import com.google.gson.Gson;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import callback.ResponseCallback;
import util2.AppUtils;
import util2.PrefsUtils;

@ContentView(value = R.layout.activity_notify_msg)
public class SystemMsgActivity extends BaseActivity {
	private FragmentActivity act;
	private TextView tv_title;
	@ViewInject
	private ImageView iv_back;
	private ListView listview;
	private MessageAdapter mAdapter;
	private RelativeLayout rr;
	private SwipeRefreshLayout swiperefreshlayout;
	
	
    /**
     * Created when the activity is constructed and used to post the check-time update from the
     * network callback.
     */
    private Handler mHandler= new Handler();
	/**
	 * `list` is cleared and refilled in place, so the adapter's reference stays valid; `list2`
	 * keeps the last unfiltered server data.
	 */
	private List<Msg> list=new ArrayList<Msg>();
	private List<Msg> list2=new ArrayList<Msg>();
	/**
	 * Time in seconds of the previous check, loaded in initView before loadMessages replaces the
	 * stored value.
	 */
	private int lasttime=0;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		act = this;
		
		// On API 19+ each layout pass pads rr's top by the status bar height so the header clears
		// the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			ViewTreeObserver vto = rr.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
				@Override
				public void onGlobalLayout() {
					int statusHeight = AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, statusHeight, 0, 0);
				}
			});
		}
		
		lasttime=PrefsUtils.getInt2(act, "lastcheckmsgtime",0);
		
    	tv_title.setText(R.string.str_xt_info);
		// 设置颜色
    	swiperefreshlayout.setColorSchemeResources(R.color.app_main_color);
		// Each pull reloads everything; both callbacks turn the spinner off.
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {	
			@Override
			public void onRefresh() {
				//下拉刷新触发的函数
				loadMessages();
			}
		});
		mAdapter=new MessageAdapter(); 

    	listview.setAdapter(mAdapter);
    	
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The row id equals the position because getItemId returns the position.
				Msg msg = list.get((int)arg3);
				if(msg.tag!=null){
					// Only "red" entries open the coupon screen with their id as "packageid" and
					// type 0; the tip entry has a null tag and does nothing.
					if(msg.tag.equals("red")){
						Intent dintent = new Intent(act, DiscountCouponActivity.class);
						dintent.putExtra("packageid", msg.id);
						dintent.putExtra("type", 0);
						startActivity(dintent);
					}
				}
			}
    	});

		loadMessages();	
	}

	@Override
	public void onBackPressed() {
		 // Opens MainActivity, then lets the default back handling finish this screen.
		 Intent intent=new Intent(this,MainActivity.class);
		 this.startActivity(intent);
		super.onBackPressed();
	}
	
		private void loadMessages(){		     	     
	    SellerApi.getUserJpushMessages(PrefsUtils.getString2(act, "account", ""), PrefsUtils.getString2(act, "appkey", ""),new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				
				// Stopped before parsing so the spinner ends even if the rest throws.
				swiperefreshlayout.setRefreshing(false);	
			    // Exceptions are only logged and skip the tip and the check-time update.
			    try{
					MsgResult r = new Gson().fromJson(result, MsgResult.class);
					// Code 0 with non-null data rebuilds the list; any other response toasts the
					// message and leaves the previous list, tip included, in place.
					if (r.success == 0 && r.data!=null) {
							list2=r.data;
							list.clear();
							for(int i=0;i<list2.size();i++){
								if(list2.get(i).tag!=null){
									// Null tags are dropped and any other non-"order" tag is kept,
									// e.g. order, red, null, push leaves red and push.
									if(!list2.get(i).tag.equals("order")){
										list.add(list2.get(i));
									}
								}
							}
							
							
							if (mAdapter != null)
								mAdapter.notifyDataSetChanged();
					} else {
						AppUtils.showToast(act, r.message);
					}
					int current=(int)(System.currentTimeMillis() / 1000);
					
					// 259200 s is 3 days. The tip is added only within 3 days of the stored
					// install time and when the list is empty or ends with a tagged entry. After a
					// fresh load every kept entry is tagged; after a failed load the last entry is
					// the previous tip, whose null tag blocks a second copy.
					if (current-259200<=PrefsUtils.getInt2(act, "installtime",0)
							&& (list.isEmpty() || list.get(list.size()-1).tag!=null)){
						PrefsUtils.putBoolean2(act,"isfristintmsg",false);
						
						Msg sysmsg = new Msg();
						// With no messages the tip is dated now and labelled with the
						// one_minutes_ago text; otherwise it copies the last message's date and
						// created text, so it shows the same time as that entry.
						if(list.size()==0){
							sysmsg.date = (int) (System.currentTimeMillis() / 1000);
							sysmsg.created = getResources().getString(R.string.one_minutes_ago);
						}else{
							sysmsg.date = list.get(list.size()-1).date;//获取最后一条消息时间
							sysmsg.created = list.get(list.size()-1).created;//获取最后一条消息时间
						}

						sysmsg.message = getResources().getString(R.string.sys_tip_msg);
						sysmsg.title = getResources().getString(R.string.sys_tips);
						
						// The tip leaves `tag` null, so the adapter's final else branch shows its
						// title and message.
						list.add(sysmsg);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Stored as whole seconds so it compares directly with message dates.
							lasttime=(int)(System.currentTimeMillis() / 1000);
							PrefsUtils.putInt2(act, "lastcheckmsgtime",lasttime);					
						}
					});
			}catch(Exception e){
				e.printStackTrace();
			}
				
			}
			@Override
			public void onFailure(HttpRequest req, Exception e) {
				// A failed request only stops the spinner; the list, tip and lasttime stay as they
				// were.
				swiperefreshlayout.setRefreshing(false);	
			}
		});
	}

	class MessageAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view; the holder travels as the view's
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(act).inflate(
						R.layout.v_msg, null);
				holder = new ViewHolder();
				holder.tipView = (TextView) convertView.findViewById(R.id.tip);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.msgView = (TextView) convertView.findViewById(R.id.msg);
				holder.layoutView = (RelativeLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			Msg ms = list.get(position);
			// "red" and "voucher" rows use fixed resource texts rendered through Html.fromHtml,
			// and "push" rows use the str_xt label with the server message.
			if(ms.tag!=null && ms.tag.equals("red")){
				holder.tipView.setTextColor(SystemMsgActivity.this.getResources().getColor(R.color.pin));					
				holder.tipView.setText(R.string.str_red_tips);	
				StringBuffer pp = new StringBuffer();									
				if(ms.pack_type == 1){
					pp.append(getResources().getString(R.string.str_package1));
				}else{
					pp.append(getResources().getString(R.string.str_package1));
				}
				holder.msgView.setText(Html.fromHtml(pp.toString()));						
			}else if(ms.tag!=null && ms.tag.equals("voucher")){
				holder.tipView.setTextColor(SystemMsgActivity.this.getResources().getColor(R.color.pin));	
				holder.tipView.setText(R.string.str_djq_tips);		
				StringBuffer pp = new StringBuffer();									
				pp.append(getResources().getString(R.string.str_djq));
				holder.msgView.setText(Html.fromHtml(pp.toString()));												
			}else if(ms.tag!=null && ms.tag.equals("push")){
				holder.tipView.setText(R.string.str_xt);	
				holder.msgView.setText(list.get(position).message);
			}else{
				// The fallback covers the local tip and any tag not matched above, showing the
				// entry's own title and message.
				holder.tipView.setText(list.get(position).title);
				holder.msgView.setText(list.get(position).message);
			}
			// The time text is set for every row, including the tip, whose created text was filled
			// in when it was built.
			holder.timeView.setText(list.get(position).created);
			
			
			if(position%2==0){
			}
			if(list.get(position).date>lasttime){
			}
			
			return convertView;
		}

		/**
		 * Caches the row's child views; `iconView` and `badgeView` are never assigned in this
		 * file.
		 */
		class ViewHolder {
			TextView tipView,timeView,msgView;
			RelativeLayout layoutView;
			ImageView iconView,badgeView;
		}

	}

}
