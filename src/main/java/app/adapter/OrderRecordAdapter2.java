/*
 * Renders order records as list rows showing date, product, unit price, amount, warehouse,
 * discount and total. Each row also gets a freight line and a status whose content depends on the
 * order's is_change, delivery_type and status values. Clicks on the row buttons come back to the
 * adapter itself: the contract button opens an agreement screen. The action button either shows a
 * call popup or posts the order to the supplied Handler as an add-freight request. Each button
 * carries its order and action code in view tags set during getView, so a click never relies on
 * the shared order field, which holds only the row bound last.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.obberex.seller.home.purchase.PurchaseAgreementActivity2;

import app.popup.TelPopup;
import util2.DateUtils;
import util2.PriceUtil;

import java.util.List;

public class OrderRecordAdapter2 extends BaseAdapter implements TelPopup.OnTelConfirmListener, View.OnClickListener {

    private Context context;
    private List<Order> orders;
    /**
     * Set only by the three-argument constructor; it receives the add-freight message sent from
     * onActionClick.
     */
    private Handler handler;

    /**
     * Overwritten on each getView call; it holds the order bound most recently, not the one
     * clicked.
     */
    Order order = null;

    public OrderRecordAdapter2(Context context, List<Order> orders, Handler handler){
        this.context = context;
        this.orders = orders;
        this.handler = handler;
    }

    public OrderRecordAdapter2(Context context, List<Order> orders){
        this.context = context;
        this.orders = orders;
    }

    /**
     * Returns null when no list was given; an index out of range still throws.
     */
    public Order getOrder(int index){
        return orders != null?orders.get(index):null;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before its data arrives.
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
        // Any exception is printed and the view is still returned; a failure while binding the
        // order clears the row's texts and hides its buttons.
        try {
            order = (Order) getItem(i);
            OrderRecordHolder holder = null;
            if (convertView == null){
                // Inflated against the parent with attachToRoot false, so the row keeps its XML
                // layout params without being added to the parent here.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_record,viewGroup,false);
                holder = new OrderRecordHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (OrderRecordHolder) convertView.getTag();
            }

            try {
                // 发布时间
                if (DateUtils.isToday(order.date,"yyyy-MM-dd HH:mm:ss")) {
                    holder.dateView.setText("今天");
                }else {
                    // Drops the last nine characters, a space plus HH:mm:ss, and turns dashes into
                    // dots, so yyyy-MM-dd HH:mm:ss shows as yyyy.MM.dd. A shorter string throws
                    // into the catch below.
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

                // The contract button keeps its own order in its tag, so onClick opens the
                // agreement for the row that was tapped.
                holder.contractView.setTag(order);
                holder.contractView.setOnClickListener(this);
                // 状态

                if (!"0".equals(order.is_change)){
                    String defaultFreight = "待添加";
                    // 运费
                    if (Double.parseDouble(order.freight) > 0){
                        defaultFreight = order.freight + "元/吨";
                    }

                    // delivery_type "2" selects the text without unloading; any other value uses
                    // the text with unloading.
                    holder.logisticsView.setText("2".equals(order.delivery_type)?"送货（不含卸）："+defaultFreight:"送货（含卸）：" + defaultFreight);
                    // The discount block shows only when is_change is "2". The line view set here
                    // is set visible again after this branch.
                    holder.discountLayout.setVisibility("2".equals(order.is_change)?View.VISIBLE:View.GONE);
                    holder.lineView.setVisibility("2".equals(order.is_change)?View.VISIBLE:View.GONE);
                    holder.contractView.setVisibility(View.GONE);

                    holder.statusView.setText("2".equals(order.is_change)? "等待买家付款" : "");

                    holder.shareView.setText("添加运费");
                    // Action code 5 makes onActionClick post this order to the handler, which
                    // reads the order from the second tag.
                    holder.shareView.setTag(R.id.tag_type1,5);
                    holder.shareView.setTag(R.id.tag_type2, order);
                }else{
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

                        holder.logisticsView.setText("2".equals(order.delivery_type)?"送货（不含卸）："+ fre + "元/吨":"送货（含卸）："+ fre + "元/吨");
                    }

                    // Only statuses 1 and 2 set the status text and the call action. Other
                    // statuses keep whatever status text and action tag a recycled row already
                    // had.
                    switch (order.status){
                        case 1:
                        case 2:
                            holder.statusView.setText("发货日期：" + order.delivery_date);
                            holder.shareView.setText("呼叫物流");
                            holder.shareView.setTag(R.id.tag_type1,1);
                            break;
                        default:
                            break;
                    }
                }
                // Wired after both branches, so the button gets the listener whichever branch ran.
                holder.shareView.setOnClickListener(this);

                holder.buttonsLayout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);

                // Runs last, so an is_change of "0" overrides the visibility just set: the status
                // reads as awaiting payment and the buttons and line are hidden.
                if ("0".equals(order.is_change)){
                    holder.statusView.setText("等待买家付款");
                    holder.buttonsLayout.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // Blanks every text and hides the buttons, so a recycled row shows no data left
                // from an earlier order.
                ex.printStackTrace();
                holder.dateView.setText("");
                holder.goodsTypeView.setText("");
                holder.unitPriceView.setText("");
                holder.amountView.setText("");
                holder.addressView.setText("");
                holder.discountView.setText("");
                holder.payedView.setText("");
                holder.logisticsView.setText("");
                holder.statusView.setText("");
                holder.contractView.setVisibility(View.GONE);
                holder.buttonsLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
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
                // This cast needs the context to be a FragmentActivity. Confirming the popup calls
                // back onTelConfirmed.
                phone = new TelPopup((FragmentActivity) context, this);
                phone.setAnimationStyle(R.style.tel_pop);
                phone.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case 5:     // 添加运费
                o = (Order) v.getTag(R.id.tag_type2);
                // A message with what 0 and the order in obj is the add-freight request that
                // reaches the handler.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = o;
                handler.sendMessage(msg);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Both row buttons share this listener and are told apart by view id. tv_share goes
        // through its action code, while tv_contract starts the agreement screen with the order id
        // and product id taken from its tag.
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
    class OrderRecordHolder{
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

        public OrderRecordHolder(View convertView){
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
