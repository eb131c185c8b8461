/*
 * Shows pickup records: plate number, payment type, phone, remaining money, pickup status, time,
 * tonnage and recipient. The caller's list is used as given. getView finds the eight text views
 * once per inflated row and keeps them in a holder in the view's tag. On every bind it maps the
 * numeric status and payment-type strings to labels and appends unit suffixes to money and
 * quantity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.TakeGoodsRecordEntity;

import java.util.List;

/**
 * 类名称：TakeGoodsRecordAdapter
 */
public class TakeGoodsRecordAdapter extends BaseAdapter {

    private List<TakeGoodsRecordEntity.DataBean.ResultBean> records;

    private Context context;

    private LayoutInflater inflater;

    public TakeGoodsRecordAdapter(Context context, List<TakeGoodsRecordEntity.DataBean.ResultBean> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final TakeGoodsRecordHolder holder;

        if (convertView == null) {
            holder = new TakeGoodsRecordHolder();
            convertView = inflater.inflate(R.layout.item_take_good_record, null);
            //车牌号
            holder.plateView = (TextView) convertView.findViewById(R.id.tv_car_number);
            //支付方式
            holder.payTypeView = (TextView) convertView.findViewById(R.id.tv_pay_type);
            //手机号
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone_num);
            //剩余钱数
            holder.remainMoneyView = (TextView) convertView.findViewById(R.id.tv_remain_money);
            //提货状态
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_top_status);
            //提货时间
            holder.orderTimeView = (TextView) convertView.findViewById(R.id.tv_order_time);
            //提货数量
            holder.takeAmountView = (TextView) convertView.findViewById(R.id.tv_take_amount);
            //提货人
            holder.takeWhoView = (TextView) convertView.findViewById(R.id.tv_take_who);
            convertView.setTag(holder);
        } else {
            // Reused views bring their holder in the tag, so only a newly inflated row needs the
            // lookups above.
            holder = (TakeGoodsRecordHolder) convertView.getTag();
        }

        //状态
        switch (Integer.valueOf(records.get(position).getStatus())) {
            case 1://未提货
                holder.statusView.setText("未提货");
                break;
            case 2://提货审核
                holder.statusView.setText("提货审核");
                break;
            case 3://可提货
                holder.statusView.setText("可提货");
                break;
            case 4://已提货
                holder.statusView.setText("已提货");
                break;
            case 5://已完成
                holder.statusView.setText("已完成");
                break;
        }
        //提货时间
        holder.orderTimeView.setText("提货时间：" + records.get(position).getTake_date());
        //剩余钱数
        holder.remainMoneyView.setText(records.get(position).getPrice() + "元");
         //手机号
        holder.phoneView.setText(records.get(position).getMobile());
         //支付方式
        if (Integer.valueOf(records.get(position).getPayment_type()) == 1) {
            holder.payTypeView.setText("定金");
        } else {
            holder.payTypeView.setText("全额");
        }
        //提货数量
        holder.takeAmountView.setText(records.get(position).getQuantity() + "吨");
        //车牌号
        holder.plateView.setText(records.get(position).getPlate_number());
        //提货人
        holder.takeWhoView.setText(records.get(position).getRecipient());
        return convertView;
    }


    /**
     * Its fields are private yet read and written by getView, which Java allows because the holder
     * is nested in the adapter.
     */
    class TakeGoodsRecordHolder {

        //车牌号
        private TextView plateView;
        //支付方式
        private TextView payTypeView;
        //手机号
        private TextView phoneView;
        //剩余钱数
        private TextView remainMoneyView;


        //提货状态
        private TextView statusView;
        //提货时间
        private TextView orderTimeView;
        //提货数量
        private TextView takeAmountView;
        //提货人
        private TextView takeWhoView;

    }
}
