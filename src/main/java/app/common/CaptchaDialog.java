/*
 * Shows a modal picture-code prompt before an SMS is sent. The constructor builds the view and
 * immediately asks SellerApi for an image for the given phone and type. Tapping the image repeats
 * that request, cancel just closes the dialog, and confirm hands the phone, the type and the
 * trimmed input to the listener. Server refusals and unreadable replies only raise a toast and
 * leave the previous image in place.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obberex.seller.R;

import org.json.JSONObject;

import api.SellerApi;
import callback.ResponseCallback;
import http.HttpRequest;

/**
 * 发短信验证码前的图形验证码框：显示getCaptImg给这个手机号的图片（data[0].img，base64的PNG，
 * 点图片换一张），“确定”后把手机号、类型和输入的验证码交给CaptchaListener。
 */
public class CaptchaDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final String phone;
    private final String type;
    private final CaptchaListener listener;
    private final ImageView ivCaptcha;
    private final EditText etCaptcha;

    public interface CaptchaListener {
        void onCaptchaConfirmed(String phone, String type, String captcha);
    }

    public CaptchaDialog(Activity activity, String phone, String type, CaptchaListener listener) {
        super(activity);
        this.activity = activity;
        this.phone = phone;
        this.type = type;
        this.listener = listener;
        // The no-title feature must be requested before setContentView, otherwise the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_captcha);
        ivCaptcha = (ImageView) findViewById(R.id.iv_captcha);
        etCaptcha = (EditText) findViewById(R.id.et_captcha);
        ivCaptcha.setOnClickListener(this);
        findViewById(R.id.btn_captcha_cancel).setOnClickListener(this);
        findViewById(R.id.btn_captcha_ok).setOnClickListener(this);
        loadCaptcha();
    }

    private void loadCaptcha() {
        SellerApi.getCaptchaImage(phone, type, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A success value other than 0 marks a refusal; its message is shown and the
                    // image is left unchanged.
                    if (json.getInt("success") != 0) {
                        Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the first element of data is used. A missing key, an empty array or bad
                    // base64 throws and falls to the catch below, which shows the failure toast.
                    String img = json.getJSONArray("data").getJSONObject(0).getString("img");
                    byte[] bytes = Base64.decode(img, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which clears
                    // the view instead of throwing.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ivCaptcha.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "获取图形验证码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                Toast.makeText(activity, "获取图形验证码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_captcha) {
            loadCaptcha();
        } else if (id == R.id.btn_captcha_cancel) {
            dismiss();
        } else if (id == R.id.btn_captcha_ok) {
            String code = etCaptcha.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(activity, "请输入图形验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is closed before the listener runs. An empty entry keeps it open with a
            // prompt instead.
            dismiss();
            listener.onCaptchaConfirmed(phone, type, code);
        }
    }
}
