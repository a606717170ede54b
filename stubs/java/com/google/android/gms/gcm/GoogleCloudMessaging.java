// Stand-in for Google Cloud Messaging (GoogleCloudMessaging): no GCM service here,
// registration ids are made locally and logged under the tag "GCM".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The message type of a received intent: its "message_type" extra, else "gcm". */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }

    /** Registers with the sender id and returns the registration id. */
    public String register(String senderId) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            Log.w("GCM", "register failed: missing sender id");
            throw new IOException("Missing sender id");
        }
        // No network is reached, so no IOException beyond an empty or null sender id arises. Each
        // call gives a new id, for example "123:" followed by a random UUID for sender "123".
        String regId = senderId + ":" + UUID.randomUUID();
        Log.i("GCM", "register " + senderId + " -> " + regId);
        return regId;
    }
}
