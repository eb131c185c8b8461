/*
 * Loads tenders for one token and keyword page by page, and relays the fragment's timer ticks back
 * to it as countdown refreshes. Paging works as in the completed-order presenter. load(),
 * refresh() or loadMore() set the shared page counter, and loadData() captures it. The response's
 * own page number then decides between replacing and appending.
 */
package elnenor;

import com.obberex.seller.bean.HttpResultObj;
import com.obberex.seller.bean.PagingObj;
import com.obberex.seller.bean.Tender;

import java.util.List;

import api.SellerApi;
import callback.QuotesListCallback;
import http.HttpRequest;

public class ElneNorPresenter implements ElneNorContract.Presenter {

    private String token;
    private String keyword;
    private int page = 1;
    private int pageSize = 10;
    private ElneNorContract.View2 view;

    public ElneNorPresenter(String token, String keyword, ElneNorContract.View2 view) {
        this.token = token;
        this.keyword = keyword;
        this.view = view;
        view.accept(this);
    }

    @Override
    public void run() {
    }

    @Override
    public void load() {
        view.showLoading();
        loadData();
    }

    @Override
    public void loadMore() {
        // Advanced before the request; a failure in loadData() steps it back.
        page++;
        loadData();
    }

    @Override
    public void refresh() {
        page = 1;
        loadData();
    }

    @Override
    public void tick() {
        // No state is kept here; each tick only asks the view to redraw visible countdowns.
        view.updateVisibleCountdowns();
    }

    @Override
    public void openDetail(Tender item) {
        if (item != null) {
            view.openDetail(item);
        }
    }

    private void loadData() {
        final int requestPage = page;
        SellerApi.getTenderList(token, keyword, page, pageSize,
                new QuotesListCallback<PagingObj<Tender>>() {
                    @Override
                    public void onError(HttpRequest call, Exception e) {
                        // Rolls back only a page beyond 1 that no later call has changed. A
                        // loadMore() from 1 to 2 that fails returns page to 1, but a refresh()
                        // during the request leaves page at 1.
                        if (page == requestPage && page > 1) {
                            page--;
                        }
                        view.stopRefreshing();
                        view.showNetworkError();
                    }

                    @Override
                    public void onResponse(HttpResultObj<PagingObj<Tender>> respone) {
                        view.stopRefreshing();
                        // Failure is a null response or any code but 0. Code -1 shows the empty
                        // state silently, and other codes toast the server message.
                        if (respone == null || respone.getSuccess() != 0) {
                            if (page == requestPage && page > 1) {
                                page--;
                            }
                            view.showEmpty();
                            if (respone == null || -1 != respone.getSuccess()) {
                                view.showToast(respone == null ? "服务器出错啦" : respone.getMessage());
                            }
                            return;
                        }
                        PagingObj<Tender> data = respone.getData().get(0);
                        if (data == null || (data.getPage() == 1 && data.getCount() == 0)) {
                            view.showEmpty();
                            return;
                        }
                        // On the last page, for example page 2 of 2, load-more is turned off;
                        // otherwise it is turned on.
                        if (data.getPage() == data.getPagecount()) {
                            view.disableLoadMore();
                        } else {
                            view.enableLoadMore();
                        }
                        List<Tender> tenderList = data.getResult();
                        if (tenderList != null) {
                            view.hideEmpty();
                            if (data.getPage() == 1) {
                                view.showList(tenderList);
                            } else {
                                view.appendList(tenderList);
                            }
                        }

                    }
                });
    }


}
