/*
 * Collects a six-digit payment password in a dialog that also shows an optional action label,
 * detail line, price and head image. The constructor only stores the values; onCreate builds the
 * views. Each typed digit updates the dot view. On the sixth digit the listener gets true with the
 * password and the dialog closes, while the cancel icon reports false with an empty string. A link
 * opens the password-reset screen.
 */
package com.zenrelix.weihui.gz.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.Account.ForgetActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ImageUtils;

public class PayPasswordDialog extends Dialog {
    TextView priceText;
    TextView detailText;
    TextView actionText;
    TextView forgetText;
    ImageView headImage;
    ImageView cancelButton;

    PasswordListener listener;

    double price = 0;
    String imageUrl = "";
    String actionLabel = "";
    String detailLabel;
    String title;

    EditText passwordInput;
    PassWdView passwordView;

    /**
     * Passing null for actionLabel or detailLabel hides that line, and a negative price hides the
     * price.
     */
    public PayPasswordDialog(Context context,String actionLabel,String detailLabel,String imageUrl,double price,String title) {
        super(context, R.style.Dialog);

        this.actionLabel = actionLabel;
        this.detailLabel = detailLabel;
        this.price = price;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    private void initView() {
        Log.i("Log",title);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_dialog, null);
        TextView dialogTitle = (TextView)view.findViewById(R.id.payDialog_title);
        // An empty title keeps the layout's own title text.
        if(!title.isEmpty())
            dialogTitle.setText(title);

        // 设置自定义布局(把自定义的布局设置给Dialog)
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        passwordInput = (EditText)view.findViewById(R.id.passwd_et);
        passwordView = (PassWdView)view.findViewById(R.id.passwd_view);
        passwordInput.addTextChangedListener(textWatcher);
        detailText = (TextView)view.findViewById(R.id.detail_tv);
        priceText = (TextView)view.findViewById(R.id.price_tv);
        actionText = (TextView)view.findViewById(R.id.action_tv);
        forgetText = (TextView)view.findViewById(R.id.forget_password);
        headImage = (ImageView)view.findViewById(R.id.head_img);
        cancelButton = (ImageView)view.findViewById(R.id.cancel_action);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onResult(false,"");
                    dismiss();
                }
            }
        });
        if(actionLabel==null)
            actionText.setVisibility(View.GONE);
        else
            actionText.setText(actionLabel);

        if(detailLabel==null)
            detailText.setVisibility(View.GONE);
        else
            detailText.setText(detailLabel);

        Glide.with(getContext()).load(ImageUtils.thumbnailUrl(imageUrl)).into(headImage);
        // Example: a price of 12.5 is shown as "¥ 12.50"; a price of 0 is still shown.
        if(price < 0)
            priceText.setVisibility(View.GONE);
        else
            priceText.setText(String.format("\u00A5 %1$.2f", price));
        // Whenever the hidden input gains focus, the window asks for the soft keyboard to stay
        // visible; requestFocus below triggers this when the dialog opens.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        passwordInput.requestFocus();
        // Tapping the dots toggles the keyboard, which brings it back after the user closed it.
        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ForgetActivity from the dialog's context with type 2; the dialog itself
                // stays open.
                Intent intent = new Intent(getContext(),ForgetActivity.class);
                intent.putExtra("type",2);
                getContext().startActivity(intent);
            }
        });
    }

    TextWatcher textWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwd = s.toString();
            // The dot view follows the input length on every edit, deletions included.
            passwordView.setNum(passwd.length());
            // Without a listener, reaching six digits only fills the dots; the dialog stays open.
            if(passwd.length() == 6 && listener!=null){
                listener.onResult(true,passwd);
                dismiss();
            }
        }
    };

    /**
     * Must be set before the user finishes typing, since results go only to a listener present at
     * that moment.
     */
    public void setOnPasswordListener(PasswordListener listener){
        this.listener = listener;
    }

    /**
     * ok is true with the six digits entered, or false with an empty string when cancelled.
     */
    public interface PasswordListener{
        void onResult(boolean ok,String password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        initView();

    }
}
