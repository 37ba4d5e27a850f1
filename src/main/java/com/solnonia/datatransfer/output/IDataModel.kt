package com.solnonia.datatransfer.output;

import com.solnonia.hos.model.IAsset;
import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.IUser;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;

import java.util.List;
import java.util.Set;

/**
 * Read-only view of the data the output generators need for one file; the driver, carrier and
 * vehicle values are read through it instead of from the database.
 */
public interface IDataModel {

    RLocalTime getStartTimeOfDay();

    String getCarrierName();
    String getCarrierUsDotNumber();

    RTimeZone getTimezone();

    boolean isExemptDriverConfig();

    String getFileComment();
    /**
     * The name says nine digits, but nothing in this interface enforces that length.
     */
    String getNineDigitFileNameSuffix();

    List<String> getTrailerNumbers();
    List<IUser> getUsers();

    Set<IAsset> getVehicles();

    RDateTime getCurrentDateTime();

    String getCmvUnitNumber();
    String getCmvVin();

    List<IDriverHistory> getUnidentifiedDriverHistoryList();

    List<IDriverHistory> getDriverHistoryList();

    String getDriverLicenseNumber();
    String getDriverLicenseIssuingState();

    String getShippingDocNumber();

    String getDriverUsername();
    String getDriverLastName();

    String getDriverFirstName();

    String getDriverSuffix();

    String getEldAuthenticationValue();

    String getMultiDayBasisUsed();

    String getEldRegistrationId();

    String getEldId();
}
