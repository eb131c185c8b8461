/*
 * Shows a full-screen popup for picking the current news column and for moving columns between a
 * selected list and an unselected list. The main constructors inflate the layout and call
 * renderTags, which lays the tags out four per row and then calls refreshTagStates to highlight
 * the current column and show delete buttons in edit mode. A long press on a selected tag enters
 * edit mode. Each tag or delete click saves both lists to preferences as "#"-joined names,
 * rebuilds the grids and notifies the pager adapter if one was given. Choosing a selected tag
 * outside edit mode sends that column to the handler and dismisses the popup.
 */
package app.news;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.NewsColumnObj;

import app.adapter.NewsColumnPagerAdapter;

import java.util.List;

import util2.PrefsUtils;
import util2.ScreenUtil;

/**
 * One instance serves as the click and long-click listener for every tag, delete button and
 * background area, and onClick tells them apart by view id.
 */
public class ColumnChoosePopup extends PopupWindow implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The lists passed in are stored as references and changed in place by onClick, so the caller
     * sees every move between them.
     */
    private List<NewsColumnObj> myColumns;// 真正选中的栏目
    private List<NewsColumnObj> otherColumns;// 真正未选中的栏目
    private Context context;
    private View contentView;
    private LinearLayout myTagsLayout;
    private LinearLayout otherTagsLayout;
    private RelativeLayout labelLayout;
    private OnTagSelectedListener listener;
    private Handler handler;
    /**
     * Highlighted in refreshTagStates and replaced when a selected tag is clicked outside edit
     * mode.
     */
    private NewsColumnObj currentColumn;
    /**
     * Set by a long click and cleared by tapping a selected tag or the ll_my area;
     * refreshTagStates uses it to decide whether delete buttons show.
     */
    private boolean editMode = false;

    private LinearLayout myLayout ;

    private NewsColumnPagerAdapter pagerAdapter;

    /**
     * These platform constructors only call super and leave the lists, views and handler unset;
     * the popup gets content only from the two constructors that take column lists.
     */
    public ColumnChoosePopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ColumnChoosePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColumnChoosePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnChoosePopup(Context context) {
        super(context);
    }

    /**
     * The pager adapter is kept so that column changes can refresh the tab pages; the inflated
     * layout must contain rl_lable, ll_my_tags, ll_other_tags and ll_my.
     */
    public ColumnChoosePopup(Context context, Handler handler, NewsColumnPagerAdapter pagerAdapter,
                             NewsColumnObj currentColumn, List<NewsColumnObj> myColumns,
                             List<NewsColumnObj> otherColumns) {
        this.context = context;
        this.handler = handler;
        this.pagerAdapter=pagerAdapter;
        this.currentColumn = currentColumn;
        this.myColumns = myColumns;
        this.otherColumns = otherColumns;
        contentView = View.inflate(context, R.layout.layout_news_columns_choose, null);
        labelLayout = (RelativeLayout) contentView.findViewById(R.id.rl_lable);
        myTagsLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_tags);
        otherTagsLayout = (LinearLayout) contentView.findViewById(R.id.ll_other_tags);

        myLayout = (LinearLayout) contentView.findViewById(R.id.ll_my);
        myLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        // Tags are built before the content view is set, so the popup is already filled when first
        // shown.
        renderTags();

        setContentView(contentView);
        // The popup is sized to the whole screen, and the transparent drawable keeps the area
        // around the panels see-through.
        setWidth(ScreenUtil.getScreenWidth(context));
        setHeight(ScreenUtil.getScreenHeight(context));
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Does the same setup as the constructor above but leaves pagerAdapter null, so onClick skips
     * notifyDataSetChanged.
     */
    public ColumnChoosePopup(Context context, Handler handler, NewsColumnObj currentColumn,
                             List<NewsColumnObj> myColumns, List<NewsColumnObj> otherColumns) {
        this.context = context;
        this.handler = handler;
        this.currentColumn = currentColumn;
        this.myColumns = myColumns;
        this.otherColumns = otherColumns;
        contentView = View.inflate(context, R.layout.layout_news_columns_choose, null);
        labelLayout = (RelativeLayout) contentView.findViewById(R.id.rl_lable);
        myTagsLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_tags);
        otherTagsLayout = (LinearLayout) contentView.findViewById(R.id.ll_other_tags);

        myLayout = (LinearLayout) contentView.findViewById(R.id.ll_my);
        myLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        renderTags();

        setContentView(contentView);
        setWidth(ScreenUtil.getScreenWidth(context));
        setHeight(ScreenUtil.getScreenHeight(context));
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Rebuilds both grids from scratch. A new horizontal row starts whenever i % 4 == 0, so six
     * columns give rows of 4 and 2. Each cell is a quarter of the screen width, and each row has a
     * 10dp top margin.
     */
    private void renderTags() {
        myTagsLayout.removeAllViews();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = ScreenUtil.dip2px(context, 10f);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, margin, 0, 0);
        LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = null;
        for (int i = 0; i < myColumns.size(); i++) {
            if (i % 4 == 0) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(lparams);
                myTagsLayout.addView(layout);
            }
            View child = LayoutInflater.from(context).inflate(R.layout.item_news_column, null);
            View itemView = child.findViewById(R.id.tv_item);
            ((TextView) itemView).setText(myColumns.get(i).getName());
            itemView.setOnClickListener(this);
            // Only selected tags get a long-click listener, so edit mode can only be entered from
            // the selected grid.
            itemView.setOnLongClickListener(this);
            // tag_type1 records the tag's origin, 1 for the selected list and 2 for the unselected
            // list, and tag_type2 holds the column; onClick reads both back.
            itemView.setTag(R.id.tag_type1, 1);
            itemView.setTag(R.id.tag_type2, myColumns.get(i));
            child.setLayoutParams(lparam1);
            layout.addView(child);
        }

        otherTagsLayout.removeAllViews();
        for (int i = 0; i < otherColumns.size(); i++) {
            if (i % 4 == 0) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(lparams);
                otherTagsLayout.addView(layout);
            }
            View child = LayoutInflater.from(context).inflate(R.layout.item_news_column, null);
            View itemView = child.findViewById(R.id.tv_item);

            ((TextView) itemView).setText(otherColumns.get(i).getName());
            // Unselected tags are marked 2 and get no long-click listener.
            itemView.setTag(R.id.tag_type1, 2);
            itemView.setTag(R.id.tag_type2, otherColumns.get(i));
            itemView.setOnClickListener(this);
            child.setLayoutParams(lparam1);
            layout.addView(child);
        }
        refreshTagStates();// 刷新，给删除键注册事件
    }

    /**
     * 刷新标签的选中与删除状态
     */
    private void refreshTagStates() {
        // Maps row i, cell j back to myColumns index i*4+j; for example, row 1 cell 2 is index 6.
        // This depends on renderTags having built rows of exactly four.
        for (int i = 0; i < myTagsLayout.getChildCount(); i++) {
            ViewGroup tagGroup = (ViewGroup) myTagsLayout.getChildAt(i);
            for (int j = 0; j < tagGroup.getChildCount(); j++) {
                int index = i * 4 + j;
                View viewChild = tagGroup.getChildAt(j);
                TextView labelChild = (TextView) viewChild.findViewById(R.id.tv_item);
                // Every tag is first reset to the default style, so after a change only the
                // current column stays highlighted.
                labelChild.setTextColor(context.getResources().getColor(R.color.color_text));
                labelChild.setBackgroundResource(R.drawable.bg_news_column_item);
                View delImg = viewChild.findViewById(R.id.iv_del);
                // The current column is matched through NewsColumnObj.equals.
                if (currentColumn.equals(myColumns.get(index))) {
                    labelChild.setBackgroundResource(R.drawable.bg_btn_purchare);
                    labelChild.setTextColor(context.getResources().getColor(R.color.white));
                }
                if (!editMode) {
                    delImg.setVisibility(View.INVISIBLE);
                } else {
                    // The column named "热点" never shows a delete button, so it cannot be removed
                    // in this popup.
                    if (myColumns.get(index).getName().equals("热点")) {
                        delImg.setVisibility(View.INVISIBLE);
                    } else {
                        delImg.setVisibility(View.VISIBLE);
                        // The delete button carries the column it removes, and onClick reads it
                        // from the plain tag.
                        delImg.setTag(myColumns.get(index));
                        delImg.setOnClickListener(this);
                    }
                }
            }
        }
        // Unselected tags never show a delete button, whatever the edit mode.
        for (int i = 0; i < otherTagsLayout.getChildCount(); i++) {
            ViewGroup tagGroup = (ViewGroup) otherTagsLayout.getChildAt(i);
            for (int j = 0; j < tagGroup.getChildCount(); j++) {
                View viewChild = tagGroup.getChildAt(j);
                View delImg = viewChild.findViewById(R.id.iv_del);
                delImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uses upPopAnimation and shifts the popup 40dp upward from the anchor's bottom edge.
     */
    public void showAsDropDown2(View view) {
        setAnimationStyle(R.style.upPopAnimation);
        showAsDropDown(view, 0, -ScreenUtil.dip2px(context, 40f));
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moves the column to the end of the unselected list, saves both lists and rebuilds
            // both grids, because row positions shift.
            case R.id.iv_del: {
                NewsColumnObj column = (NewsColumnObj) v.getTag();
                myColumns.remove(column);
                otherColumns.add(column);
                PrefsUtils.putString2(context, "KEY_SELECTED_NEWS_TABS", joinColumnNames(myColumns));
                PrefsUtils.putString2(context, "KEY_UNSELECTED_NEWS_TABS", joinColumnNames(otherColumns));
                renderTags();
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.tv_item: {
                // The tags set in renderTags choose the branch: 1 is a selected tag and 2 is an
                // unselected one.
                int flag = (Integer) v.getTag(R.id.tag_type1);
                NewsColumnObj column = (NewsColumnObj) v.getTag(R.id.tag_type2);
                if(flag==1){
                    // In edit mode, tapping a selected tag only leaves edit mode; the save and
                    // rebuild below still run.
                    if (editMode) {
                        editMode = false;
                    } else {
                        currentColumn = column;
                        // Sends a message with what 0 that carries the chosen column to the
                        // handler, then dismisses; the save below still runs afterwards.
                        Message message = Message.obtain();
                        message.obj = currentColumn;
                        message.what = 0;
                        handler.sendMessage(message);
                        dismiss();
                    }
                }else{
                    // An unselected tag moves to the end of the selected list.
                    otherColumns.remove(column);
                    myColumns.add(column);
                    if (listener != null) {
                        listener.onTagSelected(v);
                    }
                }
                // Both lists are saved on every tag click, even when nothing moved.
                PrefsUtils.putString2(context, "KEY_SELECTED_NEWS_TABS", joinColumnNames(myColumns));
                PrefsUtils.putString2(context, "KEY_UNSELECTED_NEWS_TABS", joinColumnNames(otherColumns));
                renderTags();
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                break;
            }
            // A tap on rl_lable closes the popup, while ll_my only leaves edit mode and refreshes
            // states without rebuilding.
            case R.id.rl_lable:{
                close();
                break;
            }
            case R.id.ll_my:{
                editMode = false;
                refreshTagStates();
                break;
            }
        }
    }

    /**
     * Joins names with "#" and no trailing separator: A, B, C give "A#B#C", a single name gives
     * just that name, and an empty list gives an empty string.
     */
    private String joinColumnNames(List<NewsColumnObj> columns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i >= columns.size() - 1) {
                sb.append(columns.get(i).getName());
            } else {
                sb.append(columns.get(i).getName() + "#");
            }
        }
        return sb.toString();
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.tv_item: {
                editMode = true;
                refreshTagStates();
                break;
            }
        }
        return true;
    }

    /**
     * Called when a tag is moved into the selected list, with the tapped view as its argument.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(View view);// 添加某个新tag的事件
    }
}
