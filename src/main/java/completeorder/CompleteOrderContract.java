package completeorder;

import com.obberex.seller.SimpleCallback;
import com.obberex.seller.ValueCallback;
import com.obberex.seller.bean.TradedTender;

import java.util.List;

/**
 * Contract pairing the view and presenter for the completed-order list. The presenter registers
 * itself through the view's accept() callback when it is constructed.
 */
public interface CompleteOrderContract {

    interface View2 extends ValueCallback<Presenter> {
        void showEmpty();

        void openDetail(TradedTender tradedTender);

        void showToast(String msg);

        void showList(List<TradedTender> tradedTenderList);

        void appendList(List<TradedTender> tradedTenderList);

        void showNetworkError();

        void disableLoadMore();

        void enableLoadMore();

        void stopRefreshing();

        void showLoading();

        void hideEmpty();
    }

    /**
     * Paging state is kept here. The view only forwards list gestures and renders the results it
     * is given.
     */
    interface Presenter extends SimpleCallback {
        void load();

        void loadMore();

        void refresh();

        void openDetail(TradedTender item);
    }
}
