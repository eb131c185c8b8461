/*
 * Screen that keeps a list child fragment and a map child fragment in one container and switches
 * between them by hiding one and showing the other. The chosen product's id and name live in
 * preferences under productid1 and productname1, and the product list is cached as JSON under
 * productjson1. initViews adds both children, then loads products first from the cache and then
 * from the server. Choices made in the popup arrive in onProductSelected, which reloads the list
 * and, if it is visible, the map.
 */
package com.obberex.seller.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obberex.seller.R;
import com.obberex.seller.base.BaseFragment;
import com.obberex.seller.bean.CitySelect;
import com.obberex.seller.bean.Select;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.quotation.ProductPopupWindow;
import com.obberex.seller.quotation.ProductPopupWindow.OnProductSelectedListener;
import com.obberex.seller.quotation.QuotationListFragment;
import com.obberex.seller.quotation.QuotationMapFragment;
import com.obberex.seller.view.ShareDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import callback.ResponseCallback;
import http.HttpRequest;
import util2.PrefsUtils;
import util2.ScreenshotHelper;

public class QuotationMapAndListFragment extends BaseFragment implements OnProductSelectedListener {

    @BindView(R.id.btn_product)
    ImageView mBtnProduct;
    @BindView(R.id.anchor)
    View mAnchor;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.iv_map)
    ImageView mIvMapOrList;

    private QuotationListFragment mListFragment;
    private QuotationMapFragment mMapFragment;

    private ProductPopupWindow mPopupWindow;
    private List<Select> mData = new ArrayList<>();
    private FragmentTransaction fragmentTransaction;
    /**
     * True while the list is shown; it starts true to match initViews, which shows the list and
     * hides the map.
     */
    private boolean showIconMap = true;

    @OnClick(R.id.iv_map)
    void setBtnMapOrListBg() {
        // Each tap flips the flag, swaps the icon, and then shows the list when the flag is true
        // or the map when it is false.
        showIconMap = !showIconMap;
        mIvMapOrList.setImageResource(showIconMap ? R.drawable.icon_map_quotetion_map_list : R.drawable.icon_list_quotetion_map_list);
        showListOrMap(showIconMap);
    }

    @OnClick(R.id.iv_share)
    void share() {
        ShareObj shareObj = new ShareObj();
        // The capture covers only mFlContent, that is, whichever child fragment is showing at the
        // time.
        Bitmap bitmap = ScreenshotHelper.captureWithFrame(getContext(), mFlContent);
        shareObj.setBmp(bitmap);
        shareObj.setText(getActivity().getResources().getString(R.string.new_share_title2));
        shareObj.setType(0);
        ShareDialog dialog = new ShareDialog(getActivity(), shareObj);
        dialog.showShareDialog(true);
    }

    @OnClick(R.id.btn_product)
    void showPopWindow() {
        // A new popup is built on every tap from the current mData; mPopupWindow keeps the latest
        // one so loadProductData can call update on it.
        mPopupWindow = new ProductPopupWindow(getActivity(), this, mData);
        mPopupWindow.setAnimationStyle(R.style.leftPopupAnimation);
        mPopupWindow.showAsDropDown(mAnchor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quotation_map_list;
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(PrefsUtils.getString2(getActivity(), "productname1", ""));

        mListFragment = new QuotationListFragment();
        mMapFragment = new QuotationMapFragment();

        // Both children are added once to the same container. Later switches only hide and show
        // them, so each child keeps its state.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_content, mListFragment);
        fragmentTransaction.add(R.id.fl_content, mMapFragment);

        fragmentTransaction.hide(mMapFragment);
        fragmentTransaction.show(mListFragment);
        // commit is asynchronous, so the children may not be attached yet when loadProductData
        // starts below.
        fragmentTransaction.commit();

        loadProductData();
    }

    private void showListOrMap(boolean showList) {
        // A new transaction is needed on each switch, because a committed transaction cannot be
        // committed again.
        fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (showList) {
            fragmentTransaction.hide(mMapFragment);
            fragmentTransaction.show(mListFragment);
        } else {
            fragmentTransaction.hide(mListFragment);
            fragmentTransaction.show(mMapFragment);
            // Each switch to the map reloads it for the stored product id, which is -1 when none
            // is stored. It passes false here, where onProductSelected passes true.
            mMapFragment.loadMapData(PrefsUtils.getInt2(getActivity(), "productid1", -1), false);
        }

        fragmentTransaction.commit();
    }

    private void loadProductData() {
        // Show the cached product list first, then refresh it from the server
        try {
            List<Select> list = new ArrayList<>();
            // A null default covers a missing key, and isEmpty rejects both null and an empty
            // string.
            String jsonRules = PrefsUtils.getString2(getActivity(), "productjson1", null);
            if (!TextUtils.isEmpty(jsonRules)) {
                CitySelect select = new Gson().fromJson(jsonRules, CitySelect.class);
                if (select != null && select.data != null) {
                    list = select.data;
                    this.mData.clear();
                    this.mData.addAll(list);
                    if (mPopupWindow != null) {
                        mPopupWindow.update();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server request always runs, even after the cached list was applied, so the cache is
        // only a fast first display.
        SellerApi.getProductByType(String.valueOf(1), new ResponseCallback() {
            // Failures are ignored, which leaves the cached list and the current selection in
            // place.
            @Override
            public void onError(HttpRequest request, Exception e) {
            }

            @Override
            public void onResponse(String content) {
                try {
                    CitySelect select = new Gson().fromJson(content, CitySelect.class);
                    // The raw content is cached over productjson1 only when success is 0 and data
                    // is present. An empty body makes fromJson return null, and the
                    // NullPointerException that follows is caught below.
                    if (select.success == 0 && select.data != null) {
                        PrefsUtils.putString2(getActivity(), "productjson1", content);
                        List<Select> list = select.data;
                        mData.clear();
                        mData.addAll(list);
                        if (!mData.isEmpty()) {
                            int productId = PrefsUtils.getInt2(getActivity(), "productid1", -1);
                            Select sel = new Select(mData.get(0).id, mData.get(0).name);
                            // The first product replaces the stored one when no id is stored (-1)
                            // or the stored id is no longer in the list. The check uses
                            // Select.equals, probed with a Select holding only the id. For
                            // example, stored id 7 with list ids 3 and 5 switches the selection to
                            // 3 and reloads.
                            if (-1 == productId || !mData.contains(new Select(productId, null))) {
                                PrefsUtils.putInt2(getActivity(), "productid1", sel.id);
                                PrefsUtils.putString2(getActivity(), "productname1", sel.name);
                                mTvTitle.setText(PrefsUtils.getString2(getActivity(), "productname1", ""));

                                // Only a visible child reloads here; showing the map later reloads
                                // it through showListOrMap.
                                if (mListFragment.isVisible()) {
                                    mListFragment.loadQuotationList("" + sel.id);
                                }
                                if (mMapFragment.isVisible()) {
                                    mMapFragment.loadMapData(sel.id, false);
                                }
                            }
                        }

                        if (mPopupWindow != null) {
                            mPopupWindow.update();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onProductSelected(int id, String name) {
        // The title comes from the stored productname1, not from the name argument.
        mTvTitle.setText(PrefsUtils.getString2(getActivity(), "productname1", ""));
        // The list reloads even while hidden, but the map reloads only when it is visible.
        mListFragment.loadQuotationList(id + "");
        if (mMapFragment.isVisible()) {
            mMapFragment.loadMapData(id, true);
        }
    }
}
