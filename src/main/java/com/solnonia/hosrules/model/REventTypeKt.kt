/*
 * Turns an event code string into its REventType singleton by comparing it, branch by branch,
 * against each type's strName. The comparison is plain equality inside one when expression, so the
 * function keeps no state and needs no call order. A code that matches no branch comes back as
 * null, so callers must handle a missing type. A few branches alias extra inputs onto one type:
 * the personal use codes resolve to the personal conveyance types, and the zone types also accept
 * a spelled-out name.
 */
package com.solnonia.hosrules.model

/**
 * The when tests branches from top to bottom and the first equal value decides the result, so if
 * two types ever shared a strName, the one listed earlier would be returned.
 */
fun getEventTypeFrom(strEventCode: String?): REventType? {
    return when (strEventCode) {
        OffDuty.strName -> OffDuty
        Sleeper.strName -> Sleeper
        Driving.strName -> Driving
        OnDuty.strName -> OnDuty
        WaitingAtSite.strName -> WaitingAtSite
        Inter.strName -> Inter
        InterRP.strName -> InterRP
        // Personal use codes resolve to the personal conveyance types
        PersonalUse.strName -> PersonalConveyance
        // With the branch above, this function never returns PersonalUse or ClearPU, so a caller
        // that reads strName from the result gets the conveyance type's code rather than the
        // personal use code it passed in.
        ClearPU.strName -> ClearPC
        PersonalConveyance.strName -> PersonalConveyance
        ClearPC.strName -> ClearPC
        YardMoves.strName -> YardMoves
        ClearYM.strName -> ClearYM
        Certify.strName -> Certify
        Login.strName -> Login
        Logout.strName -> Logout
        PowerOn.strName -> PowerOn
        PowerOnRP.strName -> PowerOnRP
        PowerOff.strName -> PowerOff
        PowerOffRP.strName -> PowerOffRP
        // Each malfunction code and its Clear counterpart map to separate types, so whether a
        // malfunction was raised or cleared is known only from which object comes back.
        MalPower.strName -> MalPower
        MalSync.strName -> MalSync
        MalTime.strName -> MalTime
        MalPos.strName -> MalPos
        MalRecord.strName -> MalRecord
        MalTransfer.strName -> MalTransfer
        MalOther.strName -> MalOther
        MalPowerClear.strName -> MalPowerClear
        MalSyncClear.strName -> MalSyncClear
        MalTimeClear.strName -> MalTimeClear
        MalPosClear.strName -> MalPosClear
        MalRecordClear.strName -> MalRecordClear
        MalTransferClear.strName -> MalTransferClear
        MalOtherClear.strName -> MalOtherClear
        DiagPower.strName -> DiagPower
        DiagSync.strName -> DiagSync
        DiagMissing.strName -> DiagMissing
        DiagTransfer.strName -> DiagTransfer
        DiagUnidentified.strName -> DiagUnidentified
        DiagOther.strName -> DiagOther
        DiagPowerClear.strName -> DiagPowerClear
        DiagSyncClear.strName -> DiagSyncClear
        DiagMissingClear.strName -> DiagMissingClear
        DiagTransferClear.strName -> DiagTransferClear
        DiagUnidentifiedClear.strName -> DiagUnidentifiedClear
        DiagOtherClear.strName -> DiagOtherClear
        DataTransferMonitoring.strName -> DataTransferMonitoring
        GpsNoFix.strName -> GpsNoFix
        SyncEngine.strName -> SyncEngine
        TabletNotCharging.strName -> TabletNotCharging
        UnconfirmedDataTransfer.strName -> UnconfirmedDataTransfer
        VbusConnected.strName -> VbusConnected
        VbusDisconnected.strName -> VbusDisconnected
        // Each Canadian option code maps to its own type with no grouping here, so a caller that
        // needs the option family must check the returned type itself.
        CanOffDutyDeferNone.strName -> CanOffDutyDeferNone
        CanOffDutyDeferDay1.strName -> CanOffDutyDeferDay1
        CanOffDutyDeferDay2.strName -> CanOffDutyDeferDay2
        CanCycle1.strName -> CanCycle1
        CanCycle2.strName -> CanCycle2
        "CanadaSouth", CanSouthZone.strName -> CanSouthZone
        "CanadaNorth", CanNorthZone.strName -> CanNorthZone
        "USA", USAZone.strName -> USAZone
        "Mexico", MexZone.strName -> MexZone
        CanAdlHoursOption1.strName -> CanAdlHoursOption1
        CanAdlHoursOption2.strName -> CanAdlHoursOption2
        AgriculturalOperations.strName -> AgriculturalOperations
        ExcludeDriveTime.strName -> ExcludeDriveTime
        StateOfEmergency.strName -> StateOfEmergency
        // The remaining branches map each code one to one onto the type of the same name, with no
        // alias inputs like the zone branches above.
        Remark.strName -> Remark
        AddedException.strName -> AddedException
        RemovedException.strName -> RemovedException
        AsphaltBeginBreak.strName -> AsphaltBeginBreak
        AsphaltEndBreak.strName -> AsphaltEndBreak
        AssumeRoleAsActiveDriver.strName -> AssumeRoleAsActiveDriver
        RemoveRoleAsActiveDriver.strName -> RemoveRoleAsActiveDriver
        BorderCrossing.strName -> BorderCrossing
        CanadianExemptionDeclared.strName -> CanadianExemptionDeclared
        CargoSecurement.strName -> CargoSecurement
        CarrierInformationChanged.strName -> CarrierInformationChanged
        CoDriverAdded.strName -> CoDriverAdded
        CoDriverRemoved.strName -> CoDriverRemoved
        CycleChanged.strName -> CycleChanged
        DvirCompleted.strName -> DvirCompleted
        EldAuthentication.strName -> EldAuthentication
        EldUnAuthentication.strName -> EldUnAuthentication
        EldIdentifier.strName -> EldIdentifier
        ErodsFileTransfer.strName -> ErodsFileTransfer
        HazMatBeginBreak.strName -> HazMatBeginBreak
        HazMatEndBreak.strName -> HazMatEndBreak
        HOSExemptBegin.strName -> HOSExemptBegin
        HOSExemptEnd.strName -> HOSExemptEnd
        OffRoad.strName -> OffRoad
        OnRoad.strName -> OnRoad
        OperatingZoneChanged.strName -> OperatingZoneChanged
        PaperLogMode.strName -> PaperLogMode
        PassengerSeatMovingVehicleBegin.strName -> PassengerSeatMovingVehicleBegin
        PassengerSeatMovingVehicleEnd.strName -> PassengerSeatMovingVehicleEnd
        PreTripDvirNotPerformed.strName -> PreTripDvirNotPerformed
        CycleChanged.strName -> CycleChanged
        ShippingDocChanged.strName -> ShippingDocChanged
        SleeperBerthPairingEnabled.strName -> SleeperBerthPairingEnabled
        SleeperBerthPairingDisabled.strName -> SleeperBerthPairingDisabled
        StartOfDayOdo.strName -> StartOfDayOdo
        StartTimeOfDay.strName -> StartTimeOfDay
        SwitchVehicle.strName -> SwitchVehicle
        SwitchTrailer.strName -> SwitchTrailer
        SwitchUnlistedTrailer.strName -> SwitchUnlistedTrailer
        TollRoadBegin.strName -> TollRoadBegin
        TollRoadEnd.strName -> TollRoadEnd
        VbusConnectedRemark.strName -> VbusConnectedRemark
        // Any code not listed above reaches the else branch and yields null rather than throwing.
        VbusDisconnectedRemark.strName -> VbusDisconnectedRemark
        else -> null
    }
}
