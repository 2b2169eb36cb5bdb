/*
 * A labelled input row: inflates a title and an EditText into this LinearLayout and applies
 * optional XML attributes. initViews must run before the attributes are read, as the setters used
 * there touch the inflated views.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Resources.StyleableAttrs;

public class TextEditText extends LinearLayout {
	// ----fields-----
	TextView titleView;
	EditText editText;
	Context context;

	// ----construct----
	public TextEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableAttrs.TextEditText);
		// Styleable indices: 0 is text size, 1 title, 2 hint, 3 input type; a null string or zero
		// number keeps the layout's own value.
		String title = typedArray.getString(1);
		if (title != null)
			setTitle(title);
		String hint = typedArray.getString(2);
		if (hint != null)
			setHint(hint);
		float textSize = typedArray.getFloat(0, 0);
		if (textSize != 0) {
			// The value is taken as sp, so 14 applies 14 sp to both the title and the field.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		int inputType = typedArray.getInt(3, 0);
		if (inputType != 0)
			editText.setInputType(inputType);

	}

	public TextEditText(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	// ----private----
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.text_edit, this);
		titleView = (TextView) findViewById(R.id.title);
		editText = (EditText) findViewById(R.id.edittext);
	}

	// ----getter----

	public EditText getEdit_et() {
		return editText;
	}

	public Editable getText() {
		return editText.getText();
	}

	// ----setter---
	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setTextPassWd(boolean isPassWd) {

		if (isPassWd)
		// 密码隐藏
		{
			// Password variation hides the characters; the visible-password variation below shows
			// them as plain text.
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			return;
		}
		// 密码明文
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				| InputType.TYPE_CLASS_TEXT);

	}

	public void setTitle(String title) {
		// A colon is appended, so "Name" displays as "Name:".
		titleView.setText(title + ":");
	}
}
