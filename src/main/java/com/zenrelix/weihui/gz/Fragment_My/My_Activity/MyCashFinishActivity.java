/*
 * Shows the confirmation after a withdrawal. onCreate reads the amount from the number extra (0 if
 * absent), and fillData writes an expected arrival time, the masked account and the amount. The
 * finish button returns RESULT_OK so that MyCashActivity also closes.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//此类用于显示该用户已成功提现的信息与状态
public class MyCashFinishActivity extends ToolbarActivity {

    private TextView timeText;
    private TextView typeText;
    private TextView accountText;
    private TextView amountText;
    private Button finishButton;

    private double amount;

    //填充数据
    private void fillData() {
        // The time shown is the next day at the current hour, with minutes cleared. For example,
        // 14:35 on the 31st shows 14时 on the 1st of the next month, because Calendar's lenient set
        // rolls day + 1 over.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        c.clear();
        //设置时间为提现时间的次日时间
        c.set(year, month, day + 1, hour, 0);
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时");
        //输出日期
        timeText.setText(String.format(getString(R.string.cash_finish_time), sdf.format(date)));
        //输出提现的账户信息
        if (PreferenceHelper.getInstance(context).get("alipayAccount", String.class).isEmpty()) {
            typeText.setText(getString(R.string.cash_finish_bank));
            String account = PreferenceHelper.getInstance(context).get("bankAccount", String.class);
            String lastAccount = account.substring(0, 1) + "****" + account.substring(
                    account.length() - 4, account.length());
            accountText.setText(PreferenceHelper.getInstance(context).get("bankName", String.class)
                    + " " + String.format(getString(R.string.cash_bank), lastAccount));
        } else {
            typeText.setText(getString(R.string.cash_finish_alipay));
            String account = PreferenceHelper.getInstance(context).get("alipayAccount", String.class);
            String lastAccount = account.substring(0, 1) + "****" + account.substring(
                    account.length() - 4, account.length());
            accountText.setText(String.format(getString(R.string.cash_alipay), lastAccount));
        }
        //输出提现金额
        amountText.setText(String.format(getString(R.string.cash_finish_number), amount));
    }

    //初始化控件
    private void initViews() {
        timeText = (TextView) findViewById(R.id.cash_finish_time);
        typeText = (TextView) findViewById(R.id.cash_finish_type);
        accountText = (TextView) findViewById(R.id.cash_finish_account);
        amountText = (TextView) findViewById(R.id.cash_finish_amount);
        finishButton = (Button) findViewById(R.id.cash_finish_finish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cash_finish);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.wallet_cash));
        amount = getIntent().getDoubleExtra("number", 0);
        initViews();
        fillData();
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting Intent goes back unchanged as result data; only the RESULT_OK code
                // matters to the caller.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
