/*
 * Binds a list of MyDataEntity day cells to grid cells, showing each day's text, a today marker, a
 * text colour chosen by a numeric code and a signed-in marker. The list given to the constructor
 * is held by reference, not copied. The two marking methods change entries in that list in place
 * and then call notifyDataSetChanged, so the cells redraw from the changed entries.
 */
package app.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.MyDataEntity;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private List<MyDataEntity> days;
    public CalendarAdapter(List<MyDataEntity> days) {
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * View holder stored as the cell's tag, so a recycled cell skips the findViewById lookups.
     */
    class CalendarDayHolder{
        TextView dayText;
        ImageView todayIcon;
        ImageView signedIcon;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CalendarDayHolder holder = null;
        if (view == null){
            holder = new CalendarDayHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_calendar,null);
            holder.dayText = (TextView) view.findViewById(R.id.tv_day);
            holder.todayIcon = (ImageView) view.findViewById(R.id.iv_today);
            holder.signedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            view.setTag(holder);
        }else{
            holder = (CalendarDayHolder) view.getTag();
        }
        // A recycled cell is rebound in full here, so every marker below must be set both ways,
        // shown and hidden.
        holder.dayText.setText(days.get(i).getDay());

        if (days.get(i).isToday()){
            holder.todayIcon.setVisibility(View.VISIBLE);
        } else {
            holder.todayIcon.setVisibility(View.GONE);
        }

        // Codes 1, 2 and 3 each pick a colour resource. Any other code sets no colour, so a
        // recycled cell keeps the colour it had before.
        switch (days.get(i).getColor()){
            case 1:
                holder.dayText.setTextColor(ContextCompat.getColor(viewGroup.getContext(),R.color.tabbar_bg));
                break;
            case 2:
                holder.dayText.setTextColor(ContextCompat.getColor(viewGroup.getContext(),R.color.app_sign_in_day_black));
                break;
            case 3:
                holder.dayText.setTextColor(ContextCompat.getColor(viewGroup.getContext(),R.color.app_sign_in_day_gray));
                break;
        }

        if (days.get(i).isSignIn()){
            holder.signedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.signedIcon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Marks every entry flagged as today, not just the first, and then refreshes the grid.
     */
    public void markTodaySignedIn(){
        for (int i = 0; i < days.size(); i ++){
            if (days.get(i).isToday()){
                days.get(i).setSignIn(true);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * For each date string, scans the days from index 7 on and marks a match only when its colour
     * code is 3. The first seven entries are never checked. For example, dates ["5"] marks a day
     * at index 12 with day "5" and colour 3, but not one with colour 1. The cost is dates times
     * days comparisons.
     */
    public void markSignedDays(List<String> dates){
        for (int i = 0; i < dates.size(); i ++){
            for (int j = 7; j < days.size(); j ++){
                if (dates.get(i).equals(days.get(j).getDay())){
                    if (days.get(j).getColor() == 3){
                        days.get(j).setSignIn(true);
                    }
                }
            }
        }

        this.notifyDataSetChanged();
    }
}
