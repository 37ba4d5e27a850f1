package com.solnonia.drivertraq.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.getStartOffDutyFromTimestamp
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getCycleResetLimit
import com.solnonia.hos.util.getShiftResetLimit
import com.solnonia.hos.util.isBreakCompPoint
import com.solnonia.hos.util.isCycleCompPoint
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hos.util.isShiftCompPoint
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.extensions.withPrecision
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.Hours
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

import java.util.ArrayList

import kotlin.comparisons.maxOf
import kotlin.comparisons.minOf
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

import org.joda.time.DateTimeZone

class GridView : View {

    var listOfDrivingEvents: List<IDriverHistory> = emptyList()
    private var editBtnRect = RectF()
    private lateinit var historyLabels: Array<String>
    private lateinit var beginTime: RDateTime
    lateinit var endTime: RDateTime
        private set
    private var prevTs = RDateTime.now()
    private var sliderHeight: Float = 0.toFloat()
    var leftHandleTs = RDateTime.now()
    var rightHandleTs = RDateTime.now()
    var gridViewListener: IGridViewListener? = null
    private var isDraggingLeftHandle: Boolean = false
    private var isDraggingRightHandle: Boolean = false
    private var isShowHandles: Boolean = false
    private var editEventType: REventType? = null
    private var chartHeight: Float = 0.toFloat()
    private var chartWidth: Float = 0.toFloat()
    private lateinit var daily: IDriverDaily
    private val CIRCLE_MARKER_DIAMETER = 3f
    private val INTERIOR_STROKE_WIDTH = 1f
    private val LINE_STROKE_WIDTH = 1f
    private val OUTLINE_STROKE_WIDTH = 1f
    private val REMARK_STROKE_WIDTH = 2f
    private val RESET_STROKE_WIDTH = 3f
    private val SELECTED_STROKE_WIDTH = 5f
    private val TEXT_SIZE = 16f
    private val TEXT_SIZE_SMALL = 10f
    private val VBUS_CONNECTED_LINE_STROKE_WIDTH = 3f
    private var statusLineStrokeWidth = 4f
    private var omitVbusConnectionMarkers = false
    private var lineStrokeWidthOnVbusConnected = statusLineStrokeWidth

    private var vbusConnectionMarkerCoordinates: MutableList<Point> = ArrayList()
    private var drawHistoryList: List<IDriverHistory> = emptyList()

    private var chartBottom: Float = 0.toFloat()
    private var chartTop: Float = 0.toFloat()
    private var chartRight: Float = 0.toFloat()
    private var chartLeft: Float = 0.toFloat()
    // stroke width for different types of border and lines.
    private var interiorStrokeWidth: Float = 0.toFloat()
    private var lineStrokeWidth: Float = 0.toFloat()
    private var outlineStrokeWidth: Float = 0.toFloat()
    private var remarkStrokeWidth: Float = 0.toFloat()
    private var resetStrokeWidth: Float = 0.toFloat()
    private var selectedStrokeWidth: Float = 0.toFloat()
    // text font size
    private var textSizeMedium: Float = 0.toFloat()
    private var textSizeSmall: Float = 0.toFloat() * 1.5f
    private var userSession: IUserSession
    private var isDisplayTimeWithSeconds: Boolean = false
    private val hideBorderCrossingRemarks: Boolean
    private val devicePrefs: VtDevicePreferences
    private val acctPropUtils: AccountPropertyUtil
    private lateinit var drivingRuleUtil: DrivingRuleUtil

    private var primaryColor = 0
    private var primaryColorDark = 0

    private var rightHandleEditable = true
    private val ALPHA_LEVEL_FOR_TRANSARENCY = 55

    private var isDebug = false
    private var omitExcludeDriveTimeEvents = false
    private var omitEventNumbersAtBottom = false
    private val historyLabelsNoException: Array<String> = arrayOf("OFF", "SB", "D", "ON")
    private val historyLabelsOilFieldServiceException: Array<String> = arrayOf("OFF", "SB", "D", "ON", "WT")

    // When true, the medium text size is read from the resources and stroke widths and the small
    // text size are scaled by the screen density.
    // When false, the predefined sizes are used as pixel values.
    private var autoAdjustStrokeAndTextSizes = true

    private var isOilFieldException = false
    private var is24HoursFormat = false

    private val paint: Paint = Paint()
    private val textBounds: Rect = Rect()

    private val violationColorCanada = ContextCompat.getColor(context, R.color.violation_color_canada)
    private val violationColorUsa = ContextCompat.getColor(context, R.color.violation_color_usa)
    private val circleMarkerColor = Color.parseColor("#143e43")
    private val chartBackgroundColor = Color.WHITE
    private val chartColor = ContextCompat.getColor(context, R.color.chartColor)
    private val chartTextColor = ContextCompat.getColor(context, R.color.chartTextColor)
    private val cycleCompPointColor = Color.MAGENTA
    private val excludeDriveTimeColor = Color.GRAY
    private val personalConveyanceYardMovesColor = ContextCompat.getColor(context, R.color.Orange)
    private val remarkColor = ContextCompat.getColor(context, R.color.Black)
    private val resetBreakColor = Color.CYAN
    private val resetShiftColor = Color.YELLOW
    private val resetCycleColor = Color.BLUE
    private val selectionBackgroundColor = Color.GRAY

    private val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs

    private val hosList: List<IDriverHistory> get() = userSession.rHosAlg.hosList

    constructor(context: Context) : super(context) {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val appState = VtApplication.getApplicationState(context)
        userSession = appState.foregroundSession
        isDisplayTimeWithSeconds = userPrefs.isDisplayTimeWithSeconds
        val selectedVehicle = appState.selectedVehicle
        val dailyMode = selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK
        val appComponent = VtApplication.getInstance().appComponent
        hideBorderCrossingRemarks = appComponent.accountPropertyUtil.hideBorderCrossingRemarks
        this.devicePrefs = appComponent.devicePrefs
        acctPropUtils = appComponent.accountPropertyUtil
        is24HoursFormat = DateFormat.is24HourFormat(context)
        setupThemeColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val appState = VtApplication.getApplicationState(context)
        userSession = appState.foregroundSession
        isDisplayTimeWithSeconds = userPrefs.isDisplayTimeWithSeconds
        val selectedVehicle = appState.selectedVehicle
        val dailyMode = selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK

        val a = context.obtainStyledAttributes(attrs, R.styleable.GridView, 0, 0)

        a.recycle()
        val appComponent = VtApplication.getInstance().appComponent
        hideBorderCrossingRemarks = appComponent.accountPropertyUtil.hideBorderCrossingRemarks
        this.devicePrefs = appComponent.devicePrefs
        acctPropUtils = appComponent.accountPropertyUtil
        is24HoursFormat = DateFormat.is24HourFormat(context)
        setupThemeColors()
    }

    /**
     * Used to generate hour labels for 12 hours clock
     */
    private fun getHourLabels(): List<String> {
        val labels = mutableListOf<String>()

        val timeZone: RTimeZone = RTimeZone.getDefault()
        val dateTimeZone: DateTimeZone = DateTimeZone.forID(timeZone.id)
        val nextTransition: RDateTime = RDateTime(dateTimeZone.nextTransition(beginTime.millis))

        // The range is inclusive, so there is one more label than there are hours, because the
        // right edge also gets a label.
        for (i in 0..getHoursCount()) {
            val currentTime = beginTime.plusHours(i)
            val label = when (currentTime.hourOfDay) {
                0 -> "M"
                12 -> "N"
                else -> {
                    val diffTimeZone: Int = timeZone.getOffset(beginTime) - timeZone.getOffset(currentTime)
                    // "DST" is shown only at the hour where the zone transition happens and only
                    // when the offset has dropped since the day start, as happens at a fall-back
                    // change.
                    if (nextTransition == currentTime && diffTimeZone > 0) {
                        "DST"
                    } else {
                        "${currentTime.hourOfDay % 12}"
                    }
                }
            }
            labels += label
        }
        return labels
    }

    /**
     * Used to generate hour labels for 24 hours clock
     */
    private fun getHourLabels24HoursFormat(): List<String> {
        val labels = mutableListOf<String>()
        val timeZone: RTimeZone = RTimeZone.getDefault()
        val dateTimeZone: DateTimeZone = DateTimeZone.forID(timeZone.id)
        val nextTransition: RDateTime = RDateTime(dateTimeZone.nextTransition(beginTime.millis))

        for (i in 0..getHoursCount()) {
            val currentTime = beginTime.plusHours(i)
            val label = when (currentTime.hourOfDay) {
                0 -> "00"
                else -> {
                    val diffTimeZone: Int = timeZone.getOffset(beginTime) - timeZone.getOffset(currentTime)
                    if (nextTransition == currentTime && diffTimeZone > 0) {
                        "DST"
                    } else {
                        "${currentTime.hourOfDay}"
                    }
                }
            }
            labels += label
        }
        return labels
    }

    private fun getHoursCount(): Int {
        // This is 23 or 25 on DST change days, which is why the hour labels and the grid columns
        // follow this count instead of a fixed 24.
        return Hours.hoursBetween(beginTime, daily.toEndOfDay()).hours
    }

    private fun setupThemeColors() {
        primaryColor = AppUtils.getAttrColor(context, R.attr.colorGridHosLine)
        primaryColorDark = AppUtils.getAttrColor(context, R.attr.colorGridHosLineDark)
    }

    /**
     * Tells this view if it should be shown in edit mode
     */
    fun setShowHandles(showHandles: Boolean) {
        if (this.isShowHandles != showHandles) {
            this.isShowHandles = showHandles

            // Forces it to call onMeasure
            requestLayout()
        }
        invalidate()
    }

    /**
     * reset the handles
     */
    fun setEditingHandles(
        showHandles: Boolean, left: RDateTime, right: RDateTime,
        isRightHandleEditable: Boolean
    ) {
        leftHandleTs = left
        rightHandleTs = right
        rightHandleEditable = isRightHandleEditable
        setShowHandles(showHandles)
    }

    /**
     * Tell this view what type of event to be edited
     */
    fun setEditEventType(eventType: REventType?) {
        editEventType = eventType
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putLong("leftHandleTs", leftHandleTs.millis)
        bundle.putLong("rightHandleTs", rightHandleTs.millis)
        bundle.putBoolean("isShowHandles", isShowHandles)

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle
        super.onRestoreInstanceState(bundle.getParcelable("superState"))
        // A missing key restores the handles to the epoch.
        leftHandleTs = RDateTime(bundle.getLong("leftHandleTs", 0))
        rightHandleTs = RDateTime(bundle.getLong("rightHandleTs", 0))
        isShowHandles = bundle.getBoolean("isShowHandles", false)
    }

    override fun onMeasure(suggestedWidth: Int, suggestedHeight: Int) {
        val widthSize: Int
        val heightSize: Int

        val wMode = MeasureSpec.getMode(suggestedWidth)
        widthSize = when (wMode) {
            MeasureSpec.AT_MOST -> Math.min(1000, MeasureSpec.getSize(suggestedWidth))
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(suggestedWidth)
            else -> 1000
        }
        val hMode = MeasureSpec.getMode(suggestedHeight)
        heightSize = when (hMode) {
            MeasureSpec.AT_MOST -> Math.min(200, MeasureSpec.getSize(suggestedHeight))
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(suggestedHeight)
            else -> 200
        }
        setMeasuredDimension(widthSize, heightSize)
        // The slider band below the chart is a quarter of the height, and only while handles are
        // shown; setShowHandles calls requestLayout so this is measured again.
        sliderHeight = if (isShowHandles) heightSize * 0.25f else 0 * 0.0f

        textSizeMedium = if (autoAdjustStrokeAndTextSizes) resources.getDimension(R.dimen.chartTextSize) else TEXT_SIZE
        textSizeSmall = getActualSize(TEXT_SIZE_SMALL)

        paint.textSize = textSizeMedium
        chartLeft = paint.measureText("  DR  ")
        // The right margin is sized to fit one formatted total, with or without seconds, so the
        // totals drawn at chartRight fit within the view.
        chartRight = widthSize - paint.measureText(if (isDisplayTimeWithSeconds) " 00:00:00 " else " 00:00 ")
        chartWidth = chartRight - chartLeft

        paint.getTextBounds("0", 0, 1, textBounds)
        // textBounds.top is negative (it lies above the baseline), so negating it leaves 2.5 text
        // heights above the chart for the hour labels and the edit button.
        chartTop = textBounds.top * -2.5.toFloat()
        // The bottom margin is the larger of the slider and two text heights, and that space holds
        // the event numbers and the total time.
        chartBottom = heightSize - Math.max(sliderHeight, textBounds.top * -2f)
        chartHeight = chartBottom - chartTop

        // Use dpi to calculate how strong the line should be.
        interiorStrokeWidth = getActualSize(INTERIOR_STROKE_WIDTH)
        lineStrokeWidth = getActualSize(LINE_STROKE_WIDTH)
        lineStrokeWidthOnVbusConnected = getActualSize(VBUS_CONNECTED_LINE_STROKE_WIDTH)
        outlineStrokeWidth = getActualSize(OUTLINE_STROKE_WIDTH)
        remarkStrokeWidth = getActualSize(REMARK_STROKE_WIDTH)
        resetStrokeWidth = getActualSize(RESET_STROKE_WIDTH)
        selectedStrokeWidth = getActualSize(SELECTED_STROKE_WIDTH)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        isDebug = devicePrefs.isDebugMode()
        val country = userPrefs.country

        if (userPrefs.isUse5thLineForException && drivingRuleUtil.isUsaOilFieldOperations()) {
            isOilFieldException = true
            historyLabels = historyLabelsOilFieldServiceException
            drawLogView(canvas, country)
        } else {
            // Without the setting, the fifth WT row appears only when the day has an active
            // waiting-at-site event; yHelper and the labels depend on this flag, so it must be set
            // before drawing.
            isOilFieldException = drawHistoryList.any {
                it.eventType == WaitingAtSite && it.recordStatus === RecordStatus.Active
            }
            historyLabels = if (isOilFieldException) historyLabelsOilFieldServiceException else historyLabelsNoException
            drawLogView(canvas, country)
        }
    }

    /**
     * Draws the whole log chart for one day
     */
    private fun drawLogView(canvas: Canvas, rCountry: RCountry) {
        drawLogChartBackground(canvas) // Draw lines of different character, and hour

        drawLeftStatusLabels(canvas) // Draw left hand side vertical labels

        drawRightTimeTotals(canvas) // Draw right hand side time breakdown for one day

        if (isShowHandles) {
            drawBackgroundBtwHandles(canvas)
        } else {
            drawBackgroundForSelectedHistory(canvas)
        }

        drawHosLineOnChart(canvas, rCountry) // Draw hours of service on the chart view

        if (isShowHandles) {
            drawEditHandles(canvas)
        }
    }

    private fun drawLeftStatusLabels(canvas: Canvas) {
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth
        paint.color = chartTextColor
        val hLebSize = historyLabels.size
        val filter = chartHeight / hLebSize
        historyLabels.forEachIndexed { index, hLeb ->
            val StatusesVerticalPosition = filter * (0.75f + index)
            val sHLeb = paint.measureText(hLeb)
            val sSep = paint.measureText(" ")
            val xLoc = chartLeft - (sHLeb + sSep / 3)
            val yLoc = StatusesVerticalPosition + chartTop
            canvas.drawText(hLeb, xLoc, yLoc, paint)
        }
    }

    /**
     * Draws the chart background with the status rows, the hour labels and lines, and the
     * quarter hour markers.
     */
    private fun drawLogChartBackground(canvas: Canvas) {
        val rangeDays = getHoursCount()
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth

        // outer box boundary
        paint.color = chartColor
        paint.strokeWidth = 0f
        canvas.drawRect(chartLeft, chartTop, chartRight, chartBottom, paint)

        // inner box
        paint.color = chartBackgroundColor
        paint.strokeWidth = 0f
        canvas.drawRect(chartLeft + outlineStrokeWidth, chartTop + outlineStrokeWidth,
            chartRight - outlineStrokeWidth, chartBottom - outlineStrokeWidth, paint)


        // OFF, SB, D, ON
        paint.color = chartColor
        paint.strokeWidth = interiorStrokeWidth
        val sectionHeight = (chartHeight / historyLabels.size).toDouble()
        for (line in 1..historyLabels.size) {
            val yLoc = (line * sectionHeight).toFloat() + chartTop
            // line
            canvas.drawLine(
                chartLeft, yLoc,
                chartRight - interiorStrokeWidth, yLoc, paint
            )
        }

        // Draw hours
        val hourLabels = if (is24HoursFormat) getHourLabels24HoursFormat() else getHourLabels()

        for (i in 0..rangeDays) {
            // 0 to 24
            val xLoc = i * chartWidth / rangeDays + chartLeft
            val textHalfWidth = paint.measureText(hourLabels[i]) / 2
            // Draw a value label
            paint.color = chartColor
            canvas.drawText(hourLabels[i], xLoc - textHalfWidth, chartTop - textSizeMedium / 4, paint)
            // vertical hour line in duty grid
            if (i < rangeDays) {
                paint.color = chartColor
                // Draw duty line
                canvas.drawLine(xLoc, chartTop, xLoc, chartBottom, paint)
            }
        }

        // Draw quarter hour markers
        paint.color = chartColor
        val markerHeightMajor = 0.25f * (chartHeight / 4)
        val markerHeightMinor = markerHeightMajor * 2

        // markers hanging from the top of the upper rows
        for (row in 0 until historyLabels.size - 2) {
            val yOffset = row * chartHeight / historyLabels.size + chartTop
            for (col in 1 until rangeDays * 4) {
                val xLoc = col * chartWidth / (rangeDays * 4) + chartLeft
                if (col % 2 == 1) {
                    canvas.drawLine(
                        xLoc, yOffset, xLoc, yOffset + markerHeightMajor, paint
                    )
                } else {
                    canvas.drawLine(
                        xLoc, yOffset, xLoc, yOffset + markerHeightMinor, paint
                    )
                }
            }
        }

        // markers rising from the bottom of the lower rows
        for (row in 0..1) {
            val yOffset = chartBottom - row * chartHeight / historyLabels.size
            for (col in 1 until rangeDays * 4) {
                val xLoc = col * chartWidth / (rangeDays * 4) + chartLeft
                paint.color = chartColor
                if (col % 2 == 1) {
                    canvas.drawLine(
                        xLoc, yOffset, xLoc, yOffset - markerHeightMajor, paint
                    )
                } else {
                    canvas.drawLine(
                        xLoc, yOffset, xLoc, yOffset - markerHeightMinor, paint
                    )
                }
            }
        }
    }

    /**
     * This method returns y position for a given duty status
     * @param type of event to use for calculation
     * @return yHelper y position for rule status
     */
    private fun yHelper(type: REventType): Float {
        // Rows are centered. With 5 rows each row is 0.2 of the height and the centre of the first
        // is at 0.1; with 4 rows each is 0.25 with centre 0.125. Exclude drive time is drawn on
        // the driving row. A type that matches no row falls to chartTop.
        return if (isOilFieldException) {
            if ((type.isOffDutyType && !type.isExcludeDriveTime)) {
                chartTop + 0.1f * chartHeight + 0 * chartHeight
            } else if (type.isSleeper) {
                chartTop + 0.1f * chartHeight + 0.2f * chartHeight
            } else if (type.isDriving || type.isExcludeDriveTime) {
                chartTop + 0.1f * chartHeight + 0.4f * chartHeight
            } else if (type.isOnDutyType) {
                chartTop + 0.1f * chartHeight + 0.6f * chartHeight
            } else if (type.isWaitingAtSite) {
                chartTop + 0.1f * chartHeight + 0.8f * chartHeight
            } else {
                chartTop
            }
        } else {
            if ((type.isOffDutyType && !type.isExcludeDriveTime)) {
                chartTop + 0.125f * chartHeight + 0 * chartHeight
            } else if (type.isSleeper) {
                chartTop + 0.125f * chartHeight + 0.25f * chartHeight
            } else if (type.isDriving || type.isExcludeDriveTime) {
                chartTop + 0.125f * chartHeight + 0.5f * chartHeight
            } else if (type.isOnDutyType) {
                chartTop + 0.125f * chartHeight + 0.75f * chartHeight
            } else {
                chartTop
            }
        }
    }

    /**
     * This method returns x position for a given time stamp.
     * @param timeStamp for the XLocation. It is clamped to the chart's time range.
     * @return position in pixel coordinate
     */
    private fun xHelper(timeStamp: RDateTime): Float {
        val t = if (timeStamp < beginTime) {
            beginTime
        } else {
            timeStamp
        }

        val t1 = if (t > endTime) {
            endTime
        } else {
            t
        }

        val rangeDays = getHoursCount()
        // This is an Int product; 25 h (a fall-back DST day) gives 90000000, which is well within
        // range.
        val rangeMils = rangeDays * 3600000
        // The time is clamped to [beginTime, endTime] and then mapped linearly over the whole
        // day's hour count, so on a current day the area past endTime stays empty. For example, 6
        // h into a 24 h day on a 1000 px chart gives chartLeft + 250.
        return chartWidth * RDuration(beginTime, t1).millis / rangeMils + chartLeft
    }

    /**
     * Brings the timestamp of where the given x is being mapped to
     * @param x is a pixel value
     * @return RDateTime object mapping to the x position
     */
    private fun timeHelper(x: Float): RDateTime {
        // This is the inverse of xHelper, but it is not clamped, so a touch outside the chart
        // gives a time before beginTime or after the day end.
        val rangeMils = getHoursCount() * 1 * 3600000
        val milliSeconds = rangeMils * (x - chartLeft) / chartWidth
        return beginTime.plus(RDuration(milliSeconds.toLong()))
    }

    /**
     * Draws circle markers on the vBus connection lines
     */
    private fun drawVbusConnectionCircleMarkers(canvas: Canvas) {
        for (coordinates in vbusConnectionMarkerCoordinates) {
            paint.color = circleMarkerColor
            canvas.drawCircle(
                coordinates.x.toFloat(),
                coordinates.y.toFloat(),
                CIRCLE_MARKER_DIAMETER,
                paint
            )
        }
    }

    /**
     * Draw a line of HOS item from [beginTime] to [endTime]
     * @param histItem drawing the horizontal segment
     * @param beginTime timestamp from which the horizontal segment starts. It is clamped to the
     * chart's time range.
     * @param endTime timestamp for which the horizontal segment ends
     * @param type is [REventType]
     * @param color to be used from drawing the horizontal segment
     * @param transparency to be used when applying transparency to the horizontal segment to be drawn
     */
    private fun drawHorSegment(histItem: IDriverHistory, canvas: Canvas, beginTime: RDateTime,
                               endTime: RDateTime, type: REventType, color: Int, transparency: Int = 255) {

        val begin = if (beginTime < this.beginTime) this.beginTime else beginTime
        val ending = if (endTime > this.endTime) this.endTime else endTime
        val yLoc = yHelper(type)
        var newColor = color

        val calculatedX = calculateX(histItem, begin, ending)

        if (type.isExcludeDriveTime && (!omitExcludeDriveTimeEvents || userPrefs.country.isCanada)) {
            newColor = excludeDriveTimeColor
        }

        for (xPoint in calculatedX) {
            val horSegPath = Path()
            horSegPath.moveTo(xPoint.start, yLoc)
            horSegPath.quadTo(xPoint.start, yLoc, xPoint.end, yLoc)
            paint.color = addTransparency(transparency, xPoint.paintColor ?: newColor)
            paint.pathEffect = xPoint.paintPathEffect
            paint.strokeWidth = xPoint.strokeWidth
            paint.style = Paint.Style.STROKE
            canvas.drawPath(horSegPath, paint)
        }
        paint.style = Paint.Style.FILL
    }

    /**
     * Draws edit handles
     */
    private fun drawEditHandles(canvas: Canvas) {
        drawOneEditingHandle(canvas, ts = leftHandleTs, isLeftHandle = true)
        drawOneEditingHandle(canvas, ts = rightHandleTs, isLeftHandle = false)
        drawNewEditingEventLine(canvas)
    }

    /**
     * Draws handle indicating the range of time the single edit or add mode allows for an edit
     * @param ts specific time for this handle's position
     * @param isLeftHandle true for the leftHandle, false otherwise
     */
    private fun drawOneEditingHandle(canvas: Canvas, ts: RDateTime, isLeftHandle: Boolean) {

        if (isLeftHandle && beginTime > ts) {
            return
        }

        // The left handle is drawn only when it is not before the chart. The right one is drawn
        // when it is editable and not past endTime.
        if ((isLeftHandle || endTime >= ts) && (isLeftHandle || rightHandleEditable)) {

            paint.strokeWidth = lineStrokeWidth
            paint.textSize = textSizeMedium
            paint.color = primaryColor

            val xHandle = xHelper(ts)
            // The Label to be displayed above the vertical line indicating the handle time
            val theLabel = ts.toString("HH:mm")
            val labelBounds = Rect()
            paint.getTextBounds(theLabel, 0, theLabel.length, labelBounds)
            val halfLabelWidth = labelBounds.right * 1.2f
            val arrowHeight = sliderHeight * 0.7f

            // Draw the line indicating the time
            canvas.drawLine(xHandle, top.toFloat(), xHandle, bottom.toFloat(), paint)

            // Draw arrow if it is not read-only
            if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) {

                val xShiftArrow = if (isLeftHandle) -1 else 1
                val arrowPath = Path()

                //Drawing the arrow pointing away from the handle line
                arrowPath.moveTo(xHandle + paint.strokeWidth / 2, chartBottom)
                arrowPath.rLineTo((xShiftArrow * arrowHeight), sliderHeight * 0.25f)
                arrowPath.rLineTo(0f, sliderHeight)
                arrowPath.rLineTo(-xShiftArrow * arrowHeight, 0f)
                arrowPath.close()
                canvas.drawPath(arrowPath, paint)
            }


            //Draw the rectangle behind the handle time label
            canvas.drawRect(
                if (isLeftHandle) (xHandle - halfLabelWidth) else xHandle,
                top.toFloat(),
                if (isLeftHandle) xHandle else (xHandle + halfLabelWidth),
                chartTop,
                paint
            )
            paint.color = Color.WHITE
            val textYLoc = chartTop - (chartTop - top) / 2 - labelBounds.top / 2
            //Draw time label at the top
            canvas.drawText(
                theLabel,
                if (isLeftHandle) xHandle - (labelBounds.right * 1.1f) else xHandle + labelBounds.right * 0.1f,
                textYLoc,
                paint
            )
        }
    }

    /**
     * Draw a line from left and right handles to which the newly added/changed event will
     * be put into.
     * @param canvas used for drawing
     */
    private fun drawNewEditingEventLine(canvas: Canvas) {
        if (editEventType != null) {
            if (editEventType == ExcludeDriveTime && userPrefs.operatingZone.isUSA
                || editEventType == Remark
                ) {
                // No new line segment is drawn for remarks, or for exclude drive time in the USA zone.
                return
            }
            paint.strokeWidth = lineStrokeWidth
            paint.color = primaryColorDark
            paint.textSize = textSizeMedium

            val begin = xHelper(leftHandleTs)
            val end = xHelper(rightHandleTs)
            val yLoc = yHelper(editEventType!!)

            canvas.drawLine(begin, yLoc, end, yLoc, paint)
        }
    }

    private fun drawSelectedBackground(canvas: Canvas,
                                       histItem: IDriverHistory,
                                       beginTime: RDateTime,
                                       endTime: RDateTime) {
        //Draw background
        paint.color = selectionBackgroundColor
        paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY
        val rectangles = calculateX(histItem, beginTime, endTime)

        for (rectangle in rectangles) {
            // Draw a rectangle to indicate the selected HOS item
            canvas.drawRect(rectangle.start, chartTop, rectangle.end,
                chartTop + chartHeight, paint)
        }

        // The edit button is placed over the middle of the selected span. Its rectangle is kept so
        // that onTouchEvent can detect taps on it; it keeps its old bounds while nothing is
        // selected.
        if (histItem.eventTime > RDateTime.EPOCH) {
            val middleTime: RDateTime = beginTime.plus(RInterval(beginTime, endTime).toRDuration().millis / 2)
            val bubblePos = xHelper(middleTime)
            val theString = context.getString(R.string.edit)
            val theRectWidth = paint.measureText(theString) * 1.5f
            val theRectHeight = textSizeMedium * 2f

            // Draw the edit button when the selected history is after EPOCH;
            // its bounds are kept for touch handling
            paint.color = primaryColor
            editBtnRect = RectF(bubblePos - (0.75f * theRectWidth), chartTop - theRectHeight,
                bubblePos + (0.75f * theRectWidth), chartTop)
            canvas.drawRect(editBtnRect, paint)
            paint.color = Color.WHITE
            paint.textSize = 1.5f * textSizeMedium

            // Draw the word EDIT on the bubble.
            canvas.drawText(theString, bubblePos - theRectWidth / 2, chartTop - textSizeMedium / 3, paint)
        }
    }

    /**
     * Splits the given time span into line segments, taking agriculture exception, vbus connection,
     * personal conveyance and yard moves spans into account.
     */
    private fun calculateX(histItem: IDriverHistory, start: RDateTime, stop: RDateTime): List<XPoint> {
        var begin: RDateTime
        var end: RDateTime
        val list: ArrayList<XPoint> = arrayListOf()

        // A span starting at or after the chart end time is not split up.
        if (start >= endTime) {
            // A span that starts at or after endTime is clamped by xHelper to a zero-width point
            // at the chart end.
            list.add(XPoint(xHelper(start), xHelper(stop), this.statusLineStrokeWidth))
            return list
        }

        begin = start
        end = stop

        if (histItem.isAgricultureException) {
            val filterList = histItem.agricultureSpans.filter { agricultureSpan ->
                val histItemTimeSpan = RInterval(start, if (end > start) end else start)
                histItemTimeSpan.overlaps(agricultureSpan)
            }

            // Agriculture spans cut out pieces of the line. Spans that are fully inside cut a gap,
            // and spans that cover either end move that end. The spans are expected in time order,
            // since begin only moves forward.
            for (agricultureSpan in filterList) {
                when {
                    agricultureSpan.contains(begin) -> {
                        when {
                            agricultureSpan.contains(end) -> {
                                // This span lies wholly inside an agriculture span, so no line is
                                // drawn for it.
                                return emptyList() // -----*+++++++*--
                            }
                            else -> {
                                begin = agricultureSpan.end   // ||||||||*------|||||||||||
                            }
                        }
                    }
                    agricultureSpan.contains(end) -> {
                        end = agricultureSpan.start // ------*+++++++++|||||||||||||||||||
                    }
                    else -> {
                        list.add(XPoint(xHelper(begin), xHelper(agricultureSpan.start), this.statusLineStrokeWidth))
                        begin = agricultureSpan.end
                    }
                }
            }
        } else {
            if (!omitVbusConnectionMarkers && histItem.vbusConnectionSpanList.isNotEmpty()) {

                var connectionSpans = histItem.vbusConnectionSpanList.filter { connSpan ->
                    val hTimeSpan = RInterval(if (start > end) end else start, if (end > start) end else start)
                    hTimeSpan.overlaps(connSpan)
                }

                // Parts inside vbus connection spans use the thicker connected stroke and the rest
                // uses the normal stroke. Each piece is first passed through the PC/YM splitting.
                for (connSpan in connectionSpans) {
                    when {
                        connSpan.contains(begin) -> {
                            when {
                                connSpan.contains(end) -> {
                                    begin = calculateXForPuAndYm(histItem, list, begin, end, this.lineStrokeWidthOnVbusConnected)
                                    list.add(XPoint(xHelper(begin), xHelper(end), this.lineStrokeWidthOnVbusConnected))
                                    begin = end
                                }
                                else -> {
                                    begin = calculateXForPuAndYm(histItem, list, begin, connSpan.end, this.lineStrokeWidthOnVbusConnected)
                                    list.add(XPoint(xHelper(begin), xHelper(connSpan.end), this.lineStrokeWidthOnVbusConnected))
                                    begin = connSpan.end
                                }
                            }
                        }
                        connSpan.contains(end) -> {
                            begin = calculateXForPuAndYm(histItem, list, begin, connSpan.start, this.statusLineStrokeWidth)
                            list.add(XPoint(xHelper(begin), xHelper(connSpan.start), this.statusLineStrokeWidth))
                            begin = calculateXForPuAndYm(histItem, list, connSpan.start, end, this.lineStrokeWidthOnVbusConnected)
                            list.add(XPoint(xHelper(begin), xHelper(end), this.lineStrokeWidthOnVbusConnected))
                            begin = end
                        }
                        else -> {
                            begin = calculateXForPuAndYm(histItem, list, begin, connSpan.start, this.statusLineStrokeWidth)
                            list.add(XPoint(xHelper(begin), xHelper(connSpan.start), this.statusLineStrokeWidth))
                            begin = calculateXForPuAndYm(histItem, list, connSpan.start, connSpan.end, this.lineStrokeWidthOnVbusConnected)
                            list.add(XPoint(xHelper(begin), xHelper(connSpan.end), this.lineStrokeWidthOnVbusConnected))
                            begin = connSpan.end
                        }
                    }
                }
            }
        }

        begin = calculateXForPuAndYm(histItem, list, begin, end, this.statusLineStrokeWidth)
        // A PC or YM event whose remaining begin was not moved by its spans is drawn whole as a
        // dashed orange line. Otherwise PC/YM events add no plain tail, since the dashed spans
        // were already added.
        if (begin == start && histItem.eventType.isPersonalConveyance) {
            list.add(XPoint(xHelper(begin), xHelper(end), this.statusLineStrokeWidth).apply {
                paintColor = personalConveyanceYardMovesColor
                // dashed line
                paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            })
            // This zero-length point closes the dashed piece at the end.
            list.add(XPoint(xHelper(end), xHelper(end), this.statusLineStrokeWidth))
        } else if (begin == start && histItem.eventType.isYardMoves) {
            list.add(XPoint(xHelper(begin), xHelper(end), this.statusLineStrokeWidth).apply {
                paintColor = personalConveyanceYardMovesColor
                paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
            })
            list.add(XPoint(xHelper(end), xHelper(end), this.statusLineStrokeWidth))
        } else if (!histItem.eventType.isPersonalConveyance && !histItem.eventType.isYardMoves) {
            list.add(XPoint(xHelper(begin), xHelper(end), this.statusLineStrokeWidth))
        }
        return list
    }

    /**
     * Adds dashed segments for the personal conveyance and yard moves spans of the history item
     * and the plain segments leading up to those spans that overlap the given timespan.
     * @return the time from which the remaining segment starts
     */
    private fun calculateXForPuAndYm(histItem: IDriverHistory, list: ArrayList<XPoint>, begin: RDateTime,
                                             end: RDateTime, strokeWidth: Float): RDateTime {
        var mutOldBegin: RDateTime = begin
        var mutEnd: RDateTime = end
        // Every PC span is added as a dashed piece even if it does not overlap this timespan. A
        // plain piece is added only up to an overlapping span, and then begin jumps past that
        // span.
        histItem.personalConveyanceSpanList.forEach { puSpan ->
            val xPoint = XPoint(xHelper(puSpan.start), xHelper(puSpan.end), strokeWidth)
            xPoint.paintColor = personalConveyanceYardMovesColor
            xPoint.paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            list.add(xPoint)

            // This keeps the interval from being reversed once begin has moved past the original
            // end.
            mutEnd = if(mutOldBegin > mutEnd) mutOldBegin else mutEnd

            val histItemTimeSpan = RInterval(mutOldBegin, mutEnd)
            if (puSpan.overlaps(histItemTimeSpan) && mutOldBegin <= if (puSpan.start > mutOldBegin) puSpan.start else mutOldBegin) {
                list.add(XPoint(xHelper(mutOldBegin), xHelper(puSpan.start), strokeWidth))
                mutOldBegin = puSpan.end
            }
        }

        histItem.yardMovesSpanList.forEach { ymSpan ->
            val xPoint = XPoint(xHelper(ymSpan.start), xHelper(ymSpan.end), strokeWidth)
            xPoint.paintColor = personalConveyanceYardMovesColor
            xPoint.paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
            list.add(xPoint)

            mutEnd = if (mutOldBegin > mutEnd) mutOldBegin else mutEnd

            val histItemTimeSpan = RInterval(mutOldBegin, mutEnd)
            if (ymSpan.overlaps(histItemTimeSpan) && mutOldBegin <= if (ymSpan.start > mutOldBegin) ymSpan.start else mutOldBegin) {
                list.add(XPoint(xHelper(mutOldBegin), xHelper(ymSpan.start), strokeWidth))
                mutOldBegin = ymSpan.end
            }
        }
        // The returned time is where the caller's own plain piece should start.
        return mutOldBegin
    }

    /**
     * Draws a vertical line on top of the chart where a cycle reset starts a new cycle
     * @param cycleResetTime where the vertical line should be drawn
     * @param isSelectedHistItem true if the cycle reset is selected
     */
    private fun drawCycleReset(canvas: Canvas, cycleResetTime: RDateTime, isSelectedHistItem: Boolean) {
        if (cycleResetTime >= beginTime && endTime >= cycleResetTime) {
            paint.color = resetCycleColor
            paint.strokeWidth = if (isSelectedHistItem) selectedStrokeWidth else resetStrokeWidth

            val resetCycleLocation = xHelper(cycleResetTime)
            canvas.drawLine(resetCycleLocation, chartTop, resetCycleLocation, chartTop + chartHeight, paint)
            paint.textSize = textSizeMedium

            val shiftStart = hosList.getStartOffDutyFromTimestamp(cycleResetTime)
            val dailyInProgress = userSession.driverDailyCache.getDaily(shiftStart.eventTime)
            val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
            val cycleReset = driveLimits.getCycleResetLimit(dailyInProgress).standardHours.toString()

            // Draw blue circle on intersection
            canvas.drawCircle(resetCycleLocation, chartTop + textBounds.top / 2,
                paint.measureText(cycleReset) / 1.2f, paint)

            paint.color = Color.WHITE
            // Draw the cycle reset hours in the circle
            canvas.drawText(cycleReset, resetCycleLocation - paint.measureText(cycleReset) / 2, chartTop, paint)
        }
    }

    /**
     * Draw an icon that indicates a cycle compliance point
     */
    private fun drawCycleCompPoint(canvas: Canvas, cycleCompTime: RDateTime) {
        if (cycleCompTime >= this.beginTime && this.endTime >= cycleCompTime) {
            paint.color = cycleCompPointColor
            paint.strokeWidth = resetStrokeWidth
            paint.textSize = textSizeMedium

            val iconRadius = paint.measureText("CC") / 1.2f
            val iconXLocation = xHelper(cycleCompTime)
            val iconYLocation = chartTop + chartHeight +
                (textBounds.height() * 3f)

            //Draw line for cycle compliance
            canvas.drawLine(iconXLocation, chartTop + chartHeight / 2,
                iconXLocation, iconYLocation, paint)
            //Draw a circle
            canvas.drawCircle(iconXLocation, iconYLocation + textBounds.top / 2, iconRadius, paint)

            paint.color = Color.WHITE
            //Draw CC in the circle
            canvas.drawText("CC", iconXLocation - paint.measureText("CC") / 2, iconYLocation, paint)
        }
    }

    /**
     * Draws a vertical line on top of the chart where a break reset happens
     * @param breakResetTime where the vertical line should be drawn
     */
    private fun drawBreakReset(canvas: Canvas, breakResetTime: RDateTime) {
        //Put a 'B' at top line
        if (breakResetTime >= beginTime && endTime >= breakResetTime) {
            paint.color = resetBreakColor
            paint.strokeWidth = resetStrokeWidth

            val resetBreakLocationX = xHelper(breakResetTime)
            canvas.drawLine(resetBreakLocationX, chartTop,
                resetBreakLocationX, chartTop + chartHeight, paint)
            paint.textSize = textSizeMedium

            //Draw a cyan circle
            canvas.drawCircle(resetBreakLocationX, chartTop + textBounds.top / 2,
                paint.measureText("B") / 1.2f, paint)
            paint.color = Color.BLACK
            // Draw B in the circle
            canvas.drawText("B", resetBreakLocationX - paint.measureText("B") / 2, chartTop, paint)
        }
    }

    /**
     * Draw an Icon and Line that indicates a shift reset location.
     */
    private fun drawShiftReset(canvas: Canvas, shiftResetTime: RDateTime) {
        if (shiftResetTime >= beginTime && endTime >= shiftResetTime) {
            paint.color = resetShiftColor
            paint.strokeWidth = resetStrokeWidth
            val shiftResetLocation = xHelper(shiftResetTime)
            canvas.drawLine(shiftResetLocation, chartTop, shiftResetLocation, chartTop + chartHeight, paint)
            paint.textSize = textSizeMedium
            val theDailyObj = daily
            val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
            val shiftReset = driveLimits.getShiftResetLimit(theDailyObj).standardHours.toString()
            //Draw the yellow circle
            canvas.drawCircle(shiftResetLocation, chartTop + textBounds.top / 2, paint.measureText(shiftReset) / 1.2f,
                paint)
            paint.color = Color.BLACK
            // Draw the shift reset hours in the circle
            canvas.drawText(shiftReset, shiftResetLocation - paint.measureText(shiftReset) / 2, chartTop,
                paint)
        }
    }

    /**
     * Draw an icon which indicates Shift Compliance Point.
     * @param shiftCompTime time to place the icon
     */
    private fun drawShiftCompPoint(canvas: Canvas, shiftCompTime: RDateTime) {

        if (shiftCompTime >= beginTime && endTime >= shiftCompTime) {
            paint.color = resetShiftColor
            paint.textSize = textSizeMedium
            paint.strokeWidth = resetStrokeWidth

            val iconX = xHelper(shiftCompTime)

            //Draw line for shift compliance
            canvas.drawLine(iconX, chartTop + chartHeight / 2, iconX, chartTop + chartHeight, paint)
            val iconY = chartTop + chartHeight + textBounds.height()

            //draw yellow circle
            canvas.drawCircle(iconX, iconY, paint.measureText("S") / 1.2f, paint)
            paint.color = Color.BLACK
            // Draw S in the circle
            canvas.drawText("S", iconX - paint.measureText("S") / 2, iconY + textBounds.height() / 2, paint)
        }
    }

    /**
     * Draw an Icon and line that indicates a break compliance point
     */
    private fun drawBreakCompPoint(canvas: Canvas, breakCompTime: RDateTime) {

        if (breakCompTime >= beginTime && endTime >= breakCompTime) {
            paint.color = Color.BLUE
            val breakCompX = xHelper(breakCompTime)
            canvas.drawLine(breakCompX, chartTop + chartHeight / 2,
                breakCompX, chartTop + chartHeight, paint)
            paint.textSize = textSizeMedium
            // Draw BC in the circle
            canvas.drawCircle(breakCompX, chartHeight + chartTop + textBounds.top / 2.toFloat(),
                paint.measureText("BC") / 1.2f, paint)
            paint.color = Color.WHITE
            canvas.drawText("BC", breakCompX - paint.measureText("BC") / 2, chartHeight + chartTop, paint)
        }
    }

    /**
     * Draw a vertical segment of the grid view graph
     * @param timeStamp is the X location of the vertical line to be drawn
     * @param typeFrom is the event type the line starts at
     * @param typeTo is the event type the line ends at
     * @param lineColor to be used for drawing the vertical segment
     * @param lineStrokeWidth to be used for the thickness of the line
     * @param transparency alpha applied to the line color
     * @param pathEffect to be used when creating a dash line for specific event
     */
    private fun drawVerSeg(canvas: Canvas, timeStamp: RDateTime, typeFrom: REventType, typeTo: REventType,
                           lineColor: Int, lineStrokeWidth: Float, transparency: Int, pathEffect: DashPathEffect) {
        val xLoc = xHelper(timeStamp)
        val path = Path()
        path.moveTo(xLoc, yHelper(typeFrom))
        path.lineTo(xLoc, yHelper(typeTo))
        paint.color = addTransparency(transparency, lineColor)
        paint.pathEffect = pathEffect
        paint.strokeWidth = lineStrokeWidth
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
    }

    /**
     * Creates a segment that corresponds to a remark event.
     * @param type the duty status the remark line starts from
     * @param isEditableHistItem true if the remark is selected; a gray line is drawn first
     */
    private fun drawRemarkSeg(canvas: Canvas, beginTime: RDateTime, type: REventType, isEditableHistItem: Boolean) {
        val xLoc = xHelper(beginTime)

        //This is the line drawing section
        if (isEditableHistItem) {
            paint.strokeWidth = lineStrokeWidth
            paint.color = Color.GRAY
            canvas.drawLine(xLoc, yHelper(type), xLoc, chartHeight + chartTop, paint)
        }
        paint.color = remarkColor
        paint.strokeWidth = remarkStrokeWidth
        canvas.drawLine(xLoc, yHelper(type), xLoc, chartHeight + chartTop, paint)
    }

    /**
     * Draw all relevant Rule lines.
     * @param operatingZone country used for the rule adjustments
     */
    private fun drawHosLineOnChart(canvas: Canvas, operatingZone: RCountry) {
        // The line starts from the status in effect before the day begins, so the first vertical
        // jump is drawn from the right row.
        val prevEventIndex = hosList.getPrevStatus(this.beginTime)
        val prevEventType = hosList[prevEventIndex].eventType
        var prevDutyStatus =
            ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(daily, operatingZone, prevEventType)

        //Clear out the list every time this method is called
        vbusConnectionMarkerCoordinates.clear()
        var currEventNumber = 0
        var transparency = 255

        for ((index, drawHist) in drawHistoryList.withIndex()) {

            // Event numbers count active items and those without an active parent, so the numbers
            // at the bottom match the list numbering even for inactive edits.
            if (drawHist.recordStatus === RecordStatus.Active ||
                userSession.rHosAlg.getActiveParentHistory(drawHist) == null
            ) {
                currEventNumber++
            }

            if ((drawHist.eventType.isInternalRemark || drawHist.eventType.isAgriculturalOperations ||
                    drawHist.eventType.isStateOfEmergency) && drawHist.recordStatus == RecordStatus.Active
            ) {
                // Active internal remarks, agricultural operations and state of emergency events
                // are drawn as a remark mark
                val isSelected = gridViewListener?.isSelected(drawHist) == true
                drawRemarkSeg(canvas, drawHist.eventTime, prevDutyStatus, isSelected) // Vertical part of the remark segment
                drawEventNumberAtBottom(canvas, drawHist, currEventNumber)

                if (!omitVbusConnectionMarkers && (
                            drawHist.eventType == VbusConnected ||
                                drawHist.eventType == VbusDisconnected)) {
                    vbusConnectionMarkerCoordinates += Point(xHelper(drawHist.eventTime).toInt(),
                        yHelper(prevDutyStatus).toInt())
                }
            } else if (!drawHist.recordStatus.isNotActive && drawHist.eventType.isDutyStatusType &&
                !drawHist.eventType.isAgriculturalOperations
            ) {
                // Only active duty status events are drawn as line segments.
                drawEventNumberAtBottom(canvas, drawHist, currEventNumber)
                val histType = ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(daily, operatingZone,
                    drawHist.eventType)

                // Last of the exclude drive time items directly following this item; its end time
                // may be used as the end of this segment
                val theList = drawHistoryList.subList(index + 1, drawHistoryList.size)
                    .filter { it.recordStatus.isActive && it.eventType.isDutyStatusType &&
                        !it.eventType.isAgriculturalOperations}
                    .takeWhile { it.eventType.isExcludeDriveTime }.lastOrNull()

                var endTime = drawHist.endTimestamp
                if ((omitExcludeDriveTimeEvents || operatingZone.isCanada) && theList != null) {
                    endTime = theList.endTimestamp
                }

                drawTimeAboveSegment(canvas, drawHist, drawHist.eventTime, endTime, histType)
                paint.strokeWidth = lineStrokeWidth
                // drawing vertical line
                val isAgricultureException = drawHist.isAgricultureException
                        && drawHist.agricultureSpans.any { it.contains(drawHist.eventTime) }
                // No vertical line is drawn when the status is unchanged, or when the event starts
                // inside an agriculture span, where the line is hidden.
                if (prevDutyStatus != histType && !isAgricultureException) {
                    var lineStrokeWidth = this.lineStrokeWidth
                    var pathEffectForVertical = DashPathEffect(floatArrayOf(0f, 0f), 0f)
                    var verticalLineColor = this.primaryColorDark

                    if (drawHist.isWithinVbusConnectionSpans(drawHist.eventTime)) {
                        lineStrokeWidth = this.lineStrokeWidthOnVbusConnected
                    }
                    if (drawHist.personalConveyanceSpanList.any {
                        it.contains(drawHist.eventTime)
                    }) {
                        pathEffectForVertical = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                        verticalLineColor = personalConveyanceYardMovesColor
                    } else if (drawHist.yardMovesSpanList.any { it.contains(drawHist.eventTime) }) {
                        pathEffectForVertical = DashPathEffect(floatArrayOf(3f, 5f), 0f)
                        verticalLineColor = personalConveyanceYardMovesColor
                    }
                    drawVerSeg(canvas, drawHist.eventTime, prevDutyStatus, histType, verticalLineColor,
                        lineStrokeWidth,
                        transparency = transparency,
                        pathEffect = pathEffectForVertical)
                }

                // While editing, the part before the left handle is drawn opaque, and the segments
                // from there on are faded to ALPHA_LEVEL until the right handle resets
                // transparency to 255 below. The transparency var carries over to later events, so
                // event order matters.
                val afterDrawBoolean = drawHist.eventTime < leftHandleTs && leftHandleTs <= endTime
                var beforeDrawBoolean = drawHist.eventTime < rightHandleTs && rightHandleTs <= endTime
                if (isShowHandles) {
                    if (afterDrawBoolean) {
                        transparency = ALPHA_LEVEL_FOR_TRANSARENCY
                        //handles duration of time to the left of the left handle while editing was in progress
                        drawHorSegment(drawHist, canvas, drawHist.eventTime, leftHandleTs, histType,
                            primaryColorDark)
                    } else if (leftHandleTs < this.beginTime && endTime <= rightHandleTs) {
                        // The left handle is before the chart start and this segment ends before the right handle
                        transparency = ALPHA_LEVEL_FOR_TRANSARENCY
                    }
                }

                //handles draw segment between edit handles
                drawHorSegment(
                    drawHist,
                    canvas,
                    drawHist.eventTime,
                    endTime,
                    histType,
                    this.primaryColorDark,
                    transparency
                )

                // We need to draw invalid (red ) segment of the day
                val startTimeStamp = daily.toStartOfDay()
                val dateRange = RInterval(startTimeStamp, daily.toEndOfDay())

                val violations = drawHist.getViolations(userPrefs.willPairOffSbPeriods)
                // In Canada only violations timed within this log day are drawn; elsewhere all of
                // them are drawn.
                val dayViolations = if (userPrefs.operatingZone.isCanada) violations.filter {
                    it -> dateRange.contains(it.timestamp)
                } else violations

                // Each violation is drawn from its timestamp up to a following violation or the event end
                dayViolations.forEachIndexed { index, rDriverViolation ->
                    val newEndTime = if(index < dayViolations.size-2) dayViolations[index + 1].timestamp else drawHist.endTimestamp
                    val lineColor = getViolationColor(rDriverViolation)
                    drawHorSegment(drawHist, canvas, rDriverViolation.timestamp, newEndTime, histType, lineColor, transparency = transparency)
                }
                //Drawing reset lines
                val breakReset = drawHist.driverCalc.breakResetTs
                if (isDebug && breakReset != null) {
                    drawBreakReset(canvas, breakReset)
                }
                val shiftReset = drawHist.driverCalc.shiftResetTs
                if (isDebug && shiftReset != null) {
                    drawShiftReset(canvas, shiftReset)
                }
                val cycleReset = drawHist.driverCalc.cycleResetTs
                if (drivingRuleUtil.isCycleResetRequired() && cycleReset != null) {
                    drawCycleReset(canvas, cycleReset, false)
                }
                paint.strokeWidth = lineStrokeWidth

                if (isDebug && userSession.rHosAlg.isCycleCompPoint(drawHist, daily)) {
                    drawCycleCompPoint(canvas, drawHist.eventTime)
                }
                if (isDebug && userSession.rHosAlg.isShiftCompPoint(drawHist, daily)) {
                    drawShiftCompPoint(canvas, drawHist.eventTime)
                }
                if (isDebug && !userSession.rHosAlg.isShiftCompPoint(drawHist, daily) &&
                    userSession.rHosAlg.isBreakCompPoint(drawHist, daily)
                ) {
                    drawBreakCompPoint(canvas, drawHist.eventTime)
                }

                // drawing a horizontal line at right edit handle
                if (isShowHandles && beforeDrawBoolean) {
                    transparency = 255
                    // drawing from "rightHandleTs" to "endTimestamp"
                    drawHorSegment(drawHist, canvas, rightHandleTs, endTime,
                        histType, this.primaryColorDark, transparency = transparency)
                }
                // prevDutyStatus is updated only for drawn duty status events, so remarks hang
                // from the last drawn status row.
                prevDutyStatus = histType
            }
        }

        drawVbusConnectionCircleMarkers(canvas)
    }

    private fun getViolationColor(rDriverViolation: RDriverViolation) =
        if (omitViolations) {
            primaryColorDark
        } else {
            when (rDriverViolation.drivingRuleType.country) {
                RCountry.USA -> violationColorUsa
                RCountry.Canada -> violationColorCanada
                // Mexico uses the USA violation color.
                RCountry.Mexico -> violationColorUsa // Mexico uses the USA violation color
            }
        }

    private fun drawBackgroundBtwHandles(canvas: Canvas) {
        paint.color = selectionBackgroundColor
        paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY

        canvas.drawRect(xHelper(leftHandleTs), chartTop,
            xHelper(rightHandleTs), chartTop + chartHeight, paint)
    }

    /**
     * Draw grid behind a selected history item.
     */
    private fun drawBackgroundForSelectedHistory(canvas: Canvas) {
        val selectedHistItem = gridViewListener?.getSelectedHistory() ?: return
        if (!selectedHistItem.isCalculationType) return
        // The selection shading is limited to endTime, so on a current day it stops at now.
        val rectEndTime = minOf(endTime, selectedHistItem.endTimestamp)
        val rectBeginTime = selectedHistItem.eventTime
        drawSelectedBackground(canvas, selectedHistItem, rectBeginTime, rectEndTime)
    }

    /**
     * Draws the number of the HOS item at the bottom of the chart.
     * @param counter the number to be displayed for this item
     */
    private fun drawEventNumberAtBottom(canvas: Canvas, histItem: IDriverHistory, counter: Int) {
        if (omitEventNumbersAtBottom) return

        paint.color = ContextCompat.getColor(context, R.color.chartTextColor)

        val eventNum = counter.toString()
        val centralAdj = paint.measureText(eventNum)
        val dYAdj = textBounds.top / 2f

        paint.textSize = textSizeMedium
        canvas.drawText(eventNum, xHelper(histItem.eventTime) - (centralAdj / 2),
            chartBottom + textSizeMedium * 1.5f + dYAdj, paint)
    }

    /**
     * Draws the duration of a segment above its line when the text fits.
     * @param beginTimeParam start of the segment, clamped to the chart's begin time
     * @param endTimeParam end of the segment, clamped to the chart's end time
     * @param type is [REventType]
     */
    private fun drawTimeAboveSegment(
                            canvas: Canvas,
                            histItem: IDriverHistory,
                            beginTimeParam: RDateTime,
                            endTimeParam: RDateTime,
                            type: REventType) {
        //Draw time above segment
        paint.textSize = textSizeSmall + 3f

        val hourPartOfPeriodFormat = PeriodFormatterBuilder()
            .printZeroAlways().appendHours()
            .appendSeparator(":").printZeroAlways()
            .minimumPrintedDigits(2).appendMinutes()

        val begTime = if (beginTimeParam < this.beginTime) {
            this.beginTime
        } else beginTimeParam

        val et = if (this.endTime < endTimeParam) {
            this.endTime
        } else endTimeParam

        val duration = AgriculturalOperationsUtil.adjustDurationForAgricultureException(histItem,
            RInterval(begTime, et))
        val period = hourPartOfPeriodFormat.toFormatter().print(duration.toPeriod())

        val dT = xHelper(et) - xHelper(begTime)

        // Make sure it fits and it is longer than zero
        if ((paint.measureText(period) < dT
                    && duration.isLongerThan(RDuration.ZERO))) {
            val beginTimeXLoc = (xHelper(begTime) + xHelper(et)) / 2 - paint.measureText(period) / 2
            val beginTimeYLoc = yHelper(type) + textBounds.top / 4
            paint.color = this.primaryColorDark
            // Draw duration above line
            canvas.drawText(period, beginTimeXLoc, beginTimeYLoc, paint)
        }
    }

    /**
     * Draw time durations for one chart page view.
     */
    private fun drawRightTimeTotals(canvas: Canvas) {
        paint.color = ContextCompat.getColor(context, R.color.chartTextColor)
        val textSize = textSizeMedium
        paint.textSize = textSize
        paint.strokeWidth = outlineStrokeWidth
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)

        val cHeight = chartHeight
        val halfCount = cHeight / historyLabels.size

        val hosSum = userSession.rHosAlg
            .calcHosSum(beginTime, endTime,
                if (isDisplayTimeWithSeconds) RPrecision.SECOND else RPrecision.MILLISECOND)

        // Exclude drive time is summed clamped to the chart range and at the display precision, so
        // moving it from off-duty to driving keeps the totals consistent.
        val totalExcludeDriveTime = drawHistoryList
            .filter { it.recordStatus.isActive && it.eventType.isExcludeDriveTime }
            .fold(RDuration.ZERO) { totalDriveTime, histItem ->
                val period =
                    RDuration(
                        histItem.eventTime.withPrecision(if (isDisplayTimeWithSeconds) {
                            RPrecision.SECOND
                        } else {
                            RPrecision.MILLISECOND
                        })
                            .coerceAtLeast(beginTime),
                        histItem.endTimestamp.withPrecision(
                            if (isDisplayTimeWithSeconds) {
                                RPrecision.SECOND
                            } else {
                                RPrecision.MILLISECOND
                            }
                        )
                            .coerceAtMost(endTime)
                    )
                totalDriveTime.plus(period)
            }

        val theMeasuredString = if (isDisplayTimeWithSeconds) "00:00:00" else "00:00"
        // Only the first 5 chars are measured, so with seconds textBounds covers "00:00" and the
        // 60f pad makes up the width.
        paint.getTextBounds(theMeasuredString, 0, 5, textBounds)

        val dY = textBounds.top / 2f
        val thePair =
            if (omitExcludeDriveTimeEvents && !userSession.userPrefs.country.isCanada) {
                Pair(
                    hosSum.offDutyTime.minus(totalExcludeDriveTime),
                    hosSum.driveTime.plus(totalExcludeDriveTime)
                )
            } else {
                Pair(hosSum.offDutyTime, hosSum.driveTime)
            }
        val offDutyTime = thePair.first
        val driveTime = thePair.second

        // Draw the numbers for top/bottom total hours
        if (isOilFieldException) {

            // Draw Line 1 (OFF) section
            canvas.drawText(
                " " + DateTimeUtil.format(offDutyTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 1f / 2 * halfCount - dY, paint
            )

            // Draw Line 2 (SB) section
            canvas.drawText(
                " " + DateTimeUtil.format(hosSum.sleepTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 1.5f * halfCount - dY, paint
            )

            // Draw Line 3 (D) section
            canvas.drawText(
                " " + DateTimeUtil.format(driveTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 2.5f * halfCount - dY, paint
            )

            // Draw Line 4 (ON) section
            canvas.drawText(
                " " + DateTimeUtil.format(hosSum.onDutyTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 3.5f * halfCount - dY, paint
            )

            // Draw Line 5 (WT) section
            canvas.drawText(
                " " + DateTimeUtil.format(hosSum.waitingAtWellSiteTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 4.5f * halfCount - dY, paint
            )

            // line between top and bottom
            canvas.drawLine(
                chartRight + 10, chartTop + 5f * halfCount,
                chartRight + textBounds.right + if (isDisplayTimeWithSeconds) 60f else 20f, chartTop + 5f * halfCount, paint
            )
        } else {
            // Draw Line 1 (OFF) section
            canvas.drawText(
                " " + DateTimeUtil.format(offDutyTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 1f / 2 * halfCount - dY, paint
            )

            // Draw Line 2 (SB) section
            canvas.drawText(
                " " + DateTimeUtil.format(hosSum.sleepTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 1.5f * halfCount - dY, paint
            )

            // Draw Line 3 (D) section
            canvas.drawText(
                " " + DateTimeUtil.format(driveTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 2.5f * halfCount - dY, paint
            )

            // Draw Line 4 (ON) section
            canvas.drawText(
                " " + DateTimeUtil.format(hosSum.onDutyTime, isDisplayTimeWithSeconds),
                chartRight, chartTop + 3.5f * halfCount - dY, paint
            )

            // line between top and bottom
            canvas.drawLine(
                chartRight + 10, chartTop + 4f * halfCount,
                chartRight + textBounds.right + if (isDisplayTimeWithSeconds) 60f else 20f, chartTop + 4f * halfCount, paint
            )
        }
        val totalTimeYOffset = textBounds.top / 2f
        canvas.drawText(DateTimeUtil.format(hosSum.totalTime, isDisplayTimeWithSeconds),
            chartRight + 10, chartBottom + textSizeMedium * 1.5f + totalTimeYOffset, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (gridViewListener == null) {
            return super.onTouchEvent(event)
        }

        val touchX = event.x
        val touchY = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // While handles are shown, the parent scroll view is kept from taking the drag
                // until ACTION_UP.
                if (isShowHandles) {
                    // Do not allow the scroll view to intercept touch event while user is using grid view
                    parent.requestDisallowInterceptTouchEvent(true)
                    doingDragging(touchX)
                } else {
                    doingSelection(touchX, touchY)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Allow the parent to intercept touch events again when user no longer uses the grid view
                parent.requestDisallowInterceptTouchEvent(false)

                isDraggingLeftHandle = false
                isDraggingRightHandle = false
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                if (isShowHandles) {
                    doingDragging(touchX)
                } else {
                    doingSelection(touchX, touchY)
                }
            }
        }
        return true
    }

    /**
     * In this method the [IGridViewListener] listener will notify it owner when an event in the chart view
     * has been selected.
     */
    private fun doingSelection(touchX: Float, touchY: Float) {

        val tlsp = timeHelper(touchX) //time of touchX

        // Check if it was tapped within a valid chart area
        if (chartTop <= touchY && touchY <= chartTop + chartHeight && beginTime < tlsp) {
            if (tlsp < endTime) {
                // Find the item whose time range contains the touched time
                val driverHistPos = drawHistoryList.find { histItem ->
                    histItem.eventTime < tlsp && tlsp < histItem.endTimestamp
                } ?: return
                // Notify the listener
                gridViewListener?.onSelectedHistoryChanged(driverHistPos)
                return
            } else if (tlsp < daily.toEndOfDay()) {
                // Touched between the chart end time and the end of the day
                // Notify listener that a current event is being created
                gridViewListener?.onCreatingCurrentEvent()
                return
            }
        } else if (editBtnRect.contains(touchX, touchY)) {
            val selectedHistory = gridViewListener?.getSelectedHistory() ?: return
            gridViewListener?.onEditingHistory(selectedHistory)
        }
    }

    /**
     * Moves the edit handle closest to the touch position
     */
    private fun doingDragging(touchX: Float) {
        if (!userPrefs.isDriverEditingEnabled || !acctPropUtils.driverEditingEnabled) {
            return
        }

        // A handle left of the chart start (or, below, right of the chart end) gets MAX_VALUE so
        // that it never wins the nearest-handle test; if both are off the chart nothing can be
        // dragged.
        var diffLeftHandles: Double = if (leftHandleTs < beginTime) {
            Double.MAX_VALUE
        } else {
            Math.abs(touchX - xHelper(leftHandleTs)).toDouble()
        }

        var diffRightHandles: Double = if (rightHandleTs > endTime) {
            Double.MAX_VALUE
        } else {
            Math.abs(touchX - xHelper(rightHandleTs)).toDouble()
        }

        if (diffLeftHandles == Double.MAX_VALUE && diffRightHandles == Double.MAX_VALUE) {
            return
        }

        val currentTs = timeHelper(touchX)

        when {
            isDraggingLeftHandle -> {
                // The handle moves by the time delta since the previous touch, not to the touch
                // itself, so grabbing a handle off-center does not make it jump under the finger.
                leftHandleTs = leftHandleTs.plus(currentTs.millis).minus(prevTs.millis)
                leftHandleTs = adjustForDragIncrement(leftHandleTs)
            }
            isDraggingRightHandle -> {
                rightHandleTs = rightHandleTs.plus(currentTs.millis).minus(prevTs.millis)
                var lastTs = if (rightHandleEditable) {
                    adjustForDragIncrement(rightHandleTs)
                } else {
                    // When the right handle is not editable, it snaps to the end of the first auto
                    // driving event that is not wholly before both the handle and the touch, or to
                    // the chart end if there is none.
                    listOfDrivingEvents.firstOrNull {
                        !(it.eventTime <= rightHandleTs && it.endTimestamp <= currentTs)
                    }?.endTimestamp ?: endTime
                }
                rightHandleTs = lastTs
            }
            // The left handle wins when it is strictly closer, or on a tie when the touch lies
            // left of it; the right-handle branch below mirrors this, so a first touch only picks
            // a handle and moves nothing.
            diffLeftHandles < diffRightHandles || diffLeftHandles == diffRightHandles && leftHandleTs > currentTs -> {
                isDraggingLeftHandle = true
                isDraggingRightHandle = false
            }
            diffLeftHandles > diffRightHandles || diffLeftHandles == diffRightHandles && rightHandleTs < currentTs -> {
                isDraggingRightHandle = true
                isDraggingLeftHandle = false
            }
        }

        // The two handles are always kept at least one edit increment apart and inside the chart.
        // For example, with a 15-minute increment the left handle stops 15 minutes before endTime.
        val duration = RDuration.standardMinutes(userSession.userPrefs.gridViewEditIncrementMin.toLong())

        if (isDraggingLeftHandle) {
            leftHandleTs = maxOf(leftHandleTs, beginTime)
            leftHandleTs = minOf(leftHandleTs, endTime.minus(duration))
        }

        if (isDraggingRightHandle) {
            rightHandleTs = minOf(rightHandleTs, endTime)
            rightHandleTs = maxOf(rightHandleTs, beginTime.plus(duration))
        }

        if (isDraggingLeftHandle) {
            rightHandleTs = maxOf(rightHandleTs, leftHandleTs.plus(duration))
            rightHandleTs = if (rightHandleEditable) {
                rightHandleTs
            } else {
                listOfDrivingEvents.firstOrNull {
                    !(it.eventTime <= rightHandleTs && it.endTimestamp <= leftHandleTs)
                }?.endTimestamp ?: endTime
            }
            // This keeps the left handle from passing the right one after the right handle has
            // been snapped to a driving event end.
            leftHandleTs = minOf(rightHandleTs, leftHandleTs)
        }

        if (isDraggingRightHandle) {
            leftHandleTs = minOf(leftHandleTs, rightHandleTs.minus(duration))
        }

        // prevTs must be updated on every call, including the first touch that only picks a
        // handle, so that the next move measures its delta from here.
        this.prevTs = currentTs
        gridViewListener?.onEditingHandlesChanged(this.isShowHandles, this.leftHandleTs, this.rightHandleTs)
        invalidate()
    }

    private fun adjustForDragIncrement(histTs: RDateTime): RDateTime {
        // This rounds to the nearest increment by adding half an increment and dropping the
        // remainder. For example, with 15 min (900000 ms), 10:08 becomes 10:15 and 10:07 becomes
        // 10:00, counted on epoch millis.
        val dragIncrementMs = userPrefs.gridViewEditIncrementMin * 60_000
        val plus = histTs.plusMillis(dragIncrementMs / 2)
        return plus.minusMillis((plus.millis % dragIncrementMs).toInt())
    }

    private fun addTransparency(transparency: Int, color: Int): Int {
        return Color.argb(transparency, Color.red(color),
            Color.green(color), Color.blue(color))
    }

    /**
     * This method is for client to provide the this view information from which the chart view
     * should be drawn and use the specified timestamp to do that. This method has to be called
     * after this view is bound to any parent view.
     * @param userSession the session for a given user
     * @param timeStamp the log date to draw
     */
    operator fun set(userSession: IUserSession, timeStamp: RLocalDate): GridView {
        this.userSession = userSession
        daily = userSession.driverDailyCache.getDaily(timeStamp)
        drivingRuleUtil = DrivingRuleUtil(daily, userSession.userPrefs.country)

        beginTime = daily.toStartOfDay()
        // An uncertified current day is drawn only up to now. The result is always capped at the
        // day end.
        endTime = if (daily.isCurrentDay()) {
            if (daily.certified) {
                daily.toEndOfDay()
            } else {
                RDateTime.now()
            }
        } else {
            daily.toEndOfDay()
        }

        endTime = endTime.coerceAtMost(daily.toEndOfDay())

        drawHistoryList = hosList.getFilteredHistoryForDriver(beginTime, endTime, hideBorderCrossingRemarks,
            false, false, true)

        // Only active, automatically recorded driving events are kept; these bound the right
        // handle when it is not editable.
        this.listOfDrivingEvents = drawHistoryList.filter {
            it.recordStatus == RecordStatus.Active &&
                    it.recordOrigin == RecordOrigin.Auto &&
                    it.eventType == Driving
        }

        return this
    }

    fun autoAdjustStrokeAndTextSizes(autoAdjustStrokeAndTextSizes: Boolean): GridView {
        this.autoAdjustStrokeAndTextSizes = autoAdjustStrokeAndTextSizes
        return this
    }

    /**
     * By default, [GridView] draws the current uncertified day only up to [RDateTime.now].
     * Calling this method forces the grid to draw up to the end of day.
     * @return the same instance of GridView for chaining of functions
     */
    fun forceDrawLineToEnd(): GridView {
        endTime = daily.toEndOfDay()
        return this
    }

    private fun isAutoScaleTextEnable() = autoAdjustStrokeAndTextSizes

    private fun getActualSize(size: Float): Float {
        return if (isAutoScaleTextEnable()) {
            // Sizes are in dp and are multiplied by the display density. For example, 3f on a 2.0
            // density screen is 6 px.
            return size * resources.displayMetrics.density
        } else {
            // autoAdjustStrokeAndTextSizes set to false. Don't change the size and keep as is.
            size
        }
    }

    /**
     * By default, [GridView] draws vbus connection markers and thicker lines for vbus connected
     * time. Calling this method removes them from the grid view.
     * @return the same instance of GridView for chaining of functions
     */
    fun omitEditableAutoDrivingTimeMarker(): GridView {
        omitVbusConnectionMarkers = true
        return this
    }

    /**
     * By default, [GridView] draws an event number at the bottom of the grid. Calling this
     * method will remove the numbers that represent event.
     * @return the same instance of GridView for chaining of functions
     */
    fun omitEventNumbersAtBottom(): GridView {
        omitEventNumbersAtBottom = true
        return this
    }

    /**
     * After calling this method, [GridView] will not draw the grey line for Exclude Drive Time events
     * outside Canada and counts their time as driving time.
     * @return the same instance of GridView for chaining of functions
     */
    fun omitExcludeDriveTimeEvents(): GridView {
        omitExcludeDriveTimeEvents = true
        return this
    }

    private var omitViolations = false

    /**
     * By default, [GridView] will draw different colors indicating different
     * violations in the chart. Calling this method will omit the violation
     * colors from the grid view.
     * @return the same instance of GridView for chaining of functions
     */
    fun omitViolations(): GridView {
        omitViolations = true
        return this
    }

    /**
     * Sets whether the times of the log view are displayed with seconds
     * @param isOn
     * @return the same instance of GridView for chaining of functions
     */
    fun displayTimeWithSeconds(isOn: Boolean): GridView {
        isDisplayTimeWithSeconds = isOn
        return this
    }

    /**
     * used mainly for drawing a horizontal line from one point to another
     * @param start is left side of the line with represents history item beginning time
     * @param end is right side of the line that represents history item end time
     * @param strokeWidth of the line
     */
    private class XPoint(val start: Float, val end: Float, val strokeWidth: Float) {
        var paintColor: Int? = null
        var paintPathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
    }

    /**
     * Interface used to connect the owner of this [GridView], providing the selected history item
     * and receiving selection and edit handle changes.
     */
    interface IGridViewListener {

        /**
         * Returns the history item that is selected
         */
        fun getSelectedHistory(): IDriverHistory?

        /**
         * Lets the Activity know if the given hisItem is selected
         * @param drawHistItem there can be one selected HOS item but the grid view goes through history
         * items one by one
         * @return whether the hist item is selected or not.
         */
        fun isSelected(drawHistItem: IDriverHistory): Boolean = getSelectedHistory() === drawHistItem

        /**
         * Notifies whomever implements this interface that an Edit event is being created by driver
         */
        fun onCreatingCurrentEvent()

        /**
         * Notifies of the changes that could happen with the handles position while driver being
         * edited
         * @param isShowHandles true if the handles are visible for this grid view
         * @param leftHandleTs is the timestamp that was left hand side edit handle was dragged to
         * @param rightHandleTs is the timestamp that the right hand side edit handle was dragged to
         */
        fun onEditingHandlesChanged(isShowHandles: Boolean, leftHandleTs: RDateTime, rightHandleTs: RDateTime)

        /**
         * Notifies whomever is registered when an hist item was selected
         * @param histItem that is selected
         */
        fun onSelectedHistoryChanged(histItem: IDriverHistory)

        /**
         * Called when the edit button of the selected event is tapped.
         */
        fun onEditingHistory(histItem: IDriverHistory)
    }
}
