/*
 * Builds a stock-entry form where the seller picks a brand, a spec level, an origin, a delivery
 * area and a storage area, types a production date, a stock quantity, a warehouse address and an
 * optional low price, attaches up to three photos, and submits it all in one API call. Picker data
 * comes from four JSON responses cached in preferences; initData fetches only the ones not yet
 * cached, and onResponse stores each reply and refreshes the open picker. Every choice is
 * collected in the ProductAuth instance, which submitAuth validates and sends, and which reset
 * clears once the server accepts it.
 */
package com.obberex.seller.home.stock;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.AllAreaObj;
import com.obberex.seller.bean.KeyValue;
import com.obberex.seller.bean.ProductAndLevelObj;
import com.obberex.seller.view.wheelview.KeyValuePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.SellerApi;
import http.HttpRequest;
import app.popup.BottomMenuPopup;
import task.RequestTask;
import util2.ImageUtil;
import util2.MediaFileUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * Listens to three callback sources: the bottom photo menu, the shared two-column picker, and
 * RequestTask replies, which are routed by request code.
 */
public class StockStorageFragment extends BaseTitleFragment implements BottomMenuPopup.ItemListener, KeyValuePickerView.OnValuesPickedListener, RequestTask.ApiListener {
    private EditText tv_pdate, edt_storage, edt_lowprice, edt_address;
    private TextView tv_brand;
    private TextView tv_lever;
    private TextView tv_city;
    private TextView tv_tips1, tv_tips2, tv_tips3;
    private TextView tv_jiaogedi, tv_cangchudi;
    private TextView tv_authenticate;
    /**
     * A single picker serves four fields; its tag records which field opened it (1 origin, 2
     * delivery area, 3 storage area, 4 spec level), so onValuesPicked knows where the choice goes.
     */
    private KeyValuePickerView keyValuePickerView;

    /**
     * These codes go to startActivityForResult and come back in onActivityResult. The RequestTask
     * codes below come back only in onResponse, so the shared values 100 and 200 never meet in one
     * handler.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    // 获取生产级别
    private static final int REQUESTCODE_GETPRODUCTANDLEVELS = 100;
    // 获取所有品牌
    private static final int REQUESTCODE_GETBRANDS = 200;
    // 获取所有产地
    private static final int REQUESTCODE_GETALLAREA = 300;
    // 添加入库记录
    private static final int REQUESTCODE_ADDOFFLINEWAREHOUSERECORD = 400;
    // 获取产品产地
    private static final int REQUESTCODE_GETPRODUCTAREA = 500;
    // 搜索品牌
    private static final int REQUESTCODE_SEARCH_BRAND = 1000;
    /**
     * Set just before the camera starts and read again when its result arrives, because the
     * capture intent writes the image to this location.
     */
    Uri fileUri;
    private ImageView canku1, canku2, canku3;

    private RelativeLayout rl1, rl2, rl3;
    private BottomMenuPopup pop;

    /**
     * Holds the pending submission; created in initData, so it must exist before any click or
     * result handler runs.
     */
    private ProductAuth productAuth;

    @Override
    protected View createView(LayoutInflater inflater) {
        // All four picker fields, the brand field, the submit button and the three photo slots
        // register this fragment as their click listener, and onClick dispatches on view id.
        View view = inflater.inflate(R.layout.fragment_storage, null, false);
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_brand.setOnClickListener(this);

        tv_lever = (TextView) view.findViewById(R.id.tv_lever);
        tv_lever.setOnClickListener(this);

        tv_pdate = (EditText) view.findViewById(R.id.tv_pdate);

        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);

        tv_jiaogedi = (TextView) view.findViewById(R.id.tv_jiaogedi);
        tv_jiaogedi.setOnClickListener(this);
        tv_cangchudi = (TextView) view.findViewById(R.id.tv_cangchudi);
        tv_cangchudi.setOnClickListener(this);
        edt_lowprice = (EditText) view.findViewById(R.id.edt_lowprice);
        edt_storage = (EditText) view.findViewById(R.id.edt_storage);
        edt_address = (EditText) view.findViewById(R.id.edt_address);

        tv_authenticate = (TextView) view.findViewById(R.id.tv_authenticate);
        tv_authenticate.setOnClickListener(this);

        tv_tips1 = (TextView) view.findViewById(R.id.tv_tips1);
        tv_tips2 = (TextView) view.findViewById(R.id.tv_tips2);
        tv_tips3 = (TextView) view.findViewById(R.id.tv_tips3);

        canku1 = (ImageView) view.findViewById(R.id.canku1);
        canku2 = (ImageView) view.findViewById(R.id.canku2);
        canku3 = (ImageView) view.findViewById(R.id.canku3);
        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        rl3 = (RelativeLayout) view.findViewById(R.id.rl3);

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        // The picker is built once and reused: each onClick sets its tag and data before showing
        // it.
        super.initData();
        keyValuePickerView = new KeyValuePickerView(getActivity());
        keyValuePickerView.setCyclic(false);
        keyValuePickerView.setCancelable(true);
        keyValuePickerView.setOnValuesPickedListener(this);

        productAuth = new ProductAuth();

        // A request goes out only for a cache key that is empty or missing, so data cached on an
        // earlier visit is used as is and not fetched again here.
        if (TextUtils.isEmpty(PrefsUtils.getString2(getActivity(), "brandjson", null))) {
            loadBrands();
        }

        if (TextUtils.isEmpty(PrefsUtils.getString2(getActivity(), "productjosn", null))) {
            loadProducts();
        }

        if (TextUtils.isEmpty(PrefsUtils.getString2(getActivity(), "cityjson", null))) {
            loadCities();
        }

        if (TextUtils.isEmpty(PrefsUtils.getString2(getActivity(), "PRODUCTAREAJSON", null))) {
            loadProductAreas();
        }

    }

    private void loadBrands() {
        RequestTask requestTask = new RequestTask(getActivity(), false, REQUESTCODE_GETBRANDS, this);
        SellerApi.getBrands(requestTask);
    }

    private void loadProducts() {
        RequestTask requestTask = new RequestTask(getActivity(), false, REQUESTCODE_GETPRODUCTANDLEVELS, this);
        SellerApi.getProductAndLevels(requestTask);
    }

    private void loadProductAreas() {
        RequestTask requestTask = new RequestTask(getActivity(), false, REQUESTCODE_GETPRODUCTAREA, this);
        // Passing "1" fetches the origin list cached under PRODUCTAREAJSON, while loadCities
        // passes null and its reply is cached under cityjson for the delivery and storage pickers.
        SellerApi.getAllArea("1", requestTask);
    }

    private void loadCities() {
        RequestTask requestTask = new RequestTask(getActivity(), false, REQUESTCODE_GETALLAREA, this);
        SellerApi.getAllArea(null, requestTask);
    }

    // type 0: product and levels, type 1: province and cities
    private Map<KeyValue, ArrayList<KeyValue>> parseKeyValues(String result, int type) {
        Map<KeyValue, ArrayList<KeyValue>> keyValues = null;
        try {
            keyValues = new LinkedHashMap<>();
            JSONObject jsonObject = new JSONObject(result);
            switch (type) {
                case 0:
                    Gson gson = new Gson();
                    List<ProductAndLevelObj> list = gson.fromJson(jsonObject.getString("data"),
                            new TypeToken<List<ProductAndLevelObj>>() {
                            }.getType());
                    for (ProductAndLevelObj productAndLevelObj : list) {
                        // Type 0 uses each product as the first column and its levels as the
                        // second.
                        keyValues.put(productAndLevelObj.getProduct(), productAndLevelObj.getProductLevel());
                    }
                    break;
                case 1:
                    List<AllAreaObj> allAreaObjs = new Gson().fromJson(jsonObject.getString("data"),
                            new TypeToken<List<AllAreaObj>>() {
                            }.getType());
                    for (AllAreaObj bean : allAreaObjs) {
                        // Type 1 uses each province as the first column and its cities as the
                        // second.
                        keyValues.put(bean.getProvince(), bean.getCity());
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyValues;
    }

    @Override
    protected String getTitle() {
        return "入库";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The brand is chosen in a separate search screen, and the result comes back under
            // REQUESTCODE_SEARCH_BRAND.
            case R.id.tv_brand:
                Intent intent = new Intent(getActivity(), StockSearchBrandActivity.class);
                startActivityForResult(intent, REQUESTCODE_SEARCH_BRAND);
                break;
            case R.id.tv_lever:
                // The picker is shown before data is loaded. If the cache is still empty, it stays
                // blank until onResponse fills it, provided the tag still matches.
                keyValuePickerView.setTag(Integer.valueOf(4));
                keyValuePickerView.show();
                String lever = PrefsUtils.getString2(getActivity(), "productjosn", null);
                if (!TextUtils.isEmpty(lever)) {
                    keyValuePickerView.setKeyValues(parseKeyValues(lever, 0));
                    keyValuePickerView.notifyDataChanged();
                }
                break;
            case R.id.tv_city:
                keyValuePickerView.setTag(Integer.valueOf(1));
                keyValuePickerView.show();
                String json = PrefsUtils.getString2(getActivity(), "PRODUCTAREAJSON", null);
                if (!TextUtils.isEmpty(json)) {
                    keyValuePickerView.setKeyValues(parseKeyValues(json, 1));
                    keyValuePickerView.notifyDataChanged();
                }
                break;
            case R.id.rl1:
            case R.id.rl2:
            case R.id.rl3:
                // All three photo slots open the same menu. Which slot a new photo fills depends
                // on how many photos are already held, not on the slot tapped.
                pop = new BottomMenuPopup(getActivity(), this);
                pop.showAtBottom(view);
                break;
            // The delivery and storage pickers share the cityjson data; only the tag, 2 or 3,
            // separates them.
            case R.id.tv_jiaogedi:
                keyValuePickerView.setTag(Integer.valueOf(2));
                keyValuePickerView.show();
                String cityjosn = PrefsUtils.getString2(getActivity(), "cityjson", null);
                if (!TextUtils.isEmpty(cityjosn)) {
                    keyValuePickerView.setKeyValues(parseKeyValues(cityjosn, 1));
                    keyValuePickerView.notifyDataChanged();
                }
                break;
            case R.id.tv_cangchudi:
                keyValuePickerView.setTag(Integer.valueOf(3));
                keyValuePickerView.show();
                String cjosn = PrefsUtils.getString2(getActivity(), "cityjson", null);
                if (!TextUtils.isEmpty(cjosn)) {
                    keyValuePickerView.setKeyValues(parseKeyValues(cjosn, 1));
                    keyValuePickerView.notifyDataChanged();
                }
                break;
            case R.id.tv_authenticate:
                submitAuth();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: brand, spec, origin,
     * delivery area, storage area, then production date, stock quantity and address.
     */
    private void submitAuth() {
        if (productAuth.brand == null) {
            ToastUtils.showMessageToast(getActivity(), "请选择品牌");
            return;
        }
        if (productAuth.spec == null) {
            ToastUtils.showMessageToast(getActivity(), "请选择产品规格");
            return;
        }
        if (productAuth.city == null) {
            ToastUtils.showMessageToast(getActivity(), "请选择产地");
            return;
        }
        if (productAuth.deliveryArea == null) {
            ToastUtils.showMessageToast(getActivity(), "请选择交割地");
            return;
        }
        if (productAuth.warehouseArea == null) {
            ToastUtils.showMessageToast(getActivity(), "请选择仓储地");
            return;
        }

        // The low price is optional and is read from the field on each submit. Left empty, it is
        // null.
        if (!TextUtils.isEmpty(edt_lowprice.getText())) {
            // Set before the text-field checks, so a submit that fails later still keeps the
            // latest low-price value in productAuth.
            productAuth.lowPrice = edt_lowprice.getText().toString();
        } else {
            productAuth.lowPrice = null;
        }
        if (TextUtils.isEmpty(tv_pdate.getText())) {
            ToastUtils.showMessageToast(getActivity(), "生产日期不能为空");
            return;
        }
        if (TextUtils.isEmpty(edt_storage.getText())) {
            ToastUtils.showMessageToast(getActivity(), "库存量不能为空");
            return;
        }
        if (TextUtils.isEmpty(edt_address.getText())) {
            ToastUtils.showMessageToast(getActivity(), "仓库地址不能为空");
            return;
        }

        // Text fields are copied only after every check has passed.
        productAuth.productionDate = tv_pdate.getText().toString();
        productAuth.address = edt_address.getText().toString();
        productAuth.storage = edt_storage.getText().toString();

        // Only the ids of the chosen KeyValues are sent, along with account and app key from
        // preferences and the photo files collected so far.
        SellerApi.addOfflineWarehouseRecord(PrefsUtils.getAccount(getActivity()),
                PrefsUtils.getAppKey(getActivity()),
                productAuth.brand.id,
                productAuth.spec.id,
                productAuth.city.id,
                productAuth.deliveryArea.id,
                productAuth.warehouseArea.id,
                productAuth.address,
                productAuth.lowPrice,
                productAuth.storage,
                productAuth.productionDate,
                productAuth.photos,
                new RequestTask(getActivity(), true, REQUESTCODE_ADDOFFLINEWAREHOUSERECORD, this));

    }

    @Override
    public void onError(HttpRequest request, Exception exception) {

    }

    @Override
    public void onResponse(String result, int requestCode) {
        try {
            JSONObject obj = new JSONObject(result);
            // A reply is acted on only when its "success" field is 0. Any other value, or text
            // that is not JSON, is ignored, and the cache and the form stay unchanged.
            if (obj.getInt("success") == 0) {
                switch (requestCode) {
                    case REQUESTCODE_ADDOFFLINEWAREHOUSERECORD:
                        // The cast assumes the host activity is a StockActivity. After switching
                        // to tab 0, the form is cleared so the next entry starts empty.
                        ToastUtils.showMessageToast(getActivity(), "已提交认证");
                        ((StockActivity) getActivity()).selectTab(0, true);
                        productAuth.reset();
                        break;
                    case REQUESTCODE_GETPRODUCTANDLEVELS:
                        // The picker is refreshed whenever it is visible, whatever its tag. The
                        // two area replies below also check the tag so a late reply does not
                        // overwrite a different picker's rows.
                        PrefsUtils.putString2(getActivity(), "productjosn", result);
                        if (keyValuePickerView.isShowing()) {
                            keyValuePickerView.setKeyValues(parseKeyValues(result, 0));
                            keyValuePickerView.notifyDataChanged();
                        }
                        break;
                    case REQUESTCODE_GETPRODUCTAREA:
                        PrefsUtils.putString2(getActivity(), "PRODUCTAREAJSON", result);
                        if (keyValuePickerView.isShowing() && Integer.valueOf(1).equals(keyValuePickerView.getTag())) {
                            keyValuePickerView.setKeyValues(parseKeyValues(result, 1));
                            keyValuePickerView.notifyDataChanged();
                        }
                        break;
                    case REQUESTCODE_GETALLAREA:
                        PrefsUtils.putString2(getActivity(), "cityjson", result);
                        if (keyValuePickerView.isShowing() && (Integer.valueOf(2).equals(keyValuePickerView.getTag())
                                || Integer.valueOf(3).equals(keyValuePickerView.getTag()))) {
                            keyValuePickerView.setKeyValues(parseKeyValues(result, 1));
                            keyValuePickerView.notifyDataChanged();
                        }
                        break;
                    case REQUESTCODE_GETBRANDS:
                        // Brands are cached only; nothing on this screen reads brandjson.
                        PrefsUtils.putString2(getActivity(), "brandjson", result);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onItemSelected(int position) {

    }

    @Override
    public void onValuesPicked(KeyValue[] result) {
        // result[0] is the parent column and result[1] the child. The child wins when present:
        // choosing parent A and child B stores B and shows "A-B". With no child, the parent itself
        // is stored and shown alone. If both are null, nothing changes.
        if (keyValuePickerView.getTag() != null && keyValuePickerView.getTag() instanceof Integer) {
            switch ((Integer) keyValuePickerView.getTag()) {
                case 1:// 产地
                    if (result[1] != null) {
                        productAuth.city = result[1];
                        tv_city.setText(result[0].name + "-" + result[1].name);
                    } else if (result[0] != null) {
                        productAuth.city = result[0];
                        tv_city.setText(productAuth.city.name);
                    }
                    break;
                case 2://交割地
                    if (result[1] != null) {
                        productAuth.deliveryArea = result[1];
                        tv_jiaogedi.setText(result[0].name + "-" + result[1].name);
                    } else if (result[0] != null) {
                        productAuth.deliveryArea = result[0];
                        tv_jiaogedi.setText(productAuth.deliveryArea.name);
                    }
                    break;
                case 3://仓储地
                    if (result[1] != null) {
                        productAuth.warehouseArea = result[1];
                        tv_cangchudi.setText(result[0].name + "-" + result[1].name);
                    } else if (result[0] != null) {
                        productAuth.warehouseArea = result[0];
                        tv_cangchudi.setText(productAuth.warehouseArea.name);
                    }
                    break;
                case 4://规格等级
                    if (result[1] != null) {
                        productAuth.spec = result[1];
                        tv_lever.setText(result[0].name + "-" + result[1].name);
                    } else if (result[0] != null) {
                        productAuth.spec = result[0];
                        tv_lever.setText(productAuth.spec.name);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFirstOption() {
        // The output location must be saved in fileUri, because the camera writes the image there
        // and returns no path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = MediaFileUtils.getOutputUri(MediaFileUtils.MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onSecondOption() {
        // The chooser wraps a gallery pick, and its result carries a content URI that
        // onActivityResult resolves to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Choose Image"), PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                // The file name is the last path segment of the URI; for example, ".../IMG_1.jpg"
                // gives "IMG_1.jpg".
                String fileName = fileUri.toString().substring(fileUri.toString().lastIndexOf("/") + 1,
                        fileUri.toString().length());
                // A JPEG copy within 720x1280 at quality 50 is written under the same name in the
                // app directory. The list then holds that copy, not the camera original.
                ImageUtil.createThumbnailFile(fileUri.getPath(), 720,
                        1280, Bitmap.CompressFormat.JPEG, 50,
                        MediaFileUtils.getAppDirectory(), fileName);
                // The photo list is held at three. Below three, the photo is appended. At three, a
                // capture replaces the first photo in place and the other two stay where they are.
                switch (productAuth.photos.size()) {
                    case 0:
                    case 1:
                    case 2:
                        productAuth.photos.add(new File(MediaFileUtils.getAppDirectory(), fileName));
                        break;
                    case 3:
                        productAuth.photos.remove(0);
                        productAuth.photos.add(0, new File(MediaFileUtils.getAppDirectory(), fileName));
                        break;
                    default:
                        break;
                }
                refreshImages();
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                ToastUtils.showMessageToast(getActivity(), "cancle");
            } else {
                ToastUtils.showMessageToast(getActivity(), "failed");
            }
        }
        if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // loadInBackground runs the query on the current thread and returns the cursor
                // directly. Only the file-path column is requested.
                CursorLoader loader = new CursorLoader(getActivity(), uri, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String picePath = cursor.getString(column_index);
                cursor.close();
                // Without a file path there is nothing to compress, so the result is dropped with
                // a toast.
                if (picePath == null) {
                    ToastUtils.showMessageToast(getActivity(), "failed");
                    return;
                }
                String fileName = picePath.substring(picePath.lastIndexOf("/") + 1, picePath.length());
                ImageUtil.createThumbnailFile(picePath, 720,
                        1280, Bitmap.CompressFormat.JPEG, 50,
                        MediaFileUtils.getAppDirectory(), fileName);
                // At three photos, a gallery pick drops the last photo and puts the new one first,
                // moving the others down one slot. A capture instead overwrites the first.
                switch (productAuth.photos.size()) {
                    case 0:
                    case 1:
                    case 2:
                        productAuth.photos.add(new File(MediaFileUtils.getAppDirectory(), fileName));
                        break;
                    case 3:
                        productAuth.photos.remove(2);
                        productAuth.photos.add(0, new File(MediaFileUtils.getAppDirectory(), fileName));
                        break;
                    default:
                        break;
                }
                refreshImages();
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                ToastUtils.showMessageToast(getActivity(), "cancle");
            } else {
                ToastUtils.showMessageToast(getActivity(), "failed");
            }
        }
        if (requestCode == REQUESTCODE_SEARCH_BRAND) {
            // Only RESULTCODE_BRAND carrying a KeyValue under EXTRA_BRAND sets the brand.
            // Anything else leaves the previous brand.
            if (resultCode == StockSearchBrandActivity.RESULTCODE_BRAND && data != null) {
                // The brand is stored and its name shown together, so the label always matches the
                // id that submitAuth sends.
                KeyValue keyValue = (KeyValue) data.getExtras().get(StockSearchBrandActivity.EXTRA_BRAND);
                productAuth.brand = keyValue;
                tv_brand.setText(keyValue.name);
            }
        }
    }

    /**
     * Slot i shows photo i from the list, and its tip is hidden once filled. With two photos, for
     * example, slots 1 and 2 show images and slot 3 keeps the placeholder and its tip. Each call
     * decodes the files at full size.
     */
    private void refreshImages() {
        switch (productAuth.photos.size()) {
            case 0:
                canku1.setImageResource(R.drawable.delivery_pic);
                canku2.setImageResource(R.drawable.delivery_pic);
                canku3.setImageResource(R.drawable.delivery_pic);
                tv_tips1.setVisibility(View.VISIBLE);
                tv_tips2.setVisibility(View.VISIBLE);
                tv_tips3.setVisibility(View.VISIBLE);
                break;
            case 1:
                canku1.setImageBitmap(BitmapFactory.decodeFile(productAuth.photos.get(0).getAbsolutePath()));
                canku2.setImageResource(R.drawable.delivery_pic);
                canku3.setImageResource(R.drawable.delivery_pic);
                tv_tips1.setVisibility(View.INVISIBLE);
                tv_tips2.setVisibility(View.VISIBLE);
                tv_tips3.setVisibility(View.VISIBLE);
                break;
            case 2:
                canku1.setImageBitmap(BitmapFactory.decodeFile(productAuth.photos.get(0).getAbsolutePath()));
                canku2.setImageBitmap(BitmapFactory.decodeFile(productAuth.photos.get(1).getAbsolutePath()));
                canku3.setImageResource(R.drawable.delivery_pic);
                tv_tips1.setVisibility(View.INVISIBLE);
                tv_tips2.setVisibility(View.INVISIBLE);
                tv_tips3.setVisibility(View.VISIBLE);
                break;
            case 3:
                canku1.setImageBitmap(BitmapFactory.decodeFile(productAuth.photos.get(0).getAbsolutePath()));
                canku2.setImageBitmap(BitmapFactory.decodeFile(productAuth.photos.get(1).getAbsolutePath()));
                canku3.setImageBitmap(BitmapFactory.decodeFile(productAuth.photos.get(2).getAbsolutePath()));
                tv_tips1.setVisibility(View.INVISIBLE);
                tv_tips2.setVisibility(View.INVISIBLE);
                tv_tips3.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the slots on each resume, for example after returning from the camera or gallery
        // screen.
        refreshImages();
    }

    /**
     * An inner class so that reset can clear the fragment's views as well as its own fields;
     * nulling the KeyValues makes submitAuth require every choice again.
     */
    public class ProductAuth {
        KeyValue brand;
        KeyValue spec;
        KeyValue city;
        KeyValue deliveryArea;
        KeyValue warehouseArea;
        String productionDate;
        String lowPrice;
        String storage;
        String address;
        /**
         * Filled only through onActivityResult, which keeps at most three entries.
         */
        List<File> photos = new ArrayList<>();

        public void reset() {
            brand = null;
            spec = null;
            city = null;
            deliveryArea = null;
            warehouseArea = null;
            productionDate = null;
            lowPrice = null;
            storage = null;
            address = null;
            // Photos are cleared before refreshImages runs, so all three slots go back to the
            // placeholder with their tips shown.
            photos.clear();
            tv_brand.setText("");
            tv_lever.setText("");
            tv_cangchudi.setText("");
            tv_jiaogedi.setText("");
            tv_city.setText("");
            edt_address.setText("");
            edt_lowprice.setText("");
            edt_storage.setText("");
            tv_pdate.setText("");
            refreshImages();
        }
    }
}
