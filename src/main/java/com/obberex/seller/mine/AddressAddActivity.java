/*
 * Adds or edits a delivery address, depending on whether the launching intent carries an address
 * id. initView prefills the form from intent extras and fetches the area list, caching the raw
 * JSON in preferences under "cityjson". showCityPicker later rebuilds the province/city picker
 * from that cache, not from the field, and positions it at the current selection. Confirming the
 * picker records the chosen ids and names. Saving sends the city id with the form fields to either
 * the add or the edit request, and the screen closes on success. Back closes an open picker before
 * leaving.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.AreaResult;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.view.citypicker.CityPicker;
import com.google.gson.Gson;

import http.HttpRequest;

import util2.PrefsUtils;
import util2.KeyboardUtils;
import util2.ToastUtils;

import inject.ViewInject;
import inject.ContentView;

import callback.ResponseCallback;

import api.SellerApi;

/**
 * 修改或添加地址
 */

@ContentView(R.layout.activity_address_add)
public class AddressAddActivity extends BaseActivity {

    private boolean mFlag = false;//默认地址是或否
    private CityPicker picker;
    private TextView tv_content_address;
    /**
     * Positions passed to picker.setData. They persist across openings, so an opening with no
     * match reuses the last positions.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private RelativeLayout city_picker_layout;
    private RelativeLayout rl_outer;
    /**
     * City id sent by both save requests. It comes from the intent extra and is replaced when the
     * picker is confirmed.
     */
    private String mDefaultCityId;
    /**
     * Set only by confirming the picker. When present, it takes priority over the city id for
     * locating the province.
     */
    private String mDefaultProvinceId;
    /**
     * Lets onBackPressed close the picker instead of the screen.
     */
    private boolean mIsCityPickerShowing = false;

    /**
     * Stays null for a new address, which makes save call addAddress. An extra_addr_id value makes
     * save edit instead.
     */
    private String mAddressId = null;
    @ViewInject
    private ImageView iv_default, iv_back;
    @ViewInject
    private RelativeLayout rl_outer_address;
    /**
     * Written by both loadCityData and showCityPicker; showCityPicker overwrites it from the cache
     * on each opening.
     */
    private AreaResult areaResult;
    private EditText et_phone_number, et_receivername, et_detail_address;
    @ViewInject
    private Button btn_addr_save;
    @ViewInject
    private TextView tv_confirm, tv_cancel;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The picker's current selection replaces the ids taken from the intent, so the next
            // save sends the newly chosen city.
            case R.id.tv_confirm:
                city_picker_layout.setVisibility(View.GONE);
                String mProvinceName = picker.getProviceName();
                String mCityName = picker.getCityName();
                mDefaultCityId = picker.getCityId();
                mDefaultProvinceId = picker.getProvinceId();
                // This label is only checked for emptiness before saving; the requests send the
                // ids, not the names.
                tv_content_address.setText(mProvinceName + "  " + mCityName);
                mIsCityPickerShowing = false;
                break;
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.rl_outer_address://点击弹出省市选择
                city_picker_layout.setVisibility(View.VISIBLE);
                mIsCityPickerShowing = true;
                // The picker is built each time it opens, so it reflects the latest cached area
                // list.
                showCityPicker();
                // The keyboard is hidden so it does not cover the picker.
                KeyboardUtils.hideSoftInput(rl_outer_address, this);
                break;
            case R.id.iv_default:// 默认地址
                // This toggles the icon and mFlag, which both save paths send as is_default.
                if (!mFlag) {
                    mFlag = true;
                    iv_default.setImageResource(R.drawable.ic_default_address_yes);
                } else {
                    mFlag = false;
                    iv_default.setImageResource(R.drawable.ic_default_address_no);
                }
                break;
            case R.id.btn_addr_save:// 保存
                // 执行新建地址的操作
                if (mAddressId == null) {
                    addAddress();
                    // 执行修改地址的操作
                } else {
                    updateAddress();
                }
                break;

            case R.id.tv_cancel:
                city_picker_layout.setVisibility(View.GONE);
                mIsCityPickerShowing = false;
                break;
        }
    }

    /**
     * All four texts are trimmed and must be non-empty; otherwise only a toast is shown and
     * nothing is sent.
     */
    private void updateAddress() {

        String account = PrefsUtils.getString2(AddressAddActivity.this, "account", "");
        String appkey = PrefsUtils.getString2(AddressAddActivity.this, "appkey", "");
        String phone_num = et_phone_number.getText().toString().trim();
        String receivername = et_receivername.getText().toString().trim();
        String ddetail_addr = et_detail_address.getText().toString().trim();
        String addr = tv_content_address.getText().toString().trim();
        if (!TextUtils.isEmpty(phone_num) && !TextUtils.isEmpty(receivername) && !TextUtils.isEmpty(ddetail_addr) && !TextUtils.isEmpty(addr)) {
            // mFlag is sent as "2" for default and "1" otherwise, the same encoding initView reads
            // back.
            SellerApi.editUserAddress(account, appkey, mDefaultCityId, mAddressId, phone_num, ddetail_addr, receivername, mFlag ? "2" : "1", new ResponseCallback() {

                @Override
                public void successFinish(String s) {
                    Gson gson = new Gson();
                    SuccessMessageEntity sMessageEntity = gson.fromJson(s, SuccessMessageEntity.class);
                    // On success 0 the server's message is toasted and the screen closes, which
                    // makes AddressManagerActivity reload in onResume. Any other value shows a
                    // fixed failure toast.
                    if (sMessageEntity.success == 0) {
                        ToastUtils.showMessageToast(context, sMessageEntity.message);
                        finish();
                    } else {
                        Toast.makeText(AddressAddActivity.this, "修改地址失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failFinish(HttpRequest request, Exception e) {
                    Toast.makeText(AddressAddActivity.this, "修改地址失败！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请填写全部信息！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the same validation as updateAddress but sends no address id, so the server creates a
     * new entry.
     */
    private void addAddress() {
        String account = PrefsUtils.getString2(AddressAddActivity.this, "account", "");
        String appkey = PrefsUtils.getString2(AddressAddActivity.this, "appkey", "");
        String phone_num = et_phone_number.getText().toString().trim();
        String receivername = et_receivername.getText().toString().trim();
        String ddetail_addr = et_detail_address.getText().toString().trim();
        String addr = tv_content_address.getText().toString().trim();
        if (!TextUtils.isEmpty(phone_num) && !TextUtils.isEmpty(receivername) && !TextUtils.isEmpty(ddetail_addr) && !TextUtils.isEmpty(addr)) {
            // The parameter order differs from editUserAddress: here the city id follows the
            // detail address, while in the edit call it comes before the address id.
            SellerApi.addUserAddress(account, appkey, phone_num, ddetail_addr, mDefaultCityId, receivername, mFlag ? "2" : "1", new ResponseCallback() {

                @Override
                public void successFinish(String s) {
                    Gson gson = new Gson();
                    SuccessMessageEntity sMessageEntity = gson.fromJson(s, SuccessMessageEntity.class);
                    if (sMessageEntity.success == 0) {
                        ToastUtils.showMessageToast(context, sMessageEntity.message);
                        finish();
                    } else {
                        Toast.makeText(AddressAddActivity.this, "添加地址失败！", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void failFinish(HttpRequest request, Exception e) {
                    Toast.makeText(AddressAddActivity.this, "添加地址失败！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请填写全部信息！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While the picker is open, back only hides it and keeps the screen.
        if (mIsCityPickerShowing) {
            city_picker_layout.setVisibility(View.GONE);
            mIsCityPickerShowing = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(AddressAddActivity.this, rl_outer);
        Intent intent = getIntent();
        // For a new address the extras are absent. getStringExtra then returns null, so mAddressId
        // stays null and save adds.
        if (intent != null) {
            et_receivername.setText(intent.getStringExtra("extra_name"));
            et_detail_address.setText(intent.getStringExtra("extra_addr_second"));
            tv_content_address.setText(intent.getStringExtra("extra_addr_first"));
            et_phone_number.setText(intent.getStringExtra("extra_moblie"));
            mAddressId = intent.getStringExtra("extra_addr_id");
            mDefaultCityId = intent.getStringExtra("extra_city_id");
            String isdefault = intent.getStringExtra("extra_is_default");
            // "2" marks the default address, as both save requests send it.
            if ("2".equals(isdefault)) {
                mFlag = true;
                iv_default.setImageResource(R.drawable.ic_default_address_yes);
            } else {
                mFlag = false;
                iv_default.setImageResource(R.drawable.ic_default_address_no);
            }

        }
        // The area list is fetched asynchronously. A picker opened before it arrives uses whatever
        // was cached earlier, if anything.
        loadCityData();
    }

    private void showCityPicker() {
        city_picker_layout.setVisibility(View.VISIBLE);
        // Reads the cached JSON rather than areaResult. With no cache, the layout is shown but the
        // picker gets no new data.
        String cityJson = PrefsUtils.getString2(AddressAddActivity.this, "cityjson", null);

        Gson gson = new Gson();
        if (!TextUtils.isEmpty(cityJson)) {
            try {
                areaResult = gson.fromJson(cityJson, AreaResult.class);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (areaResult != null) {
                if (areaResult.data != null && areaResult.data.length > 0 && !TextUtils.isEmpty(cityJson)) {

                    try {
                        // With no province id known, the province holding mDefaultCityId is used.
                        // provinceIndex keeps its previous value (initially 0) when none matches.
                        if (!TextUtils.isEmpty(mDefaultProvinceId)) {
                            for (int i = 0; i < areaResult.data.length; i++) {
                                if (areaResult.data[i].Province.id.equals(mDefaultProvinceId)) {
                                    provinceIndex = i;
                                    break;
                                }
                            }
                        } else if (!TextUtils.isEmpty(mDefaultCityId)) {
                            // Every province is scanned and the last match wins. For example, a
                            // city id found in province 3 sets provinceIndex to 3.
                            for (int i = 0; i < areaResult.data.length; i++) {
                                if (areaResult.data[i].City == null) {
                                    continue;
                                }
                                for (int j = 0; j < areaResult.data[i].City.length; j++) {
                                    if (areaResult.data[i].City[j].id.equals(mDefaultCityId)) {
                                        provinceIndex = i;
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    try {
                        if (!TextUtils.isEmpty(mDefaultCityId)) {
                            // The city is searched only within the chosen province, and cityIndex
                            // keeps its old value when not found. The catch also covers a province
                            // whose City array is null.
                            for (int i = 0; i < areaResult.data[provinceIndex].City.length; i++) {
                                if (areaResult.data[provinceIndex].City[i].id.equals(mDefaultCityId)) {
                                    cityIndex = i;
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // Only when a picker exists is the data applied at the computed positions.
                    if (picker != null) {
                        picker.setData(areaResult.data, provinceIndex, cityIndex);
                        city_picker_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    private void loadCityData() {
        SellerApi.getAllArea(null, new ResponseCallback() {
            @Override
            public void successFinish(String s) {
                try {
                    Gson gson = new Gson();
                    areaResult = gson.fromJson(s, AreaResult.class);
                    // Only a response with success 0 replaces the cache, so an error response
                    // leaves the last good list for showCityPicker.
                    if (areaResult.success == 0) {
                        PrefsUtils.putString2(AddressAddActivity.this, "cityjson", s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failFinish(HttpRequest request, Exception e) {
            }
        });

    }
}
