/*
 * Builds a non-cancelable custom alert dialog in message or input mode and reports the user's
 * choice through DialogActivityCommunicator: communicateInfo with the typed text in input mode,
 * communicateAnswer otherwise. The two constructors differ only in where the inflater and the
 * communicator come from, an Activity or a LayoutInflater plus an ArrayAdapter, and the chosen one
 * must implement the interface or the cast throws ClassCastException. Callers then call
 * getDialog() to create the AlertDialog and show it themselves, and the receiver of the answer
 * must dismiss it.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CustomDialog extends AlertDialog.Builder {
    private String inputInfo;
    private EditText informationEditText;
    private Button positiveButton, negativeButton;
    private TextView titleTextView, messageTextView;
    private View customDialogView;
    private DialogActivityCommunicator communicator;
    private boolean answer, isInputMode;
    private AlertDialog dialog;
    private int id;
    private DoubleClickPatch doubleClickPatch;

    public CustomDialog(Context context, String title, String message, String positiveButtonText, String negativeButtonText, boolean isInputMode, Activity activity, int id) {
        super(context);
        this.isInputMode = isInputMode;
        this.id = id;
        doubleClickPatch = new DoubleClickPatch();
        // Each dialog gets its own freshly armed click gate, so its first button press is
        // accepted.
        doubleClickPatch.setCanClickTrue();


        if (isInputMode) {
            // Inflated without a parent and attached later through setView in init.
            customDialogView = activity.getLayoutInflater().inflate(R.layout.customdialog_input_layout, null);
            informationEditText = customDialogView.findViewById(R.id.customDialog_information_editText);
        } else {
            customDialogView = activity.getLayoutInflater().inflate(R.layout.customdialog_message_layout, null);
        }

        communicator = (DialogActivityCommunicator) activity;
        init(title, message, positiveButtonText, negativeButtonText);
    }

    public CustomDialog(Context context, String title, String message, String positiveButtonText, String negativeButtonText, boolean isInputMode, LayoutInflater layoutInflater, ArrayAdapter callingAdapter, int id) {
        super(context);
        this.isInputMode = isInputMode;
        this.id = id;
        doubleClickPatch = new DoubleClickPatch();
        doubleClickPatch.setCanClickTrue();

        if (isInputMode) {
            customDialogView = layoutInflater.inflate(R.layout.customdialog_input_layout, null);
            informationEditText = customDialogView.findViewById(R.id.customDialog_information_editText);
        } else {
            customDialogView = layoutInflater.inflate(R.layout.customdialog_message_layout, null);
        }

        communicator = (DialogActivityCommunicator) callingAdapter;
        init(title, message, positiveButtonText, negativeButtonText);
    }


    private void init(String title, String message, String positiveButtonText, String negativeButtonText) {
        positiveButton = customDialogView.findViewById(R.id.customDialog_positive_button);
        negativeButton = customDialogView.findViewById(R.id.customDialog_negative_button);
        titleTextView = customDialogView.findViewById(R.id.customDialog_title_textView);
        messageTextView = customDialogView.findViewById(R.id.customDialog_message_textView);
        titleTextView.setText(title);
        messageTextView.setText(message);


        positiveButton.setText(positiveButtonText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveButtonClicked();
            }
        });

        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                negativeButtonClicked();
            }
        });

        setView(customDialogView);
        // Without cancel by back press or outside touch, only the two buttons end the dialog, so
        // an answer is always reported.
        setCancelable(false);
    }


    private void positiveButtonClicked() {
        if (doubleClickPatch.canClick()) {
            if (isInputMode) {
                // Text is read only in input mode; in message mode inputInfo is not sent at all.
                inputInfo = String.valueOf(informationEditText.getText());
            }
            answer = true;
            communicate();
        }
    }

    private void negativeButtonClicked() {
        if (doubleClickPatch.canClick()) {
            // A negative answer always sends empty text, discarding anything typed.
            inputInfo = "";
            answer = false;
            // Switches to the negative animation style before the receiver dismisses the dialog.
            // This needs the dialog field, which only getDialog() sets.
            dialog.getWindow().setWindowAnimations(R.style.dialogAnimationsNegative);
            communicate();
        }
    }

    private void communicate() {
        if (isInputMode) {
            communicator.communicateInfo(inputInfo, id, answer);
        } else {
            communicator.communicateAnswer(answer, id);
        }
    }

    public AlertDialog getDialog() {
        // Each call creates a new AlertDialog and replaces the stored one that
        // negativeButtonClicked uses.
        dialog = create();
        dialog.getWindow().setWindowAnimations(R.style.dialogAnimationsPositive);
        return dialog;
    }

    /**
     * Only has an effect before getDialog() is called, and only in input mode, since
     * informationEditText is set only there. It puts the cursor after the new text.
     */
    public void setEditTextText(String text) {
        if (dialog == null) {
            informationEditText.setText(text);
            informationEditText.setSelection(text.length());
        }
    }

    interface DialogActivityCommunicator {
        void communicateInfo(String inputInfo, int id, boolean answer);

        void communicateAnswer(boolean answer, int id);
    }
}
