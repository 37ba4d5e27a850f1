/*
 * Finds which US state, Canadian province or Mexican state contains a latitude/longitude by
 * testing a JTS point against boundary polygons. Construction fills a table from polygon index to
 * region, then starts a background load that appends WKB polygons from three raw resources in a
 * fixed order. The code relies on each polygon's list position matching its key in that table.
 * getState first reuses the last matched polygon, then scans the list, and switches region only
 * once the point is more than 0.55 miles from the previous region's border. Lookups made before
 * loading finishes see only the polygons loaded so far, so they may return null.
 */
package com.solnonia.geospatial

import android.content.res.Resources
import android.util.Log
import android.util.SparseArray
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.rxjava.SchedulerProvider
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.io.InputStreamInStream
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKBReader
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Creating an instance starts the resource load at once, on the io scheduler.
 */
class StateBoundariesUtil(schedulerProvider: SchedulerProvider, resources: Resources) {
    // The loader appends on the io thread while getState may iterate: each iteration reads the
    // polygons loaded when it starts.
    private val geometries: MutableList<Geometry> = CopyOnWriteArrayList()
    /**
     * Key i names the region of the i-th polygon read; 101 entries cover 56 US, 13 Canadian and 32
     * Mexican keys, 0 through 100.
     */
    private val indexToStateMap = SparseArray<RStateCountry>(101)
    /**
     * Exposes the live list, which keeps growing until loading ends.
     */
    val stateGeometryCollection: List<Geometry> get() = geometries

    /**
     * getState writes this pair and reads it without locks; volatile makes each write visible
     * across threads, though the two fields are not updated together atomically.
     */
    @Volatile
    private var lastStateGeometry: Geometry? = null
    @Volatile
    private var lastState: RStateCountry? = null

    init {
        // load indexToStateMap - USA
        indexToStateMap.put(0, RStateCountry.AL)
        indexToStateMap.put(1, RStateCountry.AK)
        indexToStateMap.put(2, RStateCountry.AZ)
        indexToStateMap.put(3, RStateCountry.AR)
        indexToStateMap.put(4, RStateCountry.CA)
        indexToStateMap.put(5, RStateCountry.CO)
        indexToStateMap.put(6, RStateCountry.CT)
        indexToStateMap.put(7, RStateCountry.DE)
        indexToStateMap.put(8, RStateCountry.DC)
        indexToStateMap.put(9, RStateCountry.GA)
        indexToStateMap.put(10, RStateCountry.HI)
        indexToStateMap.put(11, RStateCountry.ID)
        indexToStateMap.put(12, RStateCountry.IL)
        indexToStateMap.put(13, RStateCountry.IN)
        indexToStateMap.put(14, RStateCountry.IA)
        indexToStateMap.put(15, RStateCountry.KS)
        indexToStateMap.put(16, RStateCountry.MD)
        indexToStateMap.put(17, RStateCountry.MN)
        indexToStateMap.put(18, RStateCountry.MS)
        indexToStateMap.put(19, RStateCountry.MT)
        indexToStateMap.put(20, RStateCountry.NV)
        indexToStateMap.put(21, RStateCountry.NJ)
        indexToStateMap.put(22, RStateCountry.NM)
        indexToStateMap.put(23, RStateCountry.ND)
        indexToStateMap.put(24, RStateCountry.OK)
        indexToStateMap.put(25, RStateCountry.PA)
        indexToStateMap.put(26, RStateCountry.SC)
        indexToStateMap.put(27, RStateCountry.SD)
        indexToStateMap.put(28, RStateCountry.UT)
        indexToStateMap.put(29, RStateCountry.VT)
        indexToStateMap.put(30, RStateCountry.WV)
        indexToStateMap.put(31, RStateCountry.WY)
        indexToStateMap.put(32, RStateCountry.AS)
        indexToStateMap.put(33, RStateCountry.PR)
        indexToStateMap.put(34, RStateCountry.FL)
        indexToStateMap.put(35, RStateCountry.KY)
        indexToStateMap.put(36, RStateCountry.LA)
        indexToStateMap.put(37, RStateCountry.ME)
        indexToStateMap.put(38, RStateCountry.MA)
        indexToStateMap.put(39, RStateCountry.MI)
        indexToStateMap.put(40, RStateCountry.MO)
        indexToStateMap.put(41, RStateCountry.NE)
        indexToStateMap.put(42, RStateCountry.NH)
        indexToStateMap.put(43, RStateCountry.NY)
        indexToStateMap.put(44, RStateCountry.NC)
        indexToStateMap.put(45, RStateCountry.OH)
        indexToStateMap.put(46, RStateCountry.OR)
        indexToStateMap.put(47, RStateCountry.RI)
        indexToStateMap.put(48, RStateCountry.TN)
        indexToStateMap.put(49, RStateCountry.TX)
        indexToStateMap.put(50, RStateCountry.VA)
        indexToStateMap.put(51, RStateCountry.WA)
        indexToStateMap.put(52, RStateCountry.WI)
        indexToStateMap.put(53, RStateCountry.GU)
        indexToStateMap.put(54, RStateCountry.MP)
        indexToStateMap.put(55, RStateCountry.VI)

        // load indexToStateMap - Canada
        indexToStateMap.put(56, RStateCountry.AB)
        indexToStateMap.put(57, RStateCountry.NU)
        indexToStateMap.put(58, RStateCountry.QC)
        indexToStateMap.put(59, RStateCountry.NS)
        indexToStateMap.put(60, RStateCountry.YT)
        indexToStateMap.put(61, RStateCountry.NB)
        indexToStateMap.put(62, RStateCountry.NT)
        indexToStateMap.put(63, RStateCountry.MB)
        indexToStateMap.put(64, RStateCountry.BC)
        indexToStateMap.put(65, RStateCountry.PE)
        indexToStateMap.put(66, RStateCountry.NL)
        indexToStateMap.put(67, RStateCountry.SK)
        indexToStateMap.put(68, RStateCountry.ON)

        // load indexToStateMap - Mexico
        indexToStateMap.put(69, RStateCountry.MEX_BN)
        indexToStateMap.put(70, RStateCountry.MEX_BS)
        indexToStateMap.put(71, RStateCountry.MEX_NA)
        indexToStateMap.put(72, RStateCountry.MEX_JA)
        indexToStateMap.put(73, RStateCountry.MEX_AG)
        indexToStateMap.put(74, RStateCountry.MEX_GJ)
        indexToStateMap.put(75, RStateCountry.MEX_QE)
        indexToStateMap.put(76, RStateCountry.MEX_HD)
        indexToStateMap.put(77, RStateCountry.MEX_MC)
        indexToStateMap.put(78, RStateCountry.MEX_MX)
        indexToStateMap.put(79, RStateCountry.MEX_DF)
        indexToStateMap.put(80, RStateCountry.MEX_CL)
        indexToStateMap.put(81, RStateCountry.MEX_MR)
        indexToStateMap.put(82, RStateCountry.MEX_YU)
        indexToStateMap.put(83, RStateCountry.MEX_CP)
        indexToStateMap.put(84, RStateCountry.MEX_PU)
        indexToStateMap.put(85, RStateCountry.MEX_QI)
        indexToStateMap.put(86, RStateCountry.MEX_TL)
        indexToStateMap.put(87, RStateCountry.MEX_GE)
        indexToStateMap.put(88, RStateCountry.MEX_OA)
        indexToStateMap.put(89, RStateCountry.MEX_TB)
        indexToStateMap.put(90, RStateCountry.MEX_CS)
        indexToStateMap.put(91, RStateCountry.MEX_SO)
        indexToStateMap.put(92, RStateCountry.MEX_CI)
        indexToStateMap.put(93, RStateCountry.MEX_CH)
        indexToStateMap.put(94, RStateCountry.MEX_SI)
        indexToStateMap.put(95, RStateCountry.MEX_DG)
        indexToStateMap.put(96, RStateCountry.MEX_ZA)
        indexToStateMap.put(97, RStateCountry.MEX_SL)
        indexToStateMap.put(98, RStateCountry.MEX_NL)
        indexToStateMap.put(99, RStateCountry.MEX_TA)
        indexToStateMap.put(100, RStateCountry.MEX_VC)

        // Runs after the table is filled and returns before the polygons finish loading.
        setup(schedulerProvider, resources)
    }

    /**
     * The order USA, Canada, Mexico and the counts 56, 13 and 32 must match the key ranges in
     * init. An IOException or ParseException ends the load at that point: polygons already read
     * stay in the list, later ones are absent, and the error is recorded and logged.
     */
    fun setup(schedulerProvider: SchedulerProvider, resources: Resources) {
        Observable.fromCallable {
            try {
                var stream = resources.openRawResource(R.raw.boundaries_usa)
                addGeometriesToList(stream, 56)

                stream = resources.openRawResource(R.raw.boundaries_canada_revised)
                addGeometriesToList(stream, 13)

                stream = resources.openRawResource(R.raw.boundaries_mexico)
                addGeometriesToList(stream, 32)
                // Gives the callable a non-null result, which Observable.fromCallable requires.
                Unit
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(javaClass.simpleName, "Error parsing WKB stream.", e)
            } catch (e: ParseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(javaClass.simpleName, "Error parsing WKB stream.", e)
            }
        }.subscribeOn(schedulerProvider.io()).subscribe()
    }

    /**
     * Appends exactly i geometries read from the stream and closes the stream even if a read
     * throws. Each WKBReader.read consumes one record from the shared adapter, so successive reads
     * walk through the concatenated records.
     */
    @Throws(IOException::class, ParseException::class)
    fun addGeometriesToList(wkbStream: InputStream, i: Int) {
        wkbStream.use { stream ->
            val adapter = InputStreamInStream(stream)
            var reader = WKBReader()
            var count = 0
            // A do-while body runs once before its test, so this guard keeps i <= 0 from reading
            // anything.
            if (i > 0) {
                do {
                    geometries.add(reader.read(adapter))
                }
                // Pre-increment stops after exactly i reads. With i = 3, reads happen at count 0,
                // 1 and 2, then ++count gives 3, which is not < 3.
                while (++count < i)
            }
        }
    }

    /**
     * Returns null for the no-fix sentinel and for a point outside every loaded polygon.
     */
    fun getState(latitude: Double, longitude: Double): RStateCountry? {

        if (latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX || longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX)
            return null

        // JTS coordinates take x then y, so longitude comes first.
        val p = GeometryFactory().createPoint(Coordinate(longitude, latitude))

        // Last location is still in border with same state?
        val lastGeometry = lastStateGeometry
        // The field is read once into a local so the test and the return use the same polygon.
        // within is strict, so a point lying exactly on the border falls through to the full scan.
        if(lastGeometry != null && p.within(lastGeometry)){
            return lastState
        }

        // count is the index of the current polygon and therefore its key in indexToStateMap. A
        // CopyOnWriteArrayList iterator reads only the elements present when the scan starts.
        val it: Iterator<Geometry> = geometries.iterator()
        var count = 0
        while (it.hasNext()) {
            val currentGeometry = it.next()
            // The first polygon containing the point wins.
            if (p.within(currentGeometry)) {
                // Border protection: only switch once more than 0.55 miles away from the previous state's border
                if (lastStateGeometry != null){
                    val distanceToBorder = GeoLocationsUtil.findDistanceInMilesToBorder(latitude, longitude, lastStateGeometry!!)
                    // Hysteresis: a point 0.3 miles inside the new region keeps the previous
                    // state, while one 0.6 miles in switches both fields to the new polygon.
                    if(0.55 < distanceToBorder) {
                        lastStateGeometry = currentGeometry
                        lastState = indexToStateMap.get(count)
                    }
                }else{
                    lastStateGeometry = currentGeometry
                    lastState = indexToStateMap.get(count)
                }
                // This may still be the previous region when the point is within 0.55 miles of its
                // border.
                return lastState
            }
            count++
        }
        // The cached pair is left unchanged, so a later point back inside the last polygon still
        // takes the fast path.
        return null
    }
}
