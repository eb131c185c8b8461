/*
 * Feeds a list of quality levels to a list view and tracks which single level is selected.
 * updateLevels rebuilds the rows from the first data element of a CityAndLevelMultiEntity, using
 * either the province-wide levels or one city's levels. It then resets the selection to the first
 * row and refreshes the view. getView draws each name, a selected background and a position-based
 * color marker. Its click listener rewrites the shared selectedFlags list so that one entry is
 * true. Callers read the result through getSelectedFlags, getLevelIdAt and getLevelIdStrings,
 * which follow the same row order.
 */
package com.obberex.seller.quotation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.CityAndLevelMultiEntity;
import com.obberex.seller.bean.LevelIdLevelNameObj;

import java.util.ArrayList;
import java.util.List;

public class LevelAdapter extends BaseAdapter {

    /**
     * Used only to load the color marker drawables in getView; row inflation takes its context
     * from the parent instead.
     */
    private Context context = null;

    public LevelAdapter(Context context){
        this.context = context;
    }

    /**
     * Index 0 selects the province-wide level list, and any index k above 0 maps to city_level
     * entry k-1, so index 1 shows the first city's levels. Only the first element of getData() is
     * read, and an index past the city list throws from List.get.
     */
    public void updateLevels(int curProvinceIndex,CityAndLevelMultiEntity multiEntity){
        List<LevelIdLevelNameObj> temp = new ArrayList<LevelIdLevelNameObj>();
        // 显示省平均的所有等级数据
        if(curProvinceIndex==0){
            for(int k = 0; k < multiEntity.getData().get(0).getAll_province().getAll_level().size(); k++){
                LevelIdLevelNameObj levelIdLevelNameObj = new LevelIdLevelNameObj();
                levelIdLevelNameObj.setLevelId(multiEntity.getData().get(0).getAll_province().getAll_level().get(k).getLevel_id());
                levelIdLevelNameObj.setLevelName(multiEntity.getData().get(0).getAll_province().getAll_level().get(k).getLevel_name());
                temp.add(levelIdLevelNameObj);
            }
        }
        // 显示市的特定的等级数据
        else{
            for(int k = 0; k < multiEntity.getData().get(0).getCity_level().get(curProvinceIndex-1).getProduct_level().size(); k++){
                LevelIdLevelNameObj levelIdLevelNameObj = new LevelIdLevelNameObj();
                levelIdLevelNameObj.setLevelId(multiEntity.getData().get(0).getCity_level().get(curProvinceIndex-1).getProduct_level().get(k).getLevel_id());
                levelIdLevelNameObj.setLevelName(multiEntity.getData().get(0).getCity_level().get(curProvinceIndex-1).getProduct_level().get(k).getLevel_name());
                temp.add(levelIdLevelNameObj);
            }
        }
        // New rows are collected in temp first, so levels is changed only after reading the entity
        // has finished.
        levels.clear();
        levels.addAll(temp);
        // For three levels the flags become true, false, false, so the first row starts selected.
        selectedFlags.clear();
        selectedFlags.add(true);
        for(int i=0;i<levels.size()-1;i++){
            selectedFlags.add(false);
        }
        notifyDataSetChanged();
    }

    public int getLevelIdAt(int index){
        return levels.get(index).getLevelId();
    }

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees later clicks, and any
     * change it makes alters what getView draws.
     */
    public List<Boolean> getSelectedFlags(){
        return selectedFlags;
    }

    /**
     * Converts each level id to its decimal string in row order; an empty level list gives an
     * empty result.
     */
    public List<String> getLevelIdStrings(){
        List<String> temp = new ArrayList<String>();
        for(int i=0;i<levels.size();i++){
            temp.add(""+levels.get(i).getLevelId());
        }
        return temp;
    }



    private int[] levelColors = new int[]{R.color.colorLevelOne,R.color.colorLevelTwo,R.color.colorLevelThree,R.color.colorLevelFour,R.color.colorLevelFive};
    private List<LevelIdLevelNameObj> levels = new ArrayList<LevelIdLevelNameObj>();
    private List<Boolean> selectedFlags = new ArrayList<Boolean>();

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A new row is inflated on every call and convertView is not reused, so each row's tag and
        // listener are set fresh.
        View view = inflater.inflate(R.layout.item_view, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(levels.get(position).getLevelName());
        // The row's position is stored as the tag so the click listener can find which flag to
        // set.
        titleTextView.setTag(position);
        // 根据状态显示选中状态
        if(selectedFlags.get(position)){
            titleTextView.setBackgroundResource(R.drawable.shape_level_bg);
        }
        // 显示颜色标记
        switch (position){
            case 0:
                Drawable drawable = context.getResources().getDrawable(R.drawable.shape_level_color_one);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                titleTextView.setCompoundDrawables(null,null, drawable, null);
                break;
            case 1:
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.shape_level_color_two);
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                titleTextView.setCompoundDrawables(null,null, drawable2, null);
                break;
            case 2:
                Drawable drawable3 = context.getResources().getDrawable(R.drawable.shape_level_color_three);
                drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
                titleTextView.setCompoundDrawables(null,null, drawable3, null);
                break;
            case 3:
                Drawable drawable4 = context.getResources().getDrawable(R.drawable.shape_level_color_four);
                drawable4.setBounds(0, 0, drawable4.getIntrinsicWidth(), drawable4.getIntrinsicHeight());
                titleTextView.setCompoundDrawables(null,null, drawable4, null);
                break;
            case 4:
                Drawable drawable5 = context.getResources().getDrawable(R.drawable.shape_level_color_five);
                drawable5.setBounds(0, 0, drawable5.getIntrinsicWidth(), drawable5.getIntrinsicHeight());
                titleTextView.setCompoundDrawables(null,null, drawable5, null);
                break;
        }
        // 添加点击监听，便于更新对应选中状态
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting the clicked one keeps the selection single.
                // Refreshing redraws all rows, so the old selection loses its background.
                for(int i=0;i<selectedFlags.size();i++){
                    selectedFlags.set(i,false);
                }
                int index = (Integer) v.getTag();
                selectedFlags.set(index,true);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
