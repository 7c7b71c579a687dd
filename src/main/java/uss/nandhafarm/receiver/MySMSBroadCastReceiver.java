/*
 * Gathers the text of an incoming SMS broadcast and passes it on inside the app as a local
 * broadcast with action "otp" and a "message" extra. On KitKat and later the platform helper
 * splits the intent into message parts. On older versions the raw "pdus" extra is parsed by hand.
 * In both paths every part of a multi-part message is joined into one string.
 */
package uss.nandhafarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class MySMSBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = "";
        // The two branches format differently: parts "12" and "34" give "1234" here, but the older
        // branch gives "\r\nMessage: 12\r\n\r\nMessage: 34\r\n".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (SmsMessage msg : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                message += msg.getMessageBody();
            }
        } else {
            Bundle bundle = intent.getExtras(); // ---get the SMS message passed
            // in---

            SmsMessage[] msgs = null;
            String msg_from;
            // With no extras the loop is skipped and an empty message is still broadcast.
            if (bundle != null) {
                // ---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    message += "\r\nMessage: ";
                    message += msgs[i].getMessageBody().toString();
                    message += "\r\n";

                    msg_from = msgs[i].getOriginatingAddress();
                }
            }
        }
        // Only receivers registered through LocalBroadcastManager for the "otp" action in this
        // process get the text.
        Intent intents = new Intent("otp");
        intents.putExtra("message", message);
        //send broadcast
        LocalBroadcastManager.getInstance(context).sendBroadcast(intents);
    }
}
