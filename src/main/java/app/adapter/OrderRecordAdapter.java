/*
 * Binds a list of orders to item_order_record rows and turns row taps into actions. getView fills
 * a holder from one order. It picks a freight line from the delivery type and a status label plus
 * a tag-coded action from the status, and it registers the adapter itself as click listener.
 * onClick splits by view id. The contract view opens the agreement screen for the order stored in
 * its tag. The share view goes to handleAction: code 1 shows a TelPopup whose confirmation comes
 * back through onTelConfirmed to place a call, and code 2 shows a toast.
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

import app.popup.TelPopup;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.home.BLadingActivity;
import com.obberex.seller.home.purchase.PurchaseAgreementActivity2;
import util2.DateUtils;
import util2.PriceUtil;
import util2.ToastUtils;

import java.util.List;

public class OrderRecordAdapter extends BaseAdapter implements TelPopup.OnTelConfirmListener, View.OnClickListener {

    private Context context;
    private List<Order> orders = null;

    public OrderRecordAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    /**
     * Returns null rather than throwing when no list was given, unlike getItem, which reads the
     * list directly.
     */
    public Order getOrder(int position) {
        return this.orders != null ? this.orders.get(position) : null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on every getView call, so it holds only the order of the row bound last; click
     * handlers read the order from view tags instead.
     */
    Order currentOrder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderRecordHolder holder;
        // Any exception while binding, such as a date shorter than nine characters, is printed,
        // and the row is returned with whatever was set before the failure.
        try {
            currentOrder = (Order) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_record, parent, false);
                holder = new OrderRecordHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderRecordHolder) convertView.getTag();
            }
            if (DateUtils.isToday(currentOrder.date, "yyyy-MM-dd HH:mm:ss")) {
                holder.dateView.setText("今天");
            } else {
                // The date is expected as yyyy-MM-dd HH:mm:ss. Dropping the last nine characters
                // removes the space and time, and the dashes become dots, so the row shows
                // yyyy.MM.dd.
                holder.dateView.setText(currentOrder.date.substring(0, currentOrder.date.length() - 9).replace("-", "."));
            }
            holder.goodsTypeView.setText(currentOrder.brand + "\u30fb" + currentOrder.pname);
            holder.singlePriceView.setText("单价：" + currentOrder.price);
            holder.numView.setText("数量：" + currentOrder.amount);
            holder.addressView.setText("仓库：" + currentOrder.depot_address);
            // Html.fromHtml turns the font tag into a span, so only the currency amount is drawn
            // in the red tone.
            holder.discountView.setText(Html.fromHtml("优惠：<font color='#FA5D69'>￥" + currentOrder.discount_money + "</font>"));
            holder.payedView.setText("合计：￥" + currentOrder.discount_pay_bond);

            // The order travels with the view, so onClick reads this row's own order even after
            // currentOrder has moved on to another row.
            holder.contractView.setTag(currentOrder);
            holder.contractView.setOnClickListener(this);

            // Rows are recycled, so visibility is reset on every bind rather than relying on the
            // inflated defaults.
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.contractView.setVisibility(View.VISIBLE);
            // Delivery type "1" is pickup, labelled deposit when payment type is "1" and full
            // payment otherwise.
            if ("1".equals(currentOrder.delivery_type)){
                holder.logisticsView.setText("1".equals(currentOrder.payment_type) ? "自提：支付定金" : "自提：支付全款");
            } else {
                // For delivery, the freight figure combines the paid total, the discount and the
                // unit price times tonnage. The suffixes 元/吨 and 吨 are stripped first, so only
                // bare numbers reach PriceUtil, e.g. "500" from "500元/吨".
                String fr_money = PriceUtil.round(PriceUtil.add(
                        PriceUtil.subtract(
                                currentOrder.discount_pay_bond,
                                PriceUtil.multiply(currentOrder.price.replace("元/吨", "").trim(), currentOrder.amount.replace("吨","").trim())
                        ), currentOrder.discount_money)
                        , 2);
                // Delivery type "2" is delivery without unloading, and any other non-pickup type
                // is delivery with unloading. Both show the freight amount divided by the tonnage
                // as a per-ton price.
                holder.logisticsView.setText("2".equals(currentOrder.delivery_type) ?
                        "送货（不含卸）："+ PriceUtil.divide(fr_money, currentOrder.amount.replace("吨","").trim(), 0) +"元/吨"
                        : "送货（含卸）："+ PriceUtil.divide(fr_money, currentOrder.amount.replace("吨","").trim(), 0) +"元/吨");
            }

            // Statuses 3 and 4 offer a logistics call and store action code 1; every other status
            // offers sharing with code 2. Each branch sets the code, because a recycled view would
            // otherwise keep the previous row's code for handleAction.
            switch (currentOrder.status) {
                case 3:
                    holder.statusView.setText("待发货");
                    holder.shareView.setText("呼叫物流");
                    holder.shareView.setTag(R.id.tag_type1, 1);
                    break;
                case 4:
                    holder.statusView.setText("发货日期：" + currentOrder.delivery_date);
                    holder.shareView.setText("呼叫物流");
                    holder.shareView.setTag(R.id.tag_type1, 1);

                    break;
                default:
                    holder.statusView.setText("");
                    holder.shareView.setText("分享");
                    holder.shareView.setTag(R.id.tag_type1, 2);
                    break;

            }
            holder.shareView.setOnClickListener(this);

            holder.buttonsLayout.setVisibility(View.VISIBLE);

            holder.dividerView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void handleAction(View v) {

        // Dispatches on the code getView stored under tag_type1; a view without that tag fails on
        // unboxing the int.
        switch ((int) v.getTag(R.id.tag_type1)) {
            case 1:
                // The context must be a FragmentActivity for this cast; the popup reports
                // confirmation back to onTelConfirmed on this adapter.
                final TelPopup popup = new TelPopup((FragmentActivity) context, this);
                popup.setAnimationStyle(R.style.tel_pop);
                popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case 2:
                ToastUtils.showMessageToast(context, "暂无信息~");
                break;
            case 3:
                //提货
                Order mOrder = (Order) v.getTag(R.id.tag_type2);
                Intent intent = new Intent(context, BLadingActivity.class);
                intent.putExtra("EXTRAS_ORDER", mOrder);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this one listener, so the view id decides the action.
        switch (v.getId()) {
            case R.id.tv_share: {
                handleAction(v);
                break;
            }
            case R.id.tv_contract: {
                Order order = (Order) v.getTag();
                Intent intent = new Intent(context, PurchaseAgreementActivity2.class);
                intent.putExtra("EXTRA_ORDERID", order.order_id);
                intent.putExtra("EXTRA_PRODUCTID", order.pid);
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTelConfirmed() {
        // ACTION_CALL dials at once without a dialer step, which on Android needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
        context.startActivity(intent);
    }

    /**
     * Caches the row's child views once per inflated layout, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class OrderRecordHolder {

        RelativeLayout discountLayout;
        RelativeLayout buttonsLayout;
        TextView dateView; // 日期
        TextView statusView; // 日期旁边的状态标签
        ImageView lineView;
        RelativeLayout containerView;
        TextView logisticsView; // 物流
        TextView singlePriceView; // 商品单价
        TextView goodsTypeView; // 商品名称以及规格材质等
        TextView numView; // 订单商品数量
        TextView addressView; // 仓库信息
        ImageView line2View;
        TextView payedView;
        TextView discountView;

        TextView shareView;
        TextView contractView;
        View dividerView;

        public OrderRecordHolder(View convertView) {
            discountLayout = (RelativeLayout) convertView.findViewById(R.id.rl_discount);
            buttonsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_btns);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            statusView = (TextView) convertView.findViewById(R.id.tv_stutas);
            lineView = (ImageView) convertView.findViewById(R.id.line);
            containerView = (RelativeLayout) convertView.findViewById(R.id.l0);
            logisticsView = (TextView) convertView.findViewById(R.id.tv_logistics);
            singlePriceView = (TextView) convertView.findViewById(R.id.tv_single_price);
            goodsTypeView = (TextView) convertView.findViewById(R.id.tv_goods_type);
            numView = (TextView) convertView.findViewById(R.id.tv_num);
            addressView = (TextView) convertView.findViewById(R.id.tv_address);
            line2View = (ImageView) convertView.findViewById(R.id.line2);
            payedView = (TextView) convertView.findViewById(R.id.tv_payed);
            discountView = (TextView) convertView.findViewById(R.id.tv_discount);
            shareView = (TextView) convertView.findViewById(R.id.tv_share);
            contractView = (TextView) convertView.findViewById(R.id.tv_contract);
            dividerView = convertView.findViewById(R.id.view_line);
        }
    }
}
