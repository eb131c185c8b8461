/*
 * Drives the account screens through their own views under Robolectric against the in-process
 * server. Each test checks what the screens show and what the server's user, address and message
 * JSON holds afterwards. Each test starts MainActivity or an older screen, types into views and
 * clicks them, then waits for the asynchronous round trips before it asserts. Captcha and SMS
 * codes are never guessed: they are read back from the server's account store through the smsCode
 * helper. Reads of server JSON go through field, which locks the server object, as the seeding in
 * logInByPassword does.
 */
package com.obberex.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.fragment.ResetPasswordFragment;
import com.obberex.seller.mine.AddressAddActivity;
import com.obberex.seller.mine.AddressManagerActivity;
import com.obberex.seller.mine.ModifyEmailActivity;
import com.obberex.seller.mine.ModifyPasswordActivity;
import com.obberex.seller.mine.ModifyUserNameActivity;
import com.obberex.seller.mine.SelectAvatarActivity;
import com.obberex.seller.mine.SettingActivity;
import com.obberex.seller.mine.UserInfoActivity;
import com.obberex.seller.mine.UserInfoDetailActivity;
import com.obberex.seller.view.citypicker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.common.CaptchaDialog;
import support.AppTest;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, from MainActivity's Mine tab, against the in-process server; then the
 * older account screens (settings, mine.UserInfoActivity, the account menu, one message).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

    /** Register from Mine: a bad phone, differing passwords and a wrong SMS code are refused; then the user is logged in. */
    @Test
    public void registerFromMine() {
        MainActivity main = startMain();
        click(main, R.id.mine);
        page(main, 3).findViewById(R.id.tv_register).performClick();
        RegActivity reg = startNext(main, RegActivity.class);
        // This 11-digit number is refused with the str_reg_username_toast message, and no
        // CaptchaDialog opens, so no code is requested for it.
        type(reg, R.id.et_account, "12345678901");
        click(reg, R.id.btn_security_code);
        assertEquals(reg.getString(R.string.str_reg_username_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CaptchaDialog);

        String phone = "13912340001";
        type(reg, R.id.et_account, phone);
        // With a valid number the code button opens the captcha dialog; smsCode answers it from
        // the server and returns the code issued for type reg.
        click(reg, R.id.btn_security_code);
        String code = smsCode(phone, "reg");
        type(reg, R.id.et_password, "secret88");
        type(reg, R.id.et_password_confirm, "secret89");
        type(reg, R.id.et_security_code, code);
        // The two passwords differ, so the register button stays disabled even though the code is
        // right.
        assertFalse(reg.findViewById(R.id.btn_reg).isEnabled());
        type(reg, R.id.et_password_confirm, "secret88");
        // This picks a six-digit code that surely differs from the one issued: if the server
        // issued 000000, the test types 111111.
        type(reg, R.id.et_security_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.btn_reg);
        awaitToast("短信验证码错误");

        // After this checkbox click, registration is refused with check_article until the agree
        // button on AgreementActivity is used.
        click(reg, R.id.checkbox);
        type(reg, R.id.et_security_code, code);
        click(reg, R.id.btn_reg);
        assertEquals(reg.getString(R.string.check_article), ShadowToast.getTextOfLatestToast());
        click(reg, R.id.tv_article);
        AgreementActivity agreement = startNext(reg, AgreementActivity.class);
        click(agreement, R.id.btn_agree);
        back(agreement, reg);
        click(reg, R.id.btn_reg);
        // Registration counts as done once an account id is stored in prefs; the latest alert
        // dialog is then confirmed before returning to main.
        await(() -> !PrefsUtils.getAccount(reg).isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        back(reg, main);

        // The stored account id keys the server's user map; that record's username must be the
        // phone, and Mine must show the phone in place of the login button.
        JsonObject user = server.accounts.users.get(PrefsUtils.getAccount(main));
        assertEquals(phone, user.get("username").getAsString());
        await(page(main, 3), text(phone));
        assertFalse(page(main, 3).findViewById(R.id.tv_login).isShown());
    }

    /** Log in by password from Mine: a short and a wrong password are refused; Mine then shows the user's header. */
    @Test
    public void logInByPassword() {
        // Gives seeded user 1001 known fund, points and voucher values, under the same server lock
        // that field takes, so the header values checked at the end are fixed.
        synchronized (server) {
            JsonObject seeded = server.accounts.users.get("1001");
            seeded.addProperty("fund_price", "250.00");
            seeded.addProperty("points", "120");
            seeded.addProperty("discount_price", "30.00");
        }
        MainActivity main = startMain();
        click(main, R.id.mine);
        page(main, 3).findViewById(R.id.tv_login).performClick();
        LoginActivity login = startNext(main, LoginActivity.class);
        type(login, R.id.et_user_name, "13800138000");
        // A five-character password is refused at once with the reg_password_hint toast.
        type(login, R.id.et_password, "12345");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.reg_password_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "654321");
        // A six-character but wrong password is refused only after a round trip, so the test waits
        // for the 用户名或密码错误 toast instead of reading the latest one.
        click(login, R.id.btn_login);
        awaitToast("用户名或密码错误");
        type(login, R.id.et_password, "123456");
        // the eye icon shows the password as plain text
        click(login, R.id.iv_eye);
        // After the eye click, the field's input type must be exactly the class flag ORed with the
        // visible-password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.et_password)).getInputType());
        click(login, R.id.btn_login);
        // A successful login finishes LoginActivity, so the test waits for that and not for a
        // toast.
        await(login::isFinishing);
        back(login, main);

        View mine = page(main, 3);
        await(mine, text("张三"));
        // The header shows the seeded strings unchanged, so 250.00 keeps both decimals.
        assertEquals("250.00", ((TextView) mine.findViewById(R.id.tv_account_money)).getText().toString());
        assertEquals("120", ((TextView) mine.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("30.00", ((TextView) mine.findViewById(R.id.tv_voucher)).getText().toString());
    }

    /** Log in by SMS code: 手机动态码登录, captcha, the code; Mine then shows the user. */
    @Test
    public void logInBySmsCode() {
        MainActivity main = startMain();
        click(main, R.id.mine);
        page(main, 3).findViewById(R.id.tv_login).performClick();
        LoginActivity login = startNext(main, LoginActivity.class);
        type(login, R.id.et_user_name, "13800138000");
        // In SMS mode the switch is relabelled 密码登录, the way back to password login.
        click(login, R.id.tv_switch_login);
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.tv_switch_login)).getText().toString());
        // The timer button requests the code; smsCode answers the captcha and reads back the code
        // issued for type login.
        click(login, R.id.tbtn_timer);
        type(login, R.id.et_code, smsCode("13800138000", "login"));
        click(login, R.id.btn_login);
        await(login::isFinishing);
        back(login, main);
        await(page(main, 3), text("张三"));
        // Logging in with this phone stores account id 1001, the seeded user whom Mine shows as
        // 张三.
        assertEquals("1001", PrefsUtils.getAccount(main));
    }

    /** MainActivity back on 0x62 logged out opens Welcome2Activity; 去注册 and 去登录 open their screens; logged in, it opens the main screen. */
    @Test
    public void welcomeLeadsToLogin() {
        MainActivity main = startMain();
        // Sends a RESULT_OK for request code GOTOSETTING; while logged out, MainActivity then
        // finishes and starts Welcome2Activity.
        shadowOf(main).callOnActivityResult(MainActivity.GOTOSETTING, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        Welcome2Activity welcome = startNext(main, Welcome2Activity.class);
        click(welcome, R.id.btn_goreg);
        // For 去注册 the test checks only the started intent; the register screen itself is not
        // driven here.
        assertEquals(RegActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        click(welcome, R.id.btn_gologin);
        LoginActivity login = startNext(welcome, LoginActivity.class);
        type(login, R.id.et_user_name, "13800138000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        await(login::isFinishing);
        // After the login finishes, Welcome2Activity finishes too and starts MainActivity.
        back(login, welcome);
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** 忘记密码: phone and SMS code, then the new password; it logs in, the old one does not. */
    @Test
    public void resetForgottenPassword() {
        String phone = "13912340004";
        // A fresh user is created, so the password change leaves the seeded 13800138000 account
        // unchanged for the other tests.
        newUser(phone, "oldpass1");
        MainActivity main = startMain();
        click(main, R.id.mine);
        page(main, 3).findViewById(R.id.tv_login).performClick();
        LoginActivity login = startNext(main, LoginActivity.class);
        click(login, R.id.tv_forget);
        ForgetPasswordActivity forget = startNext(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.btn_getcode);
        type(forget, R.id.et_security, smsCode(phone, "forget"));
        click(forget, R.id.btn_code);
        // Verifying the code swaps in ResetPasswordFragment, tagged with the class's canonical
        // name; et_password and et_confirm exist only after this wait.
        await(() -> forget.getSupportFragmentManager().findFragmentByTag(ResetPasswordFragment.class.getCanonicalName()) != null);
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_confirm, "newpass1");
        click(forget, R.id.btn_reset);
        await(forget::isFinishing);
        back(forget, login);

        // The same login screen checks both passwords: the old one is refused and the new one
        // finishes the login.
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_password, "oldpass1");
        click(login, R.id.btn_login);
        awaitToast("用户名或密码错误");
        type(login, R.id.et_password, "newpass1");
        click(login, R.id.btn_login);
        await(login::isFinishing);
    }

    /** Profile → 修改密码: captcha, SMS code of type uppasswd, the new password. */
    @Test
    public void changePasswordBySmsCode() {
        String phone = "13912340005";
        newUser(phone, "oldpass1");
        // The test logs in before MainActivity starts, so openProfile finds the phone in Mine's
        // header.
        login(phone, "oldpass1");
        UserInfoDetailActivity profile = openProfile(startMain(), phone);
        click(profile, R.id.tv_pass);
        ModifyPasswordActivity modify = startNext(profile, ModifyPasswordActivity.class);
        // The code button opens the captcha dialog, and the code is issued under type uppasswd.
        click(modify, R.id.btn_get_code);
        type(modify, R.id.et_code, smsCode(phone, "uppasswd"));
        type(modify, R.id.et_pass, "newpass2");
        click(modify, R.id.btn_submit);
        await(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password shows that the server stored it.
        login(phone, "newpass2");
    }

    /** Profile: name, email, region, avatar (a preset, a gallery picture); they show there and on Mine. */
    @Test
    public void editProfile() throws IOException {
        String phone = "13912340006";
        String id = newUser(phone, "secret88");
        login(phone, "secret88");
        MainActivity main = startMain();
        UserInfoDetailActivity profile = openProfile(main, phone);

        click(profile, R.id.rl_name);
        ModifyUserNameActivity name = startNext(profile, ModifyUserNameActivity.class);
        type(name, R.id.et_user_name, "李四");
        click(name, R.id.btn_submit);
        await(name::isFinishing);
        back(name, profile);
        // The profile shows the new name as soon as ModifyUserNameActivity returns.
        assertEquals("李四", ((TextView) profile.findViewById(R.id.text_name)).getText().toString());

        click(profile, R.id.rl_email);
        ModifyEmailActivity email = startNext(profile, ModifyEmailActivity.class);
        type(email, R.id.et_email, "li@shop.example");
        click(email, R.id.btn_submit);
        await(email::isFinishing);
        back(email, profile);
        assertEquals("li@shop.example", ((TextView) profile.findViewById(R.id.text_email)).getText().toString());

        // The region picker needs the city list cached in prefs under cityjson, so the test waits
        // for it before opening the picker.
        await(() -> PrefsUtils.getString2(profile, "cityjson", null) != null);
        click(profile, R.id.text_area);
        ((WheelView) profile.findViewById(R.id.wv_city)).setCurrentItem(1);
        click(profile, R.id.tv_confirm);
        assertEquals("广东省-深圳市", ((TextView) profile.findViewById(R.id.text_area)).getText().toString());
        JsonObject user = server.accounts.users.get(id);
        // The server copy is updated asynchronously, so city_name is awaited rather than asserted.
        await(() -> field(user, "city_name").equals("深圳市"));

        click(profile, R.id.info_header);
        // The avatar dialog offers tv_system for the preset pictures and tv_gallery for the system
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_system).performClick();
        SelectAvatarActivity preset = startNext(profile, SelectAvatarActivity.class);
        GridView grid = (GridView) preset.findViewById(R.id.gv_avatar);
        // Clicking the first preset in the grid and going back must leave a non-empty avatar on
        // the server.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        back(preset, profile);
        await(() -> !field(user, "avatar").isEmpty());

        // The preset's avatar value is kept so that the gallery path can be shown to replace it.
        String before = field(user, "avatar");
        click(profile, R.id.info_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The test answers the ACTION_PICK with a media content URI; the app then starts a crop
        // activity, which crop plays out.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(profile);
        await(() -> !field(user, "avatar").equals(before));

        // The back icon returns to Mine, whose header must show the new name.
        click(profile, R.id.iv_back);
        back(profile, main);
        await(page(main, 3), text("李四"));
        assertEquals("li@shop.example", field(user, "email"));
    }

    /** Profile → 退出: the credentials are gone and Mine shows the logged-out header. */
    @Test
    public void logOut() {
        login();
        MainActivity main = startMain();
        // The seeded user is shown as 张三, so that name finds the header.
        UserInfoDetailActivity profile = openProfile(main, "张三");
        click(profile, R.id.btn_logout);
        back(profile, main);
        // Logging out leaves both the account id and the app key as empty strings, and Mine shows
        // the login button instead of the header.
        assertEquals("", PrefsUtils.getAccount(main));
        assertEquals("", PrefsUtils.getAppKey(main));
        assertTrue(page(main, 3).findViewById(R.id.tv_login).isShown());
        assertFalse(page(main, 3).findViewById(R.id.rl_header_login).isShown());
    }

    /** 地址管理: add (an empty field is refused) as the default, set the default, edit (the default switched off), delete; the list shows each change. */
    @Test
    public void manageAddresses() {
        String phone = "13912340008";
        String id = newUser(phone, "secret88");
        JsonObject session = login(phone, "secret88");
        // The first address is added straight through the API; as later checks show, is_default 2
        // marks the default and 1 marks a non-default address, and city_id 45 is listed under
        // 广西壮族自治区南宁市.
        post("Api4SignIns/AddUserAddress", "userid", id, "appkey", session.get("appkey").getAsString(), "consignee", "王五",
                "mobile", "13700000001", "city_id", "45", "address", "民族大道1号", "is_default", "2");
        UserInfoDetailActivity profile = openProfile(startMain(), phone);
        click(profile, R.id.rl_manager_addr);
        AddressManagerActivity manager = startNext(profile, AddressManagerActivity.class);
        // Each row shows province, city and street run together, with no separators.
        await(manager.getWindow().getDecorView(), text("广西壮族自治区南宁市民族大道1号"));

        click(manager, R.id.rl_add_address);
        AddressAddActivity add = startNext(manager, AddressAddActivity.class);
        type(add, R.id.et_receivername, "赵六");
        type(add, R.id.et_phone_number, "13700000002");
        // With only the name and phone filled in, saving is refused with 请填写全部信息！ and the screen
        // stays open.
        click(add, R.id.btn_addr_save);
        assertEquals("请填写全部信息！", ShadowToast.getTextOfLatestToast());
        await(() -> PrefsUtils.getString2(add, "cityjson", null) != null);
        click(add, R.id.rl_outer_address);
        ((WheelView) add.findViewById(R.id.wv_city)).setCurrentItem(1);
        click(add, R.id.tv_confirm);
        type(add, R.id.et_detail_address, "科技园2号");
        // iv_default toggles the flag, so after one click the new address is saved as the default,
        // with is_default 2.
        click(add, R.id.iv_default);
        click(add, R.id.btn_addr_save);
        await(add::isFinishing);
        back(add, manager);
        await(manager.getWindow().getDecorView(), text("广东省深圳市科技园2号"));
        // held is the server's own list for this user in insertion order: index 0 is the address
        // added through the API and index 1 the new one. Later awaits and the final size check see
        // its changes.
        List<JsonObject> held = server.addresses.of(id);
        assertEquals("2", field(held.get(1), "is_default"));

        ListView list = (ListView) manager.findViewById(R.id.list_addr);
        // Tapping tv_is_default on row 0 moves the default to the first address: its is_default
        // becomes 2 and the other's becomes 1.
        list.getChildAt(0).findViewById(R.id.tv_is_default).performClick();
        await(() -> field(held.get(0), "is_default").equals("2") && field(held.get(1), "is_default").equals("1"));

        list.getChildAt(0).findViewById(R.id.tv_addr_edit).performClick();
        AddressAddActivity edit = startNext(manager, AddressAddActivity.class);
        // The edit screen opens filled with the row's current consignee.
        assertEquals("王五", ((EditText) edit.findViewById(R.id.et_receivername)).getText().toString());
        type(edit, R.id.et_receivername, "王小五");
        type(edit, R.id.et_detail_address, "民族大道9号");
        click(edit, R.id.iv_default); // no longer the default
        click(edit, R.id.btn_addr_save);
        await(edit::isFinishing);
        back(edit, manager);
        await(manager.getWindow().getDecorView(), text("王小五"));
        assertEquals("民族大道9号", field(held.get(0), "address"));
        // The edited address stays at index 0, now with is_default 1.
        assertEquals("1", field(held.get(0), "is_default"));

        ((ListView) manager.findViewById(R.id.list_addr)).getChildAt(1).findViewById(R.id.tv_addr_delete).performClick();
        // Deleting row 1 needs btn_sure in the confirmation dialog; afterwards both the list
        // adapter and the server list hold one entry, the edited address.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        await(() -> ((ListView) manager.findViewById(R.id.list_addr)).getAdapter().getCount() == 1);
        assertEquals(1, held.size());
        assertEquals("王小五", field(held.get(0), "consignee"));
    }

    // ---- older screens nothing navigates to, started with the intent their callers build ----

    /** 设置: the Wi-Fi update switch is kept where the update check reads it; clearing the cache; logging out. */
    @Test
    public void settings() throws IOException {
        login();
        // SettingActivity is started with no intent, the same way the other older screens below
        // are started.
        SettingActivity setting = start(SettingActivity.class, null);
        // Each switch is read with default true, so false appears only once the click has stored
        // it.
        assertTrue(PrefsUtils.getBoolean2(setting, "wifiupdate", true));
        click(setting, R.id.wifiwith);
        assertFalse(PrefsUtils.getBoolean2(setting, "wifiupdate", true));
        // the 3G and notification switches are kept as well
        click(setting, R.id.g3swith);
        click(setting, R.id.noftifyswith);
        assertFalse(PrefsUtils.getBoolean2(setting, "g3enable", true));
        assertFalse(PrefsUtils.getBoolean2(setting, "shownotify", true));

        File cached = new File(setting.getCacheDir(), "page.json");
        // An empty file in the cache directory must be deleted by clearing the cache.
        new FileOutputStream(cached).close();
        click(setting, R.id.clear_layout);
        // clear_layout only shows the qingchu confirmation, and cett_qingchu does the clearing and
        // shows the qccg toast.
        assertTrue(setting.findViewById(R.id.qingchu).isShown());
        click(setting, R.id.cett_qingchu);
        assertFalse(cached.exists());
        assertEquals(setting.getString(R.string.qccg), ShadowToast.getTextOfLatestToast());

        // Logging out here finishes the screen and leaves the stored account empty.
        click(setting, R.id.btn_logout);
        assertTrue(setting.isFinishing());
        assertEquals("", PrefsUtils.getAccount(setting));
    }

    /** 个人信息 (mine.UserInfoActivity): avatar, name and region, then the password by the old one. */
    @Test
    public void userInfo() {
        String phone = "13912340010";
        String id = newUser(phone, "secret88");
        login(phone, "secret88");
        UserInfoActivity info = start(UserInfoActivity.class, null);
        // The test waits for the server profile to fill et_name with the phone, so that load
        // cannot overwrite the name typed later.
        await(() -> ((EditText) info.findViewById(R.id.et_name)).getText().toString().equals(phone));
        JsonObject user = server.accounts.users.get(id);

        click(info, R.id.info_header);
        // This screen offers its avatar choices in a PopupWindow, not a dialog, and r0 leads to
        // SelectAvatarActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.r0).performClick();
        SelectAvatarActivity preset = startNext(info, SelectAvatarActivity.class);
        GridView grid = (GridView) preset.findViewById(R.id.gv_avatar);
        // Picks the second preset, at position 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        back(preset, info);
        await(() -> !field(user, "avatar").isEmpty());

        type(info, R.id.et_name, "周七");
        await(() -> PrefsUtils.getString2(info, "cityjson", null) != null);
        click(info, R.id.text_area);
        ((WheelView) info.findViewById(R.id.wv_city)).setCurrentItem(1);
        click(info, R.id.tv_confirm);
        // After the name or region is edited, tv_done is shown; clicking it saves both, and the
        // server then holds realname and city_name.
        assertTrue(info.findViewById(R.id.tv_done).isShown());
        click(info, R.id.tv_done);
        awaitToast(info.getString(R.string.svae_success));
        assertEquals("周七", field(user, "realname"));
        assertEquals("深圳市", field(user, "city_name"));
        assertEquals("广东省-深圳市", ((TextView) info.findViewById(R.id.text_area)).getText().toString());

        // tv_pass shows the old, new and confirm fields on this same screen; a successful change
        // finishes the activity and toasts change_success.
        click(info, R.id.tv_pass);
        type(info, R.id.et_old, "secret88");
        type(info, R.id.et_new, "secret99");
        type(info, R.id.et_confirm, "secret99");
        click(info, R.id.btn_change);
        await(info::isFinishing);
        assertEquals(info.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // Logging in with secret99 shows that the server took the new password.
        login(phone, "secret99");
    }

    /** 个人信息: a city picked in the open picker is saved by 完成 alone. */
    @Test
    public void userInfoSavesTheCityOfTheOpenPicker() {
        String phone = "13912340011";
        String id = newUser(phone, "secret88");
        login(phone, "secret88");
        UserInfoActivity info = start(UserInfoActivity.class, null);
        await(() -> ((EditText) info.findViewById(R.id.et_name)).getText().toString().equals(phone));
        await(() -> PrefsUtils.getString2(info, "cityjson", null) != null);
        click(info, R.id.text_area);
        ((WheelView) info.findViewById(R.id.wv_city)).setCurrentItem(1);
        // tv_confirm is never clicked here: the city currently on the open wheel must still be
        // saved by tv_done.
        click(info, R.id.tv_done);
        awaitToast(info.getString(R.string.svae_success));
        assertEquals("深圳市", field(server.accounts.users.get(id), "city_name"));
    }

    /** The account menu (XinxiActivity): logged out, 个人资料 asks for the login first; then profile, settings, about; 退出. */
    @Test
    public void accountMenu() {
        // Started while logged out, so my_top_layout leads to LoginActivity and not to the
        // profile.
        XinxiActivity menu = start(XinxiActivity.class, null);
        click(menu, R.id.my_top_layout);
        LoginActivity login = startNext(menu, LoginActivity.class);
        type(login, R.id.et_user_name, "13800138000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        await(login::isFinishing);
        back(login, menu);

        click(menu, R.id.my_top_layout);
        // Once logged in, the same header starts UserInfoActivity; for this entry and the next
        // two, only the started intent is checked.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.jgaccount);
        assertEquals(AboutCompanyActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.btn_logout);
        assertTrue(menu.isFinishing());
        // Logging out from the menu finishes it and leaves the app key empty.
        assertEquals("", PrefsUtils.getAppKey(menu));
    }

    /** 消息详情 (MsgInfoActivity): one of the user's messages, as JSON in the extra "json". */
    @Test
    public void oneMessage() {
        JsonObject session = login();
        // The first of user 1001's messages comes from the API and is handed over as its JSON text
        // in the extra json.
        JsonObject msg = post("api4_users/getUserJpushMessages", "userid", "1001", "appkey", session.get("appkey").getAsString())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        MsgInfoActivity info = start(MsgInfoActivity.class, new Intent(context(), MsgInfoActivity.class).putExtra("json", msg.toString()));
        assertEquals(msg.get("message").getAsString(), ((TextView) info.findViewById(R.id.msg_con)).getText().toString());
        assertEquals(msg.get("created").getAsString(), ((TextView) info.findViewById(R.id.msg_time)).getText().toString());
        // A tag equal to business selects the trade_tips title; any other tag selects sys_tips.
        int name = msg.get("tag").getAsString().equals("business") ? R.string.trade_tips : R.string.sys_tips;
        assertEquals(info.getString(name), ((TextView) info.findViewById(R.id.msg_name)).getText().toString());
    }

    // ---- helpers ----

    /** Registers a user through the server as RegActivity does; returns its id. */
    private static String newUser(String phone, String password) {
        // These calls follow the register flow in order: request the captcha, send the SMS with
        // that captcha, then register with the code issued for type reg.
        post("api4_users/getCaptImg", "username", phone, "type", "reg");
        post("api4_users/sendMsg", "username", phone, "type", "reg", "Captcha", server.accounts.lastCaptcha(phone));
        JsonObject reg = post("api4_users/register", "username", phone, "password", password, "repassword", password,
                "mobile_code", server.accounts.lastSmsCode(phone, "reg"));
        // success 0 means the user was registered; the whole response is the assertion message, so
        // a refusal shows its reason.
        assertEquals(reg.toString(), 0, reg.get("success").getAsInt());
        // The new user's id is read from the first element of data.
        return reg.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Types the captcha that CaptchaDialog shows and confirms it; returns the SMS code the server then issued. */
    private static String smsCode(String phone, String type) {
        // The latest dialog must be the captcha dialog that the caller's click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The test waits for the captcha image before it reads the captcha back, so the server has
        // issued it by then.
        await(() -> ((ImageView) dialog.findViewById(R.id.iv_captcha)).getDrawable() != null);
        ((EditText) dialog.findViewById(R.id.et_captcha)).setText(server.accounts.lastCaptcha(phone));
        dialog.findViewById(R.id.btn_captcha_ok).performClick();
        // The helper waits for a code of this type and then for the sent toast, so the code it
        // returns is the one just issued.
        await(() -> server.accounts.lastSmsCode(phone, type) != null);
        awaitToast("验证码已发送，请注意查收");
        return server.accounts.lastSmsCode(phone, type);
    }

    /** Mine tab, the header of this user, then the profile. */
    private UserInfoDetailActivity openProfile(MainActivity main, String shown) {
        click(main, R.id.mine);
        // Waiting for the given name or phone in the header also makes sure the logged-in state
        // has loaded before the header is clicked.
        await(page(main, 3), text(shown));
        page(main, 3).findViewById(R.id.rl_header).performClick();
        return startNext(main, UserInfoDetailActivity.class);
    }

    /** The crop screen writes its picture where it was asked to and returns RESULT_OK. */
    private static void crop(Activity activity) throws IOException {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The app requests the system crop action and names the file to write in EXTRA_OUTPUT.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(new File(out.getPath()))) {
            // These four fixed bytes are written to the path the crop request named, so the app
            // finds a file there.
            file.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // Returns RESULT_OK for the crop request, then lets the app act on it, which leads to the
        // avatar change awaited by the caller.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
    }

    private static String field(JsonObject o, String name) {
        // The read takes the same server lock as the seeding in logInByPassword, so it never
        // overlaps that code's writes.
        synchronized (server) {
            return o.get(name).getAsString();
        }
    }
}
