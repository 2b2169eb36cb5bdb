/*
 * Builds a vertical order card from an OrderShowBuilder: an optional title, an optional body
 * summary, a foldable container of item views, an optional text row and extra views, separated by
 * thin dividers. The constructor adds these in a fixed order, so the item container always sits
 * below the title and body and above the text row. When the builder is checkable, the body row and
 * each item are wrapped in CheckableItemView and share checkListener, which keeps checkedMap in
 * step: checking the body checks or unchecks all rows, and unchecking any item unchecks the body.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenrelix.weihui.gz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderShowLayout extends LinearLayout {

	LinearLayout bodyContainer;
	TitleHolder titleHolder;
	BodyHolder bodyHolder;
	TextHolder textHolder;
	
	CheckableItemView bodyCheckView;
	/**
	 * Exists only for a checkable builder; maps every wrapped row, the body row included, to its
	 * last known checked state.
	 */
	Map<CheckableItemView, Boolean> checkedMap;
	
	CheckableItemView.CheckedListener checkListener = new CheckableItemView.CheckedListener() {
		@Override
		public void onCheckedChanged(CheckableItemView button, boolean isChecked) {
			// A change on the body row acts as select-all: every entry, the body's own included,
			// takes the new value, e.g. with three items checking the body sets all four entries
			// to true. refreshChecked then pushes these through setCheckd, so no item callback
			// re-enters here.
			if (bodyHolder != null && button.getView().equals(bodyHolder.getView())) {
				for (CheckableItemView key : checkedMap.keySet()) {
					checkedMap.put(key, isChecked);
				}
				refreshChecked();
			}else {
				// Unchecking one item also clears the body row silently; checking an item never
				// rechecks the body, even when every item ends up checked.
				if (!isChecked && bodyCheckView != null) {
					checkedMap.put(bodyCheckView, false);
					bodyCheckView.setCheckd(false);
				}
				checkedMap.put(button, isChecked);
			}
		}
	};
	
	Context context;
	OrderShowBuilder builder;

	/**
	 * The item container is attached after title and body but before the text and extra views;
	 * items are added into it later, yet still appear between body and text.
	 */
	public OrderShowLayout(Context context, OrderShowBuilder builder) {
		super(context);
		this.builder = builder;
		this.context = context;
		initContainer();
		if (builder.titleData != null) {
			addTitleHolder();
		}
		if (builder.bodyData != null) {
			addBodyHolder();
		}
		addView(bodyContainer, LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (builder.textData != null) {
			addTextHolder();
		}
		if (builder.bodyViews != null) {
			addItemViews();
		}
		if (builder.extraViews != null) {
			addExtraViews();
		}
	}
	
	/**
	 * Every item, the first included, is preceded by a divider inside the container, so dividers
	 * fold away with the items. Checkable items start unchecked in checkedMap.
	 */
	private void addItemView(View contentView) {
		addDivider(bodyContainer);
		if(builder.checkable) {
			CheckableItemView itemView = new CheckableItemView(context, contentView);
			itemView.setCheckedListener(checkListener);
			checkedMap.put(itemView, false);
			bodyContainer.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}else {
			bodyContainer.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void addDivider(ViewGroup parent) {
		View divider = new View(context);
		divider.setBackgroundColor(context.getResources().getColor(R.color.order_divide));
		// A full-width strip 2 pixels high in the order_divide color.
		parent.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 2);
	}
	
	/**
	 * Extra views go on the outer layout, not the item container, so folding the body does not
	 * hide them.
	 */
	private void addExtraViews() {
		for (View contentView : builder.extraViews) {
			addDivider(this);
			addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void addItemViews() {
		for (View contentView : builder.bodyViews) {
			addItemView(contentView);
		}
	}
	
	private void addTextHolder() {
		textHolder = new TextHolder(context, this);
		textHolder.bindData(builder.textData);
		addView(textHolder.getView(), LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	private void addBodyHolder() {
		// The holder type follows the data type, so ExtendBodyData gets the extended layout and
		// its four extra texts.
		if (builder.bodyData instanceof ExtendBodyHolder.ExtendBodyData) {
			bodyHolder = new ExtendBodyHolder(context, this);
		}else {
			bodyHolder = new BodyHolder(context, this);
		}
		bodyHolder.bindData(builder.bodyData);
		if (builder.bodyData.showFold) {
			bodyHolder.setFoldClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles only the item container and swaps the arrow image to match; title,
					// body, text and extra views stay visible.
					if (bodyContainer.getVisibility() == View.VISIBLE) {
						bodyContainer.setVisibility(View.GONE);
						bodyHolder.getFoldView().setImageResource(R.drawable.arrow_down);
					}else {
						bodyContainer.setVisibility(View.VISIBLE);
						bodyHolder.getFoldView().setImageResource(R.drawable.arrow_up);
					}
				}
			});
		}
		// A divider separates title and body only when both exist.
		if (builder.titleData != null) {
			addDivider(this);
		}
		if (builder.checkable) {
			bodyCheckView = new CheckableItemView(context, bodyHolder.getView());
			bodyCheckView.setCheckedListener(checkListener);
			checkedMap.put(bodyCheckView, false);
			addView(bodyCheckView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}else {
			addView(bodyHolder.getView(), LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void initContainer() {
		setOrientation(LinearLayout.VERTICAL);
		
		bodyContainer = new LinearLayout(context);
		bodyContainer.setOrientation(LinearLayout.VERTICAL);
		
		if (builder.checkable) {
			checkedMap = new HashMap<CheckableItemView, Boolean>();
		}
	}
	
	private void addTitleHolder() {
		titleHolder = new TitleHolder(context, this);
		titleHolder.bindData(builder.titleData);
		addView(titleHolder.getView(), LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Pushes checkedMap values onto the checkboxes through setCheckd, which suppresses listener
	 * calls, so checkListener can call this without recursion. Needs a checkable layout, where
	 * checkedMap exists.
	 */
	public void refreshChecked() {
		for (CheckableItemView item : checkedMap.keySet()) {
			item.setCheckd(checkedMap.get(item));
		}
	}
	
	public BodyHolder getBodyHolder() {
		return bodyHolder;
	}
	
	/**
	 * Returns the live map itself, which is null for a non-checkable layout; read it to learn
	 * which rows are checked.
	 */
	public Map<CheckableItemView, Boolean> getIsCheckdMap() {
		return checkedMap;
	}
	
	public TextHolder getTextHolder() {
		return textHolder;
	}
	
	public TitleHolder getTitleHolder() {
		return titleHolder;
	}
	
	/**
	 * Collects body data, item views and the checkable flag; build hands this builder to the
	 * layout, which reads its fields directly and adds only the parts that are non-null.
	 */
	public static class OrderShowBuilder {

		Context context;
		
		private boolean checkable = false;
		private TitleHolder.TitleData titleData;
		private BodyHolder.BodyData bodyData;
		private TextHolder.TextData textData;
		private List<View> bodyViews;
		private List<View> extraViews;
		
		public OrderShowBuilder(Context context) {
			this.context = context;
		}
		
		/**
		 * Views keep call order and enter the item container in that order; the list is created on
		 * first use.
		 */
		public OrderShowBuilder addBodyView(View contentView) {
			if (bodyViews == null) {
				bodyViews = new ArrayList<View>();
			}
			bodyViews.add(contentView);
			return this;
		}
		
		public OrderShowBuilder setBody(BodyHolder.BodyData data) {
			bodyData = data;
			return this;
		}
		
		/** default false <br/>
		 * if set true, then will show checkboxes when build
		 */
		public OrderShowBuilder setCheckable(boolean checkable) {
			this.checkable = checkable;
			return this;
		}
		
		public OrderShowLayout build() {
			return new OrderShowLayout(context, this);
		}
		
	}
}
