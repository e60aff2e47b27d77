/*
 * Lets the user enter a voucher code and redeem it. submitVoucher checks connectivity and input,
 * then redeemVoucher runs a VoucherRequestRunnable on a new thread. showMessageOnUi moves a
 * message onto the UI thread for callers off it, and showToast and showSuccessDialog give
 * feedback.
 */
package com.dalromex.five7.features.recharge;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;

@SuppressWarnings("deprecation")
public class VoucherActivity extends BaseActivity
{

    private EditText codeInput;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, since window features must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voucher);

        codeInput = (EditText) findViewById(R.id.voucher_code);
        View verify = findViewById(R.id.voucher_proceed);
        verify.setOnClickListener(new VoucherProceedListener(this));
        findViewById(R.id.title_back_btn).setOnClickListener(new VoucherBackListener(this));
    }

    final void submitVoucher()
    {
        if (!VippieApplication.isInternetAvailable())
        {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Trimmed first, so a code made only of spaces counts as empty and is rejected with a
            // toast.
            String voucherCode = codeInput.getText().toString().trim();

            if (voucherCode.equals(""))
            {
                Toast.makeText(this, "Please input your code", Toast.LENGTH_SHORT).show();
            }
            else
            {
                redeemVoucher(voucherCode);
            }
        }
    }

    private void redeemVoucher(final String voucherCode)
    {
        // Each accepted submit starts its own thread.
        Thread backgroundProcess = new Thread(new VoucherRequestRunnable(this, voucherCode));
        backgroundProcess.start();
    }

    final void showMessageOnUi(String msg)
    {
        // runOnUiThread runs the runnable at once when already on the UI thread; otherwise it
        // queues it there.
        runOnUiThread(new VoucherToastRunnable(this, msg));
    }

    final void showToast(String msg)
    {
        Context context = getContext();
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    final void showSuccessDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Success");
        alert.setPositiveButton(R.string.button_ok, new VoucherDialogListener(this));
        alert.create().show();
    }
}
