/*
 * Fetches the article and its comments through SellerApi and pushes the results to the view.
 * loadNewsDetail starts two independent requests: the article detail, which on success stores
 * newsDetail and builds the ShareObj, and the first comment page. Comment paging uses pageIndex,
 * reset to 1 on refresh and incremented for load-more, with ten comments per page. Collect and
 * share do nothing until a successful detail load has set newsDetail and shareObj. Liking a
 * comment writes the server's new count into that comment and adds its id to the view's '#'-joined
 * preference string.
 */
package com.obberex.seller.news.detail;

import android.text.TextUtils;

import com.obberex.seller.bean.HttpResultObj;
import com.obberex.seller.bean.NewsCommentObj;
import com.obberex.seller.bean.NewsDetailObj;
import com.obberex.seller.bean.ShareObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import api.SellerApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.QuotesListCallback;
import callback.ResponseCallback;

public class NewsDetailPresenterImpl implements NewsDetailContract.NewsDetailPresenter {

    private String userId;
    private String token;
    private NewsDetailContract.NewsDetailView view;
    /**
     * 1-based number of the comment page most recently requested; a failed later page rolls it
     * back.
     */
    private int pageIndex = 1;

    /**
     * Stays null until a detail reply succeeds; toggleCollect ignores taps until then, and the
     * collect callbacks flip its flag.
     */
    NewsDetailObj newsDetail = null;

    private ShareObj shareObj;

    public NewsDetailPresenterImpl(String userId, String token, NewsDetailContract.NewsDetailView view) {
        this.view = view;
        this.userId = userId;
        this.token = token;
        // Registers with the view from inside the constructor, so the view's presenter field is
        // set as soon as this object exists.
        view.accept(this);
    }

    @Override
    public void run() {

    }

    @Override
    public void loadNewsDetail(String newsId, int tableId) {
        view.showLoading();
        fetchNewsDetail(newsId, tableId);
        // The two requests do not wait on each other, and their replies may arrive in either
        // order.
        refreshComments(newsId);
    }

    @Override
    public void refreshComments(String newsId) {
        pageIndex = 1;
        fetchComments(newsId);
    }

    @Override
    public void loadMoreComments(String newsId) {
        // Incremented before the request; fetchComments rolls it back if this page fails.
        pageIndex++;
        fetchComments(newsId);
    }

    @Override
    public void toggleCollect(String userId, String token, String newsItemId, int tableId, int bigPicFlag, String title, boolean value) {
        // Only acts once the article detail has loaded.
        if (newsDetail != null) {
            toggleCollectRemote(userId, token, newsItemId, tableId, bigPicFlag, title, value);
        }
    }

    @Override
    public void writeComment() {
        view.showCommentDialog();
    }

    @Override
    public void share() {
        if (shareObj != null) {
            view.showShare(shareObj);
        }
    }

    @Override
    public void praiseComment(NewsCommentObj comment) {
        // The like callback updates the comment passed in here.
        loadPraiseCount(comment);
    }

    @Override
    public void openCommend(NewsDetailObj.Commend commend) {
        view.startCommendNews(commend);
    }

    @Override
    public void showComments() {
        view.scrollToComments();
    }

    private void loadPraiseCount(final NewsCommentObj comment) {
        SellerApi.clickLike(comment.getComment_id(), new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest request, Exception exception) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Expects the reply shaped as data[0].count; any other shape is only logged
                    // and leaves the comment unchanged.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    int count = jsonObject1.getInt("count");
                    // Praise is stored as a string, so a count of 12 becomes "12"; the id is saved
                    // and the list redrawn only after this parse succeeds.
                    comment.setPraise(count + "");
                    saveCommentId(comment);
                    view.refreshCommentList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在本地保存下已经点赞过的评论
     */
    private void saveCommentId(NewsCommentObj comment) {
        // With "12#15" stored and comment id 20 the result is "12#15#20"; with nothing stored it
        // is just "20".
        String commentIds = view.getCommentIds();
        if (TextUtils.isEmpty(commentIds)) {
            commentIds = comment.getComment_id();
        } else {
            commentIds += "#" + comment.getComment_id();
        }
        view.saveCommentIds(commentIds);
    }

    private void fetchNewsDetail(String newsId, int tableId) {
        SellerApi.getNewsDetail(newsId, tableId, userId, token, new QuotesListCallback<NewsDetailObj>() {

            @Override
            public void onFailure(HttpRequest request, Exception exception) {
                view.showError();
                view.showMessage("请求失败");
            }

            @Override
            public void onSuccess(HttpResultObj<NewsDetailObj> result) {
                if (result != null) {
                    // A success code of 0 means the article was found; any other code shows the
                    // error layout with the server's message.
                    if (result.getSuccess() == 0) {
                        view.hideLoading();
                        if (result.getData().get(0) != null) {
                            newsDetail = result.getData().get(0);
                            // Share data is built only here, so share() does nothing until an
                            // article has loaded.
                            shareObj = new ShareObj();
                            shareObj.setType(1);
                            shareObj.setText(newsDetail.getTitle());
                            shareObj.setPicUrl(newsDetail.getPic());
                            shareObj.setTargetUrl(newsDetail.getNcpqh_url());
                            view.hideLoading();
                            view.showNewsDetail(newsDetail);
                        }
                    } else {
                        view.showError();
                        view.showMessage(result.getMessage());
                    }
                } else {
                    view.showError();
                    view.showMessage("服务器出错啦");
                }
            }
        });
    }

    private void fetchComments(String newsId) {
        // The page number is captured so each callback knows which page its reply belongs to, even
        // if pageIndex changes before the reply arrives.
        final int page = pageIndex;
        SellerApi.getNewsCommentList(newsId, page, 10, 1,
                new ResponseCallback() {

                    @Override
                    public void onFailure(HttpRequest request,
                                          Exception exception) {
                        // Rolls back only for pages after the first, and only if no newer request
                        // has moved pageIndex. If page 3 fails while pageIndex is still 3, it
                        // returns to 2, so the next load-more asks for page 3 again.
                        if (page > 1 && page == pageIndex) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jo = new JSONObject(data);
                            // Expects data[0].News to hold the comment array as a JSON string,
                            // which Gson then parses a second time.
                            JSONArray ja = jo.getJSONArray("data");
                            JSONObject jb = ja.getJSONObject(0);
                            String newsStr = jb.getString("News");
                            List<NewsCommentObj> newsList = new Gson()
                                    .fromJson(
                                            newsStr,
                                            new TypeToken<List<NewsCommentObj>>()
                                            {
                                            }.getType());
                            if (newsList != null) {
                                // The ten here matches the page size sent above, so a reply of 7
                                // items marks the last page and hides load-more.
                                if (newsList.size() < 10) {
                                    view.disableLoadMore();
                                } else {
                                    view.enableLoadMore();
                                }
                                // The captured page decides between replacing and appending, so a
                                // refresh always replaces the list.
                                if (page == 1) {
                                    view.setComments(newsList);
                                } else {
                                    view.addComments(newsList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void toggleCollectRemote(String userId, String token, String newsId, int tableId, int bigPicFlag, String title, boolean value) {
        // An empty user id or token sends the user to login instead of calling the server.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            if (value) {
                SellerApi.collectNews(newsId, tableId, userId, token,
                        title, bigPicFlag, new ResponseCallback() {

                            @Override
                            public void onFailure(HttpRequest request,
                                                  Exception exception) {

                            }

                            @Override
                            public void onSuccess(String data) {
                                // Flips the locally stored flag without reading the reply, then
                                // derives both the icon state and the toast from the new value.
                                newsDetail.setIsNewsCollect(newsDetail.getIsNewsCollect() == 0 ? 1 : 0);
                                view.setCollected(newsDetail.getIsNewsCollect() != 0);
                                view.showMessage(newsDetail
                                        .getIsNewsCollect() == 0 ? "取消收藏!" : "收藏成功!");
                            }
                        });

            } else {
                // Cancel takes no title or picture flag. Its success path flips the flag just like
                // the collect path, and its failures likewise leave the state unchanged.
                SellerApi.cancelCollectNews(newsId, tableId, userId, token, new ResponseCallback() {

                    @Override
                    public void onFailure(HttpRequest request,
                                          Exception exception) {

                    }

                    @Override
                    public void onSuccess(String data) {
                        newsDetail.setIsNewsCollect(newsDetail.getIsNewsCollect() == 0 ? 1 : 0);
                        view.setCollected(newsDetail.getIsNewsCollect() != 0);
                        view.showMessage(newsDetail
                                .getIsNewsCollect() == 0 ? "取消收藏!" : "收藏成功!");
                    }
                });

            }
        } else {
            view.startLogin();
        }
    }
}
