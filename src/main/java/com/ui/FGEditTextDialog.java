package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralnorix.jz.JniInterface;

/**
 * Text input for the game: an edit field and a confirm button; confirming hands the text to
 * JniInterface.mHandler (message 2), which passes it on to native code. The views are made at
 * once, so the text can be set before the first show, and become the content in onCreate, so a
 * window feature can still be requested after construction.
 */
public class FGEditTextDialog extends Dialog {
	private LinearLayout layout;
	private EditText mEditText;

	public FGEditTextDialog(Activity activity) {
		super(activity);
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		mEditText = new EditText(activity);
		layout.addView(mEditText);
		Button confirm = new Button(activity);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is copied into a String at click time. Message 2 is the code for
				// finished input.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = mEditText.getText().toString();
				// mHandler must be set before the button can be clicked.
				JniInterface.mHandler.sendMessage(msg);
				// The dialog is dismissed after sending. The field keeps its text, so a reopened
				// dialog shows it unless setValueStr is called.
				dismiss();
			}
		});
		layout.addView(confirm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}

	public void setValueStr(String valueStr) {
		mEditText.setText(valueStr);
	}
}
