/*
 * Defines the two halves of the news detail screen. The view only renders the article, comments,
 * collect state and dialogs. The presenter fetches data and handles user actions. The view extends
 * ValueCallback of the presenter, whose accept method lets the presenter hand itself to the view
 * when it is constructed.
 */
package com.obberex.seller.news.detail;

import com.obberex.seller.SimpleCallback;
import com.obberex.seller.ValueCallback;
import com.obberex.seller.bean.NewsCommentObj;
import com.obberex.seller.bean.NewsDetailObj;
import com.obberex.seller.bean.ShareObj;

import java.util.List;

public interface NewsDetailContract {

    interface NewsDetailView extends ValueCallback<NewsDetailPresenter> {

        /**
         * 显示新闻详细
         * @param obj 新闻详细
         */
        void showNewsDetail(NewsDetailObj obj);

        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void showError();

        /**
         * 打开推荐的新闻
         * @param commend 推荐的新闻
         */
        void startCommendNews(NewsDetailObj.Commend commend);

        void scrollToComments();

        /**
         * The presenter calls disableLoadMore after a comment page shorter than ten, and
         * enableLoadMore after a full one.
         */
        void disableLoadMore();

        void enableLoadMore();

        /**
         * setComments replaces the comment list and is used for page one; addComments appends
         * later pages.
         */
        void setComments(List<NewsCommentObj> comments);

        void addComments(List<NewsCommentObj> comments);

        // 设置收藏状态
        void setCollected(boolean isCollected);

        void showShare(ShareObj shareObj);

        void showCommentDialog();

        /**
         * Ids of comments the user liked, joined by '#'; the result is an empty string when there
         * are none.
         */
        String getCommentIds();

        void saveCommentIds(String ids);

        void refreshCommentList();

        void startLogin();
    }

    /**
     * toggleCollect's value argument is the wanted new state: true collects the article and false
     * cancels the collection.
     */
    interface NewsDetailPresenter extends SimpleCallback {

        void loadNewsDetail(String id, int tableId);

        void refreshComments(String newsId);

        void loadMoreComments(String newsId);

        // 收藏/取消收藏
        void toggleCollect(String userId, String token, String newsItemId, int tableId,
               int bigPicFlag, String title, boolean value);

        void writeComment();

        void share();

        void praiseComment(NewsCommentObj comment);

        void openCommend(NewsDetailObj.Commend commend);

        void showComments();
    }

}
