/*
 * A compound control that inflates layout_add_sub and steps an integer up or down with its two
 * tag-labelled buttons, in increments of multiple. The field num mirrors the EditText: a button
 * click changes num and then writes it back to the field, while typed text is parsed into num by
 * NumTextWatcher. Both paths report the new value to the registered OnNumChangeListener. Setters
 * let the caller replace the value, the step, the text size and the button colours.
 */
package com.obberex.seller.home.financial;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.R;

//拥有加号，数字，减号的自定义控件
public class AddAndSubView extends LinearLayout {
	TextView addButton, subButton;
	EditText numEdit;
	int num;// 默认显示的数值为多少
	/**
	 * Step size for both buttons and also the lowest value they will leave. setMultiple resets num
	 * to one step.
	 */
	int multiple = 1;
	Context context;
	OnNumChangeListener listener;

	public AddAndSubView(Context context) {
		super(context);
		this.context = context;
		this.num = 1 * multiple;
		init();
	}

	public AddAndSubView(Context context, int num) {
		super(context);
		this.context = context;
		this.num = num;
		init();
	}

	public AddAndSubView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.num = 1 * multiple;
		init();
	}

	private void init() {
		initViews();
		bindListeners();
	}

	/**
	 * Resets the shown value to one step; e.g. setMultiple(5) shows 5 even if a larger number was
	 * entered before.
	 */
	public void setMultiple(int multiple) {
		this.multiple = multiple;
		this.num = 1 * multiple;
		numEdit.setText(String.valueOf(num));
	}

	private void initViews() {
		View view = inflate(context, R.layout.layout_add_sub, null);
		addButton = ((TextView) view.findViewById(R.id.tv_jia));
		subButton = ((TextView) view.findViewById(R.id.tv_jian));
		numEdit = ((EditText) view.findViewById(R.id.edt_num));
		// The tags are how the shared ButtonClickListener tells the two buttons apart.
		addButton.setTag("+");
		subButton.setTag("-");
		numEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		numEdit.setText(String.valueOf(num));
		addView(view);
	}

	public void setNum(int num) {
		this.num = num;
		numEdit.setText(String.valueOf(num));
	}

	/**
	 * Reads the text rather than num, so it also reflects typing that has not gone through a
	 * button; an empty field yields 0.
	 */
	public int getNum() {
		if (!TextUtils.isEmpty(numEdit.getText())) {
			return Integer.parseInt(numEdit.getText().toString());
		} else {
			return 0;
		}

	}

	public void setTextSize(int dimen) {
		numEdit.setTextSize(dimen);
	}

	public void setButtonColors(int colorId1, int colorId2) {
		addButton.setBackgroundColor(colorId1);
		subButton.setBackgroundColor(colorId2);
	}

	public interface OnNumChangeListener {
		void onNumChange(View view, int num);
	}

	public void setOnNumChangeListener(OnNumChangeListener listener2) {
		this.listener = listener2;
	}

	private void bindListeners() {
		addButton.setOnClickListener(new ButtonClickListener());
		subButton.setOnClickListener(new ButtonClickListener());
		numEdit.addTextChangedListener(new NumTextWatcher());
	}

	class NumTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text, e.g. after the user clears the field, leaves num unchanged and notifies
			// nobody. The caret is moved to the end after each edit.
			if (!TextUtils.isEmpty(s)) {
				int number = Integer.parseInt(s.toString());
				numEdit.setSelection(numEdit.getText().toString().length());
				num = number;
				if (listener != null) {
					listener.onNumChange(AddAndSubView.this, num);
				}
			}
		}
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// An empty field is reset to one step instead of being stepped from an unknown value.
			if (TextUtils.isEmpty(numEdit.getText())) {
				num = 1 * multiple;
				numEdit.setText("" + num + "");
			} else {
				if (v.getTag().equals("+")) {
					num = num + multiple;
					// Same lower bound as the minus branch: the step is undone, a toast is shown
					// and the listener is not called.
					if (num < multiple) {
						num = num - multiple;
						Toast.makeText(context, "亲，数量必须大于0哦~",
								Toast.LENGTH_SHORT).show();
						numEdit.setText("" + num + "");
						return;
					}
					numEdit.setText(String.valueOf(num));
					if (listener != null) {
						listener.onNumChange(AddAndSubView.this, num);
					}
				} else if (v.getTag().equals("-")) {
					num = num - multiple;
					// A result below one step is undone with a toast; e.g. multiple 5, num 5,
					// minus gives 0, which is below 5, so num returns to 5.
					if (num < multiple) {
						num = num + multiple;
						Toast.makeText(context, "亲，数量必须大于0哦~",
								Toast.LENGTH_SHORT).show();
						numEdit.setText("" + num + "");
						return;
					}
					numEdit.setText(String.valueOf(num));
					if (listener != null) {
						listener.onNumChange(AddAndSubView.this, num);
					}
				}
			}
		}
	}
}
