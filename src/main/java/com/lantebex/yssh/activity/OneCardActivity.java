/*
 * Shows the user's card, or a no-card layout, and leads to binding, opening, recharge, password
 * change, transaction records and the payment code. onCreate binds the views and then sends two
 * requests through one GetOrderInfoService. getCardInfo fills cardInfo, which prepareData draws,
 * and getPayQrCode stores the code in pay_qrcode. Recharge goes from an amount dialog to an order
 * request, then to CheckoutActivity. Card info is fetched again on every onRestart and whenever a
 * bind or open screen returns RESULT_OK.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.entity.CardInfo;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.ui.CustomInputMoneyDialog;

/**
 * 一卡通
 */
public class OneCardActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack, btnRight;
    private TextView txt_title;
    private TextView tv_card_no, tv_card_count, tv_balance, tv_point, tv_pay_code, tv_no_card;
    private TextView tv_to_bind_card, tv_to_open_community_card;
    private LinearLayout line_card_count, line_card1, line_card2, line_btn, line_no_community_card;
    private Button btn_recharge, btn_modify_pwd;
    private ImageView iv_card_img;

    /**
     * Last card info received. It stays null until a non-null response arrives, and prepareData
     * chooses the card or no-card layout by it.
     */
    private CardInfo cardInfo;
    /**
     * Created lazily by whichever request runs first, then shared by all three requests.
     */
    private GetOrderInfoService service;

    /**
     * Payment code from payQrCode; it stays null until that call succeeds, and the pay code tap
     * checks it.
     */
    private String pay_qrcode ;

    /**
     * Request codes for child screens; onActivityResult reloads card info only for INTENT_BIND and
     * INTENT_OPEN.
     */
    private static final int INTENT_BIND = 1;
    private static final int INTENT_OPEN = 2;
    private static final int INTENT_MODIFY = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_activity);
        prepareView();
        // The two requests are sent back to back and may finish in either order; each writes its
        // own field.
        getCardInfo();
        getPayQrCode();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("我的一卡通");

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText("记录");
        btnRight.setOnClickListener(this);
        // The record button stays hidden until card info arrives.
        btnRight.setVisibility(View.INVISIBLE);

        iv_card_img = (ImageView) findViewById(R.id.iv_card_img);

        line_card1 = (LinearLayout) findViewById(R.id.line_card1);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_no_card = (TextView) findViewById(R.id.tv_no_card);
        line_card_count = (LinearLayout) findViewById(R.id.line_card_count);
        line_card_count.setOnClickListener(this);
        tv_card_count = (TextView) findViewById(R.id.tv_card_count);
        tv_to_bind_card = (TextView) findViewById(R.id.tv_to_bind_card);
        tv_to_bind_card.setOnClickListener(this);
        line_no_community_card = (LinearLayout) findViewById(R.id.line_no_community_card) ;
        tv_to_open_community_card = (TextView) findViewById(R.id.tv_to_open_community_card) ;
        tv_to_open_community_card.setOnClickListener(this);
        line_card2 = (LinearLayout) findViewById(R.id.line_card2);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_pay_code = (TextView) findViewById(R.id.tv_pay_code);
        tv_pay_code.setOnClickListener(this);
        line_btn = (LinearLayout) findViewById(R.id.line_btn);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        btn_modify_pwd = (Button) findViewById(R.id.btn_modify_pwd);
        btn_modify_pwd.setOnClickListener(this);
    }

    private void prepareData() {
        if (cardInfo != null) {
            // The card image's selected state mirrors whether a card was loaded.
            iv_card_img.setSelected(true);

            btnRight.setVisibility(View.VISIBLE);
            line_card1.setVisibility(View.VISIBLE);
            tv_no_card.setVisibility(View.INVISIBLE);
            line_card_count.setVisibility(View.VISIBLE);
            tv_to_bind_card.setVisibility(View.GONE);
            line_no_community_card.setVisibility(View.GONE);
            line_card2.setVisibility(View.VISIBLE);

            tv_card_no.setText(cardInfo.getAno());
            tv_card_count.setText(cardInfo.getHardcount());
            tv_balance.setText(cardInfo.getMoney());
            tv_point.setText(cardInfo.getPoints());
        } else {
            iv_card_img.setSelected(false);

            btnRight.setVisibility(View.INVISIBLE);
            line_card1.setVisibility(View.INVISIBLE);
            tv_no_card.setVisibility(View.VISIBLE);
            line_card_count.setVisibility(View.GONE);
            tv_to_bind_card.setVisibility(View.VISIBLE);
            line_no_community_card.setVisibility(View.VISIBLE);
            line_card2.setVisibility(View.GONE);
        }
    }


    /**
     * Each call shows the loading dialog, reloads from onRestart and onActivityResult included.
     */
    private void getCardInfo() {
        if (service == null) {
            service = new GetOrderInfoService(this);
        }
        showLoading("加载中...");
        service.getCardInfo(new GetOneRecordListener<CardInfo>() {
            @Override
            public void onFinish(CardInfo response) {
                hideLoading();
                // A null response leaves cardInfo and the layout as they were.
                if (null != response) {
                    cardInfo = response;
                    prepareData();
                }
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                // On failure the layout is redrawn from whatever cardInfo already holds, so a
                // failed first load shows the no-card layout; the message itself is not shown.
                prepareData();
            }
        });
    }

    private void getPayQrCode() {
        if (service == null) {
            service = new GetOrderInfoService(this);
        }
        service.payQrCode(new GetOneRecordListener<String>() {
            @Override
            public void onFinish(String code) {
                // The code is only stored; nothing on screen changes when it arrives.
                pay_qrcode = code ;
                Log.i("CARD_QRCODE", "pay qr code received");
            }

            @Override
            public void onFailed(String msg) {
                Log.i("CARD_QRCODE", msg);
            }
        });
    }

    /**
     * Asks for a recharge amount; an amount that parses closes the dialog and starts
     * getOneCardOrder.
     */
    private void passwordDialog() {
        final CustomInputMoneyDialog dialog = new CustomInputMoneyDialog(OneCardActivity.this, R.style.qr_dialog);
        dialog.show();
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        dialog_title.setText("输入金额");
        final EditText et_input_money = (EditText) dialog.findViewById(R.id.et_input_money);
        Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
        dialog_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = et_input_money.getText().toString();
                // Empty text or text that is no number keeps the dialog open with a prompt.
                if (StringUtils.isNotEmpty(money)) {
                    double totalMoney;
                    try {
                        // Parses text such as "12.5" to 12.5.
                        totalMoney = Double.valueOf(money);
                    } catch (NumberFormatException e) {
                        ToastHelper.showMsg(OneCardActivity.this, "请输入金额", false);
                        return;
                    }
                    // The dialog closes only after a successful parse, so a bad entry can be
                    // corrected in place.
                    dialog.cancel();
                    getOneCardOrder(totalMoney);
                } else {
                    ToastHelper.showMsg(OneCardActivity.this, "请输入金额", false);
                }
            }
        });
        Button dialog_button_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ToastHelper.showMsg(OneCardActivity.this, "取消输入", false);
            }
        });

    }

    /**
     * Places a recharge order for totalMoney; the string the service returns is used as the order
     * number at checkout.
     */
    private void getOneCardOrder(final double totalMoney) {
        if (service == null) {
            service = new GetOrderInfoService(this);
        }
        service.oneCardOrder(totalMoney, new PostRecordResponseListener() {
                    @Override
                    public void onFinish(String data) {
                        Log.i("getOneCardOrder", data);
                        Intent intent = new Intent(OneCardActivity.this, CheckoutActivity.class);
                        intent.putExtra("orderno", data);
                        intent.putExtra("productName", "充值");
                        // The amount is passed as a double extra (an entry of 50 gives 50.0),
                        // alongside the fixed product name.
                        intent.putExtra("totalMoney", totalMoney);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure nothing is opened and the service's message is shown.
                        ToastHelper.showMsg(OneCardActivity.this, msg, false);
                        Log.i("getOneCardOrder", msg);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.btnRight:
                Intent intent = new Intent(OneCardActivity.this, OneCardTransactionListActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_pay_code:
                // A tap before payQrCode has succeeded, or after it failed, opens nothing and only
                // writes a log line.
                if (StringUtils.isNotEmpty(pay_qrcode)) {
                    Intent in = new Intent(OneCardActivity.this, PayQrCodeActivity.class);
                    in.putExtra("pay_qrcode", pay_qrcode);
                    startActivity(in);
                } else {
                    Log.i("", "请重新获取付款码");
                }

                break;

            case R.id.btn_modify_pwd:
                Intent in2 = new Intent(OneCardActivity.this, OneCardModifyPasswdActivity.class);
                // same request code as opening a card, so the card info is reloaded on success
                startActivityForResult(in2,2);
                break;

            case R.id.btn_recharge:
                passwordDialog();
                break;

            case R.id.tv_to_open_community_card:
                Intent in3 = new Intent(OneCardActivity.this, OneCardOpenActivity.class);
                startActivityForResult(in3,INTENT_OPEN);
                break;

            // The card count row and the bind prompt both open the bind screen.
            case R.id.line_card_count:
            case R.id.tv_to_bind_card:
                Intent in4 = new  Intent(OneCardActivity.this,OneCardBindActivity.class);
                startActivityForResult(in4,INTENT_BIND);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screen's result code and data become this activity's own result for its
        // caller.
        setResult(resultCode, data);
        if (requestCode == INTENT_BIND || requestCode == INTENT_OPEN){
            // Only RESULT_OK triggers a reload; a cancelled screen leaves the shown info as it is.
            if (resultCode ==RESULT_OK) {
                getCardInfo();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity returns after being stopped, for example from checkout or
        // the record list, so the balance and points are fetched again.
        getCardInfo();

    }

    @Override
    void backClicked() {
        // Back while loading only dismisses the dialog; the next back sets isBackAllowed.
        if (isShowingLoading()) {
            hideLoading();
        } else {
            isBackAllowed = true;
        }
    }
}
