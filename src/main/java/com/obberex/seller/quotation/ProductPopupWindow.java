/*
 * Shows a product picker as a popup list and remembers the choice. The constructor sizes the
 * window and wires ProductAdapter to the list. A tap stores the product id and name in preferences
 * under productid1 and productname1, tells the listener and closes the popup. The adapter disables
 * the row whose id matches the stored productid1. update refreshes the list so that this marking
 * follows the latest stored choice.
 */
package com.obberex.seller.quotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.Select;

import java.util.List;

import util2.AppUtils;
import util2.PrefsUtils;
import util2.ScreenUtil;

public class ProductPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private FragmentActivity activity;
    /**
     * Held by reference, not copied; a null list shows no rows.
     */
    private List<Select> selects;
    private ProductAdapter adapter;
    private ListView listView;
    private OnProductSelectedListener listener;

    public ProductPopupWindow(final FragmentActivity activity, OnProductSelectedListener listener, List<Select> selects) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.selects = selects;

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.v_product_pop, null);
        setContentView(contentView);
        setWidth(activity.getResources().getDimensionPixelSize(R.dimen.pop_product_widht) + activity.getResources().getDimensionPixelSize(R.dimen.header_border));
        // Height is the screen height minus the tab bar, top bar, top line and status bar heights,
        // for example 1920 − 150 − 120 − 2 − 60 = 1588 px.
        setHeight(ScreenUtil.getScreenHeight((Context) activity) - activity.getResources().getDimensionPixelSize(R.dimen.tabbar_height_tab) - activity.getResources().getDimensionPixelSize(R.dimen.top_bar_height) - activity.getResources().getDimensionPixelSize(R.dimen.top_line_height) - AppUtils.getStatusBarHeight(activity));
        // A non-null background, together with outside touch and focus, lets a tap outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        listView = (ListView) contentView.findViewById(R.id.listview);

        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Preferences are written before the listener runs, so a listener that reads productid1 or
        // productname1 already sees the new choice.
        PrefsUtils.putInt2(activity, "productid1", selects.get(position).id);
        PrefsUtils.putString2(activity, "productname1", selects.get(position).name);

        if (listener != null) {
            listener.onProductSelected(selects.get(position).id, selects.get(position).name);
        }
        dismiss();
    }

    class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return selects == null ? 0 : selects.size();
        }

        @Override
        public Object getItem(int position) {
            return selects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Rows are reused. Only a newly inflated row gets its fixed width and item height, and
            // each row is the inflated TextView itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.v_textview, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.pop_product_widht), activity.getResources().getDimensionPixelSize(R.dimen.pop_product_item_height)));

                textView = (TextView) convertView;
            } else {
                textView = (TextView) convertView;
            }

            textView.setText(selects.get(position).name);
            // The stored product is drawn disabled, and every other row is re-enabled because a
            // reused row may carry an earlier state.
            if (selects.get(position).id == PrefsUtils.getInt2(activity, "productid1", -1)) {
                textView.setEnabled(false);
            } else {
                textView.setEnabled(true);
            }

            return convertView;
        }
    }

    /**
     * Overrides PopupWindow.update to refresh the rows only, without changing the window's
     * position or size.
     */
    @Override
    public void update() {
        adapter.notifyDataSetChanged();
    }

    public interface OnProductSelectedListener {
        void onProductSelected(int productId, String productName);
    }
}
