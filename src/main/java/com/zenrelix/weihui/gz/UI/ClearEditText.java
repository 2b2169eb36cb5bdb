/*
 * A search box that shows a clear icon at its right end while it holds non-blank text, and empties
 * itself when that icon is tapped. init sets the search IME action, a hint that starts with a
 * search icon, and a text watcher that shows or hides the clear icon. onTouchEvent checks each tap
 * against the icon's area.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenrelix.weihui.gz.R;

public class ClearEditText extends EditText {
    Drawable clearIcon;
    Context context;

    public ClearEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        SpannableString ss = new SpannableString(context.getString(R.string.input_search_product_key));
        ImageSpan span = new ImageSpan(context, R.drawable.search_icon);
        // The ImageSpan covers the hint's first character, 0 to 1, so that character is drawn as
        // the search icon instead of as text.
        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setHint(ss);

        clearIcon = getResources().getDrawable(R.drawable.deltext_icon);
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws the drawable with the bounds it already has.
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty and hides the icon.
                if (s.toString().trim().length() == 0) {
                    setCompoundDrawables(null, null, null, null);
                } else {
                    setCompoundDrawables(null, null, clearIcon, null);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getText().toString().trim().length() != 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Hit test on the icon strip. For example, with width 600, icon width 40 and right
                // padding 20, a release past x 540 clears the text. Whitespace-only text is never
                // cleared here.
                if (event.getX() > getWidth() - clearIcon.getMinimumWidth() - getPaddingRight()) {
                    setText("");
                    // Turning the event into a CANCEL makes the base class treat the gesture as
                    // aborted rather than as a tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
