/*
 * Loads completed orders for one token and keyword page by page and drives the view from the
 * results. load(), refresh() and loadMore() all set the shared page counter and then go through
 * loadData(). Its callback reads the page number in the response to choose between replacing and
 * appending. The constructor hands itself to the view via accept(), so building the presenter is
 * what connects the two.
 */
package completeorder;

import com.obberex.seller.bean.HttpResultObj;
import com.obberex.seller.bean.PagingObj;
import com.obberex.seller.bean.TradedTender;

import java.util.List;

import api.SellerApi;
import callback.QuotesListCallback;
import http.HttpRequest;

public class CompleteOrderPresenter implements CompleteOrderContract.Presenter {

    private String token;
    private String keyword;
    private int page = 1;
    private int pageSize = 10;
    private CompleteOrderContract.View2 view;

    public CompleteOrderPresenter(String token, String keyword, CompleteOrderContract.View2 view) {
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
        // The page advances before the request, so the response's own page number decides between
        // append and replace. A failed request steps the page back.
        page++;
        loadData();
    }

    @Override
    public void refresh() {
        page = 1;
        loadData();
    }

    @Override
    public void openDetail(TradedTender item) {
        if (item != null) {
            view.openDetail(item);
        }
    }

    /**
     * Steps page back only when the failed request was beyond page 1 and nothing has moved page
     * since. For example, loadMore() raises page from 2 to 3 and the request fails, so page
     * returns to 2. A refresh() in between would have set page to 1, and then nothing changes.
     */
    private void rollbackPage(int requestPage) {
        if (requestPage > 1 && page == requestPage) {
            page--;
        }
    }

    private void loadData() {
        // Snapshot of the page this request asks for, so the callbacks can tell whether page has
        // changed while the request was in flight.
        final int requestPage = page;
        SellerApi.getTradedTender(token, keyword, page, pageSize,
                new QuotesListCallback<PagingObj<TradedTender>>() {
                    @Override
                    public void onError(HttpRequest call, Exception e) {
                        rollbackPage(requestPage);
                        view.stopRefreshing();
                        view.showNetworkError();
                    }

                    @Override
                    public void onResponse(HttpResultObj<PagingObj<TradedTender>> respone) {
                        view.stopRefreshing();
                        // A null response or any success code other than 0 counts as failure. Code
                        // -1 shows the empty state without a toast, any other code toasts the
                        // server message, and a null response toasts a fixed text.
                        if (respone == null || respone.getSuccess() != 0) {
                            rollbackPage(requestPage);
                            view.showEmpty();
                            if (respone == null || -1 != respone.getSuccess()) {
                                view.showToast(respone == null ? "服务器出错啦" : respone.getMessage());
                            }
                            return;
                        }
                        PagingObj<TradedTender> data = respone.getData().get(0);
                        if (data == null || (data.getPage() == 1 && data.getCount() == 0)) {
                            view.showEmpty();
                            return;
                        }
                        // Load-more is disabled on the last page, for example page 3 of pagecount
                        // 3, and enabled otherwise.
                        if (data.getPage() == data.getPagecount()) {
                            view.disableLoadMore();
                        } else {
                            view.enableLoadMore();
                        }
                        List<TradedTender> tenderList = data.getResult();
                        // A null result list leaves the current rows and the empty layout
                        // unchanged.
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
