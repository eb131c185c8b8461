/*
 * Static helpers used across the app's screens. Login state, user info, certification statuses and
 * the customer-service conversation are all kept in PrefsUtils' preferences file, with objects
 * stored as Gson JSON strings. saveUser writes both the full JSON and separate status ints, and
 * checkSupplier reads one of those ints. Directory helpers build on MediaFileUtils' app folder.
 * The number and date formatters create a new formatter on every call.
 */
package util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obberex.seller.bean.Msg;
import com.obberex.seller.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用的通用工具：提示、格式化、登录状态与用户信息、目录、图片、客服留言。
 */
public class AppUtils {
    /**
     * Preference key holding the User serialized as JSON by saveUser and read back by getUser.
     */
    private static final String KEY_USER = "userinfo";
    /**
     * Preference key for the customer-service conversation, stored as a JSON list of Msg.
     */
    private static final String KEY_LEAVE_MESSAGES = "leave_messages";

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** 取字符串资源，并用 args 填入其中的 %s */
    public static String formatRes(Context context, int resId, String... args) {
        // With no args the plain string is returned; otherwise the args fill the resource's format
        // specifiers in order.
        return args.length == 0 ? context.getResources().getString(resId)
                : context.getResources().getString(resId, (Object[]) args);
    }

    public static boolean isLoggedIn(Context context) {
        // Logged in means both the stored account and the stored app key are non-empty; if either
        // is missing the user counts as logged out.
        return !TextUtils.isEmpty(PrefsUtils.getAccount(context)) && !TextUtils.isEmpty(PrefsUtils.getAppKey(context));
    }

    /** 本地保存的用户信息，没有时为 null */
    public static User getUser(Context context) {
        String json = PrefsUtils.getString2(context, KEY_USER, null);
        // An absent or empty stored value yields null rather than an empty User.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
    }

    /** 保存用户信息，并把各项认证状态存到认证中心读取的键下 */
    public static void saveUser(Context context, User user) {
        PrefsUtils.putString2(context, KEY_USER, new Gson().toJson(user));
        // The four status ints are also kept under their own keys, so checks such as checkSupplier
        // can read one value without parsing the whole JSON.
        PrefsUtils.putInt2(context, "issupplier", user.is_supplier);
        PrefsUtils.putInt2(context, "supplier_status", user.supplier_status);
        PrefsUtils.putInt2(context, "vip_company_status", user.vip_status);
        PrefsUtils.putInt2(context, "delivery_status", user.delivery_status);
    }

    /** 已通过供应商认证返回 true；否则提示先去认证并返回 false */
    public static boolean checkSupplier(Activity activity) {
        // Status 2 is the only passing value; when nothing has been stored yet the default 1
        // applies, so the check fails and the toast is shown.
        if (PrefsUtils.getInt2(activity, "supplier_status", 1) == 2) {
            return true;
        }
        showToast(activity, "请先在认证中心完成供应商认证");
        return false;
    }

    /** 推送别名设为当前用户的 id，按用户推送消息 */
    public static void updatePushAlias(Context context) {
        // The stored account id becomes the alias, with sequence number 0.
        JPushInterface.setAlias(context, 0, PrefsUtils.getAccount(context));
    }

    public static boolean isMobileNumber(String mobile) {
        // Matches exactly 11 digits: a 1, then a digit from 3 to 9, then 9 more. For example
        // 13812345678 passes and 12812345678 fails.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmailValid(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name; 0 is returned when that
        // resource is not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 应用在存储卡上的目录（与 MediaFileUtils 同一个） */
    public static String getAppDirectory() {
        return MediaFileUtils.getAppDirectory().getAbsolutePath();
    }

    /** 认证资料图片的目录 */
    public static String getBricDirectory() {
        return getAppDirectory() + File.separator + "bric";
    }

    public static String getStorageDirectory() {
        return getAppDirectory();
    }

    public static String createImageName() {
        // The name has the form IMG_yyyyMMdd_HHmmss_SSS.jpg; the milliseconds make names created
        // within the same second differ.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
    }

    /** 相册/裁剪返回的图片 Uri */
    public static Uri resolveImageUri(Intent data, Activity activity) {
        // Only the intent's data Uri is returned; the activity argument is not used.
        return data.getData();
    }

    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the recycle below runs only
        // after compression has finished reading the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Delegates unchanged to bitmapToBytes.
        return bitmapToBytes(bmp, needRecycle);
    }

    /** 把 view 当前的画面连同分享的上下边框做成分享图片 */
    public static Bitmap createShareImage(Context context, View view) {
        return ScreenshotHelper.captureWithFrame(context, view);
    }

    public static ProgressDialog createLoadingDialog(Context context, String message,
                                                     DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // A touch outside the dialog never dismisses it; back cancels it only when cancelable is
        // true, and then cancelListener runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /** activity 是否还在本应用的任务栈里 */
    public static boolean isActivityAvailable(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 running tasks and matches className against each task's base or top
        // activity.
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
            if ((task.baseActivity != null && className.equals(task.baseActivity.getClassName()))
                    || (task.topActivity != null && className.equals(task.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    public static String formatDecimal(double value) {
        // Always two decimals, e.g. 3.5 → "3.50"; DecimalFormat rounds with its default HALF_EVEN
        // mode.
        return new DecimalFormat("0.00").format(value);
    }

    /** 0.0192 → "1.92%" */
    public static String formatPercent(float value) {
        return new DecimalFormat("0.00").format(value * 100) + "%";
    }

    /** 正数前加 "+"，如 100 → "+100.00" */
    public static String formatSigned(float value) {
        // Zero and negative values get no added sign, and negatives keep their own minus, e.g. -2
        // → "-2.00".
        return (value > 0 ? "+" : "") + new DecimalFormat("0.00").format(value);
    }

    /** 秒级时间戳按 pattern 格式化 */
    public static String formatTimestamp(String pattern, int seconds) {
        // The seconds are widened to long before multiplying by 1000, so large timestamps do not
        // overflow int.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    /** 按 pattern 解析出毫秒时间，解析不了为 0 */
    public static long parseTime(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            // An unparseable string gives 0.
            return 0;
        }
    }

    /** 账单分组标题：本月为"本月"，其余为"yyyy年MM月" */
    public static String getMonthText(String date, Activity activity) {
        // Only the first seven characters (yyyy-MM) are compared with the current month; null or
        // shorter input becomes an empty prefix, which never matches.
        String month = date == null || date.length() < 7 ? "" : date.substring(0, 7);
        if (month.equals(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
            return "本月";
        }
        // For other months the dash becomes 年 and 月 is appended, giving yyyy年MM月.
        return month.replace("-", "年") + "月";
    }

    /** 去掉标题里的 html 标签，如 <font color=red> */
    public static String stripHtml(String html) {
        // Html.fromHtml drops the tags and decodes entities; null becomes an empty string.
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    /** 客服会话开头的欢迎语（左侧） */
    public static List<Msg> createDefaultMessages(Activity activity) {
        List<Msg> list = new ArrayList<Msg>();
        Msg msg = new Msg();
        msg.message = "您好，欢迎留言反馈，我们会尽快回复您！";
        // The timestamp is in seconds, cast to int.
        msg.date = (int) (System.currentTimeMillis() / 1000);
        msg.id = 1;
        list.add(msg);
        return list;
    }

    /** 本地保存的客服会话；没有保存过或 reset 时从欢迎语开始 */
    public static List<Msg> getLeaveMessages(Activity activity, boolean reset) {
        String json = PrefsUtils.getString2(activity, KEY_LEAVE_MESSAGES, null);
        // With reset, whatever is stored is ignored; a stored list that is empty also falls back
        // to the welcome message.
        List<Msg> list = reset || TextUtils.isEmpty(json) ? null
                : new Gson().<List<Msg>>fromJson(json, new TypeToken<List<Msg>>() {}.getType());
        return list == null || list.isEmpty() ? createDefaultMessages(activity) : list;
    }

    public static void saveLeaveMessages(List<Msg> list, Activity activity) {
        // Overwrites the whole stored conversation with the given list.
        PrefsUtils.putString2(activity, KEY_LEAVE_MESSAGES, new Gson().toJson(list));
    }
}
