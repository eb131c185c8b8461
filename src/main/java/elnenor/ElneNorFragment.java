/*
 * Shows a pull-to-refresh, paged list of tenders whose rows carry countdowns, forwarding gestures
 * to a presenter that fills the list and switches the empty layout. A Handler message loops every
 * 1000 ms while the fragment is resumed. Each tick goes through presenter.tick() back to
 * updateVisibleCountdowns(), which redraws only on-screen rows rather than notifying the whole
 * adapter. The presenter must be attached through accept() before initViews(), which calls
 * presenter.load().
 */
package elnenor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.Tender;
import com.obberex.seller.fragment.AnnotatedBaseFragment;
import com.obberex.seller.home.elnenor.detail.DetailActivity;
import com.obberex.seller.view.xlistview.XListView;

import app.adapter.ElneNorAdapter;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import util2.ToastUtils;

@ContentView(R.layout.fragment_grab_order)
public class ElneNorFragment extends AnnotatedBaseFragment implements
        AdapterView.OnItemClickListener, XListView.XListViewListener, ElneNorContract.View2 {
    /**
     * Message code for the countdown loop; removeMessages() with this code cancels the pending
     * tick.
     */
    private static final int MSG_WHAT_UPDATE_TIME = 1000;
    private XListView listview;

    private EmptyLayout empty_layout;

    private ElneNorAdapter adapter;

    private List<Tender> data = new ArrayList<>();
    private ElneNorContract.Presenter presenter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_UPDATE_TIME:
                    // Queues the next tick before running this one, so the loop keeps going until
                    // a removeMessages() call stops it.
                    handler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
                    presenter.tick();
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        adapter = new ElneNorAdapter(getActivity(), data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        presenter.load();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is one ahead of the data index, so position 1 opens data.get(0).
        presenter.openDetail(data.get(position - 1));
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single pending tick, so resuming after showList() has already
        // queued one never starts two loops ticking twice a second.
        handler.removeMessages(MSG_WHAT_UPDATE_TIME);
        handler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // No ticks run while paused; onResume() restarts them.
        handler.removeMessages(MSG_WHAT_UPDATE_TIME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_WHAT_UPDATE_TIME);
    }

    @Override
    public void showLoading() {
        empty_layout.setErrorType(EmptyLayout.STATE_LOADING);
    }

    @Override
    public void hideEmpty() {
        empty_layout.hide();
    }

    @Override
    public void showToast(String s) {
        ToastUtils.showToast(getActivity(), s);
    }

    @Override
    public void updateVisibleCountdowns() {
        // Refresh the countdown of each row that is currently on screen
        int mFirst = listview.getFirstVisiblePosition();
        // Worked through: with first visible 1 and last visible 5, mLast is 4, so rows 0 to 4 are
        // refreshed and row i uses child i. With first visible 0, the window starts at -1 but data
        // rows start at 0, so row 0 uses child 1.
        int mLast = listview.getLastVisiblePosition() - 1;
        for (int i = 0; i < data.size(); i++) {
            if (i >= mFirst - 1 && i <= mLast) {
                View convertView = listview.getChildAt(i - mFirst + 1);
                adapter.refreshCountdown(convertView, i);
            }
        }
    }

    @Override
    public void showList(List<Tender> list) {
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
        // A fresh first page restarts the timer so the next tick comes a full second later;
        // appendList() leaves the running loop alone.
        handler.removeMessages(MSG_WHAT_UPDATE_TIME);
        handler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
    }

    @Override
    public void appendList(List<Tender> list) {
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        empty_layout.setBackgroundColor(Color.parseColor("#EFEFEF"));
        empty_layout.setImage(R.drawable.icon_home_empty);
        empty_layout.setMessage("暂无商家采购需求");
        empty_layout.setErrorType(EmptyLayout.STATE_NO_DATA);
    }

    @Override
    public void showNetworkError() {
        empty_layout.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
    }

    @Override
    public void disableLoadMore() {
        listview.setPullLoadEnable(false);
    }

    @Override
    public void enableLoadMore() {
        listview.setPullLoadEnable(true);
    }

    @Override
    public void stopRefreshing() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void openDetail(Tender model) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("EXTRA_TID", model.getTid());
        startActivity(intent);
    }

    @Override
    public void accept(ElneNorContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
