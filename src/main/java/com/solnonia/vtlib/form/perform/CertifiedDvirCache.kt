/*
 * Keeps each log date's time bounds and certified DVIRs. getAllCertifiedDvirByDaily fills a date
 * from DvirDbHelper the first time that date is asked for. After that, update edits every cached
 * day instead of reloading it. Dates never read are left alone by update and are loaded fresh from
 * the database when first asked for.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope

/**
 * A driver's certified DVIRs by daily log, as the certified log PDFs list them: each day is read
 * from the database once, then kept in step as DVIRs are certified or put back in progress.
 */
class CertifiedDvirCache(
    private val userSession: IUserSession,
    private val dvirDbHelper: DvirDbHelper,
    private val applicationScope: CoroutineScope
) {

    /**
     * start and end are kept so that update can test which day a changed DVIR belongs to.
     */
    private class Day(val start: RDateTime, val end: RDateTime, val dvirs: List<Dvir>)

    private val days = ConcurrentHashMap<RLocalDate, Day>()

    /**
     * The certified DVIRs started within [daily]'s day, oldest first.
     */
    fun getAllCertifiedDvirByDaily(daily: IDriverDaily): List<Dvir> {
        val start = daily.toStartOfDay()
        val end = daily.toEndOfDay()
        /**
         * The query runs only on a miss. Later calls for the same date return the stored list.
         */
        return days.getOrPut(daily.logDate) {
            Day(start, end, dvirDbHelper.getAllCertifiedDvir(userSession.userServerId, start, end))
        }.dvirs
    }

    /**
     * Takes changed DVIRs into the days already read: a certified one joins the day it started
     * in, one no longer certified leaves it.
     */
    @Synchronized
    fun update(dvirs: List<Dvir>) {
        for (dvir in dvirs) {
            for ((date, day) in days) {
                // Any earlier copy with the same id is dropped first, so a DVIR that changes day
                // or status appears at most once.
                val others = day.dvirs.filter { it.id != dvir.id }
                // The start is inclusive and the end exclusive, so a DVIR started exactly at
                // day.end does not belong to that day.
                val belongs = dvir.status == DvirStatus.CERTIFIED && dvir.startTime >= day.start && dvir.startTime < day.end
                val updated = if (belongs) (others + dvir).sortedBy { it.startTime } else others
                // Putting a new value for an existing key while iterating a ConcurrentHashMap is
                // allowed. The Day is rebuilt because its list is read-only.
                days[date] = Day(day.start, day.end, updated)
            }
        }
    }
}
