package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group that also tracks RadioButtons nested one ViewGroup level or deeper inside direct
 * children, keeping at most one checked id in checkedId (-1 means none).
 */
public class MyRadioGroup extends LinearLayout {
	private int checkedId = -1;
	/**
	 * Set while the group itself unchecks or rechecks a button, so the resulting listener callback
	 * does not treat it as a user choice and recurse.
	 */
	private boolean suppressCheckChange = false;

	private CompoundButton.OnCheckedChangeListener internalCheckedListener;
	private ChildChangeListener hierarchyListener;

	private OnCheckedIdChangeListener onCheckedIdChangeListener;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MyRadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
		initialize();
	}

	private void initialize() {
		internalCheckedListener = new CheckedChangeHandler();
		hierarchyListener = new ChildChangeListener();
		// Goes to super directly because the public setter here only stores a delegate; the
		// internal listener must stay installed so every added child gets wired.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	private void setButtonChecked(int id, boolean isChecked) {
		View view = findViewById(id);
		if (view != null && view instanceof RadioButton)
			((RadioButton) view).setChecked(isChecked);
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (onCheckedIdChangeListener != null)
			onCheckedIdChangeListener.onCheckedChanged(this, checkedId);
	}

	/**
	 * Depth-first search that returns the last RadioButton found, not the first; returns null when
	 * the subtree holds none.
	 */
	public RadioButton findRadioButton(ViewGroup parent) {
		RadioButton radioButton = null;
		for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton)
				radioButton = (RadioButton) parent.getChildAt(i);
			else if (parent.getChildAt(i) instanceof ViewGroup) {
				RadioButton nested = findRadioButton((ViewGroup) parent.getChildAt(i));
				if (nested != null)
					radioButton = nested;
			}
		}
		return radioButton;
	}

	@Override
	public MyRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MyRadioGroup.LayoutParams(getContext(), attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				// The flag is raised before unchecking the old button so its change callback
				// returns early, and cleared before setCheckedId so later user clicks are handled.
				suppressCheckChange = true;
				if (checkedId != -1)
					setButtonChecked(checkedId, false);
				suppressCheckChange = false;
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			RadioButton radioButton = findRadioButton((ViewGroup) child);
			// findRadioButton returns null when the added ViewGroup contains no RadioButton.
			if (radioButton != null && radioButton.isChecked()) {
				suppressCheckChange = true;
				if (checkedId != -1)
					setButtonChecked(checkedId, false);
				suppressCheckChange = false;
				setCheckedId(radioButton.getId());
			}
		}
		// Bookkeeping happens before super.addView so the id is recorded before the hierarchy
		// listener attaches the check listener.
		super.addView(child, index, params);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof MyRadioGroup.LayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new MyRadioGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// re-checks the stored radio button once inflation is done
		if (checkedId != -1) {
			suppressCheckChange = true;
			setButtonChecked(checkedId, true);
			suppressCheckChange = false;
			setCheckedId(checkedId);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener) {
		onCheckedIdChangeListener = listener;
	}

	/**
	 * <p>
	 * Sets the listener to be called when the hierarchy change in the radio
	 * group.
	 * </p>
	 * 
	 * @param listener
	 *            the hierarchy change listener
	 */
	@Override
	public void setOnHierarchyChangeListener(
			ViewGroup.OnHierarchyChangeListener listener) {
		// the user listener is delegated to our pass-through listener
		hierarchyListener.delegateListener = listener;
	}

	/**
	 * <p>
	 * This set of layout parameters defaults the width and the height of the
	 * children to {@link #WRAP_CONTENT} when they are not specified in the XML
	 * file. Otherwise, this class uses the value read from the XML file.
	 * </p>
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr,
				int heightAttr) {
			if (a.hasValue(widthAttr))
				width = a.getLayoutDimension(widthAttr, "layout_width");
			else
				width = WRAP_CONTENT;
			if (a.hasValue(heightAttr))
				height = a.getLayoutDimension(heightAttr, "layout_height");
			else
				height = WRAP_CONTENT;
		}
	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when a checked radio
	 * button changed in this group.
	 * </p>
	 */
	public interface OnCheckedIdChangeListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private class CheckedChangeHandler implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Ignores callbacks caused by the group's own setChecked calls, which would otherwise
			// re-enter and clear the newly chosen button.
			if (suppressCheckChange)
				return;
			suppressCheckChange = true;
			if (MyRadioGroup.this.checkedId != -1)
				MyRadioGroup.this.setButtonChecked(
						MyRadioGroup.this.checkedId, false);
			suppressCheckChange = false;
			int id = buttonView.getId();
			// Fires on both check and uncheck, so the id reported is whichever button changed,
			// even one just unchecked.
			setCheckedId(id);
		}
	}

	private class ChildChangeListener implements
			ViewGroup.OnHierarchyChangeListener {
		private ViewGroup.OnHierarchyChangeListener delegateListener;

		@Override
		public void onChildViewAdded(View parent, View child) {
			if ((parent == MyRadioGroup.this) && (child instanceof RadioButton)) {
				// Buttons without an id get their hashCode as id so findViewById can locate them
				// later; two views could share a hash.
				if (child.getId() == View.NO_ID)
					child.setId(child.hashCode());
				((RadioButton) child)
						.setOnCheckedChangeListener(internalCheckedListener);
			} else if (parent == MyRadioGroup.this && child instanceof ViewGroup) {
				RadioButton radioButton = findRadioButton((ViewGroup) child);
				// Like addView, skips a child group that has no RadioButton.
				if (radioButton != null) {
					if (radioButton.getId() == View.NO_ID)
						radioButton.setId(radioButton.hashCode());
					radioButton.setOnCheckedChangeListener(internalCheckedListener);
				}
			}

			if (delegateListener != null)
				delegateListener.onChildViewAdded(parent, child);
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			if ((parent == MyRadioGroup.this) && (child instanceof RadioButton))
				((RadioButton) child).setOnCheckedChangeListener(null);
			else if (parent == MyRadioGroup.this && child instanceof ViewGroup
					&& findRadioButton((ViewGroup) child) != null)
				findRadioButton((ViewGroup) child).setOnCheckedChangeListener(
						null);
			if (delegateListener != null)
				delegateListener.onChildViewRemoved(parent, child);
		}
	}
}
