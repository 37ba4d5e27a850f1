/*
 * Decodes one Bluetooth GATT characteristic into a labelled text value. The UUID selects a
 * XirgoParameter, and the switch reads the raw bytes per parameter: a packed GPS record, scaled
 * speed and odometers, plain counters, flags and the VIN. An unknown UUID or null data stops
 * construction early, leaving the later fields null. Equality and hashing depend only on the
 * parameter UUID.
 */
package com.solnonia.vtlib.vbus.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class XirgoBtCharacteristic {

    private XirgoParameter xirgoParameter;
    private String charName;
    private UUID charUUID;

    private String value;

    public XirgoBtCharacteristic(BluetoothGattCharacteristic characteristic) {

        this.xirgoParameter = XirgoParameter.getXirgoParamByUUID(characteristic.getUuid().toString());
        if (xirgoParameter == null) return;

        this.charName = xirgoParameter.name();
        this.charUUID = xirgoParameter.getUuid();

        final byte[] data = characteristic.getValue();
        // With null data, the name and UUID are set and value stays null.
        if (data == null) return;

        // Multi-byte values arrive little-endian and are reversed before decoding
        try {
            switch (xirgoParameter) {
                case GPS_INFO:
                    // The GPS record is laid out as bytes 0-3 time, 4-7 latitude, 8-11 longitude,
                    // 12 speed, 13-14 heading, 15-16 HDOP, 17 satellites and 18 lock status, so it
                    // needs at least 19 bytes.
                    byte[] newDate = new byte[]{data[3], data[2], data[1],data[0]};
                    int unixTime = ByteBuffer.wrap(newDate).getInt();
                    value = "Unix Time:" + unixTime;
                    byte[] lat = new byte[]{data[7], data[6], data[5],data[4]};
                    // Latitude and longitude are signed millionths of a degree; for example, raw
                    // 45123456 gives 45.123456.
                    value += "\nLatitude:" + ((double) ByteBuffer.wrap(lat).getInt()/1e6);
                    byte[] lon = new byte[]{data[11], data[10], data[9],data[8]};
                    value += "\nLongitude:" + ((double) ByteBuffer.wrap(lon).getInt()/1e6);
                    value += "\nGPS Speed:" + toInt(new byte[]{data[12]}, 0);
                    byte[] hd = new byte[]{data[14], data[13]};
                    // Heading and HDOP are in tenths; for example, raw 1805 gives 180.5.
                    value += "\nHeading:" + ((double) toInt(hd, 0)/10.0);
                    byte[] hdopBytes = new byte[]{data[16], data[15]};
                    value += "\nHDOP:" + ((double) toInt(hdopBytes, 0)/10.0);
                    byte[] sat = new byte[]{data[17]};
                    value += "\nSatellites:" + toInt(sat, 0);
                    byte[] gpsLockStatus = new byte[]{data[18]};
                    value += "\nGPS Lock Status:" + toInt(gpsLockStatus, 0);
                    break;

                case VEHICLE_SPEED:
                    byte[] newBm = new byte[]{data[1], data[0]};
                    // Integer division drops the fraction, so raw 655 shows as 65.
                    value = "Vehicle Speed:" + toInt(newBm, 0) / 10;
                    break;

                case ENGINE_STATUS:
                    // The whole value goes to toInt unreversed, so a single byte reads directly
                    // and a longer value is read in arrival order.
                    value = "Engine Status:" + toInt(characteristic.getValue(), 0);
                    break;

                case RPM:
                    byte[] newBm4 = new byte[]{data[3], data[2], data[1],data[0]};
                    int rpm = ByteBuffer.wrap(newBm4).getInt();
                    value = "RPM:" + rpm;
                    break;

                case DERIVED_ODOMETER:
                    byte[] odom = new byte[]{data[3], data[2], data[1],data[0]};
                    int odomInt = ByteBuffer.wrap(odom).getInt();
                    // Divided by 1000; for example, raw 98765 gives 98.765.
                    value = "Derived Odometer:" + (double) odomInt / 1000.0;
                    break;

                case TRUE_ODOMETER:
                    byte[] odo = new byte[]{data[3], data[2], data[1],data[0]};
                    int odoInt = ByteBuffer.wrap(odo).getInt();
                    value = "True Odometer:" + (double) odoInt / 1000.0;
                    break;

                case ENGINE_HOURS_SECONDS:
                    byte[] eh1 = new byte[]{data[3], data[2], data[1],data[0]};
                    int ehInt = ByteBuffer.wrap(eh1).getInt();
                    // Reported in raw seconds with no conversion.
                    value = "Engine Hours Seconds:" + ehInt;
                    break;

                case VIN:
                    value = "VIN:" + new String(data);
                    break;

                case ENGINE_HOURS:
                    byte[] newBm2 = new byte[]{data[3], data[2], data[1],data[0]};
                    int newBmInt = ByteBuffer.wrap(newBm2).getInt();
                    // Widened to double without scaling.
                    value = "Engine Hours:" + (double) newBmInt;
                    break;

                case VEHICLE_MOVING_INDICATOR:
                    // Read like the engine status: up to four bytes in arrival order.
                    value = "Vehicle Moving Indicator:" + toInt(characteristic.getValue(), 0);
                    break;

                default:
                    // A parameter known by UUID but not handled above keeps its UUID, has its name
                    // replaced and shows its raw bytes.
                    charName = "unknown";
                    value = Arrays.toString(characteristic.getValue());
                    break;
            }
        } catch (Exception e) {
            // For a short GPS record, value keeps every field appended before the failing index;
            // for example, 12 bytes give time, latitude and longitude only.
            Log.e("XirgoBtCharacteristic", "Error parsing " + xirgoParameter.toString());
        }

    }

    /**
     * Folds up to four bytes, most significant first, each masked to unsigned; reading starts at
     * index 0, and offset appears only in the loop bound.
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

        XirgoBtCharacteristic that = (XirgoBtCharacteristic) o;
        // Two unknown characteristics, both with null UUIDs, compare equal, consistent with
        // hashCode returning 0 for null.
        return charUUID != null ? charUUID.equals(that.charUUID) : that.charUUID == null;
    }

    @Override
    public int hashCode() {
        return charUUID != null ? charUUID.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "charName='" + charName + "', charUUID=" + charUUID +
                ", value=" + value + "}";
    }

    public XirgoParameter getXirgoParameter() {
        return xirgoParameter;
    }

    public String getValue() {
        return value;
    }
}
