/*
 * Shows a fingerprint prompt that starts listening to the sensor each time it is shown, runs the
 * success listener on a match, and stops listening on dismiss. show, the sensor callbacks and
 * dismiss share one CancellationSignal: show creates it and dismiss cancels it. A sensor error or
 * the cancel button closes the dialog.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.TextView;

import com.khalilAbadBeheshti.mobilebank.R;

import app.core.Logger;

/** Fingerprint confirmation: listens to the sensor while shown and runs the success listener on a match. */
@TargetApi(Build.VERSION_CODES.M)
public class ConfirmDialog extends Dialog {
    private static final String TAG = ConfirmDialog.class.getSimpleName();
    private Runnable successListener;
    private CancellationSignal cancellationSignal;
    private TextView messageView;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setOnSuccessListener(Runnable listener) {
        this.successListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.lblMessage);
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // super.show comes first so that onCreate has run and messageView exists before any
        // callback writes to it.
        super.show();
        FingerprintManager manager = getContext().getSystemService(FingerprintManager.class);
        // With no fingerprint service the dialog closes at once and the listener never runs.
        if (manager == null) {
            dismiss();
            return;
        }
        cancellationSignal = new CancellationSignal();
        // No crypto object and flag 0; the null handler delivers callbacks on the main looper.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The listener runs before the dialog closes.
                if (successListener != null)
                    successListener.run();
                dismiss();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match leaves the sensor listening; only the message
                // changes.
                messageView.setText(R.string.fingerprint_not_recognized);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                Logger.log(TAG, "Fingerprint error: " + errString);
                dismiss();
            }
        }, null);
    }

    @Override
    public void dismiss() {
        // A cancel can be reported back through onAuthenticationError, which calls dismiss again;
        // the isCanceled check stops that second call from cancelling again.
        if (cancellationSignal != null && !cancellationSignal.isCanceled())
            cancellationSignal.cancel();
        super.dismiss();
    }
}
