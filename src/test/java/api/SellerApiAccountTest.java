package api;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.obberex.seller.bean.LoginResult;
import com.obberex.seller.bean.RegResult;
import com.obberex.seller.bean.Result;
import com.obberex.seller.bean.UserResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import callback.ApiCallback;
import callback.ResponseCallback;
import http.HttpRequest;
import support.AppTest;
import task.RequestTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Accounts through SellerApi and the app's HTTP layer, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class SellerApiAccountTest extends AppTest {
    private static final Gson GSON = new Gson();
    /** Sends one request and waits until its answer has been delivered on the main thread. */
    private static String call(Consumer<ApiCallback<?>> request) {
        final Object[] answer = new Object[1];
        request.accept(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(HttpRequest r, Exception e) {
                answer[0] = e;
            }
        });
        return await(answer);
    }

    private static String await(Object[] answer) {
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        if (!(answer[0] instanceof String)) throw new AssertionError("no answer: " + answer[0]);
        return (String) answer[0];
    }

    /** Captcha, then the SMS code the server printed for this phone and type. */
    private static String smsCode(String phone, String type) {
        call(cb -> SellerApi.getCaptchaImage(phone, type, cb));
        String sent = call(cb -> SellerApi.sendMessage(phone, type, server.accounts.lastCaptcha(phone), cb));
        assertEquals(0, GSON.fromJson(sent, Result.class).success);
        return server.accounts.lastSmsCode(phone, type);
    }

    /** Registers as RegActivity does (RequestTask with a waiting dialog), answer from onResult. */
    private static RegResult register(String phone, String password, String code) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] answer = new Object[1];
        SellerApi.register(phone, password, password, code, new RequestTask(activity, true, 1000, new RequestTask.ApiListener() {
            @Override
            public void onResult(String result, int requestCode) {
                answer[0] = requestCode == 1000 ? result : "wrong request code";
            }

            @Override
            public void onFailure(HttpRequest request, Exception error) {
                answer[0] = error;
            }
        }));
        return GSON.fromJson(await(answer), RegResult.class);
    }

    @Test
    public void registeredUserLogsInWithItsPassword() {
        String phone = "13911112222";
        RegResult reg = register(phone, "secret88", smsCode(phone, "reg"));
        assertEquals(0, reg.success);
        assertEquals(phone, reg.data.get(0).username);

        LoginResult login = GSON.fromJson(call(cb -> SellerApi.login(phone, "secret88", "pwd", cb)), LoginResult.class);
        assertEquals(0, login.success);
        assertEquals(reg.data.get(0).id, login.data.get(0).id);
        assertFalse(login.data.get(0).appkey.isEmpty());

        UserResult info = GSON.fromJson(call(cb -> SellerApi.getUserInfo(login.data.get(0).id, login.data.get(0).appkey, cb)), UserResult.class);
        assertEquals(0, info.success);
        assertEquals(phone, info.data.get(0).username);
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() {
        LoginResult login = GSON.fromJson(call(cb -> SellerApi.login("13800138000", "not-it", "pwd", cb)), LoginResult.class);
        assertNotEquals(0, login.success);
        assertEquals("用户名或密码错误", login.message);
    }

    @Test
    public void wrongSmsCodeFailsTheRegistration() {
        String phone = "13933334444";
        String code = smsCode(phone, "reg");
        assertNotNull(code);
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        RegResult reg = register(phone, "secret88", wrong);
        assertNotEquals(0, reg.success);
        assertEquals("短信验证码错误", reg.message);
        assertNotEquals(0, GSON.fromJson(call(cb -> SellerApi.login(phone, "secret88", "pwd", cb)), LoginResult.class).success);
    }
}
