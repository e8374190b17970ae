/*
 * Builds an alert dialog from a custom single-button layout, filling in its title, message and
 * button text and attaching the caller's click handler.
 */
package com.branobex.patient.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branobex.patient.R;

public class AlertDialogFactory {

	public static AlertDialog createHintDialogByMessage(Context context,
			String title, String message, String buttonText,
			View.OnClickListener onClickListener){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context,
				R.layout.dialog_message_with_single_button, null);
		builder.setView(view);
		
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.dialog_textView_title);
		textViewTitle.setText(title);
		
		TextView textViewMessage = (TextView) view
				.findViewById(R.id.dialog_textView_message);
		textViewMessage.setText(message);
		
		Button button = (Button) view.findViewById(R.id.dialog_button);
		button.setText(buttonText);
		
		// This is a plain view button, not a dialog button, so a click does not dismiss the
		// dialog; the listener must do that itself.
		button.setOnClickListener(onClickListener);

		// The dialog is created but not shown; the caller must call show().
		return builder.create();
	}
}
