/*
 * Wraps each seller-app server endpoint in one static method that builds form fields, sends them
 * through HttpClient and passes the server's answer to the caller's ApiCallback. Most methods fill
 * a fresh HashMap and post it. A few add fields one at a time with addParam, and a few attach
 * files as multipart parts. getPointCarousel and getSellerVersion use HttpClient.get instead of
 * post. The class keeps no state, so callers usually pass the userid and appkey pair themselves;
 * getOrderDetail and getDeliveryRecord read it from AppSettings instead. Integer arguments become
 * decimal text by string concatenation, so page 3 is sent as "3".
 */
package api;

import android.content.Context;
import android.text.TextUtils;

import com.obberex.seller.bean.CityAndLevelMultiEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import builder.FormRequestBuilder;
import callback.ApiCallback;
import http.HttpClient;
import util2.AppSettings;
import util2.MediaFileUtils;

/**
 * The class has no fields, so calls share nothing and can be made in any order. Field names differ
 * from parameter names in many methods, so check the put keys before renaming anything.
 */
public class SellerApi {
    /**
     * Takes the user id first and the app key second, then the order id and the image. The three
     * text fields go out with addParam, and the image goes as multipart part pic.
     */
    public static void uploadOrderImage(String accountText, String appKeyText, String orderId, File file, ApiCallback<?> apiCallback) {
        HttpClient.post().url("https://www.market.example/api4_orders/uploadImg")
                .addParam("userid", accountText).addParam("appkey", appKeyText)
                .addParam("order_id", orderId)
                .addFile("pic", file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1, file.getAbsolutePath().length()), file)
                .build().execute(apiCallback);
    }

    /**
     * OrderPayVoucherActivity passes the appkey first and the user id second.
     */
    public static void uploadOrderVoucher(String appKeyText, String accountText, String orderId, File file, ApiCallback<?> apiCallback) {
        // Only reorders the two credentials into uploadOrderImage's order, so both methods produce
        // the same request on the same upload endpoint.
        uploadOrderImage(accountText, appKeyText, orderId, file, apiCallback);
    }

    /**
     * Sends the same three text fields as uploadOrderImage but no file, and asks for the voucher
     * stored for that order.
     */
    public static void getOrderVoucher(String userid, String appkey, String orderId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("appkey", appkey);
        params.put("order_id", orderId);
        HttpClient.post().url("https://www.market.example/api4_orders/getOrderVoucher")
                .params(params).build().execute(apiCallback);
    }

    /**
     * Sends only the credentials. getAppSellProducts takes the same arguments but posts to a
     * different endpoint.
     */
    public static void getSellProducts(String userid, String appkey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("appkey", appkey);
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/getSellProducts")
                .params(params).build().execute(apiCallback);
    }

    /**
     * The brand filter is optional, and page is always sent.
     */
    public static void getWarehouseProduct(String userid, String appkey, String brandId, int page, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("appkey", appkey);
        // TextUtils.isEmpty is true for both null and "", so either value leaves id out and the
        // query is not filtered by brand.
        if (!TextUtils.isEmpty(brandId))
            params.put("id", brandId);
        params.put("page", "" + page);
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/getWarehouseProduct").params(params).build().execute(apiCallback);
    }

    /**
     * The avatar is not passed in as a file. It is looked up by name inside
     * MediaFileUtils.getAppDirectory(), so the caller must already have saved the image there
     * under avatarName. The same name is used as the multipart file name of part avatar.
     */
    public static void updateAvatar(String userid, String appkey, String avatarName, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("appkey", appkey);

        HttpClient.post().url("https://www.market.example/api4_users/updateAvatar").params(params)
                .addFile("avatar", avatarName, new File(MediaFileUtils.getAppDirectory(), avatarName)).build().execute(apiCallback);
    }

    /**
     * Sends no credentials. All three ids are put without checks, and productLevelsId goes out as
     * product_level_id.
     */
    public static void getTrendChart(String productId, String cityId, String productLevelsId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("city_id", cityId);
        params.put("product_level_id", productLevelsId);
        HttpClient.post().url("https://www.market.example/api4_malls/Trendjqplot").params(params).build().execute(apiCallback);
    }

    /**
     * Sends no credentials, only the contact name and phone.
     */
    public static void addSupplyChainFinance(String realname, String phone, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("realname", realname);
        params.put("phone", phone);
        HttpClient.post().url("https://www.market.example/api4_malls/addSupplyChainFinance").params(params).build().execute(apiCallback);
    }

    /**
     * Parameter names differ from field names: warehouseId becomes id, logisPrice becomes
     * logistics_price, inPrice becomes unload_price, underNet becomes undercarriage, odd_batch
     * becomes odd_storage_period and guarantyDeposit becomes odd_bond. publishQuoteProductSupplier
     * takes the same values in a different order, so check the position of each argument when
     * switching between the two.
     */
    public static void publishQuoteProduct(String account, String appKey, String warehouseId, String price, String logisPrice, String inPrice, String amount, String underNet,
                                           String note, String guarantyDeposit, String odd_batch, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("id", warehouseId);
        params.put("price", price);
        params.put("logistics_price", logisPrice);
        params.put("unload_price", inPrice);
        params.put("amount", amount);
        params.put("undercarriage", underNet);
        params.put("odd_storage_period", odd_batch);
        // backup is the only optional field here. It goes out only when the note is non-empty, and
        // every other field is put unchanged.
        if (!TextUtils.isEmpty(note))
            params.put("backup", note);
        params.put("odd_bond", guarantyDeposit);
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/publishQuoteProduct")
                .params(params).build().execute(apiCallback);
    }

    /**
     * Both id and rpid are sent to take a product off sale. Neither is checked for emptiness.
     */
    public static void underSellProduct(String userid, String appkey, String id, String rpid, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("appkey", appkey);
        params.put("id", id);
        params.put("rpid", rpid);
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/underSellProduct").params(params).build().execute(apiCallback);
    }

    /**
     * type goes out as order_key, and limit and page are sent as decimal text, so limit 10 and
     * page 2 become "10" and "2".
     */
    public static void getUserOrders(String userId, String appKey, int limit, int page, int type, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("limit", "" + limit);
        params.put("page", "" + page);
        params.put("order_key", "" + type);
        HttpClient.post().url("https://www.market.example/api4_orders/getUserOrders").params(params).build().execute(apiCallback);
    }

    /**
     * Sends only the credential pair.
     */
    public static void getUserInfo(String userId, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/api4_users/getUserInfo").params(params).build().execute(apiCallback);
    }

    /**
     * Takes type and tableId as strings and puts them unchanged. getTopNewsByIds posts the same
     * two fields to the same endpoint from int arguments.
     */
    public static void getTopNews(String type, String tableId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("table_id", tableId);
        HttpClient.post().url("https://www.market.example/api4_news/getTopNews").params(params).build().execute(apiCallback);
    }

    /**
     * All seven ints are always sent. size goes out as num and newsColId as newsclass_id, so page
     * 2, size 20 and newsColId 5 send page "2", num "20" and newsclass_id "5".
     */
    public static void getNewsList(int type, int tableId, int page, int size, int newsColId, int sort, int days, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("table_id", "" + tableId);
        params.put("page", "" + page);
        params.put("num", "" + size);
        params.put("newsclass_id", "" + newsColId);
        params.put("sort", "" + sort);
        params.put("days", "" + days);
        HttpClient.post().url("https://www.market.example/api4_news/getNewsList").params(params).build().execute(apiCallback);
    }

    /**
     * The article id and table id are sent with the credentials, so the server receives the
     * reader's identity with the request.
     */
    public static void getNewsDetail(String newsId, int tableId, String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("news_id", newsId);
        params.put("table_id", "" + tableId);
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/api4_news/getNewsDetail").params(params).build().execute(apiCallback);
    }

    /**
     * Sends no credentials. id goes out as news_id and size as num, the same naming getNewsList
     * uses.
     */
    public static void getNewsCommentList(String id, int page, int size, int sort, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("news_id", id);
        params.put("page", "" + page);
        params.put("num", "" + size);
        params.put("sort", "" + sort);
        HttpClient.post().url("https://www.market.example/api4_news/getNewsCommentList").params(params).build().execute(apiCallback);
    }

    /**
     * Only the comment id is sent, with no user identity.
     */
    public static void clickLike(String id, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", id);
        HttpClient.post().url("https://www.market.example/api4_news/ClickLike").params(params).build().execute(apiCallback);
    }

    /**
     * The comment text goes out as content, with no emptiness check.
     */
    public static void addNewsComment(String id, String content, String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("news_id", id);
        params.put("content", content);
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/api4_news/addCommentContent").params(params).build().execute(apiCallback);
    }

    /**
     * Integer form of getTopNews. Both ints are converted to decimal text before posting.
     */
    public static void getTopNewsByIds(int tableId, int type, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("table_id", "" + tableId);
        params.put("type", "" + type);
        HttpClient.post().url("https://www.market.example/api4_news/getTopNews").params(params).build().execute(apiCallback);
    }

    /**
     * Besides the ids and credentials, this sends title and type_id. cancelCollectNews sends the
     * same id, table and credentials without those two.
     */
    public static void collectNews(String id, int tableId, String account, String appKey, String title, int typeId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("table_id", "" + tableId);
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("title", title);
        params.put("type_id", "" + typeId);
        HttpClient.post().url("https://www.market.example/api4_news/CollectNews").params(params).build().execute(apiCallback);
    }

    /**
     * Mirrors collectNews without title and type_id, and posts to the uncollect endpoint.
     */
    public static void cancelCollectNews(String id, int tableId, String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("table_id", "" + tableId);
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/api4_news/disCollectNews").params(params).build().execute(apiCallback);
    }

    /**
     * areaId goes out as city_id and name as consignee. isDefault is a string put unchanged, so
     * the caller chooses its exact text.
     */
    public static void addUserAddress(String account, String appKey, String mobile, String address, String areaId, String name, String isDefault, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("mobile", mobile);
        params.put("address", address);
        params.put("city_id", areaId);
        params.put("consignee", name);
        params.put("is_default", isDefault);
        HttpClient.post().url("https://www.market.example/Api4SignIns/AddUserAddress").params(params).build().execute(apiCallback);
    }

    /**
     * listUserAddressTagged posts to this same endpoint with an extra tag field.
     */
    public static void listUserAddress(String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/Api4SignIns/ListUserAddress").params(params).build().execute(apiCallback);
    }

    /**
     * Carries the same fields as addUserAddress plus address_id. The area id is the third argument
     * here but the fifth in addUserAddress, so positional calls differ between the two.
     */
    public static void editUserAddress(String account, String appKey, String areaId, String addressId,
                                       String phoneNum, String address, String consignee, String isDefault, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("city_id", areaId);
        params.put("address_id", addressId);
        params.put("mobile", phoneNum);
        params.put("address", address);
        params.put("consignee", consignee);
        params.put("is_default", isDefault);
        HttpClient.post().url("https://www.market.example/Api4SignIns/EditUserAddress").params(params).build().execute(apiCallback);
    }

    /**
     * Identifies the address only by address_id plus credentials.
     */
    public static void deleteUserAddress(String account, String appKey, String addressId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("address_id", addressId);
        HttpClient.post().url("https://www.market.example/Api4SignIns/DeleteUserAddress").params(params).build().execute(apiCallback);
    }

    /**
     * Sends no credentials. feedback goes out as content and phoneNumber as phone.
     */
    public static void saveMessage(String phoneNumber, String feedback, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("content", feedback);
        HttpClient.post().url("https://www.market.example/api4_malls/saveMessage").params(params).build().execute(apiCallback);
    }

    /**
     * page is an int converted to text, while num is passed through as a string.
     */
    public static void getCollectNewsList(String account, String appKey, int page, String num, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("num", num);
        HttpClient.post().url("https://www.market.example/api4_news/getCollectNewsList").params(params).build().execute(apiCallback);
    }

    /**
     * This method puts the account under user_id, while the other methods in this class use
     * userid. carrier goes out as realname and carNo as car_no.
     */
    public static void pickGoods(String orderId, String phone, String carrier, String amount, String carNo, String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", account);
        params.put("appkey", appKey);
        params.put("order_id", orderId);
        params.put("phone", phone);
        params.put("realname", carrier);
        params.put("amount", amount);
        params.put("car_no", carNo);
        HttpClient.post().url("https://www.market.example/api4_orders/pickGoods").params(params).build().execute(apiCallback);
    }

    /**
     * infoId goes out as order_info_id next to order_id.
     */
    public static void sellerPick(String account, String appKey, String orderId, String infoId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("order_id", orderId);
        params.put("order_info_id", infoId);
        HttpClient.post().url("https://www.market.example/api4_orders/sellerPick").params(params).build().execute(apiCallback);
    }

    /**
     * Sends the product id as pid along with the credentials.
     */
    public static void getProductInfo(String account, String appKey, String pid, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("pid", pid);
        HttpClient.post().url("https://www.market.example/api4_malls/getProductInfo").params(params).build().execute(apiCallback);
    }

    /**
     * Delegates to the nine-field overload with null for the delivery type, payment type, address
     * id and delivery date.
     */
    public static void addOnlineWarehouseRecord(String account, String appKey, String rpId, String amount, String promotionCar, ApiCallback<?> apiCallback) {
        // null parameters are not sent
        addOnlineWarehouseRecord(account, appKey, rpId, amount, promotionCar, null, null, null, null, apiCallback);
    }

    /** The order of a delivery: its delivery and payment types, the address id and the delivery date (yyyy-MM-dd). */
    public static void addOnlineWarehouseRecord(String account, String appKey, String rpId, String amount, String promotionCar,
            String deliveryType, String paymentType, String addressId, String deliveryDate, ApiCallback<?> apiCallback) {
        // HashMap accepts null values, so the four delivery fields are put even when the short
        // overload passed null. Whether they reach the request depends on HttpClient's params
        // handling.
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("rp_id", rpId);
        params.put("amount", amount);
        // promotionCar is sent under the key isUseDiscount.
        params.put("isUseDiscount", promotionCar);
        params.put("delivery_type", deliveryType);
        params.put("payment_type", paymentType);
        params.put("address_id", addressId);
        params.put("delivery_date", deliveryDate);
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/addOnlineWarehouseRecord").params(params).build().execute(apiCallback);
    }

    /**
     * brandId goes out as id and warehouseId as wrid, while pid keeps its name. isUseDiscount uses
     * the same key as in addOnlineWarehouseRecord.
     */
    public static void upOnlineWarehouseRecord(String account, String appKey, String brandId, String pid, String warehouseId, String isUseDiscount, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("id", brandId);
        params.put("pid", pid);
        params.put("wrid", warehouseId);
        params.put("isUseDiscount", isUseDiscount);
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/upOnlineWarehouseRecord").params(params).build().execute(apiCallback);
    }

    /**
     * The origin argument is sent as type. No credentials are sent.
     */
    public static void getSupplierCarousels(String origin, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", origin);
        HttpClient.post().url("https://www.market.example/api4_areas/getSupplierCarousels").params(params).build().execute(apiCallback);

    }

    /**
     * androidId is sent under the key uuid together with the credentials.
     */
    public static void addLogisticVisit(String account, String appKey, String androidId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("uuid", androidId);
        HttpClient.post().url("https://www.market.example/api4_users/addLogisticVisit").params(params).build().execute(apiCallback);
    }

    /**
     * No fields at all; only the endpoint is hit.
     */
    public static void getHotKey(ApiCallback<?> apiCallback) {
        HttpClient.post().url("https://www.market.example/Api4Malls/getHotKey").build().execute(apiCallback);
    }

    /**
     * keywords is added as key through addParam with no emptiness check, unlike getMallList, which
     * drops an empty keyword.
     */
    public static void getSearchList(String keywords, ApiCallback<?> apiCallback) {
        HttpClient.post().url("https://www.market.example/Api4Malls/getSearchlist").addParam("key", keywords).build().execute(apiCallback);
    }

    /**
     * userid, page and limit are always sent, and the three filters only when non-empty. For
     * example, cityId "", productId "7" and keywords null send userid, product_id "7", page and
     * limit.
     */
    public static void getMallList(String userId, String cityId, String productId, int page, int size, String keywords, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        if (!TextUtils.isEmpty(cityId)) {
            params.put("delivery_city", cityId);
        }
        if (!TextUtils.isEmpty(productId)) {
            params.put("product_id", productId);
        }
        if (!TextUtils.isEmpty(keywords)) {
            params.put("keyword", keywords);
        }
        // size goes out as limit, so page 1 and size 20 send page "1" and limit "20".
        params.put("page", "" + page);
        params.put("limit", "" + size);
        HttpClient.post().url("https://www.market.example/api4_malls/getMallList").params(params).build().execute(apiCallback);
    }

    /**
     * areaType is the only field, added as type through addParam.
     */
    public static void getCitiesByType(String areaType, ApiCallback<?> apiCallback) {
        HttpClient.post().url("https://www.market.example/api4_areas/getCitiesByType").addParam("type", areaType).build().execute(apiCallback);
    }

    /**
     * Sends only the credential pair. checkSignin posts the same pair to a separate check
     * endpoint.
     */
    public static void everydaySignin(String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/Api4SignIns/EverydaySignin").params(params).build().execute(apiCallback);
    }

    /**
     * Carries the same fields as everydaySignin, sent to the check endpoint.
     */
    public static void checkSignin(String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/Api4SignIns/CheckSignin").params(params).build().execute(apiCallback);
    }

    /**
     * Posts message and location without files. addUserSignInWithPics uses the same endpoint and
     * also attaches images.
     */
    public static void addUserSignIn(String account, String appKey, String message, String location, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("message", message);
        params.put("location", location);
        HttpClient.post().url("https://www.market.example/Api4SignIns/AddUserSignIn").params(params).build().execute(apiCallback);
    }

    /**
     * Builds the same four fields as addUserSignIn, then adds one multipart part per file. An
     * empty list produces the same request as addUserSignIn, and a null list throws on size().
     */
    public static void addUserSignInWithPics(String account, String appKey, String message, String location, List<File> fList, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("message", message);
        params.put("location", location);
        FormRequestBuilder requestBuilder = HttpClient.post().url("https://www.market.example/Api4SignIns/AddUserSignIn").params(params);
        // Part names are numbered from zero in list order, so three files become parts file0,
        // file1 and file2, each using its own File.getName() as file name.
        for (int i = 0; i < fList.size(); i++) {
            String fileName = fList.get(i).getName();
            requestBuilder = requestBuilder.addFile("file" + i, fileName, fList.get(i));
        }
        requestBuilder.build().execute(apiCallback);
    }

    /**
     * isMySign goes out as is_mine and size as num. page and size are converted to text.
     */
    public static void listUserSignIn(String account, String appKey, String isMySign, int size, int page, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("is_mine", isMySign);
        params.put("num", "" + size);
        params.put("page", "" + page);
        HttpClient.post().url("https://www.market.example/Api4SignIns/ListUserSignIn").params(params).build().execute(apiCallback);
    }

    /**
     * Sets the stock warning of one release (stock_amount + rpid) on the warehouse records
     * endpoint, which answers success 2 when it is set.
     */
    public static void setStockWarning(String account, String appKey, String amount, String page, String productId, ApiCallback<?> apiCallback) {
        // Argument order matches getAllWarehouseRecords, so a blank page is simply left out of the
        // request.
        getAllWarehouseRecords(account, appKey, amount, page, productId, apiCallback);
    }

    /**
     * Only the credentials are fixed, and page, stock_amount and rpid each go out only when
     * non-empty. For example, amount "50", page "" and productId "12" send userid, appkey,
     * stock_amount "50" and rpid "12".
     */
    public static void getAllWarehouseRecords(String account, String appKey, String amount, String page, String productId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        if (!TextUtils.isEmpty(page))
            params.put("page", page);
        if (!TextUtils.isEmpty(amount))
            params.put("stock_amount", amount);
        if (!TextUtils.isEmpty(productId)) {
            params.put("rpid", productId);
        }
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/getAllWarehouseRecords")
                .params(params).build().execute(apiCallback);
    }

    /**
     * The selected date is an int sent as selectdate in decimal form, along with page and limit.
     */
    public static void getSelectedDaySales(String account, String appKey, int page, int limit, int date, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        params.put("selectdate", "" + date);
        HttpClient.post().url("https://www.market.example/Api4Users/getSelectedDaySales").params(params).build().execute(apiCallback);
    }

    /**
     * Here date is a String that is still concatenated with "", so a null date is sent as the text
     * null, while a real value passes unchanged.
     */
    public static void getDaySaleDetail(String account, String appKey, int page, int limit, String date, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        params.put("date", "" + date);
        HttpClient.post().url("https://www.market.example/Api4Users/getDaySaleDetail").params(params).build().execute(apiCallback);

    }

    /**
     * Sends only the credential pair.
     */
    public static void getUserSalesStatistics(String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().url("https://www.market.example/api4_users/getUserSalesStatistics").params(params).build().execute(apiCallback);
    }

    /**
     * start_date and end_date are put unconditionally. getUserProfitStatistics, in contrast, drops
     * empty dates.
     */
    public static void getNewUserProfitStatistics(String account, String appKey, int page, int limit, String start, String end, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        params.put("start_date", start);
        params.put("end_date", end);
        HttpClient.post().url("https://www.market.example/api4_users/getNewUserProfitStatistics").params(params).build().execute(apiCallback);

    }

    /**
     * Builds the same field set as getNewUserProfitStatistics but posts to the storage-record
     * endpoint, and the dates are again always put.
     */
    public static void getStorageRecord(String account, String appKey, int page, int limit, String start, String end, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        params.put("start_date", start);
        params.put("end_date", end);
        HttpClient.post().url("https://www.market.example/api4_warehouseStocks/getStorageRecord").params(params).build().execute(apiCallback);
    }

    /**
     * No fields are sent.
     */
    public static void getBrands(ApiCallback<?> apiCallback) {
        HttpClient.post().url("https://www.market.example/api4_areas/getBrands").build().execute(apiCallback);
    }

    /**
     * No fields are sent.
     */
    public static void getProductAndLevels(ApiCallback<?> apiCallback) {
        HttpClient.post().url("https://www.market.example/api4_areas/getProductAndLevels").build().execute(apiCallback);

    }

    /**
     * Builds the request without a params map. is_origin is added only for non-empty text, so null
     * or "" asks for all areas unfiltered.
     */
    public static void getAllArea(String text, ApiCallback<?> apiCallback) {
        FormRequestBuilder requestBuilder = HttpClient.post().url("https://www.market.example/api4_areas/getAllArea");
        if (!TextUtils.isEmpty(text))
            requestBuilder = requestBuilder.addParam("is_origin", text);
        requestBuilder.build().execute(apiCallback);
    }

    /**
     * The cost price is left out when null or empty.
     */
    public static void addOfflineWarehouseRecord(String account, String appKey, String brandId, String productLevelId,
                                                 String city, String deliveryCityId, String depotCityId, String address,
                                                 String costPrice, String amount, String production, List<File> fileList, ApiCallback<?> apiCallback) {
        // Parameter names map to other field names: city becomes city_id, address becomes
        // depot_address and production becomes production_date. Every field except cost_price is
        // put without checks.
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("brand_id", brandId);
        params.put("product_level_id", productLevelId);
        params.put("city_id", city);
        params.put("delivery_city_id", deliveryCityId);
        params.put("depot_city_id", depotCityId);
        params.put("depot_address", address);
        params.put("production_date", production);//生产日期
        if (!TextUtils.isEmpty(costPrice)) {
            params.put("cost_price", costPrice);//成本价
        }
        params.put("amount", amount);//数量

        // The builder is reassigned after each addFile, so every part is added to the builder
        // whose build() is finally called.
        FormRequestBuilder requestBuilder = HttpClient.post().url("https://www.market.example/api4_warehouseStocks/addOfflineWarehouseRecord").params(params);
        // Each report file becomes part release_product_report0, release_product_report1 and so on
        // in list order. An empty list sends the form alone, and a null list throws on size().
        for (int i = 0; i < fileList.size(); i++) {
            String fileName = fileList.get(i).getName();
            requestBuilder = requestBuilder.addFile("release_product_report" + i, fileName, fileList.get(i));
        }
        requestBuilder.build().execute(apiCallback);
    }

    /**
     * Sends no credentials, only paging as decimal text.
     */
    public static void getFinancialPage(int page, int limit, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        HttpClient.post().url("https://www.market.example/Api4Financials/getFinancialPage").params(params).build().execute(apiCallback);

    }

    /**
     * status is an int sent as text, so 0 becomes "0". It is placed before the credentials, but
     * map order does not matter in a HashMap.
     */
    public static void getMyFinancial(String account, String appKey, int status, int page, int limit, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("status", "" + status);
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        HttpClient.post().url("https://www.market.example/Api4Financials/MyFinancial").params(params).build().execute(apiCallback);

    }

    /**
     * Paged like getMyFinancial, but without status.
     */
    public static void getMyFinancialFundList(String account, String appKey, int page, int limit, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        HttpClient.post().url("https://www.market.example/Api4Financials/MyFinancialFundList").params(params).build().execute(apiCallback);

    }

    /**
     * The financial id is sent as fp_id, with no credentials.
     */
    public static void getFinancialDetail(String financialId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("fp_id", financialId);
        HttpClient.post().url("https://www.market.example/Api4Financials/getFinancialDetail").params(params).build().execute(apiCallback);

    }

    /**
     * amount is an int here, so fractional quantities cannot be passed. It is sent as decimal
     * text.
     */
    public static void addBuyFinancial(String account, String appKey, String financialProductId, int amount, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("financial_product_id", financialProductId);
        params.put("amount", "" + amount);
        HttpClient.post().url("https://www.market.example/Api4Financials/addBuyFinancial").params(params).build().execute(apiCallback);

    }

    /**
     * The discount value goes out as update_price, and id identifies the record.
     */
    public static void changeOrderDiscount(String account, String appKey, String id, String discount, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("id", id);
        params.put("update_price", discount);
        HttpClient.post().url("https://www.market.example/Api4Orders/changOrderDiscount").params(params).build().execute(apiCallback);
    }

    /**
     * The phone number goes out as username, and type is optional and dropped when empty. params()
     * is called before url(), which also works in the methods below.
     */
    public static void getCaptchaImage(String phone, String type, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getCaptImg").build().execute(apiCallback);
    }

    /**
     * One of the two GET requests in the class; it sends no fields.
     */
    public static void getPointCarousel(ApiCallback<?> apiCallback) {
        HttpClient.get().url("https://www.market.example/Api4UserPoints/PointCarousel").build().execute(apiCallback);
    }

    /**
     * All three fields are put without checks, and the captcha text is sent under the capitalised
     * key Captcha.
     */
    public static void sendMessage(String phone, String type, String captImg, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("type", type);
        params.put("Captcha", captImg);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/sendMsg").build().execute(apiCallback);
    }

    /**
     * Paged list sending credentials plus page and limit as text.
     */
    public static void getUserPointList(String account, String appKey, int page, int limit, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        HttpClient.post().params(params).url("https://www.market.example/Api4UserPoints/getUserPointList").build().execute(apiCallback);

    }

    /**
     * Carries the same fields as getUserPointList, sent to the points mall endpoint.
     */
    public static void getMallPage(String account, String appKey, int page, int limit, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        HttpClient.post().params(params).url("https://www.market.example/Api4UserPoints/getMallPage").build().execute(apiCallback);

    }

    /**
     * The recipient fields use bracketed keys such as PointRecord[realname], so they go out nested
     * under PointRecord, while id and num are top-level fields.
     */
    public static void pointBuy(String account, String appKey, String id, String realName, String phone, String dftAddress, String num, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("id", id);
        params.put("PointRecord[realname]", realName);
        params.put("PointRecord[mobile]", phone);
        params.put("PointRecord[address]", dftAddress);
        params.put("num", num);
        HttpClient.post().params(params).url("https://www.market.example/Api4UserPoints/pointBuy").build().execute(apiCallback);
    }

    /**
     * Posts to the same endpoint as listUserAddress but adds tag with the fixed value 1.
     */
    public static void listUserAddressTagged(String accountText, String appKeyText, int addressAreaId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", accountText);
        params.put("appkey", appKeyText);
        params.put("tag", "1");
        HttpClient.post().url("https://www.market.example/Api4SignIns/ListUserAddress").params(params).build().execute(apiCallback);
    }

    /**
     * brandName is sent as name and realName as realname. Each file becomes part pic0, pic1 and so
     * on in list order.
     */
    public static void identifyCompany(String account, String appKey, String brandName,String realName, List<File> fList, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("name", brandName);
        params.put("realname", realName);
        FormRequestBuilder requestBuilder = HttpClient.post().url("https://www.market.example//api4Users/identifyCompany").params(params);
        for (int i = 0; i < fList.size(); i++) {
            // This loop discards addFile's return value, unlike the other file loops, which
            // reassign requestBuilder.
            requestBuilder.addFile("pic" + i, fList.get(i).getName(), fList.get(i));
        }
        requestBuilder.build().execute(apiCallback);
    }

    /**
     * appCodeText goes out as app_type, and page is converted to text.
     */
    public static void getFundDetails(String account, String appKey, int page, String appCodeText, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", "" + page);
        params.put("app_type", appCodeText);
        HttpClient.post().params(params).url("https://www.market.example/api4_warehouseStocks/getFundDetails").build().execute(apiCallback);
    }

    /**
     * Sends no credentials. androidId goes out as mac_address and userAgent as user_agent.
     */
    public static void appDownload(String androidId, String userAgent, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("mac_address", androidId);
        params.put("user_agent", userAgent);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/AppdownLoad").build().execute(apiCallback);
    }

    /**
     * type is put unchanged next to the credentials.
     */
    public static void getCompanyAudit(String account, String appKey, String type, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("type", type);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getCompanyAudit").build().execute(apiCallback);
    }

    /**
     * The caller builds the whole text form, including credentials, so this method adds no fields
     * of its own. Each map key becomes a part name and each File's getName() the file name.
     */
    public static void updateCompanyAudit(Map<String, String> params, Map<String, File> fMap, ApiCallback<?> apiCallback) {
        FormRequestBuilder requestBuilder = HttpClient.post().params(params);
        // A null fMap throws here, and an empty map skips the loop and sends text fields only.
        if (!fMap.isEmpty()) {
            // Parts are added in the iteration order of the map the caller passes, which for a
            // HashMap is unspecified.
            for (Map.Entry<String, File> entry : fMap.entrySet()) {
                requestBuilder = requestBuilder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
            }
        }
        requestBuilder.url("https://www.market.example/api4_users/updateCompanyAudit").build().execute(apiCallback);
    }

    /**
     * Same pattern as updateCompanyAudit, with free-form fields and files from caller maps, but
     * posting to the offline warehouse record endpoint. Part names here are the caller's keys, not
     * the numbered names of addOfflineWarehouseRecord.
     */
    public static void addOfflineWarehouseRecordWithFiles(Map<String, String> params, Map<String, File> fMap, ApiCallback<?> apiCallback) {
        FormRequestBuilder requestBuilder = HttpClient.post().params(params);
        if (!fMap.isEmpty()) {
            for (Map.Entry<String, File> entry : fMap.entrySet()) {
                requestBuilder = requestBuilder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
            }
        }
        requestBuilder.url("https://www.market.example/api4_warehouseStocks/addOfflineWarehouseRecord").build().execute(apiCallback);
    }

    /**
     * Takes the same arguments as getSellProducts but calls a different endpoint.
     */
    public static void getAppSellProducts(String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().params(params).url("https://www.market.example/api4_warehouseStocks/getAppSellProducts").build().execute(apiCallback);
    }

    /**
     * page is a String passed through unchanged and limit an int converted to text. Each date is
     * sent only when non-empty, so null or "" leaves that end of the range open.
     */
    public static void getUserSalesStatisticLists(String account, String appKey, String page, int limit, String start, String end, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", page);
        params.put("limit", "" + limit);
        if (!TextUtils.isEmpty(start))
            params.put("start_date", start);
        if (!TextUtils.isEmpty(end))
            params.put("end_date", end);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getUserSalesStatisticLists").build().execute(apiCallback);
    }

    /**
     * confirmPassword goes out as repassword and smsCode as mobile_code. No check is made here
     * that the two passwords match.
     */
    public static void register(String username, String password, String confirmPassword,String smsCode, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("repassword", confirmPassword);
        params.put("mobile_code", smsCode);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/register").build().execute(apiCallback);
    }

    /**
     * Builds the same optional-date rule and field set as getUserSalesStatisticLists, sent to the
     * profit statistics endpoint.
     */
    public static void getUserProfitStatistics(String account, String appKey, String page, int limit, String start, String end, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page", page);
        params.put("limit", "" + limit);
        if (!TextUtils.isEmpty(start))
            params.put("start_date", start);
        if (!TextUtils.isEmpty(end))
            params.put("end_date", end);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getUserProfitStatistics").build().execute(apiCallback);
    }

    /**
     * Updates one record's cost_price, and id names the record.
     */
    public static void upOrderInfoCostPrice(String account, String appKey, String id, String costPrice, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("id", id);
        params.put("cost_price", costPrice);
        HttpClient.post().params(params).url("https://www.market.example/api4_orders/upOrderInfoCostPrice").build().execute(apiCallback);
    }

    /**
     * Sends type alone, with no credentials.
     */
    public static void getProductByType(String type, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpClient.post().params(params).url("https://www.market.example/api4_malls/getProductByType").build().execute(apiCallback);
    }

    /**
     * time is put unchanged next to the credentials.
     */
    public static void getJpushMessagesStatus(String time, String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("time", time);
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getJpushMessagesStatus").build().execute(apiCallback);
    }

    /**
     * Sends only the credential pair.
     */
    public static void getJpushMessages(String account, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getJpushMessages").build().execute(apiCallback);
    }

    /**
     * The phone number goes out as username, and tags is sent as tag. No userid or appkey is sent.
     */
    public static void login(String phone, String password,String tags, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("tag", tags);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/login").build().execute(apiCallback);
    }

    /**
     * The last argument is the repeated entry of the new password.
     */
    public static void updatePassword(String userId, String appKey, String oldPassword, String newPassword, String confirmPassword, ApiCallback<?> apiCallback) {
        // Parameter-to-field mapping: oldPassword becomes oldpassword, newPassword becomes
        // newpassword and the confirmation becomes renewpassword.
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("oldpassword", oldPassword);
        params.put("newpassword", newPassword);
        params.put("renewpassword", confirmPassword);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/updatePassword").build().execute(apiCallback);
    }

    /**
     * userKey fills the appkey field, and price goes out as fund_price.
     */
    public static void addFundDetail(String userId, String userKey, String price, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", userKey);
        params.put("fund_price", price);
        HttpClient.post().params(params).url("https://www.market.example/api4_warehouseStocks/addFundDetail").build().execute(apiCallback);
    }

    /**
     * userKey fills the appkey field; nothing else is sent.
     */
    public static void getUserBankInfos(String userId, String userKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", userKey);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getUserBankInfos").build().execute(apiCallback);
    }

    /**
     * appType goes out as app_type, the same key getFundDetails uses.
     */
    public static void appShare(String userId, String userKey, String appType, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", userKey);
        params.put("app_type", appType);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/AppShare").build().execute(apiCallback);
    }

    /**
     * Sends only the credential pair, with userKey as appkey.
     */
    public static void getUserJpushMessages(String userId, String userKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", userKey);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getUserJpushMessages").build().execute(apiCallback);
    }

    /**
     * Sends no credentials. provinceId goes out as delivery_city, the key getMallList uses for its
     * city id, and pid as product_id. Both are omitted when empty.
     */
    public static void getQuotationsList(int limit,int page, String provinceId,String pid, ApiCallback<?> apiCallback){
        Map<String, String> params = new HashMap<>();
        params.put("limit","" + limit);
        params.put("page", "" + page);
        if (!TextUtils.isEmpty(provinceId)){
            params.put("delivery_city",provinceId);
        }
        if (!TextUtils.isEmpty(pid)){
            params.put("product_id",pid);
        }
        HttpClient.post().params(params).url("https://www.market.example/api4_malls/quotationsList").build().execute(apiCallback);

    }

    /**
     * First half of password recovery, sending the phone as username and the SMS code as
     * mobile_code.
     */
    public static void findPasswordStepOne(String phone, String smsCode, ApiCallback<?> apiCallback) {

        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("mobile_code", smsCode);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/findPasswordStepOne").build().execute(apiCallback);
    }

    /**
     * Second half of password recovery, sending the phone and the new password twice but no SMS
     * code.
     */
    public static void findPasswordStepTwo(String phone, String password, String confirmPassword, ApiCallback<?> apiCallback) {

        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("repassword", confirmPassword);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/findPasswordStepTwo").build().execute(apiCallback);
    }

    /**
     * feedbackContent goes out as message. saveMessage sends content instead and takes no
     * credentials.
     */
    public static void addCustomerMessage(String userId, String appKey, String feedbackContent, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("message", feedbackContent);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/addCustomerMessage").build().execute(apiCallback);
    }

    /**
     * The caller's map is posted as the whole form, so it must already contain userid and appkey.
     * editUserRealname, editUserEmail and editUserCity post to this same endpoint with one field
     * each.
     */
    public static void editUserInfo(Map<String, String> map, ApiCallback<?> apiCallback) {
        HttpClient.post().params(map).url("https://www.market.example/api4_users/editUserInfo").build().execute(apiCallback);
    }
    /**
     * name is sent under the key alipay next to the credentials.
     */
    public static void updateUserAlipay(String userId, String appKey, String name, ApiCallback<?> apiCallback){
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("alipay", name);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/updateUserAlipay").build().execute(apiCallback);
    }


    /**
     * Sends only the credential pair.
     */
    public static void getUserFundStatistics(String userId, String appKey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/getUserFundStatistics").build().execute(apiCallback);
    }

    /**
     * Sets a new password with an SMS code instead of the old password, sending newPass as
     * password and smsCode as mobile_code.
     */
    public static void updatePasswordByCode(String userId, String appKey, String newPass, String smsCode, ApiCallback<?> apiCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("password", newPass);
        params.put("mobile_code", smsCode);
        HttpClient.post().params(params).url("https://www.market.example/api4Users/updatePassbyCode").build().execute(apiCallBack);
    }

    /**
     * accName goes out as realname, with no other profile fields.
     */
    public static void editUserRealname(String userId, String appKey, String accName, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("realname", accName);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/editUserInfo").build().execute(apiCallback);
    }

    /**
     * Changes only the email field through the shared profile-edit endpoint.
     */
    public static void editUserEmail(String userId, String appKey, String email, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("email", email);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/editUserInfo").build().execute(apiCallback);
    }
    /**
     * Posts an empty map, so is_origin is never sent. The result matches getAllArea with empty
     * text.
     */
    public static void getAllAreaAll(ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        HttpClient.post().params(params).url("https://www.market.example/api4_areas/getAllArea").build().execute(apiCallback);
    }

    /**
     * cityId goes out as city_id through the profile-edit endpoint.
     */
    public static void editUserCity(String userId, String appKey, String cityId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("appkey", appKey);
        params.put("city_id", cityId);
        HttpClient.post().params(params).url("https://www.market.example/api4_users/editUserInfo").build().execute(apiCallback);
    }

    /**
     * Argument order differs from publishQuoteProduct: oddBatch comes before underNet and
     * guarantyDeposit, and note is second to last. The field keys are the same as there, plus
     * is_supplier.
     */
    public static void publishQuoteProductSupplier(String account, String appKey, String warehouseId, String price, String logisPrice, String inPrice, String amount, String oddBatch, String underNet, String guarantyDeposit,
                                                   String note, String isSupplier, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("id", warehouseId);
        params.put("price", price);
        params.put("logistics_price", logisPrice);
        params.put("unload_price", inPrice);
        params.put("amount", amount);
        params.put("odd_storage_period", oddBatch);
        params.put("undercarriage", underNet);
        params.put("odd_bond", guarantyDeposit);
        // Same rule as publishQuoteProduct for the note.
        if (!TextUtils.isEmpty(note))
            params.put("backup", note);
        // isSupplier is put unchanged, with no emptiness check.
        params.put("is_supplier", isSupplier);
        HttpClient.post().params(params).url("https://www.market.example/Api4WarehouseStocks/publishQuoteProduct").build().execute(apiCallback);
    }

    /**
     * Paged list sending credentials, page and limit.
     */
    public static void getPendingOrder(String account, String appKey,int page,int limit, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("page","" + page);
        params.put("limit","" + limit);
        HttpClient.post().params(params).url("https://www.market.example/api4_orders/getPendingOrder").build().execute(apiCallback);
    }

    /**
     * Paged tender list; the int arguments are converted to text.
     */
    public static void getTenderList(String account, String appKey,int page,int limit, ApiCallback<?> apiCallback){
        Map<String, String> params = new HashMap<>();
        params.put("userid",account);
        params.put("appkey",appKey);
        params.put("page","" + page);
        params.put("limit","" + limit);
        HttpClient.post().params(params).url("https://www.market.example/Api4OpenTender/getTenderList").build().execute(apiCallback);
    }

    /**
     * Carries the same fields as getTenderList, sent to the traded-tender endpoint.
     */
    public static void getTradedTender(String account, String appKey,int page,int limit, ApiCallback<?> apiCallback){
        Map<String, String> params = new HashMap<>();
        params.put("userid",account);
        params.put("appkey",appKey);
        params.put("page","" + page);
        params.put("limit","" + limit);
        HttpClient.post().params(params).url("https://www.market.example/Api4OpenTender/getTradedTender").build().execute(apiCallback);
    }

    /**
     * The tender id goes out as tid. addTenderOffer sends it as tender_id instead.
     */
    public static void getOfferDetail(String account,String appKey,String tenderId, ApiCallback<?> apiCallback){
        Map<String, String> params = new HashMap<>();
        params.put("userid",account);
        params.put("appkey",appKey);
        params.put("tid",tenderId);
        HttpClient.post().params(params).url("https://www.market.example/Api4OpenTender/getOfferDetail").build().execute(apiCallback);
    }

    /**
     * wareHousePrice goes out as price. brand and backup are each sent only when non-empty.
     */
    public static void addTenderOffer(String account,String appKey,String tenderId,String wareHousePrice,
                                      String brandName,String note, ApiCallback<?> apiCallback){
        Map<String, String> params = new HashMap<>();
        params.put("userid", account);
        params.put("appkey", appKey);
        params.put("tender_id",tenderId);
        params.put("price",wareHousePrice);
        if (!TextUtils.isEmpty(brandName)){
            params.put("brand",brandName);
        }
        if (!TextUtils.isEmpty(note)){
            params.put("backup",note);
        }
        HttpClient.post().params(params).url("https://www.market.example/Api4OpenTender/addTenderOffer").build().execute(apiCallback);
    }

    /**
     * Besides the credentials, always sends is_seller as the fixed string 2.
     */
    public static void getMyFund(String userid, String appkey, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("appkey", appkey);
        params.put("is_seller","2");
        HttpClient.post().params(params).url("https://www.market.example/api4Financials/getMyFund").build().execute(apiCallback);
    }

    /**
     * A GET for a version file on a separate download host, with no fields.
     */
    public static void getSellerVersion(ApiCallback<?> apiCallback) {
        HttpClient.get().url("https://download.market.example/apk/seller_version.xml").build().execute(apiCallback);
    }

    /**
     * Reads userid and appkey from AppSettings through the application context instead of taking
     * them as arguments, so a logged-out state shows up as whatever AppSettings returns.
     */
    public static void getOrderDetail(Context applicationContext, String orderId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", AppSettings.getAccount(applicationContext.getApplicationContext()));
        params.put("appkey", AppSettings.getAppKey(applicationContext.getApplicationContext()));
        params.put("order_id", orderId);
        HttpClient.post().params(params).url("https://www.market.example/api4Orders/getOrderDetail").build().execute(apiCallback);
    }

    /**
     * Uses the same AppSettings credential lookup as getOrderDetail, sent to the delivery record
     * endpoint.
     */
    public static void getDeliveryRecord(Context applicationContext, String orderId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", AppSettings.getAccount(applicationContext.getApplicationContext()));
        params.put("appkey", AppSettings.getAppKey(applicationContext.getApplicationContext()));
        params.put("order_id", orderId);
        HttpClient.post().params(params).url("https://www.market.example/api4Orders/getDeliveryRecord").build().execute(apiCallback);

    }

    /**
     * Sends only product_id, with no credentials.
     */
    public static void getQuotesList(String productId, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        HttpClient.post().url("https://www.market.example/Api4Malls/QuotesList").params(params).build().execute(apiCallback);
    }

    /**
     * type is the only field.
     */
    public static void getRelatedNews(String type, ApiCallback<?> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpClient.post().url("https://www.market.example/Api4News/getRelatedNews").params(params).build().execute(apiCallback);
    }


    /**
     * provinceId and cityId are checked only for null, so empty strings are still sent. pid is
     * always put in the map.
     */
    public static void getQuotationsListByCity(String cityId,String provinceId, String pid, ApiCallback<?> apiCallback){
        // A call with both ids null sends product_id alone.
        Map<String, String> params = new HashMap<>();
        if (provinceId != null){
            params.put("province_id",provinceId);
        }
        params.put("product_id",pid);
        if (cityId != null) {
            params.put("city_id", cityId);
        }
        HttpClient.post().url("https://www.market.example/Api4Malls/getQuotationsList").params(params).build().execute(apiCallback);
    }

    /**
     * Both ids are put without checks. pid keeps its name, but getQuotationsListByCity sends the
     * product id as product_id instead.
     */
    public static void getCityLevel(String pid, String provinceId, ApiCallback<?> apiCallback){
        Map<String, String> params = new HashMap<>();
        params.put("pid",pid);
        params.put("province_id",provinceId);
        HttpClient.post().url("https://www.market.example/Api4Malls/getCityLevel").params(params).build().execute(apiCallback);

    }

    /**
     * selectionLevel picks between province-only and city queries. The first data entry must
     * exist, and for selectionLevel n above 0 its city list needs at least n entries.
     */
    public static void getQuotationDetail(int selectionLevel, String cityLevel, CityAndLevelMultiEntity cityLevelBean, String pid, ApiCallback<?> apiCallback){
        Map<String,String> params = new HashMap<>();
        //选择项为0时只传省id，否则同时传城市id和省id
        if (selectionLevel == 0){
            // Each id is turned into text by concatenation with "", so a numeric id of 3 becomes
            // "3".
            params.put("province_id",cityLevelBean.getData().get(0).getAll_province().getProvince_id() + "");
        }else {
            // The city index is shifted down by one, so selectionLevel 1 takes the first city and
            // selectionLevel 3 the third.
            params.put("city_id", cityLevelBean.getData().get(0).getCity_level().get(selectionLevel -1).getCity_id() + "");
            params.put("province_id", cityLevelBean.getData().get(0).getAll_province().getProvince_id() + "");
        }
        // pid is always sent, and product_levels_id only when cityLevel is not null, so an empty
        // string is still sent.
        params.put("pid",pid);
        if (cityLevel != null) {
            params.put("product_levels_id", cityLevel);
        }
        HttpClient.post().url("https://www.market.example//Api4Malls/getQuotationDetail").params(params).build().execute(apiCallback);
    }
}
