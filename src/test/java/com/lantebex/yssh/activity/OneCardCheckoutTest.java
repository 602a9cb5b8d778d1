/*
 * Exercises the card, checkout, coupon, order and pay-password screens under Robolectric, against
 * the back-end the test base provides. Each test signs up a fresh user through signUp, which can
 * also open a card with pay password 123456. It seeds server state through post or the app's own
 * services, then drives screens by typing and clicking. When a screen starts another, the test
 * builds the started intent as a new activity and feeds the result back with receiveResult. await
 * covers every asynchronous load. The static Alipay status that one test changes is put back to
 * "6001" in a finally block.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.entity.CardInfo;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.SportService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.zxing.activity.CaptureActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: one card (J15), checkout and payment (J16), orders (J17) and MainActivity's QR pay. */
public class OneCardCheckoutTest extends AppTestBase {


    /**
     * Mixed into the generated mobile number so that two sign-ups in the same millisecond still
     * get different numbers.
     */
    private static int seq;
    /**
     * Mobile number of the user the current test signed up; binding a card reads the SMS code that
     * the server recorded for it.
     */
    private String mobile;

    @Test
    public void openBindInfoAndTransactions() {
        // This user has no card, so the card screen shows the no-card hint.
        signUp(false);
        OneCardActivity card = Robolectric.buildActivity(OneCardActivity.class).setup().get();
        // Loading is over once the first card query has answered.
        await(() -> !card.isShowingLoading());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_no_card).getVisibility());
        card.findViewById(R.id.tv_to_open_community_card).performClick();
        Intent open = shadowOf(card).getNextStartedActivityForResult().intent;
        OneCardOpenActivity opening = Robolectric.buildActivity(OneCardOpenActivity.class, open).setup().get();
        // The gpv_length field takes the six-digit pay password for the new card.
        type(opening, R.id.gpv_length, "123456");
        opening.findViewById(R.id.btn_sure).performClick();
        await(opening::isFinishing);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        // Finishing the opening screen does not refresh the card screen by itself; delivering
        // RESULT_OK makes it reload, and the card number then appears.
        shadowOf(card).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> text(card, R.id.tv_card_no).length() > 0);
        assertEquals("0.00", text(card, R.id.tv_balance));

        card.findViewById(R.id.line_card_count).performClick();
        Intent bind = shadowOf(card).getNextStartedActivityForResult().intent;
        OneCardBindActivity binding = Robolectric.buildActivity(OneCardBindActivity.class, bind).setup().get();
        // A number the server does not know: the code and password are filled in first, so the
        // refusal "卡号不存在" comes from the server at bind time.
        type(binding, R.id.edit_cardno, "62009999");
        binding.findViewById(R.id.btn_code).performClick();
        // The label changes to the resend countdown once a code has been sent; the code is then
        // read from the server's record for this mobile.
        await(() -> text(binding, R.id.btn_code).startsWith("重新发送"));
        type(binding, R.id.edit_code, server.smsCode(mobile));
        type(binding, R.id.edit_password, "123456");
        binding.findViewById(R.id.btn_reg).performClick();
        await(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Binding seed card 62000002 raises the balance to 50.00 and the card count to 1.
        type(binding, R.id.edit_cardno, "62000002");
        binding.findViewById(R.id.btn_reg).performClick();
        await(binding::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        shadowOf(card).receiveResult(bind, Activity.RESULT_OK, null);
        await(() -> "50.00".equals(text(card, R.id.tv_balance)));
        assertEquals("1", text(card, R.id.tv_card_count));

        card.findViewById(R.id.btnRight).performClick();
        OneCardTransactionListActivity log = Robolectric.buildActivity(OneCardTransactionListActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) log.findViewById(R.id.pullToRefershListView1)).getRefreshableView();
        // Row 1 is the 50.00 credit from the binding, shown with a non-breaking space after the
        // yuan sign.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("\u00a5 +50.00", ((TextView) row.findViewById(R.id.txt_amount)).getText().toString());
    }

    @Test
    public void rechargeThroughCheckoutGrowsTheBalanceOnlyWhenPaid() {
        signUp(true);
        OneCardActivity card = Robolectric.buildActivity(OneCardActivity.class).setup().get();
        await(() -> "0.00".equals(text(card, R.id.tv_balance)));
        card.findViewById(R.id.btn_recharge).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_money)).setText(".");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        CheckoutActivity checkout = recharge(card, "30");
        // When the card itself is being recharged, it is not offered as a way to pay.
        assertEquals(View.GONE, checkout.findViewById(R.id.line_onecard).getVisibility());
        checkout.findViewById(R.id.rb_weixin).performClick();
        checkout.findViewById(R.id.btn_pay).performClick();
        // The WeChat choice fails here with the install-or-upgrade toast.
        await(() -> "请安装或者升级最新版微信".equals(ShadowToast.getTextOfLatestToast()));
        checkout.findViewById(R.id.rb_alipay).performClick();
        checkout.findViewById(R.id.btn_pay).performClick();
        await(checkout::isFinishing);
        // With the Alipay status left as it is, payment reports "支付失败", and checkout still
        // finishes.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        CheckoutActivity pending;
        try {
            // With status "9000", the Alipay payment reports success.
            PaidAlipay.status = "9000";
            CheckoutActivity paid = recharge(card, "30");
            paid.findViewById(R.id.rb_alipay).performClick();
            paid.findViewById(R.id.btn_pay).performClick();
            await(paid::isFinishing);
            await(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
            // The card is credited only after the provider's notice, which providerPaid plays for
            // this order.
            server.providerPaid(paid.getIntent().getStringExtra("orderno"));
            // a result still being confirmed leaves the order open for the provider's notice
            PaidAlipay.status = "8000";
            pending = recharge(card, "20");
            pending.findViewById(R.id.rb_alipay).performClick();
            pending.findViewById(R.id.btn_pay).performClick();
            await(pending::isFinishing);
            await(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Put back even when an assertion fails, so no later test starts with a paying status.
            PaidAlipay.status = "6001";
        }
        OneCardActivity again = Robolectric.buildActivity(OneCardActivity.class).setup().get();
        // Only the notified 30 counts so far; the pending 20 is still missing.
        await(() -> "30.00".equals(text(again, R.id.tv_balance)));
        // Once the provider's notice for the pending order arrives, the balance reaches 30 + 20 =
        // 50.00.
        server.providerPaid(pending.getIntent().getStringExtra("orderno"));
        OneCardActivity later = Robolectric.buildActivity(OneCardActivity.class).setup().get();
        await(() -> "50.00".equals(text(later, R.id.tv_balance)));
    }

    @Test
    public void payWithCardAndCouponThenOrderListDetailAndEvaluate() throws Exception {
        signUp(true);
        // The user's card ends at 49.00 after paying 51 below, so binding this seed card leaves a
        // balance of 100.00.
        card("62000001");
        post("coupon/sysissue", "optid=801");
        // Two of product 9001 for a total of 56; the first order is paid with a wrong password and
        // never completes.
        CheckoutActivity wrong = checkout(post("transaction/order", "servicetype=shop&bid=501&pids=9001:2").getString("orderno"), 56);
        wrong.findViewById(R.id.rb_onecard).performClick();
        wrong.findViewById(R.id.btn_pay).performClick();
        // The card was opened with pay password 123456, so 654321 is refused with "支付密码错误".
        enterPassword("654321");
        await(wrong::isFinishing);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());

        CheckoutActivity checkout = checkout(post("transaction/order", "servicetype=shop&bid=501&pids=9001:2").getString("orderno"), 56);
        pickCoupon(checkout, 0);
        // The picked coupon takes 5 off the 56, leaving 51.
        assertEquals("51", text(checkout, R.id.tv_actual_money));
        checkout.findViewById(R.id.rb_onecard).performClick();
        // The card covers the whole 51, so nothing is left to pay.
        assertEquals("0", text(checkout, R.id.tv_actual_money));
        checkout.findViewById(R.id.btn_pay).performClick();
        enterPassword("123456");
        await(checkout::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK tells the screen that started checkout that payment went through.
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());

        MyPayOrderListActivity orders = Robolectric.buildActivity(MyPayOrderListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.pullToRefershListView1)).getRefreshableView();
        await(() -> rows.getAdapter().getCount() == 2);
        // Position 1 is the row of the order just paid; no view is needed for the click.
        rows.performItemClick(null, 1, 0);
        MyPayOrderDetailActivity detail = Robolectric.buildActivity(MyPayOrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        await(() -> "已完成".equals(text(detail, R.id.tv_status)));
        assertEquals("51", text(detail, R.id.tv_money));
        // The coupon's 5, as subtracted at checkout.
        assertEquals("5", text(detail, R.id.tv_coupon));
        assertTrue(text(detail, R.id.tv_pay_time).length() > 0);
        detail.findViewById(R.id.btn_evaluate).performClick();
        Intent rate = shadowOf(detail).getNextStartedActivityForResult().intent;
        MyPayOrderEvaluateActivity evaluate = Robolectric.buildActivity(MyPayOrderEvaluateActivity.class, rate).setup().get();
        ViewGroup stars = evaluate.findViewById(R.id.ratingbar);
        // Clicks the third child of the rating bar.
        stars.getChildAt(2).performClick();
        evaluate.findViewById(R.id.btn_evaluate).performClick();
        await(evaluate::isFinishing);
        // The evaluation screen's own result code is passed back, which makes the detail hide its
        // evaluate button.
        shadowOf(detail).receiveResult(rate, shadowOf(evaluate).getResultCode(), null);
        await(() -> detail.findViewById(R.id.btn_evaluate).getVisibility() == View.GONE);
        OneCardActivity card = Robolectric.buildActivity(OneCardActivity.class).setup().get();
        // 100.00 on the card minus the 51 paid is 49.00.
        await(() -> "49.00".equals(text(card, R.id.tv_balance)));
    }

    @Test
    public void couponCoveringAPropertyFeeNeedsNoPasswordAndShowsInPayDetail() throws Exception {
        signUp(true);
        // This coupon covers the whole fee of 3, so nothing is due and no password dialog appears;
        // payment completes on the click alone.
        post("coupon/sysissue", "optid=803");
        CheckoutActivity checkout = checkout(post("transaction/order", "servicetype=propertyfee&money=3").getString("orderno"), 3);
        pickCoupon(checkout, 0);
        assertEquals("0", text(checkout, R.id.tv_actual_money));
        checkout.findViewById(R.id.btn_pay).performClick();
        await(checkout::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The payment leaves a message whose "extra" JSON carries the order number and a uuid;
        // skip 0 and limit 1 fetch the newest message.
        JSONObject extra = new JSONObject(post("message/search", "skip=0&limit=1").getJSONArray("list").getJSONObject(0).getString("extra"));
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, new Intent(app(), PayDetailActivity.class)
                .putExtra("orderno", extra.getString("orderno")).putExtra("uuid", extra.getString("uuid"))).setup().get();
        await(() -> "已完成".equals(text(detail, R.id.tv_pay_result)));
        assertEquals("3.00", text(detail, R.id.tv_pay_money));
        assertEquals(mobile, text(detail, R.id.tv_pay_mobile));
    }

    @Test
    public void aCouponPickedAgainOrDroppedCountsOnceBesideTheCard() throws Exception {
        signUp(true);
        // Puts 50 on the card, so the card can cover all but part of the 56.
        charge(50);
        post("coupon/sysissue", "optid=801");
        post("coupon/sysissue", "optid=803");
        CheckoutActivity checkout = checkout(post("transaction/order", "servicetype=shop&bid=501&pids=9001:2").getString("orderno"), 56);
        pickCoupon(checkout, 0); // the newest first: 3 off
        pickCoupon(checkout, 1); // 5 off instead
        // Only the 5 off counts; the 3 off picked first was replaced, not added.
        assertEquals("51", text(checkout, R.id.tv_actual_money));
        checkout.findViewById(R.id.rb_onecard).performClick();
        // 56 − 5 = 51, and the card's 50 leaves 1 due.
        assertEquals("1", text(checkout, R.id.tv_actual_money));
        // Leaving the picker without a pick drops the coupon: 56 − 50 = 6 due.
        pickCoupon(checkout, -1);
        assertEquals("6", text(checkout, R.id.tv_actual_money));
        // Leaving again changes nothing: no coupon is taken off twice, and the card still covers
        // 50.
        pickCoupon(checkout, -1);
        assertEquals("6", text(checkout, R.id.tv_actual_money));
        assertEquals("-50", text(checkout, R.id.tv_onecard_money));
    }

    @Test
    public void aCouponOverWhatCardOrPointsLeaveDueLeavesNothingDue() throws Exception {
        signUp(true);
        charge(50);
        AtomicReference<String> claimed = new AtomicReference<>();
        // Claims points for 18000 steps today through the app's sport service; the fee checkout
        // below pays with them.
        new SportService(app()).getStepsPoint(18000, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new GetOneRecordListener<String>() {
            public void onFinish(String m) { claimed.set("ok"); }
            public void onFailed(String m) { throw new AssertionError(m); }
        });
        await(() -> claimed.get() != null);
        post("coupon/sysissue", "optid=803");
        post("coupon/sysissue", "optid=802");
        // Price is 19.9; the card is chosen before the coupon, to show that the card gives back
        // what the coupon covers.
        CheckoutActivity eggs = checkout(post("transaction/order", "servicetype=shop&bid=502&pids=9003:1").getString("orderno"), 19.9);
        eggs.findViewById(R.id.rb_onecard).performClick();
        pickCoupon(eggs, 0);
        assertEquals("0", text(eggs, R.id.tv_actual_money));
        // The card now covers only 9.9, so the coupon took the other 10 of the 19.9.
        assertEquals("-9.9", text(eggs, R.id.tv_onecard_money));

        CheckoutActivity fee = checkout(post("transaction/order", "servicetype=propertyfee&money=4").getString("orderno"), 4);
        fee.findViewById(R.id.rb_point).performClick();
        // The points cover 2 of the fee of 4.
        assertEquals("2", text(fee, R.id.tv_actual_money));
        pickCoupon(fee, 0);
        assertEquals("0", text(fee, R.id.tv_actual_money));
        // After the coupon, the points cover only the 1 still due, so the coupon took 3 of the 4.
        assertEquals("-1", text(fee, R.id.tv_point_money));
    }

    @Test
    public void changeAndResetPayPassword() {
        signUp(true);
        OneCardModifyPasswdActivity modify = Robolectric.buildActivity(OneCardModifyPasswdActivity.class).setup().get();
        // Wrong on purpose: signUp set the pay password to 123456.
        type(modify, R.id.edit_old_password, "111111");
        type(modify, R.id.edit_password, "654321");
        type(modify, R.id.edit_varify_password, "654321");
        modify.findViewById(R.id.btn_change_psw).performClick();
        await(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.edit_old_password, "123456");
        modify.findViewById(R.id.btn_change_psw).performClick();
        await(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        OneCardModifyPasswdActivity again = Robolectric.buildActivity(OneCardModifyPasswdActivity.class).setup().get();
        // The right button leads to the reset screen, started for a result.
        again.findViewById(R.id.btnRight).performClick();
        Intent forgot = shadowOf(again).getNextStartedActivityForResult().intent;
        OneCardResetPasswdActivity reset = Robolectric.buildActivity(OneCardResetPasswdActivity.class, forgot).setup().get();
        // On the reset screen, edit_old_password takes the new pay password 112233 and
        // edit_password takes the login password, which signUp set to abc123.
        type(reset, R.id.edit_old_password, "112233");
        type(reset, R.id.edit_password, "wrong1");
        reset.findViewById(R.id.btn_change_psw).performClick();
        // "wrong1" is not the login password, so the reset is refused with "登录密码错误".
        await(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.edit_password, "abc123");
        reset.findViewById(R.id.btn_change_psw).performClick();
        await(reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // Handing back the reset's result makes the modify screen finish too.
        shadowOf(again).receiveResult(forgot, shadowOf(reset).getResultCode(), null);
        assertTrue(again.isFinishing());
        OneCardModifyPasswdActivity third = Robolectric.buildActivity(OneCardModifyPasswdActivity.class).setup().get();
        // After the reset, 112233 is accepted as the old pay password.
        type(third, R.id.edit_old_password, "112233");
        type(third, R.id.edit_password, "654321");
        type(third, R.id.edit_varify_password, "654321");
        third.findViewById(R.id.btn_change_psw).performClick();
        await(third::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payQrCodeAndScanToPay() {
        signUp(true);
        OneCardActivity card = Robolectric.buildActivity(OneCardActivity.class).setup().get();
        // The click is repeated on each poll until the screen records a start, so a click made
        // before the card has loaded does not stall the test.
        await(() -> {
            card.findViewById(R.id.tv_pay_code).performClick();
            return shadowOf(card).peekNextStartedActivity() != null;
        });
        Intent code = shadowOf(card).getNextStartedActivity();
        // The code is passed to the QR screen in the "pay_qrcode" extra and begins with "YSPAY".
        assertTrue(code.getStringExtra("pay_qrcode").startsWith("YSPAY"));
        PayQrCodeActivity qr = Robolectric.buildActivity(PayQrCodeActivity.class, code).setup().get();
        assertTrue(((ImageView) qr.findViewById(R.id.iv_pay_qrcode)).getDrawable() instanceof BitmapDrawable);

        // With camera permission granted, the QR tab starts the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_tab_qr).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result carries the scanned bid; the main screen then asks for an amount in
        // a dialog.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("bid", "502"));
        Dialog money = ShadowDialog.getLatestDialog();
        ((EditText) money.findViewById(R.id.et_input_money)).setText("12.5");
        money.findViewById(R.id.dialog_button_ok).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null
                && CheckoutActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        Intent pay = shadowOf(main).getNextStartedActivity();
        // The 12.5 typed into the dialog reaches checkout as totalMoney, exactly.
        assertEquals(12.5, pay.getDoubleExtra("totalMoney", 0), 0);
        assertEquals("扫码支付", pay.getStringExtra("productName"));
        assertNotNull(pay.getStringExtra("orderno"));
    }

    /** Registers a new user through the app's AccountService (which signs it in), optionally with a card (pay password 123456). */
    private void signUp(boolean withCard) {
        // Time in milliseconds times ten, plus seq, modulo 10^7 gives seven digits after "1390":
        // for example, 123456789 ms and seq 0 give 1234567890 % 10000000 = 4567890, so the mobile
        // is 13904567890.
        mobile = String.format("1390%07d", (System.currentTimeMillis() * 10 + seq++) % 10000000);
        register(mobile, "tester", "abc123");
        // A null card number opens a new card instead of binding one.
        if (withCard) card(null);
    }

    /** Binds a seed hard card through the app's service (pay password 123456), or opens a card when cardno is null. */
    private void card(String cardno) {
        AtomicReference<Object> done = new AtomicReference<>();
        // Any failure ends the test at once; a success stores the card, which releases the wait.
        GetOneRecordListener<CardInfo> l = new GetOneRecordListener<CardInfo>() {
            public void onFinish(CardInfo c) {
                done.set(c);
            }

            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        };
        if (cardno == null) {
            new GetOrderInfoService(app()).openCard("123456", l);
        } else {
            // Remembers the current code so the wait below can tell when a new one has been
            // recorded; binding with the old code would be refused.
            String before = server.smsCode(mobile);
            // Only the recording of a new code matters here, so the listener's answer is ignored.
            new AccountService(app()).getSMSCode(mobile, "0", listener(new AtomicReference<>()));
            await(() -> !server.smsCode(mobile).equals(before));
            new GetOrderInfoService(app()).bindCard(cardno, server.smsCode(mobile), "123456", l);
        }
        await(() -> done.get() != null);
    }

    /** Posts to the back-end as the signed-in user, the way a shop page does; answers its content. */
    private JSONObject post(String path, String body) throws Exception {
        // The token is appended straight after the path.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/app/" + path + TokenHelper.FetchToken(app())).openConnection();
        c.setDoOutput(true);
        // Closing the body stream first finishes the request before the answer is read.
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any code other than "0" fails the test, and the whole reply is shown as the message.
        assertEquals(answer.toString(), "0", answer.getString("code"));
        return answer.getJSONObject("content");
    }

    private CheckoutActivity checkout(String orderno, double total) {
        Intent i = new Intent(app(), CheckoutActivity.class).putExtra("orderno", orderno)
                .putExtra("productName", "家常套餐").putExtra("totalMoney", total);
        CheckoutActivity c = Robolectric.buildActivity(CheckoutActivity.class, i).setup().get();
        // Waits for the loading indicator to clear, so payment choices and coupons are in place
        // before any clicks.
        await(() -> !c.isShowingLoading());
        return c;
    }

    /** Picks the coupon of the given row, or with row -1 leaves the picker through its back button. */
    private static void pickCoupon(CheckoutActivity checkout, int row) {
        checkout.findViewById(R.id.line_coupon).performClick();
        Intent pick = shadowOf(checkout).getNextStartedActivityForResult().intent;
        // The picker is built from the intent that checkout started for a result.
        PayCouponActivity coupons = Robolectric.buildActivity(PayCouponActivity.class, pick).setup().get();
        ListView list = coupons.findViewById(R.id.listview);
        // With row -1 nothing is ticked.
        if (row >= 0) list.getAdapter().getView(row, null, list).findViewById(R.id.iv_select).performClick();
        coupons.findViewById(row >= 0 ? R.id.btnRight : R.id.btnBack).performClick();
        // Passes the picker's result code and data back to checkout, as the system does when the
        // picker finishes.
        shadowOf(checkout).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    /** Puts money on the user's card through a recharge that Alipay reports paid. */
    private void charge(int money) throws Exception {
        // Credits the card without any screen: it creates a card order, prepays it, then plays the
        // provider's paid notice.
        String orderno = post("card/order", "money=" + money).getString("orderno");
        post("transaction/prepay", "orderno=" + orderno + "&atid=103&money=" + money);
        server.providerPaid(orderno);
    }

    private CheckoutActivity recharge(OneCardActivity card, String money) {
        card.findViewById(R.id.btn_recharge).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_money)).setText(money);
        d.findViewById(R.id.dialog_button_ok).performClick();
        // Recharge creates its order before starting checkout, so the test waits for the start.
        await(() -> shadowOf(card).peekNextStartedActivity() != null);
        CheckoutActivity c = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        await(() -> !c.isShowingLoading());
        // Every recharge checkout is checked to offer Alipay.
        assertEquals(View.VISIBLE, c.findViewById(R.id.line_alipay).getVisibility());
        return c;
    }

    private static void enterPassword(String pw) {
        // Remembers the current dialog, so the wait finds the newly shown password dialog rather
        // than an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The dialog appears asynchronously and must contain the password field.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.gpv_length) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.gpv_length)).setText(pw);
        d.findViewById(R.id.dialog_button_ok).performClick();
    }

    /**
     * For calls where only completion matters; a failure ends the test.
     */
    private static PostRecordResponseListener listener(AtomicReference<String> done) {
        return new PostRecordResponseListener() {
            public void onFinish(String msg) {
                done.set(msg);
            }

            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        };
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Application context of the current Robolectric run, used for intents and services.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
