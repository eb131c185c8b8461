/*
 * Shows a pull-to-refresh, paged list of completed orders and forwards each user gesture to a
 * presenter. The presenter calls back into the view methods to fill the list, toggle load-more and
 * switch the empty layout between loading, no-data and failed states. The presenter must be
 * attached through accept() before initViews() runs, because initViews() ends by calling
 * presenter.load().
 */
package completeorder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.TradedTender;
import com.obberex.seller.fragment.AnnotatedBaseFragment;
import com.obberex.seller.home.elnenor.detail.DetailActivity;
import com.obberex.seller.view.xlistview.XListView;

import app.adapter.TradedTenderAdapter;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import util2.ToastUtils;

@ContentView(R.layout.fragment_complete_grab_order)
public class CompleteOrderFragment extends AnnotatedBaseFragment implements
        AdapterView.OnItemClickListener, XListView.XListViewListener, CompleteOrderContract.View2 {

    private XListView listview;

    private EmptyLayout empty_layout;

    private TradedTenderAdapter adapter;

    /**
     * The same list object is passed to the adapter, so showList() and appendList() change it in
     * place and then call notifyDataSetChanged() instead of assigning a new list.
     */
    private List<TradedTender> data = new ArrayList<>();
    private CompleteOrderContract.Presenter presenter;

    @Override
    protected void initViews() {
        listview.setPullRefreshEnable(true);
        // Load-more starts off and is switched on by enableLoadMore() only once a response reports
        // more pages.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        adapter = new TradedTenderAdapter(getActivity(), data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        presenter.load();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of the data index, so position 1 opens data.get(0).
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
    public void showList(List<TradedTender> tradedTenderList) {
        // Replaces every row for a first-page response; later pages go through appendList()
        // instead.
        data.clear();
        data.addAll(tradedTenderList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendList(List<TradedTender> tradedTenderList) {
        data.addAll(tradedTenderList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        empty_layout.setBackgroundColor(Color.parseColor("#EFEFEF"));
        empty_layout.setImage(R.drawable.icon_home_empty);
        empty_layout.setMessage("暂无记录，多多努力");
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
        // Ends both the pull-refresh and the load-more indicator, because the presenter calls this
        // after every response or error without tracking which gesture started the request.
        listview.stopRefresh();
        listview.stopLoadMore();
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
    public void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void openDetail(TradedTender model) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("EXTRA_TID", model.getTid());
        startActivity(intent);
    }

    @Override
    public void accept(CompleteOrderContract.Presenter presenter) {
        // Called from the presenter's constructor; presenter stays null until then, so the
        // presenter must be built before initViews() runs.
        this.presenter = presenter;
    }

}
