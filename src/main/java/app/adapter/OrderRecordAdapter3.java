/*
 * Lists a seller's order records. Each row shows the date, product, unit price, amount, depot,
 * discount and total, plus a delivery line that depends on the delivery type. A completed order
 * (status 5 or 6) also gets a status text and a share button. A contract tap opens
 * PurchaseAgreementActivity2 with the order id and product id. A share tap renders the row view to
 * an image and offers it in a ShareDialog. Binding runs inside a try/catch, so any exception while
 * formatting leaves that row partly filled and only prints the stack trace.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util2.AppUtils;
import app.common.ShareDialog;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.home.purchase.PurchaseAgreementActivity2;

import java.util.List;

import util2.DateUtils;
import util2.PriceUtil;

public class OrderRecordAdapter3 extends BaseAdapter implements OnClickListener {
    private Context context;

    private List<Order> orders;

    /**
     * Holds only the order last bound in getView; click handlers read orders from view tags
     * instead.
     */
    Order selectedOrder = null;

    private Handler handler;

    public OrderRecordAdapter3(Context context, List<Order> list) {
        this.context = context;
        this.orders = list;
    }

    /**
     * Returns null only when the list is null; a position outside the list still throws.
     */
    public Order getOrder(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderRecordViewHolder holder;
        try {
            selectedOrder = (Order) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_record, parent, false);
                holder = new OrderRecordViewHolder(convertView);
                // The holder constructor does not tag the view itself, so this line is what lets
                // recycled rows find their holder.
                convertView.setTag(holder);
            } else {
                holder = (OrderRecordViewHolder) convertView.getTag();
            }

            // The date string must match "yyyy-MM-dd HH:mm:ss"; an order from today shows "今天"
            // instead of a date.
            if (DateUtils.isToday(selectedOrder.date, "yyyy-MM-dd HH:mm:ss")) {
                holder.dateView.setText("今天");
            } else {
                // Drops the last 9 characters (" HH:mm:ss") and replaces dashes with dots, so a
                // 19-character timestamp becomes "yyyy.MM.dd".
                holder.dateView.setText(selectedOrder.date.substring(0, selectedOrder.date.length() - 9).replace("-", "."));
            }
            holder.goodsTypeView.setText(selectedOrder.brand + "・" + selectedOrder.pname);
            holder.singlePriceView.setText("单价：" + selectedOrder.price);
            holder.numView.setText("数量：" + selectedOrder.amount);
            holder.addressView.setText("仓库：" + selectedOrder.depot_address);
            holder.discountView.setText(Html.fromHtml("优惠：<font color='#FA5D69'>￥" + selectedOrder.discount_money + "</font>"));
            holder.payedView.setText("合计：￥" + selectedOrder.discount_pay_bond);
            // The contract button carries the whole Order as its tag, so onClick knows which
            // order's agreement to open.
            holder.contractView.setTag(selectedOrder);
            holder.contractView.setOnClickListener(this);

            // Visibility is set on every bind so that rows recycled from any state show these
            // sections.
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.contractView.setVisibility(View.VISIBLE);

            // Delivery type "1" is self-pickup; payment_type "1" picks the deposit text, and any
            // other value picks the full-payment text.
            if ("1".equals(selectedOrder.delivery_type)) {
                holder.logisticsView.setText("1".equals(selectedOrder.payment_type) ? "自提：支付定金" : "自提：支付全款");
            } else {
                // 计算物流报价
                String pricePerUnit = PriceUtil.round(PriceUtil.add(PriceUtil.subtract(selectedOrder.discount_pay_bond,
                        PriceUtil.multiply(selectedOrder.price.replace("元/吨", "").trim(), selectedOrder.amount.replace("吨", "").trim())),
                        selectedOrder.discount_money), 2);
                // The logistics charge is the total minus price times tonnage plus the discount,
                // then divided by the tonnage. For example, total 10300, price "500元/吨", amount
                // "20吨" and discount 100 give 10300 − 10000 + 100 = 400, and 400 / 20 gives
                // "20元/吨". Delivery type "2" is labelled without unloading; every other type
                // except "1" is labelled with unloading. Units are stripped from price and amount
                // before the arithmetic.
                holder.logisticsView.setText("2".equals(selectedOrder.delivery_type) ? "送货（不含卸）：" + PriceUtil.divide(pricePerUnit, selectedOrder.amount.replace("吨", "").trim(), 0) + "元/吨" : "送货（含卸）：" + PriceUtil.divide(pricePerUnit, selectedOrder.amount.replace("吨", "").trim(), 0) + "元/吨");
            }

            // Only statuses 5 and 6 set the status text and the share tags that onShare reads;
            // other statuses clear them.
            switch (selectedOrder.status) {
                case 5:
                case 6:
                    // 已完成
                    holder.statusView.setText("已完成");
                    holder.shareView.setText("分享");
                    // Type 4 is the only value onShare handles; the second tag holds the whole row
                    // view, which becomes the shared image.
                    holder.shareView.setTag(R.id.tag_type1, 4);
                    holder.shareView.setTag(R.id.tag_type2, convertView);
                    break;
                default:
                    holder.statusView.setText("");
                    holder.shareView.setText("");
                    // Clearing both tags matters for recycled rows: it makes onShare return early
                    // instead of sharing a stale row.
                    holder.shareView.setTag(R.id.tag_type1, null);
                    holder.shareView.setTag(R.id.tag_type2, null);
                    break;
            }
            // The listener is attached to every row, and onShare decides from the tags whether
            // anything happens.
            holder.shareView.setOnClickListener(this);
        } catch (Exception e) {
            // An exception here still returns convertView, which may be null if inflation failed
            // or only partly filled if a later step threw.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 分享点击事件处理
     */
    private void onShare(View v) {
        // The tag is set in getView only for statuses 5 and 6; otherwise nothing is shared.
        Integer type = (Integer) v.getTag(R.id.tag_type1);
        if (type == null) {
            return;
        }
        switch (type) {
            case 4:
                // This is the row view stored in getView, so the image shows the row as it is
                // currently drawn.
                View parent = (View) v.getTag(R.id.tag_type2);

                ShareObj share = new ShareObj();
                // The row view is rendered into a bitmap through AppUtils, and a fixed string
                // resource supplies the share text.
                share.setBmp(AppUtils.createShareImage(context, parent));
                share.setText(context.getResources().getString(R.string.new_share_title2));
                share.setType(0);
                new ShareDialog(context, share).showIfNotShowing(v);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contract: {
                // The tag is set on every bind, so it always points to the order currently shown
                // in that row.
                Order order = (Order) v.getTag();
                Intent intent = new Intent(context, PurchaseAgreementActivity2.class);
                intent.putExtra("EXTRA_ORDERID", order.order_id);
                intent.putExtra("EXTRA_PRODUCTID", order.pid);
                context.startActivity(intent);
            }
            break;

            // Share taps go through onShare; taps on any other id fall through and do nothing.
            case R.id.tv_share: // 分享点击事件
                onShare(v);
                break;
        }
    }

    /**
     * Holds the row's views; unlike the other holders it does not tag the view, and getView does
     * that after building it.
     */
    class OrderRecordViewHolder {
        RelativeLayout discountLayout;
        RelativeLayout buttonLayout;
        TextView dateView;
        TextView statusView;
        ImageView lineView;
        RelativeLayout logisticsRow;
        TextView logisticsView;
        TextView singlePriceView;
        TextView goodsTypeView;
        TextView numView;
        TextView addressView;
        ImageView lineView2;
        TextView payedView;
        TextView discountView;
        TextView shareView;
        TextView contractView;
        View divider;

        public OrderRecordViewHolder(View convertView) {
            discountLayout = (RelativeLayout) convertView.findViewById(R.id.rl_discount);
            buttonLayout = (RelativeLayout) convertView.findViewById(R.id.rl_btns);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            statusView = (TextView) convertView.findViewById(R.id.tv_stutas);
            lineView = (ImageView) convertView.findViewById(R.id.line);
            logisticsRow = (RelativeLayout) convertView.findViewById(R.id.l0);
            logisticsView = (TextView) convertView.findViewById(R.id.tv_logistics);
            singlePriceView = (TextView) convertView.findViewById(R.id.tv_single_price);
            goodsTypeView = (TextView) convertView.findViewById(R.id.tv_goods_type);
            numView = (TextView) convertView.findViewById(R.id.tv_num);
            addressView = (TextView) convertView.findViewById(R.id.tv_address);
            lineView2 = (ImageView) convertView.findViewById(R.id.line2);
            payedView = (TextView) convertView.findViewById(R.id.tv_payed);
            discountView = (TextView) convertView.findViewById(R.id.tv_discount);
            shareView = (TextView) convertView.findViewById(R.id.tv_share);
            contractView = (TextView) convertView.findViewById(R.id.tv_contract);
            divider = convertView.findViewById(R.id.view_line);
        }
    }
}
