/*
 * Declares the view and presenter pair for the tender list. It matches the completed-order
 * contract but adds a countdown path: the fragment's timer calls the presenter's tick(), which
 * answers with updateVisibleCountdowns().
 */
package elnenor;

import com.obberex.seller.SimpleCallback;
import com.obberex.seller.ValueCallback;
import com.obberex.seller.bean.Tender;

import java.util.List;

public interface ElneNorContract {

    interface View2 extends ValueCallback<Presenter> {
        void showEmpty();

        void showList(List<Tender> list);

        void showToast(String s);

        void openDetail(Tender model);

        void appendList(List<Tender> list);

        void showNetworkError();

        void enableLoadMore();

        void disableLoadMore();

        void stopRefreshing();

        void showLoading();

        void hideEmpty();

        void updateVisibleCountdowns();
    }

    interface Presenter extends SimpleCallback {
        void load();

        void loadMore();

        void refresh();

        void tick();

        void openDetail(Tender item);
    }
}
