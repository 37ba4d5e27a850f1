/*
 * Connects to a WVA device at the given IP through the WVA library and turns the vehicle data it
 * pushes into updates of the VbusData builder inherited from AbstractVbusDataReader. startReader
 * opens the event channel, which retries on failure. It also sets the device clock, subscribes to
 * every name in vbusFieldNames with one listener per field, and fetches in the background the
 * first ECU (then its VIN) and the first CAN0 fault-code ECU (then the fault alarm and listener).
 * Fresh subscription events pass through handleVehicleDataResponse, addVbusData and
 * updateVbusDataBuilder, and events more than 16 seconds old go into queuedResponses instead.
 * Every callback declares runsOnUiThread false, so writes to the builder from different callbacks
 * are serialized on vbusDataLock. dispose removes the listeners and then closes the channel.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.digi.wva.WVA;
import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.EventFactory;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeEvent;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataEvent;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.VehicleDataResponse;
import com.digi.wva.async.WvaCallback;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.joda.time.DateTime;
import org.json.JSONException;

class DigiWifiDataReader extends AbstractVbusDataReader {
    private static final String TAG = DigiWifiDataReader.class.getSimpleName();
    /**
     * Guards every read and replacement of the builder from getVbusDataBuilder, because the data,
     * VIN and fault-code callbacks arrive off the UI thread and may interleave.
     */
    private final Object vbusDataLock = new Object();
    private final WVA wva;
    /**
     * Orders responses by their device timestamp with the oldest first, so poll on the queue
     * always removes the oldest response.
     */
    private final Comparator<VbusResponse> timeComparator = (o1, o2) -> o1.response.getTime().compareTo(o2.response.getTime());
    /**
     * The 20 is only an initial capacity, since PriorityBlockingQueue grows without limit. The cap
     * is enforced by the size check in the data listener.
     */
    private final Queue<VbusResponse> queuedResponses = new PriorityBlockingQueue<>(20, timeComparator);
    /**
     * Set once in the static block below. Only these four names are subscribed, although
     * updateVbusDataBuilder also maps many other keys.
     */
    private final static List<String> vbusFieldNames;

    /**
     * Written by the fetchVIN callback and read again in initVbusData, so it stays null until the
     * device answers.
     */
    private String vin;
    /**
     * Holds the first element of the fetched ECU set. It is passed to fetchVIN.
     */
    private String ecu;
    /**
     * Holds the first element of the CAN0 fault-code ECU set. setupFaultCodeAlarms reads it.
     */
    private String faultCodeEcu;

    DigiWifiDataReader(
            @NonNull Context appContext,
            @NonNull VtDevicePreferences prefs,
            @NonNull IUserSession session,
            @NonNull Handler workerHandler,
            @NonNull VbusVehicle containerVbusVehicle,
            @NonNull String deviceId,
            @NonNull InetAddress inetAddress,
            @NonNull VbusEvents events,
            @NonNull Observer<VbusData> vbusDataObserver,
            @NonNull Observer<VbusData> eldDataObserver,
            @NonNull IVbusDataStreamErrorHandler errorHandler) {
        super(appContext, prefs, session, workerHandler, containerVbusVehicle, deviceId,
                vbusDataObserver, eldDataObserver, errorHandler, events, EnumSet.noneOf(VbusRequiredVars.class));
        wva = new WVA(inetAddress.getHostAddress());
    }

    @Override
    public void startReader() {
        wva.connectEventChannel(5000, new EventChannelStateListener() {
            @Override
            public void onFailedConnection(WVA wva, int remainingRetries) {
                super.onFailedConnection(wva, remainingRetries);
                // Runs the listener's default handling, then asks reconnectAfter to try again in
                // 15 000 ms and passes the remaining retry count through.
                reconnectAfter(wva, RDuration.Companion.standardSeconds(15).getMillis(), remainingRetries);
            }
        });

        // Pushes the phone's current time to the device clock. The result is only logged, and a
        // failure does not stop the subscriptions that follow.
        wva.setTime(DateTime.now(), new WvaCallback<DateTime>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            @Override
            public void onResponse(Throwable error, DateTime response) {
                if (error != null)
                    Log.e(TAG, "Error setting Digi Device time.", error);
                else
                    Log.d(TAG, "Successfully set device time to: " + response.toString());
            }
        });

        for (String vbusField : vbusFieldNames) {
            // The subscription outcome is only logged. A failed field simply never produces
            // events.
            wva.subscribeToVehicleData(vbusField, 2, new WvaCallback<Void>() {
                @Override
                public boolean runsOnUiThread() {
                    return false;
                }

                @Override
                public void onResponse(Throwable error, Void response) {
                    if (error != null) {
                        Log.e(TAG, "Error subscribing to vehicle data field: " + vbusField, error);
                    } else {
                        Log.d(TAG, "=================== Subscribed to " + vbusField);
                    }
                }
            });

            // Uses one listener per field so the captured vbusField tells the shared handler which
            // key the value belongs to.
            wva.setVehicleDataListener(vbusField, new VehicleDataListener() {
                @Override
                public boolean runsOnUiThread() {
                    return false;
                }

                @Override
                public void onEvent(VehicleDataEvent event) {
                    VehicleDataResponse response = event.getResponse();
                    // Only SUBSCRIPTION events feed data, and every other event type is ignored.
                    if (event.getType() == EventFactory.Type.SUBSCRIPTION) {
                        // Responses older than 16 seconds are queued instead of being handled in real time
                        if (response.getTime().plusSeconds(16).isBeforeNow()) {
                            // For example, a response stamped 12:00:00 that arrives at 12:00:20 is
                            // 4 s past the 16 s window, so it is queued rather than applied.
                            queuedResponses.add(new VbusResponse(vbusField, response));
                            Log.d(TAG, "Will be Queued: " +
                                    vbusField + ": " + response.getValue() + " , Time: " + response.getTime());
                            // Keeps at most 38000 entries. Because the head is the oldest response
                            // by timeComparator, dropping it keeps the newest part of the backlog.
                            if (queuedResponses.size() > 38000)
                                queuedResponses.poll();
                        } else {
                            Log.d(TAG, "Realtime:" +
                                    vbusField + ": " + response.getValue() + " , Time: " + response.getTime());
                            handleVehicleDataResponse(vbusField, response);
                        }
                    }
                }
            });
        }

        wva.fetchEcus(new WvaCallback<Set<String>>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            @Override
            public void onResponse(Throwable error, Set<String> response) {
                if (error != null)
                    Log.e(TAG, "Error fetching ECUs", error);
                else {
                    // An empty set leaves ecu null, and then no VIN is requested. Only the first
                    // element the Set's iterator yields is used.
                    if (response.size() > 0) {
                        ecu = response.iterator().next();
                        fetchVIN(ecu);
                    }
                }
            }
        });

        wva.fetchFaultCodeEcuNames(FaultCodeCommon.Bus.CAN0, new WvaCallback<Set<String>>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            @Override
            public void onResponse(Throwable error, Set<String> response) {
                if (error != null)
                    Log.e(TAG, "Error fetching ECUs", error);
                else {
                    // An empty set leaves faultCodeEcu null and installs neither the alarm nor the
                    // fault listener.
                    if (response.size() > 0) {
                        faultCodeEcu = response.iterator().next();
                        setupFaultCodeAlarms();
                    }
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Listeners are removed before the event channel is closed.
        wva.removeAllVehicleDataListeners();
        wva.removeAllFaultCodeListeners();
        wva.disconnectEventChannel();
    }

    /**
     * Maps a device field name to the matching builder setter. It takes vbusDataLock itself, which
     * is reentrant when called from addVbusData. Keys it does not know are only logged at verbose
     * level.
     */
    private void updateVbusDataBuilder(@NonNull VbusData.Builder vbusDataBuilder, @NonNull String fieldKey, @NonNull Double fieldVal) {
        synchronized (vbusDataLock) {
            switch (fieldKey) {
                case "BatteryPotential":
                    vbusDataBuilder.setBatteryVoltage(fieldVal);
                    break;
                case "EngineCoolantTemp":
                    vbusDataBuilder.setEngineCoolantTempCelsius(fieldVal);
                    break;
                case "EngineOilPressure":
                    vbusDataBuilder.setEngineOilPressurekPa(fieldVal);
                    break;
                case "EngineSpeed":
                    vbusDataBuilder.setEngineRpm(fieldVal);
                    // The RPM, odometer, engine-hours and speed timestamps use the phone's current
                    // time, not the response time.
                    vbusDataBuilder.setEngineRpmTimestamp(RDateTime.Companion.now());
                    break;
                case "FuelEconomy":
                    vbusDataBuilder.setFuelEconomy(fieldVal);
                    break;
                case "FuelLevel":
                    // intValue truncates toward zero, so 57.9 becomes 57.
                    vbusDataBuilder.setFuelLevel(fieldVal.intValue());
                    break;
                case "FuelRate":
                    vbusDataBuilder.setFuelRate(fieldVal);
                    break;
                case "HiResTotalDistance":
                    // Divides by 1000 for a value in km. For example, 123456 becomes 123.456.
                    vbusDataBuilder.setHighResOdometerKm(fieldVal / 1000);
                    break;
                case "IgnitionSwitchStatus":
                    // Any nonzero value counts as ignition on.
                    vbusDataBuilder.setIgnition(fieldVal != 0);
                    break;
                case "ParkingBrake":
                    vbusDataBuilder.setParkingBrake(fieldVal.intValue());
                    break;
                case "PTOStatus":
                    vbusDataBuilder.setPtoStatus(fieldVal != 0);
                    break;
                case "SeatBelt":
                    // Only exactly 1 counts as fastened, so 2.0 gives false.
                    vbusDataBuilder.setSeatBelt(fieldVal == 1);
                    break;
                case "Throttle":
                    vbusDataBuilder.setThrottle(fieldVal);
                    break;
                case "TotalDistance_HOS":
                    vbusDataBuilder.setOdometerKm(fieldVal);
                    vbusDataBuilder.setOdometerKmTimestamp(RDateTime.Companion.now());
                    break;
                case "TotalFuelUsed":
                    vbusDataBuilder.setTotalFuelUsed(fieldVal);
                    break;
                case "TotalEngineHours":
                    vbusDataBuilder.setEngineHours(fieldVal);
                    vbusDataBuilder.setEngineHoursTimestamp(RDateTime.Companion.now());
                    break;
                case "TransCurrentGear":
                    vbusDataBuilder.setTransCurrentGear(fieldVal.intValue());
                    break;
                case "TripDistance":
                    vbusDataBuilder.setTripOdometerKm(fieldVal);
                    break;
                case "VehicleSpeed":
                    vbusDataBuilder.setSpeedKph(fieldVal);
                    vbusDataBuilder.setSpeedKphTimestamp(RDateTime.Companion.now());
                    break;

                default:
                    Log.v(TAG, "unknown fieldKey: " + fieldKey + " fieldVal: " + fieldVal);
            }
        }
    }

    private void fetchVIN(String ecu) {
        // On success, stores the VIN both in the field and in the current builder. initVbusData
        // later copies the field into any fresh builder.
        wva.fetchEcuElementValue(ecu, "VIN", new WvaCallback<String>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            @Override
            public void onResponse(Throwable error, String response) {
                if (error != null)
                    Log.e(TAG, "Error fetching VIN", error);
                else {
                    vin = response;
                    Log.d(TAG, "Retrieved VIN-->" + vin + "<--");
                    synchronized (vbusDataLock) {
                        getVbusDataBuilder().setVin(vin);
                    }
                }
            }
        });
    }

    private void setupFaultCodeAlarms() {
        try {
            // createFaultCodeAlarm may throw JSONException. It is caught and logged, and the
            // listener below is still installed.
            wva.createFaultCodeAlarm(FaultCodeCommon.Bus.CAN0, FaultCodeCommon.FaultCodeType.ACTIVE,
                    faultCodeEcu, 10, new WvaCallback<Void>() {
                        @Override
                        public void onResponse(Throwable error, Void response) {
                            if (error != null)
                                Log.e(TAG, "Error setting up fault code alarm", error);
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        // Stores the latest fault value and the local time. It does not call
        // processVbusDataBuilder, so the DTC is processed with the next addVbusData call.
        wva.setFaultCodeListener(new FaultCodeListener() {
            @Override
            public void onEvent(FaultCodeEvent event) {
                synchronized (vbusDataLock) {
                    Log.d(TAG, "Fault Code -->" + event.getResponse().getValue() + "<--");
                    getVbusDataBuilder().setDtc(event.getResponse().getValue());
                    getVbusDataBuilder().setDtcTimestamp(RDateTime.Companion.now());
                }
            }
        });
    }

    private void handleVehicleDataResponse(String fieldKey, VehicleDataResponse response) {
        Double fieldVal = response.getValue();
        // Null values are dropped without touching the builder.
        if (fieldVal != null) {
            addVbusData(fieldKey, fieldVal);
        }
    }

    private void addVbusData(@NonNull String fieldKey, @NonNull Double fieldVal) {
        // Update, process and replace run under one lock, so no other callback sees a half-updated
        // builder. The builder returned by processVbusDataBuilder becomes the current one.
        synchronized (vbusDataLock) {
            updateVbusDataBuilder(getVbusDataBuilder(), fieldKey, fieldVal);
            VbusData.Builder updatedVbusDataBuilder = processVbusDataBuilder(getVbusDataBuilder());
            setVbusDataBuilder(updatedVbusDataBuilder);
        }
    }

    @Override
    protected VbusData.Builder initVbusData() {
        // Carries the VIN over when the base creates a fresh builder. It is still null if the VIN
        // has not been fetched yet.
        VbusData.Builder builder = super.initVbusData();
        builder.setVin(vin);
        return builder;
    }

    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("EngineSpeed");
        fieldNames.add("TotalDistance_HOS");
        fieldNames.add("TotalEngineHours");
        fieldNames.add("VehicleSpeed");
        vbusFieldNames = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Wraps a response so queuedResponses can order it by the response's time.
     */
    static class VbusResponse {
        final VehicleDataResponse response;

        VbusResponse(String fieldKey, VehicleDataResponse response) {
            this.response = response;
        }
    }
}
