/*
 * Checks that an incoming SMS broadcast is passed on as a local "otp" broadcast carrying the
 * message text. The test registers a local receiver that collects each relayed message, then sends
 * a system SMS_RECEIVED intent built from a hand-made PDU. It idles the main looper so delivery
 * happens before the assertion. deliverPdu encodes the sender as swapped BCD digits and the body
 * as UTF-16BE, so decoding it must give back exactly the text that was sent.
 */
package uss.nandhafarm.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySMSBroadCastReceiverTest {

    @Test
    public void incomingSmsIsRelayedLocallyAsOtp() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every relayed message is recorded, so a duplicate relay would show up as a
                // second list entry.
                relayed.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("otp"));

        String text = "Your Nandha Farm OTP is 4821";
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu("919876543210", text)});
        // The "3gpp" format tells the platform's SMS decoder how to read the PDU bytes.
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Broadcasts are delivered through the main looper. Without idling it, the list would
        // still be empty when asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one relay with the full body is expected, so the whole message text is passed
        // on, not just the code digits.
        assertEquals(List.of(text), relayed);
    }

    /** An SMS-DELIVER PDU as the radio hands it on: no SMSC, an international sender, UCS2 text. */
    private static byte[] deliverPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // SMSC: none
        pdu.write(0x04);                       // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes: 12 for "919876543210".
        pdu.write(sender.length());
        pdu.write(0x91);                       // international number
        // Digits are packed in pairs, so an odd count is padded with F, which Character.digit
        // reads as 15.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is stored low digit first. "91" becomes (1 << 4) | 9 = 0x19.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);                       // protocol identifier
        pdu.write(0x08);                       // data coding: UCS2
        pdu.writeBytes(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // time stamp
        byte[] data = body.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts octets, because the body is UCS2: 28 characters become 56.
        // ByteArrayOutputStream.write keeps only the low eight bits, so bodies over 255 bytes
        // would wrap.
        pdu.write(data.length);
        pdu.writeBytes(data);
        return pdu.toByteArray();
    }
}
