/*
 * Renders shipped order records with the same row layout as the order list, with the same date,
 * price, discount and freight display. The status text and action button are driven by order
 * status 3, 4 or 5. The contract button opens an agreement screen. The action button shows a toast
 * for action code 2, opens a lading screen with the order for code 3, and shows a call popup for
 * code 1. Orders reach the click handlers through view tags set in getView, while the shared order
 * field holds only the row bound last.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.home.BLadingActivity;
import com.obberex.seller.home.purchase.PurchaseAgreementActivity2;

import app.popup.TelPopup;
import util2.DateUtils;
import util2.PriceUtil;
import util2.ToastUtils;

import java.util.List;

public class ShippingRecordAdapter extends BaseAdapter implements TelPopup.OnTelConfirmListener, View.OnClickListener{

    private Context context;
    private List<Order> orders;

    /**
     * Overwritten on each getView call; clicks read their order from view tags instead.
     */
    Order order = null;

    public ShippingRecordAdapter(Context context, List<Order> orders){
        this.context = context;
        this.orders = orders;
    }

    /**
     * Null when no list was given; an index out of range still throws.
     */
    public Order getOrder(int index){
        return orders != null?orders.get(index):null;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return orders == null? 0: orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        try {
            order = (Order) getItem(i);
            ShippingRecordHolder holder = null;
            if (convertView == null){
                // Uses item_order_record, the same layout as the order list, so the holder's view
                // ids must exist in it.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_record,viewGroup,false);
                holder = new ShippingRecordHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ShippingRecordHolder) convertView.getTag();
            }

            try {
                // 发布时间
                if (DateUtils.isToday(order.date,"yyyy-MM-dd HH:mm:ss")) {
                    holder.dateView.setText("今天");
                }else {
                    // The last nine characters, a space plus HH:mm:ss, are dropped and dashes
                    // become dots; a shorter string throws into the catch.
                    holder.dateView.setText(order.date.substring(0, order.date.length() - 9).replace("-", "."));
                }
                // 类别与品牌
                holder.goodsTypeView.setText(order.brand + "・" + order.pname);
                // 单价
                holder.unitPriceView.setText("单价：" + order.price);
                // 数量
                holder.amountView.setText("数量：" + order.amount);
                //仓库
                holder.addressView.setText("仓库：" + order.depot_address);

                // 优惠
                holder.discountView.setText(Html.fromHtml("优惠：<font color='#FA5D69'>￥" + order.discount_money +"</font>"));
                holder.payedView.setText("合计：￥" + order.discount_pay_bond);

                // The contract button carries its own order, so onClick opens the agreement for
                // the tapped row.
                holder.contractView.setTag(order);
                holder.contractView.setOnClickListener(this);

                // Shown on every bind, since each shipping row has the discount block and the
                // contract button.
                holder.lineView.setVisibility(View.VISIBLE);
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.contractView.setVisibility(View.VISIBLE);

                // 运费
                if (order.delivery_type.equals("1")) {
                    holder.logisticsView.setText("1".equals(order.payment_type)?"自提：支付定金" : "自提：支付全款");
                }else{
                    // 总价 ＝ 单价 ＊ 数量
                    String sum = PriceUtil.multiply(order.price.replace("元/吨","").trim(),order.amount.replace("吨","").trim());
                    String result = PriceUtil.subtract(order.discount_pay_bond,sum);
                    String discount = PriceUtil.add(result,order.discount_money);
                    String sumFre = PriceUtil.round(discount, 2);
                    // 按吨数折算运费
                    String fre = PriceUtil.divide(sumFre, order.amount.replace("吨","").trim(),0);

                    // delivery_type "2" selects the text without unloading; any other value uses
                    // the text with unloading.
                    holder.logisticsView.setText("2".equals(order.delivery_type)?"送货（不含卸）："+ fre + "元/吨":"送货（含卸）："+ fre + "元/吨");
                }

                // Statuses 3 and 4 lead to the toast action, and 5 to the lading screen. Other
                // statuses leave text from a recycled view and get an action that does nothing.
                switch (order.status){
                    case 3:
                        holder.statusView.setText("剩余时间：" + order.odd_storage_period + "天");
                        holder.shareView.setText("提货单");
                        holder.shareView.setTag(R.id.tag_type1,2);
                        break;
                    case 4:
                        holder.statusView.setText("提货审核中");
                        holder.shareView.setText("提货单");
                        holder.shareView.setTag(R.id.tag_type1,2);
                        break;
                    case 5:
                        holder.statusView.setText("可提货" + order.quantity + "吨");
                        holder.shareView.setText("提货单");
                        // Code 3 plus the order under the second tag lets onActionClick hand the
                        // whole order to the lading screen.
                        holder.shareView.setTag(R.id.tag_type1,3);
                        holder.shareView.setTag(R.id.tag_type2, order);
                        break;
                    default:
                        // Code 0 matches no case in onActionClick. Clearing the second tag drops
                        // any order a recycled row still held.
                        holder.shareView.setTag(R.id.tag_type1, 0);
                        holder.shareView.setTag(R.id.tag_type2, null);
                        break;
                }

                holder.shareView.setOnClickListener(this);

                // Set visible on every bind, so rows never hide the buttons here.
                holder.buttonsLayout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);

            } catch (Exception ex) {
                // Only logs; fields set before the failure stay, and the rest keep values from the
                // recycled row.
                ex.printStackTrace();
            }

            return convertView;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * 自定义按钮点击
     *
     * @param v
     */
    private void onActionClick(View v) {
        Order o = null;
        TelPopup phone = null;


        // The tag must hold the Integer action code stored by getView; the cast unboxes it.
        int actionType = (Integer) v.getTag(R.id.tag_type1);
        switch (actionType) {
            case 1:     //呼叫物流
                // The context must be a FragmentActivity for this cast; confirming the popup calls
                // onTelConfirmed.
                phone = new TelPopup((FragmentActivity) context, this);
                phone.setAnimationStyle(R.style.tel_pop);
                phone.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case 2:     //提货单
                ToastUtils.showMessageToast(context,"暂无信息~");
                break;
            case 3:     //申请提货
                o = (Order) v.getTag(R.id.tag_type2);
                Intent intent1 = new Intent(context,BLadingActivity.class);
                // The order travels as an intent extra, which only compiles because Order is
                // Serializable or Parcelable.
                intent1.putExtra("EXTRAS_ORDER",o);
                context.startActivity(intent1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both row buttons share this listener and are told apart by view id. tv_contract reads
        // its order from the view tag.
        switch (v.getId()){
            case R.id.tv_share:
                onActionClick(v);
                break;
            case R.id.tv_contract:
                Order o = (Order) v.getTag();
                Intent intent = new Intent(context,PurchaseAgreementActivity2.class);
                intent.putExtra("EXTRA_ORDERID",o.order_id);
                intent.putExtra("EXTRA_PRODUCTID",o.pid);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onTelConfirmed() {
        // 拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-555-0100"));
        context.startActivity(intent);
    }

    /**
     * Looks up the child views of one item_order_record row once, when the row is first inflated.
     */
    class ShippingRecordHolder{
        RelativeLayout discountLayout;
        RelativeLayout buttonsLayout;
        TextView dateView;
        TextView statusView;
        ImageView divider;
        RelativeLayout extraLayout;
        TextView logisticsView;
        TextView unitPriceView;
        TextView goodsTypeView;
        TextView amountView;
        TextView addressView;
        ImageView divider2;
        TextView payedView;
        TextView discountView;
        TextView shareView;
        TextView contractView;
        View lineView;

        public ShippingRecordHolder(View convertView){
            discountLayout = (RelativeLayout) convertView.findViewById(R.id.rl_discount);
            buttonsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_btns);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            statusView = (TextView) convertView.findViewById(R.id.tv_stutas);
            divider = (ImageView) convertView.findViewById(R.id.line);
            extraLayout = (RelativeLayout) convertView.findViewById(R.id.l0);
            logisticsView = (TextView) convertView.findViewById(R.id.tv_logistics);
            unitPriceView = (TextView) convertView.findViewById(R.id.tv_single_price);
            goodsTypeView = (TextView) convertView.findViewById(R.id.tv_goods_type);
            amountView = (TextView) convertView.findViewById(R.id.tv_num);
            addressView = (TextView) convertView.findViewById(R.id.tv_address);
            divider2 = (ImageView) convertView.findViewById(R.id.line2);
            payedView = (TextView) convertView.findViewById(R.id.tv_payed);
            discountView = (TextView) convertView.findViewById(R.id.tv_discount);
            shareView = (TextView) convertView.findViewById(R.id.tv_share);
            contractView = (TextView) convertView.findViewById(R.id.tv_contract);
            lineView = convertView.findViewById(R.id.view_line);
        }
    }
}
