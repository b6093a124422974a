/*
 * Joins the bodies of every part in an SMS broadcast, in the order given, into one string and
 * passes it to the listener last set with setListener. A broadcast with no messages, or with no
 * live listener, is dropped.
 */
package com.valdelix.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.lang.ref.WeakReference;

/** Hands the body of an incoming SMS (the OTP message) to the registered listener. */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * Held weakly, so registering does not keep the listener alive; once it is collected,
     * broadcasts are ignored.
     */
    private static WeakReference<SmsCodeListener> listener = new WeakReference<>(null);

    public interface SmsCodeListener {
        void onSmsReceived(String messageBody);
    }

    public static void setListener(SmsCodeListener smsCodeListener) {
        listener = new WeakReference<>(smsCodeListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        SmsCodeListener target = listener.get();
        if (messages == null || target == null)
            return;
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages)
            body.append(message.getMessageBody());
        target.onSmsReceived(body.toString());
    }
}
