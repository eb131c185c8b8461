/*
 * Robolectric tests that drive the fund and financial screens against the shared fake server state
 * held in `server`. Most tests log in, seed that state through `server.funds.flow` or a direct
 * `post`, and then open screens through the Mine tab. They wait for shown text with `awaitText` or
 * `await`, and afterwards check the balances, messages, products or loan applications the server
 * recorded. The helpers `openMyAccount` and `latestPopup` are shared by several tests, and
 * `applyForLoan` is called three times by the loan test.
 */
package com.obberex.seller.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.home.financial.FinancialBuySuccessActivity;
import com.obberex.seller.home.financial.FinancialCenterActivity;
import com.obberex.seller.home.financial.FinancialDetailActivity;
import com.obberex.seller.home.financial.MyInvestmentActivity;
import com.obberex.seller.home.financial.ProductDetailActivity;
import com.obberex.seller.home.financial.ProjectDetailActivity;
import com.obberex.seller.view.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My funds, recharge, withdraw, fund flow, financial products, investments, loan application. */
@RunWith(RobolectricTestRunner.class)
public class FundJobsTest extends AppTest {

    /** Mine → 我的资金: the balance getMyFund answers, after an offline recharge the platform booked. */
    @Test
    public void myFundsShowTheBalance() {
        login();
        // The balance is read before the recharge, so the expected text is that balance plus 5000
        // at two decimals; for example, 1000 before shows as "6000.00".
        BigDecimal before = server.funds.balance("1001");
        server.funds.flow("1001", 5000, "线下充值");
        MyAccountActivity account = openMyAccount();
        awaitText(account, before.add(BigDecimal.valueOf(5000)).setScale(2).toPlainString());
    }

    /** 充值 shows the receiving account; the hotline asks the system to call. */
    @Test
    public void rechargeShowsTheAccountAndDialsTheHotline() {
        login();
        MyAccountActivity account = openMyAccount();
        click(account, R.id.sl_recharge);
        RechargeActivity recharge = startNext(account, RechargeActivity.class);
        awaitText(recharge, "账号：6222 0000 0000 0000");
        click(recharge, R.id.tel);
        latestPopup().getContentView().findViewById(R.id.tel_ok).performClick();
        Intent call = shadowOf(recharge).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    /** 提现: an empty field is refused on the screen; filled in, the request reaches the server. */
    @Test
    public void withdrawSendsTheBankDetails() {
        login();
        MyAccountActivity account = openMyAccount();
        click(account, R.id.sl_cash);
        CashActivity cash = startNext(account, CashActivity.class);
        type(cash, R.id.et_bank_card, "6222000011112222");
        type(cash, R.id.et_bank_address, "广州天河支行");
        type(cash, R.id.et_phone_number, "13800138000");
        type(cash, R.id.et_with_draw_money, "1000");
        // The message count is taken before the refused tap, so the next assert proves the refusal
        // sent nothing, and `kept` is then the index of the message the accepted submit adds.
        int kept = server.funds.messages.size();
        click(cash, R.id.btn_widthdraw);
        assertEquals("请输入账户名称", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, server.funds.messages.size());

        type(cash, R.id.et_account_name, "张三");
        click(cash, R.id.btn_widthdraw);
        await(() -> "提交成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject m = server.funds.messages.get(kept);
        assertEquals("13800138000", m.get("phone").getAsString());
        // The request reaches the server as one message whose content joins account name, card,
        // branch and amount with semicolons after the 【提现】 tag.
        assertEquals("【提现】张三;6222000011112222;广州天河支行;1000", m.get("content").getAsString());
    }

    /** 资金记录: ten flows a page under month headers; scrolling to the end brings the next page. */
    @Test
    public void fundFlowPagesByMonth() {
        login();
        JsonObject recharge = server.funds.flow("1001", 3000, "线下充值");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The record's date is changed while holding the server's monitor, so the edit does not
        // interleave with other code that locks the same object.
        synchronized (server) { // booked last month
            recharge.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastMonth.getTime()));
        }
        // The ten debits this month make ten flows, a full page by the test's comment, so last
        // month's recharge is only reached on the next page.
        for (int i = 1; i <= 10; i++) server.funds.flow("1001", -100, "融资扣款" + i);

        MyAccountActivity account = openMyAccount();
        click(account, R.id.sl_record);
        BillsActivity bills = startNext(account, BillsActivity.class);
        awaitText(bills, "本月");
        awaitText(bills, "融资扣款10");
        ExpandableListView list = bills.findViewById(R.id.listview);
        String older = new SimpleDateFormat("yyyy年MM月").format(lastMonth.getTime());
        // Before scrolling, only the 本月 group is loaded.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // Selecting the last row scrolls the list to its end, which is what brings in the second
        // page with the older month header and the +3000.00 recharge.
        list.setSelection(list.getCount() - 1);
        awaitRow(list, older);
        awaitRow(list, "+3000.00");
    }

    /** 财务管理 → a product → its detail; buying with too little money leads to 充值, with enough opens 我的投资. */
    @Test
    public void buyAFinancialProduct() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.sl_money_manager).performClick();
        FinancialCenterActivity center = startNext(main, FinancialCenterActivity.class);
        awaitText(center, "糖业保理1号");
        ListView list = center.findViewById(R.id.listview);
        list.performItemClick(null, 2, 0);
        ProjectDetailActivity project = startNext(center, ProjectDetailActivity.class);
        awaitText(project, "示例糖厂");
        awaitText(project, "购买金额（元，须为1000的整数倍）"); // the field takes yuan, refused unless a multiple of 1000

        click(project, R.id.rl_more_detail);
        ProductDetailActivity detail = startNext(project, ProductDetailActivity.class);
        awaitText(detail, "JGB20170303");
        awaitText(detail, "1000份（每份1000元）");

        // one share more than the balance covers: -6, the dialog leads to 充值
        BigDecimal balance = server.funds.balance("1001");
        // This rounds the balance down to whole thousands and adds one share, so the amount always
        // exceeds the balance by 1 to 1000. For example, 4300 gives 5000, and 4000 also gives
        // 5000.
        long amount = (balance.longValue() / 1000 + 1) * 1000;
        type(project, R.id.edt_num, String.valueOf(amount));
        click(project, R.id.btn_financial_buy);
        // the request's waiting dialog is an AlertDialog too: wait for the answer's dialog
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof SweetAlertDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive button of the answer's dialog is what starts RechargeActivity, checked on
        // the next line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        startNext(project, RechargeActivity.class);

        // The product's raised amount is read before the successful buy, so the last assert can
        // check that it rose by exactly `amount`.
        long raised = server.funds.products.get("3").get("amount").getAsLong();
        // Since `amount` is at most `balance` plus 1000, this recharge always covers it; for
        // example, 4300 + 1000 = 5300 ≥ 5000.
        server.funds.flow("1001", 1000, "线下充值");
        click(project, R.id.btn_financial_buy);
        await(() -> project.isFinishing());
        assertEquals("购买成功~", ShadowToast.getTextOfLatestToast());
        startNext(project, MyInvestmentActivity.class);
        // The balance after the buy is balance + 1000 − amount; for example, 4300 + 1000 − 5000 =
        // 300.
        assertEquals(balance.add(BigDecimal.valueOf(1000 - amount)), server.funds.balance("1001"));
        assertEquals(raised + amount, server.funds.products.get("3").get("amount").getAsLong());
    }

    /** 我的投资: a product bought shows under 投资中 (tap → detail) and in 投资记录; 已结算 the ended one; the balance fell. */
    @Test
    public void myInvestmentsShowWhatWasBought() {
        JsonObject user = login();
        server.funds.flow("1001", 3000, "线下充值");
        BigDecimal before = server.funds.balance("1001");
        JsonObject bought = post("Api4Financials/addBuyFinancial", "userid", "1001", "appkey", user.get("appkey").getAsString(),
                "financial_product_id", "3", "amount", "3000");
        // The test expects `success` 0 from a purchase the server accepted.
        assertEquals(0, bought.get("success").getAsInt());

        MyAccountActivity account = openMyAccount();
        // The account screen must show the balance already reduced by the 3000 bought, at two
        // decimals.
        awaitText(account, before.subtract(BigDecimal.valueOf(3000)).setScale(2).toPlainString());

        FinancialCenterActivity center = start(FinancialCenterActivity.class, null);
        click(center, R.id.tv_title_bar_right);
        MyInvestmentActivity mine = startNext(center, MyInvestmentActivity.class);
        awaitText(mine, "糖业保理1号");
        View detail = await(mine.getWindow().getDecorView(), text("查看详情"));
        detail.performClick();
        FinancialDetailActivity shown = startNext(mine, FinancialDetailActivity.class);
        awaitText(shown, "3000元");
        awaitText(shown, "127.50元");

        click(mine, R.id.tv_redeem);
        awaitText(mine, "项目投资");
        click(mine, R.id.tv_settlement);
        awaitText(mine, "玉米仓单2号");
        awaitText(mine, "2036.00");
    }

    /** 订单融资 → 贷款流程 → 申请贷款: an empty name or a bad phone is refused; a good one is kept. */
    @Test
    public void loanApplication() {
        // No login comes first here; the loan screens are reached and the form submitted without
        // one.
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.sl_order_financing).performClick();
        LoanActivity loan = startNext(main, LoanActivity.class);
        click(loan, R.id.iv_loan);
        LoanProcessActivity process = startNext(loan, LoanProcessActivity.class);

        applyForLoan(process, "", "13800138000");
        await(() -> "请输入姓名".equals(ShadowToast.getTextOfLatestToast()));
        applyForLoan(process, "李四", "1380013");
        await(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused submit may reach the server, so the accepted one below is the
        // application at index 0.
        assertEquals(0, server.funds.loanApplications.size());
        applyForLoan(process, "李四", "13900139000");
        await(() -> "贷款申请成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李四", server.funds.loanApplications.get(0).get("realname").getAsString());
        assertEquals("13900139000", server.funds.loanApplications.get(0).get("phone").getAsString());
    }

    /** The older 资金账户 screen (getUserFundStatistics) and its links to recharge, withdraw and the flow. */
    @Test
    public void olderFundsAccountScreen() {
        login();
        server.funds.flow("1001", 2000, "线下充值");
        // The plain-string balance is expected both after ￥ here and on the withdraw screen below.
        String balance = server.funds.balance("1001").toPlainString();
        AccountsActivity accounts = start(AccountsActivity.class, null);
        awaitText(accounts, "￥" + balance);
        click(accounts, R.id.offline_recharge);
        // Opened from this screen, the recharge page receives the `FLAG` extra 2, and -1 would
        // mean it was missing.
        assertEquals(2, startNext(accounts, RechargeActivity.class).getIntent().getIntExtra("FLAG", -1));
        click(accounts, R.id.balance_transfer);
        awaitText(startNext(accounts, CashActivity.class), balance);
        click(accounts, R.id.funds_flow);
        awaitText(startNext(accounts, BillsActivity.class), "+2000.00");
    }

    /** The older 购买成功 screen leads to 我的投资. */
    @Test
    public void buySuccessLeadsToMyInvestments() {
        login();
        FinancialBuySuccessActivity success = start(FinancialBuySuccessActivity.class, null);
        click(success, R.id.btn_my_investment);
        // The tap both finishes this screen and starts MyInvestmentActivity.
        assertTrue(success.isFinishing());
        startNext(success, MyInvestmentActivity.class);
    }

    /**
     * Each call taps the application row again and fills the newest popup, so every attempt starts
     * from a fresh lookup of the form's fields.
     */
    private void applyForLoan(LoanProcessActivity process, String name, String phone) {
        click(process, R.id.rl_loan_application);
        View form = latestPopup().getContentView();
        ((EditText) form.findViewById(R.id.et_loan_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_loan_tel)).setText(phone);
        form.findViewById(R.id.btn_loan_submit).performClick();
    }

    /** Mine tab → 我的资金 */
    private MyAccountActivity openMyAccount() {
        // Index 3 is the page shown after tapping the mine tab; the account row on it starts
        // MyAccountActivity.
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.rl_my_account).performClick();
        return startNext(main, MyAccountActivity.class);
    }

    /**
     * The latest popup on the application is used both for the recharge hotline's confirm and for
     * the loan form.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
