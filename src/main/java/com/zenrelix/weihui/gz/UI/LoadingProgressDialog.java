/*
 * Shows a progress dialog from the progress_dialog layout. showError replaces the spinner with an
 * error image and message, then closes the dialog 800 ms later through a handler message.
 */
package com.zenrelix.weihui.gz.UI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

public class LoadingProgressDialog extends Dialog {
    ProgressBar progressBar;
    TextView progressText;
    ImageView resultImage;

    /**
     * Built with the creating thread's Looper, so the dialog must be constructed on a thread that
     * has one; any message it receives dismisses the dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LoadingProgressDialog.this.dismiss();
            return true;
        }
    });

    /**
     * Uses views found in onCreate, so it must be called only after the dialog has been shown.
     */
    public void showError(String text){
        progressBar.setVisibility(View.GONE);
        resultImage.setImageResource(R.drawable.progress_wrong);
        resultImage.setVisibility(View.VISIBLE);
        progressText.setText(text);
        handler.sendEmptyMessageDelayed(1,800);


    }
    public LoadingProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Dialog requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog, null);

        // 设置自定义布局(把自定义的布局设置给Dialog)
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        resultImage = (ImageView)view.findViewById(R.id.progress_result);
    }
}
