/*
 * A title-and-message dialog with two buttons, each of which dismisses it by default. Chainable
 * setters relabel a button and replace its click handler. One setter can also hide the cancel side
 * and leave a single button. title and content are copied into the views only in onCreate. The
 * setters look up views, so call them after the dialog has been shown.
 */
package com.jaldania.cet46.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldania.cet46.R;

public class DialogPublic extends Dialog {


	private Context context;
	public String title = "";
	public String content = "";

	/**
	 * Uses the default dialog theme, and both texts stay empty strings unless the fields are
	 * assigned before the first show.
	 */
	public DialogPublic(Context context) {
		super(context);
		this.context = context;
	}

	public DialogPublic(Context context, String title, String content) {
        super(context, R.style.Dialog_Public);
		this.context = context;
		this.title = title;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_public);

		((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
		((TextView) findViewById(R.id.tvDialogContent)).setText(content);
		findViewById(R.id.btDocumentSave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btDocumentSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public DialogPublic setCancelButtonTitle(String title, View.OnClickListener listener) {
		((TextView) findViewById(2131296395)).setText(title);
		// A null listener restores the default dismiss behavior instead of leaving the button
		// without a handler.
		if (listener != null)
			findViewById(R.id.btDocumentSave).setOnClickListener(listener);
		else
			findViewById(R.id.btDocumentSave).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		return this;
	}

	public DialogPublic setOKButtonTitle(String title, View.OnClickListener listener) {
		((TextView) findViewById(2131296398)).setText(title);
		findViewById(R.id.btDocumentSearch).setOnClickListener(listener);
		return this;
	}

	public DialogPublic setOKButtonTitle(final String text, final View.OnClickListener l, boolean isSingrate) {
		// When isSingrate is true, both the cancel button and its container are hidden before the
		// OK button is relabeled.
		if (isSingrate) {
			findViewById(R.id.btDocumentSave).setVisibility(View.GONE);
			findViewById(R.id.layoutCancel).setVisibility(View.GONE);
		}
		return setOKButtonTitle(text, l);
	}
}
