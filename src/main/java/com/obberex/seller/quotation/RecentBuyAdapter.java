/*
 * Shows recent deals as list rows. setItems copies the given quotes into the adapter's list and
 * refreshes. getView formats each quote's product, brand, quantity, price, city, date and price
 * change, and picks colors by sign.
 */
package com.obberex.seller.quotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.RecentBuyInfoListEntity;

import java.util.ArrayList;
import java.util.List;

public class RecentBuyAdapter extends BaseAdapter {

    private Context context;
    private List<RecentBuyInfoListEntity.DataBean.RealtimeQuoteBean> items;

    public RecentBuyAdapter(Context context){
        this.context = context;
        items = new ArrayList<RecentBuyInfoListEntity.DataBean.RealtimeQuoteBean>();
    }

    public void setItems(List<RecentBuyInfoListEntity.DataBean.RealtimeQuoteBean> recentBuyItems){
        items.clear();
        items.addAll(recentBuyItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on each call; convertView is not reused.
        convertView = inflater.inflate(R.layout.item_recent_buy, null);
        TextView nameTV = (TextView) convertView.findViewById(R.id.tv_name);
        nameTV.setText(items.get(position).getProduct());
        TextView brandTV = (TextView) convertView.findViewById(R.id.tv_brand_name);
        brandTV.setText("("+items.get(position).getBrand_name()+")");
        TextView massTV = (TextView) convertView.findViewById(R.id.tv_ton);
        // The quantity is wrapped in fixed text, so 5 becomes 成交5吨.
        massTV.setText("成交"+items.get(position).getQuantity()+"吨");
        TextView priceTV = (TextView) convertView.findViewById(R.id.tv_price);
        priceTV.setText(items.get(position).getTransactionprice());
        TextView cityTV = (TextView) convertView.findViewById(R.id.tv_city);
        cityTV.setText(items.get(position).getCity_name());
        TextView dateTV = (TextView) convertView.findViewById(R.id.tv_date);
        // Dashes become dots and only the first ten characters are kept, so yyyy-MM-dd HH:mm:ss
        // shows as yyyy.MM.dd. A string shorter than ten characters throws.
        String dateTmp = items.get(position).getCreated().replace("-",".").substring(0,10);
        dateTV.setText(dateTmp);
        TextView detailTV1 = (TextView) convertView.findViewById(R.id.diff_price);
        double diffPrice = items.get(position).getPrice_differences();
        // Rises get a plus sign, and each sign gets its own text color: 12.5 shows +12.5, while
        // -3.0 shows -3.0 unchanged.
        if(diffPrice>0){
            detailTV1.setText("+"+items.get(position).getPrice_differences());
            detailTV1.setTextColor(0xfff44336);
        }else if(diffPrice==0){
            detailTV1.setText(""+items.get(position).getPrice_differences());
            detailTV1.setTextColor(0xff545454);
        }else{
            detailTV1.setText(""+items.get(position).getPrice_differences());
            detailTV1.setTextColor(0xff7ead0c);
        }
        TextView diffPriceTV = (TextView) convertView.findViewById(R.id.diff_price_percent);
        // The percent arrives as text and gets a % suffix. It is parsed with Float.valueOf, so
        // text that is not a number throws NumberFormatException.
        String diffPricePercent = items.get(position).getPercent();
        diffPriceTV.setText(diffPricePercent+"%");
        // The price's color follows the sign of the percent, not of the price difference, using
        // the same three colors as above.
        if(Float.valueOf(diffPricePercent)>0){
            diffPriceTV.setTextColor(0xfff44336);
            priceTV.setTextColor(0xfff44336);
        }else if(Float.valueOf(diffPricePercent)==0){
            diffPriceTV.setTextColor(0xff545454);
            priceTV.setTextColor(0xff545454);
        }else{
            diffPriceTV.setTextColor(0xff7ead0c);
            priceTV.setTextColor(0xff7ead0c);
        }

        return convertView;
    }
}
