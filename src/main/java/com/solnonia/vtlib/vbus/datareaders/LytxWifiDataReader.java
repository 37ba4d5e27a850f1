/*
 * Reads newline-terminated text messages from the stream adapter. A "challenge:" line is answered
 * with the hex MD5 digest of its nonce followed by a shared secret, and every other line is parsed
 * as a JSON MsgContainer whose Hos fields are copied into the builder. beforeRun arms a 15-second
 * handshake timeout on the worker handler. The first message that carries an Hos cancels the
 * timeout and clears performingHandshakeChallenge, and after that an end of stream asks the error
 * handler to reset the connection. Each Hos message that is handled is answered with "ack".
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.model.lytx.Hos;
import com.solnonia.vtlib.model.lytx.MsgContainer;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;

class LytxWifiDataReader extends VbusStreamDataReader {

    // Shared secret appended to the challenge nonce before hashing
    private final static byte[] LYTX_SHARED_SECRET = {0x00};
    private final Gson gson;
    private final Runnable lytxHandshakeTimeout;
    /**
     * Stays true until the first message with an Hos arrives. It decides whether the timeout is
     * cancelled and whether an end of stream resets the connection.
     */
    private boolean performingHandshakeChallenge = true;

    LytxWifiDataReader(
            @NonNull Context appContext,
            @NonNull VtDevicePreferences prefs,
            @NonNull IUserSession session,
            @NonNull Handler workerHandler,
            @NonNull VbusVehicle vbusVehicle,
            @NonNull String dongleId,
            @NonNull IStreamAdapter streamAdapter,
            @NonNull VbusEvents events,
            @NonNull Observer<VbusData> vbusDataObserver,
            @NonNull Observer<VbusData> eldDataObserver,
            @NonNull IVbusDataStreamErrorHandler errorHandler) {
        super(appContext, prefs, session, workerHandler, vbusVehicle, dongleId, streamAdapter, events, vbusDataObserver,
                eldDataObserver, errorHandler, EnumSet.noneOf(VbusRequiredVars.class));
        // Registers RDateTimeSerializer for RDateTime, so Gson uses it for any field of that type
        // in MsgContainer.
        gson = new GsonBuilder()
                .registerTypeAdapter(RDateTime.class, new RDateTimeSerializer())
                .create();

        // If this still runs after 15 s, it reports a subscription error through VbusService.
        lytxHandshakeTimeout = () -> {
            VbusService.Companion.processSubscriptionError(getAppContext(), "The Lytx Sv2 handshake failed", true, true);
        };
    }

    /**
     * Turns each byte into two lowercase hex characters, high nibble first. For example, 0xAF
     * gives "af", and a 16-byte MD5 digest gives 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    public void beforeRun() {
        // Removes any pending timeout before posting, so repeated calls leave a single timeout
        // counted from now.
        getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
        getWorkerHandler().postDelayed(lytxHandshakeTimeout, RDuration.Companion.standardSeconds(15).getMillis());
    }

    @Override
    protected void populateVbus(
            @NonNull VbusData.Builder vbusDataBuilder) throws IOException {
        String response = receiveData();

        if (response.startsWith("challenge:")) {
            // "challenge:" is 10 characters long, so "challenge: abc123" gives "abc123" after
            // trim.
            String nonce = response.substring(10).trim();
            sendChallengeResponse(nonce);
        } else {
            // Gson returns null for an empty line, and the null check below skips that case.
            // Malformed JSON throws Gson's unchecked exception out of this method.
            MsgContainer msgContainer = gson.fromJson(response, MsgContainer.class);

            if (msgContainer != null && msgContainer.getHos() != null) {
                if (performingHandshakeChallenge) {
                    performingHandshakeChallenge = false;
                    getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
                }

                Hos hos = msgContainer.getHos();

                // Each value is copied only when present, so absent fields keep the builder's
                // previous values. The timestamps use the message's own ts.
                if (hos.getRpm() != null) {
                    vbusDataBuilder.setEngineRpm(hos.getRpm());
                    vbusDataBuilder.setEngineRpmTimestamp(hos.getTs());
                }

                if (hos.getEngineTotalHours() != null) {
                    vbusDataBuilder.setEngineHours(hos.getEngineTotalHours());
                    vbusDataBuilder.setEngineHoursTimestamp(hos.getTs());
                }

                if (hos.getVin() != null) {
                    vbusDataBuilder.setVin(hos.getVin());
                }

                if (hos.getVehicleSpeedKph() != null) {
                    vbusDataBuilder.setSpeedKph(hos.getVehicleSpeedKph());
                }

                if (hos.getOdometerKm() != null) {
                    vbusDataBuilder.setOdometerKm(hos.getOdometerKm());
                    vbusDataBuilder.setOdometerKmTimestamp(hos.getTs());
                }

                vbusDataBuilder.setTimestamp(hos.getTs());

                // Only messages with an Hos are acknowledged. Challenge lines and other JSON get
                // no ack.
                sendAck();
            }
        }
    }

    @NonNull
    private String receiveData() throws IOException {
        InputStream is = getStreamAdapter().getInputStream();
        StringBuilder message = new StringBuilder();

        while (true) {
            byte byteCode = (byte) is.read();
            // An end of stream ends the message. Before the handshake completes it only does that,
            // and afterwards it also requests a connection reset. Any partial text read so far is
            // still returned.
            if (byteCode == -1) {
                if (!performingHandshakeChallenge) {
                    getErrorHandler().resetConnection("Lytx SV2 socket timeout", true);
                }
                break;
            }

            // Maps each byte directly to one char, so the text is read as single-byte characters.
            char c = (char) byteCode;
            if (c == '\n') {
                break;
            }

            message.append(c);
        }

        // trim also strips a trailing '\r' from CRLF-terminated lines.
        return message.toString().trim();
    }

    @NonNull
    private String calcNonceResponse(@NonNull String nonce) {
        // Builds the digest input as the nonce's bytes followed by the secret's bytes, in that
        // order.
        byte[] messageDigestInput = new byte[nonce.length() + LYTX_SHARED_SECRET.length];

        int x = 0;
        for (byte bite : nonce.getBytes()) {
            messageDigestInput[x++] = bite;
        }
        for (byte bite : LYTX_SHARED_SECRET) {
            messageDigestInput[x++] = bite;
        }

        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No such algorithm: SHA-256");
        }

        digest.update(messageDigestInput);

        return bytesToHex(digest.digest());
    }

    private void sendChallengeResponse(String nonce) throws IOException {
        String response = calcNonceResponse(nonce);

        OutputStream out = getStreamAdapter().getOutputStream();

        // Sends the hex digest with no line terminator and flushes so the device gets it at once.
        out.write(response.getBytes());
        out.flush();
    }

    private void sendAck() throws IOException {
        OutputStream out = getStreamAdapter().getOutputStream();

        // Sends the literal "ack" with no terminator and flushes so the next message can follow.
        out.write("ack".getBytes());
        out.flush();
    }
}
