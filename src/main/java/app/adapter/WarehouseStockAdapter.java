/*
 * Shows warehouse stock rows with name, brand, status label, stock amount, price and warning icon.
 * Each row has an editable quantity field filled from stock_waring. Every row's field uses one
 * shared key listener. Pressing Enter hides the keyboard, clears focus and passes the row's item
 * with the typed text to the QuantityListener set through setListener. The listener finds the item
 * through the EditText tag that getView rewrites on each bind, so it reports the right item for
 * recycled rows. Status and warning use INVISIBLE rather than GONE, so rows keep the same layout.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.WarehouseData;

import java.util.ArrayList;
import java.util.List;

public class WarehouseStockAdapter extends BaseAdapter {
    private Context context;

    /**
     * The constructor replaces this empty list; passing null makes getCount report zero rows.
     */
    private List<WarehouseData> warehouseList = new ArrayList<WarehouseData>();

    /**
     * Holds only the item last bound in getView; the key listener uses the field's tag instead.
     */
    WarehouseData selectedItem = null;
    private QuantityListener listener;

    /**
     * One listener serves every row's quantity field, so it must take the item from the view tag
     * and not from adapter state.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter key-down is handled; every other key and event returns false and keeps
            // its default behaviour.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                WarehouseData object = (WarehouseData) v.getTag();

                // The raw text goes to the listener unchecked, so it may be empty or not a number.
                String quantity = ((EditText)v).getText().toString();

                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The listener is called only while the input method reports active; otherwise
                // Enter is consumed and nothing is reported.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    // 将焦点删除
                    v.clearFocus();
                    if (listener != null)
                        listener.onQuantityEntered(object, quantity);
                }
                // Returning true consumes Enter, so the field's default Enter handling does not
                // run.
                return true;
            }
            return false;
        }
    };

    public WarehouseStockAdapter(Context context, List<WarehouseData> list) {
        this.context = context;
        this.warehouseList = list;
    }

    @Override
    public int getCount() {
        return warehouseList == null ? 0 : warehouseList.size();
    }

    @Override
    public Object getItem(int position) {
        return warehouseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        selectedItem = (WarehouseData) getItem(position);
        WarehouseStockViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's layout parameters are not applied
            // against the list.
            convertView=View.inflate(context, R.layout.item_my_stock, null);
            holder = new WarehouseStockViewHolder(convertView);
        } else {
            holder = (WarehouseStockViewHolder) convertView.getTag();
        }
        holder.nameView.setText(selectedItem.product_level + selectedItem.pvname);
        holder.brandView.setText(selectedItem.brand);
        holder.statusView.setVisibility(selectedItem.status == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.inventoryView.setText(Html.fromHtml("库存量 <font color='#FF9400'>" + selectedItem.amount + "</font>"));
        holder.priceView.setText("售价 ￥" + selectedItem.price);

        // Each bind refills the field from the data, so text typed but not confirmed with Enter is
        // lost when the row scrolls away and is reused.
        holder.quantityEdit.setText(selectedItem.stock_waring);
        // Rewriting the tag on each bind keeps the shared key listener reporting the item this row
        // currently shows.
        holder.quantityEdit.setTag(selectedItem);
        holder.quantityEdit.setOnKeyListener(keyListener);

        // A tag value of 1 shows the warning icon; any other value hides it but keeps its space.
        holder.warningIcon.setVisibility(selectedItem.tag == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Finds the row's views once and stores itself as the view's tag, which getView reads for
     * recycled rows.
     */
    static class WarehouseStockViewHolder {

        TextView nameView;
        TextView brandView;
        TextView statusView;
        TextView priceView;
        RelativeLayout rightLayout;
        TextView inventoryView;
        EditText quantityEdit;
        ImageView warningIcon;

        public WarehouseStockViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.tv_name);
                brandView = (TextView) convertView.findViewById(R.id.tv_brand);
                statusView = (TextView) convertView.findViewById(R.id.tv_status);
                priceView = (TextView) convertView.findViewById(R.id.tv_price);
                rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
                inventoryView = (TextView) convertView.findViewById(R.id.tv_inventory_quantity);
                quantityEdit = (EditText) convertView.findViewById(R.id.edt_quantity);
                warningIcon = (ImageView) convertView.findViewById(R.id.iv_warning);
            convertView.setTag(this);
        }
    }

    /**
     * The listener may be set at any time or left null; the key listener checks for null before
     * calling it.
     */
    public void setListener(QuantityListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the item and the typed quantity text whenever Enter is pressed in a row's field.
     */
    public interface QuantityListener {
        void onQuantityEntered(WarehouseData warehouseObj, String quantity);
    }
}
