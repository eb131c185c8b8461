/*
 * Binds one market row per SalesVolumeObj. The nested Volume supplies the province, price, grade,
 * city, volume and date text, and the sign of price_differences picks one colour that the price,
 * change and percent views all share.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.SalesVolumeObj;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 行情列表：每省一行，显示最新价、涨跌、等级、城市、成交量和日期
 */
public class SalesVolumeAdapter extends BaseQuickAdapter<SalesVolumeObj, BaseViewHolder> {

    public SalesVolumeAdapter(int layoutResId, List<SalesVolumeObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SalesVolumeObj item) {
        // A row whose Volume is null is not bound at all.
        SalesVolumeObj.Volume v = item.Volume;
        if (v == null) {
            return;
        }
        helper.setText(R.id.tv_province_name, v.province_name)
                .setText(R.id.tv_price, v.price)
                .setText(R.id.tv_level_name, v.level_name)
                .setText(R.id.tv_city, v.city)
                .setText(R.id.tv_sumqty, "成交" + v.sumqty + "吨")
                .setText(R.id.tv_date, v.date);
        // 涨红跌绿，持平灰色；正数前加“+”
        int color = 0xff545454;
        // A null change is shown as "0". A leading minus selects the down colour. Any other
        // non-empty value that is not made only of zeros and dots selects the up colour and gains
        // a plus, so "1.5" becomes "+1.5" while "0.00" keeps the flat colour.
        String diff = v.price_differences == null ? "0" : v.price_differences;
        if (diff.startsWith("-")) {
            color = 0xff7ead0c;
        } else if (!TextUtils.isEmpty(diff) && !diff.matches("[0.]+")) {
            color = 0xfff44336;
            diff = "+" + diff;
        }
        TextView price = helper.getView(R.id.tv_price);
        TextView diffView = helper.getView(R.id.tv_price_differences);
        TextView percent = helper.getView(R.id.tv_percent);
        diffView.setText(diff);
        // A null percent is shown as "0%".
        percent.setText((v.percent == null ? "0" : v.percent) + "%");
        price.setTextColor(color);
        diffView.setTextColor(color);
        percent.setTextColor(color);
    }
}
