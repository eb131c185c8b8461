/*
 * Shows a feedback chat screen. initView loads the stored messages into `list` and binds them to
 * the ListView through MessageAdapter, which puts messages with id 3 on the right-hand row layout
 * and all others on the left. Tapping send posts the trimmed text through
 * SellerApi.addCustomerMessage. When the server returns success code 0, it appends the user's
 * message and possibly a canned reply, saves the list and refreshes the adapter. `issendmsg`
 * records a successful send, survives activity recreation through the saved-instance bundle, and
 * makes both the back button and the back key return result code 55.
 */
package com.obberex.seller.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Msg;
import com.obberex.seller.bean.Result;
import com.obberex.seller.bean.User;
import com.obberex.seller.view.RoundedImageView;
import com.google.gson.Gson;

import http.HttpRequest;

import java.util.List;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import callback.ActionCallback;
import imageloader.ImageLoaderHolder;
import util2.AppUtils;
import util2.KeyboardUtils;
import util2.PrefsUtils;

@ContentView(value = R.layout.activ_customer_service)
public class CustomerServiceActivity extends BaseActivity {
    /**
     * Set to this activity in initView and used as the context for prefs, toasts and inflation, so
     * it is null until initView runs.
     */
    private FragmentActivity act;
    private ListView listview;
    private MessageAdapter mAdapter;
    @ViewInject
    private ImageView iv_back;
    /**
     * Shared by the adapter and the send callback; the callback may replace it with a new list,
     * and the adapter reads the field on every call, so it sees the replacement.
     */
    private List<Msg> list;
    private TextView tv_title;
    private LinearLayout rr;
    private EditText et_msg;
    /**
     * True once a send has succeeded on this screen; stored in the bundle under ISSENDMSG.
     */
    private boolean issendmsg = false;
    private static final String ISSENDMSG = "issendmsg";
    /**
     * Public and static: set to 1 after a successful send and not reset anywhere in this class.
     */
    public static int flag = 0;
    private User userInfo = null;
    
    @ViewInject
    private ImageView iv_send;

    private String strmsg;
    
    

    @Override
    public void onClick(View v) {
            	
        switch (v.getId()) {
            case R.id.iv_send://发送
                // Trimming makes whitespace-only input count as empty, e.g. "   " gives length 0
                // and shows the not_empty toast instead of sending.
                strmsg=et_msg.getText().toString().trim();
                if(strmsg.length()>0){
                	// The success callback reads the strmsg field when the reply arrives rather
                	// than a value captured here.
                	sendMessage();
                	KeyboardUtils.hideSoftInput(et_msg, act);
                }else{
                	AppUtils.showToastRes(act, R.string.not_empty);
                }
                
                break;
			// setSentResult sets the result before finish so the caller still receives code 55.
			case R.id.iv_back:
				setSentResult();
			    finish();
				break;
        }
    }

    
	private void sendMessage(){
	     	     
		SellerApi.addCustomerMessage(PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), strmsg, new ActionCallback(act) {
			
			@Override
			public void onFailure(HttpRequest rp, Exception e) {

			}

			@Override
			public void onSuccess(String result) {
				// An empty response body adds nothing and shows no toast.
				if (TextUtils.isEmpty(result)) {
					return;
				}

				Result r = new Gson().fromJson(result, Result.class);
				// Only code 0 updates the conversation; any other code shows the server's message
				// text.
				if (r.success == 0) {
							
					Msg msg1 = new Msg();
					msg1.message = strmsg;
					// Dates are whole seconds since the epoch, the same unit as the stored dates
					// compared below.
					msg1.date = (int) (System.currentTimeMillis() / 1000);
					msg1.id = 3;//匹配是右边布局
					
					et_msg.setText(null);
					issendmsg = true;
					
					Msg msg2 = new Msg();
					msg2.message = getResources().getString(R.string.msg2);
					msg2.date = (int) (System.currentTimeMillis() / 1000);
					// Id 2 is not 3, so the adapter shows the canned reply on the left-hand
					// layout.
					msg2.id = 2;
					
					// If the first stored message is more than 10800 s (3 h) old, the conversation
					// restarts from the default messages plus both new entries. For example, first
					// date 1000 and now 12000 gives 11800 < 12000, so it restarts. Otherwise only
					// the user's message is appended, and the reply is added only when the list
					// held exactly one entry before.
					if(list.get(0).date+3*3600<(int)(System.currentTimeMillis() / 1000)){
						list = AppUtils.createDefaultMessages(act);
				        list.add(msg1);
				        list.add(msg2);
					}else{
						list.add(msg1);
						
						if (list.size() == 2)
					        list.add(msg2);
					}
					
					
					// Persisted so the next initView, through getLeaveMessages, shows the same
					// conversation.
					AppUtils.saveLeaveMessages(list, act);
					if (mAdapter != null)
					        mAdapter.notifyDataSetChanged();
					
				     flag=1;
					

				} else {
					AppUtils.showToast(act, r.message);
				}
			}

		});
    }
	
	//监听返回键
	private void setSentResult(){
		// Without a successful send no result is set, so the caller gets the default result.
		if(issendmsg){
			setResult(55);
			
		}
		
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag after recreation, so leaving the screen still reports 55 for a send
        // made before it.
        if (savedInstanceState != null) {
            issendmsg = savedInstanceState.getBoolean(ISSENDMSG, false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ISSENDMSG, issendmsg);
        super.onSaveInstanceState(outState);
    }

    @Override
	public void onBackPressed() {
    	setSentResult();
    	super.onBackPressed();
	}

    @Override
    public void initView() {
    	act = this;
        tv_title.setText("意见反馈");
        
    	// The adapter reads userInfo.avatar for right-hand rows, so this must be set before the
    	// list is shown.
    	userInfo = AppUtils.getUser(act);
        list = AppUtils.getLeaveMessages(act, false);

        mAdapter = new MessageAdapter();
        listview.setAdapter(mAdapter);

    }

    /**
     * Reads the outer `list` field on each call instead of keeping its own copy.
     */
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
            Msg msg = list.get(position);
            // the tag key depends on msg.id so left and right rows are not mixed up
            if (convertView == null
                    || convertView.getTag(msg.id+2130837903) == null) {
                // Id 3 selects customer_right; any other id, such as the reply's 2, selects
                // customer_left.
                if(msg.id == 3){
                	convertView = LayoutInflater.from(act).inflate(
                            R.layout.customer_right, null);
                }else{
                	convertView = LayoutInflater.from(act).inflate(
                            R.layout.customer_left, null);
                }
                

                holder = new ViewHolder();
                holder.avatar = (RoundedImageView) convertView.findViewById(R.id.s_headers);
                holder.content = (TextView) convertView.findViewById(R.id.tv_msg);
                

                convertView.setTag(msg.id+2130837903, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(msg.id+2130837903);
            }

            holder.content.setText(msg.message);
          
            
            // Only right-hand rows with a non-empty avatar path load the user's image; left rows
            // keep whatever their layout shows.
            if(msg.id == 3 && !TextUtils.isEmpty(userInfo.avatar)){
            	ImageLoaderHolder.getInstance().displayUri(holder.avatar, userInfo.avatar);
            }

            return convertView;
        }

        class ViewHolder {
			ImageView avatar;
			TextView content;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
   
}
