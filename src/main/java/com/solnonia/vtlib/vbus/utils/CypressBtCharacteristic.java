/*
 * Decodes one Bluetooth GATT characteristic into a labelled text value for display and logging.
 * The characteristic UUID selects a CypressParameter, and the switch reads the raw bytes according
 * to that parameter's type: doubles for GPS fields, ints for RPM, engine hours and odometer, an
 * unsigned short for speed, and text for the VIN. An unknown UUID or a null value leaves the
 * fields that follow unset. Equality and hashing use only the parameter UUID, so two readings of
 * the same parameter with different values are equal.
 */
package com.solnonia.vtlib.vbus.utils;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import timber.log.Timber;

public class CypressBtCharacteristic {

    private CypressParameter cypressParameter;
    private String charName;
    private UUID charUUID;

    private String value;

    public CypressBtCharacteristic(BluetoothGattCharacteristic characteristic) {

        this.cypressParameter = CypressParameter.Companion.getCypressParamByUUID(characteristic.getUuid().toString());
        // Returning here leaves charUUID null, which equals() and hashCode() handle without
        // throwing.
        if (cypressParameter == null) return;

        this.charName = cypressParameter.name();
        this.charUUID = cypressParameter.getUuid();

        final byte[] data = characteristic.getValue();
        // With null data, the name and UUID are set but value stays null.
        if (data == null) return;

        Timber.d("Cypress Parameter: %s", cypressParameter);
        Timber.d("Cypress Data: %s", Arrays.toString(data));

        // Multi-byte values arrive little-endian and are reversed before decoding
        try {
            switch (cypressParameter) {
                case VIN:
                    value = "VIN:" + new String(data);
                    break;

                case GPS_DATA_TS: {
                    // After the reversal, ByteBuffer's default big-endian order yields the
                    // IEEE-754 double; this needs at least eight bytes.
                    byte[] d = new byte[]{data[7], data[6], data[5],data[4], data[3],data[2], data[1],data[0]};
                    double gpsTime = ByteBuffer.wrap(d).getDouble();
                    value = "Timestamp Gps:" + gpsTime;
                    break;
                }

                case GPS_LAT: {
                    byte[] d = new byte[]{data[7], data[6], data[5],data[4], data[3],data[2], data[1],data[0]};
                    double latitude = ByteBuffer.wrap(d).getDouble();
                    value = "Lat Gps:" + latitude;
                    break;
                }

                case GPS_LON: {
                    byte[] d = new byte[]{data[7], data[6], data[5],data[4], data[3],data[2], data[1],data[0]};
                    double longitude = ByteBuffer.wrap(d).getDouble();
                    value = "Lon Gps:" + longitude;
                    break;
                }

                case VEHICLE_SPEED:
                    // Read as unsigned; for example, arriving bytes {0x2C, 0x01} become {0x01,
                    // 0x2C}, and toInt gives 256 + 44 = 300.
                    byte[] newBm = new byte[]{data[1], data[0]};
                    value = "Vehicle Speed:" + toInt(newBm, 0);
                    break;

                case RPM:
                    byte[] newRpm = new byte[]{data[3], data[2], data[1],data[0]};
                    // Read as a signed 32-bit value, so a top bit set gives a negative result.
                    int rpm = ByteBuffer.wrap(newRpm).getInt();
                    value = "RPM:" + rpm;
                    break;

                case ENGINE_HOURS:
                    byte[] newEh = new byte[]{data[3], data[2], data[1],data[0]};
                    int eh = ByteBuffer.wrap(newEh).getInt();
                    // Widened to double without scaling, so raw 1234 prints as 1234.0.
                    double ref_engine_hours = (double) eh;
                    value = "Engine Hours:" + ref_engine_hours;
                    break;

                case ODOMETER_OBD:
                    byte[] temp = new byte[]{data[3], data[2], data[1],data[0]};
                    int odo = ByteBuffer.wrap(temp).getInt();
                    // Divided by 1000; for example, raw 123456 gives 123.456.
                    double ref_true_odometer = (double)  odo / 1000.0;
                    value = "True Odometer:" + ref_true_odometer;
                    break;

                default:
                    // For a parameter known by UUID but not handled above, the UUID is kept, the
                    // name is replaced and the raw bytes are shown.
                    charName = "unknown";
                    value = Arrays.toString(characteristic.getValue());
                    break;
            }
        } catch (Exception e) {
            // Data shorter than a case expects throws an index exception here, leaving value null.
            Timber.d(e);
            Timber.e("Error parsing %s", cypressParameter.toString());
        }

        Timber.d("Characteristic value: %s", value);
    }

    /**
     * Folds up to four bytes, most significant first, masking each to unsigned; {0x01, 0x2C} gives
     * (1<<8)|44 = 300. Reading starts at index 0, and offset appears only in the loop bound.
     */
    private static int toInt(byte[] content, int offset) {
        int value = 0;
        for (int i = 0; i < Integer.SIZE / Byte.SIZE && i + offset < content.length; i++) {
            value = (value << Byte.SIZE) | (content[i] & 0xff);
        }
        return value;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CypressBtCharacteristic that = (CypressBtCharacteristic) o;
        // Objects.equals treats two null UUIDs (unknown characteristics) as equal, matching
        // hashCode's 0 for null.
        return Objects.equals(charUUID, that.charUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(charUUID);
    }

    @Override
    public String toString() {
        return "charName='" + charName + "', charUUID=" + charUUID +
                ", value=" + value + "}";
    }

    public CypressParameter getCypressParameter() {
        return cypressParameter;
    }

    public String getValue() {
        return value;
    }
}
