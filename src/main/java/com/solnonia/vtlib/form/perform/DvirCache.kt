/*
 * Keeps one DVIR at a time as a shared singleton and indexes its forms, areas and points by id for
 * fast lookup. getInstance loads the DVIR through dvirUtil when there is no instance or the id
 * differs. Setup walks the tree from forms to areas to points, fills the id maps, sets each area's
 * completed-point count and gathers incomplete points. Edits go through updatePoint,
 * updateDvirObject or the pass and uncheck toggles, which persist through dvirUtil. The last two
 * also rebuild the maps and notify registered listeners.
 */
package com.solnonia.vtlib.form.perform

import androidx.collection.LongSparseArray
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint

/**
 * The constructor is private, so instances come only from getInstance, and init indexes the given
 * DVIR at once.
 */
class DvirCache private constructor(dvir: Dvir, component: ApplicationComponent) {

    /**
     * Called after updateDvirObject and the toggle methods, once the maps hold the new state.
     */
    interface DvirCacheListener {
        fun onDvirCacheUpdate()
    }

    companion object {
        private val TAG = DvirCache::class.java.simpleName
        /**
         * The shared instance, which is null until the first getInstance and again after destroy.
         */
        private var instance: DvirCache? = null

        /**
         * Create the [DvirCache] instance if [instance] is null or holds another DVIR.
         * Otherwise, return [instance]
         */
        fun getInstance(dvirId: Long, appComponent: ApplicationComponent): DvirCache {
            // Another DVIR's id loads that DVIR in place of the cached one. Throws if the DVIR
            // cannot be loaded.
            if (instance == null || instance?.dvir?.id != dvirId) {
                // Listeners live per instance, so replacing it drops every listener registered on
                // the old one.
                instance = DvirCache(
                    appComponent.dvirUtil.getDvir(dvirId) ?: throw RuntimeException("$TAG getInstance"),
                    appComponent
                )
            }
            return instance ?: throw InvalidOperationException("$TAG instance")
        }

        /**
         * Destroy the [DvirCache] instance
         */
        fun destroy() {
            // After this, the next getInstance reloads the DVIR from dvirUtil, even for the same
            // id.
            instance = null
        }
    }

    /**
     * These maps hold the same objects as the dvir tree, so changes to a looked-up form, area or
     * point show through dvir too.
     */
    private val dvirForms = LongSparseArray<DvirForm>()
    private val dvirAreas = LongSparseArray<DvirArea>()
    private val dvirPoints = LongSparseArray<DvirPoint>()
    /**
     * Holds points whose value was null or NEUTRAL when indexed or when passed to updatePoint.
     */
    private val dvirPointsIncomplete = LongSparseArray<DvirPoint>()

    private val dvirUtil = component.getDvirUtil()
    private val listeners: MutableSet<DvirCacheListener> = mutableSetOf()

    lateinit var dvir: Dvir
        private set

    var dvirPointFilterString: String = ""

    /** +++++ Setup functions for the cached DVIR objects  +++++ **/
    init {
        // The maps above are initialised before this block runs, so it must stay below their
        // declarations.
        setupDvirObjects(dvir)
    }

    private fun setupDvirObjects(dvir: Dvir) {
        this.dvir = dvir
        setupDvirFormObjects(dvir)
    }

    private fun setupDvirFormObjects(dvir: Dvir) {
        dvir.dvirForms.forEach {
            dvirForms.put(it.id, it)

            setupDvirAreaObjects(it)
        }
    }

    private fun setupDvirAreaObjects(form: DvirForm) {
        form.areas.forEach {
            dvirAreas.put(it.id, it)

            setupDvirPointObjects(it)
        }
    }

    private fun setupDvirPointObjects(area: DvirArea) {
        var completePoints = 0
        area.dvirPoints.forEach {
            dvirPoints.put(it.id, it)

            // Any value other than NEUTRAL counts as complete, including DEFECTIVE and NA. For
            // example, an area whose points are PASSED, NEUTRAL and null gets a count of 1, and
            // the other two points go into dvirPointsIncomplete.
            if (it.value != null && it.value != TriStateValue.NEUTRAL) {
                completePoints++
            } else {
                dvirPointsIncomplete.put(it.id, it)
            }
        }
        area.completedPointsCount = completePoints
    }

    /**
     * The set ignores a listener that is already registered.
     */
    fun addListeners(fragmentListeners: DvirCacheListener) {
        listeners.add(fragmentListeners)
    }

    fun clearAllListeners() {
        listeners.clear()
    }

    fun removeListener(fragmentListeners: DvirCacheListener) {
        listeners.remove(fragmentListeners)
    }

    /** +++++ Update DVIR object and its children  +++++ **/
    fun updateDvirObject(dvir: Dvir): DvirCache {
        // update the persisted DVIR object
        dvirUtil.updateDvir(dvir)

        // clear data caches
        dvirForms.clear()
        dvirAreas.clear()
        dvirPoints.clear()

        // update the DvirCache objects
        setupDvirObjects(dvir)

        // Listeners run only after the maps are rebuilt, so their reads see the new DVIR.
        notifyListeners()

        return this
    }

    /**
     * Counts distinct point ids, so points that share an id count once.
     */
    fun totalDvirPoints(): Int = dvirPoints.size()

    /** +++++ Get specified object with id  +++++ **/
    fun getDvirForm(id: Long): DvirForm? = dvirForms.get(id)

    fun getDvirArea(id: Long): DvirArea? = dvirAreas.get(id)

    fun getDvirPoint(id: Long): DvirPoint? = dvirPoints.get(id)

    /**
     * Returns the DVIR's own list, not a copy.
     */
    fun getAllDvirForms(): List<DvirForm> = dvir.dvirForms

    fun getAllDvirAreas(): List<DvirArea> {
        return mutableListOf<DvirArea>().apply {
            getAllDvirForms().forEach { form ->
                form.areas.forEach {
                    add(it)
                }
            }
        }
    }

    /**
     * A null formId gathers points from all forms, and a formId that matches no form gives an
     * empty list.
     */
    private fun getAllDvirPoints(formId: Long? = null): MutableList<DvirPoint> {
        if (formId != null) {
            return getAllDvirForms().firstOrNull { it.id == formId }?.areas?.run {
                mutableListOf<DvirPoint>().apply {
                    this@run.forEach { area ->
                        addAll(area.dvirPoints)
                    }
                }
            } ?: mutableListOf()
        } else {
            return mutableListOf<DvirPoint>().apply {
                getAllDvirAreas().forEach { area ->
                    addAll(area.dvirPoints)
                }
            }
        }
    }

    /**
     * Results come in ascending point-id order, because they are read from the id map.
     */
    fun getFailedDvirPoints(): List<DvirPoint> = dvirPoints.toList().filter { it.value == TriStateValue.DEFECTIVE }

    fun getMissedDvirPoints(): List<DvirPoint> = dvirPoints.toList().filter { it.value == null || it.value == TriStateValue.NEUTRAL }

    /**
     * Walks the tree instead, so results follow form, area and point order.
     */
    fun getPointsWithIssues(): List<DvirPoint> = getAllDvirPoints().filter { it.value == TriStateValue.DEFECTIVE }

    /** +++++ Update DVIR point object  +++++ **/
    fun updatePoint(point: DvirPoint) {
        // Persists the point only, without rebuilding the maps or notifying listeners.
        dvirUtil.updateDvirPoint(point)

        if (point.value == null || point.value == TriStateValue.NEUTRAL) {
            dvirPointsIncomplete.put(point.id, point)
        }
    }

    private fun notifyListeners() {
        listeners.forEach { it.onDvirCacheUpdate() }
    }

    /** +++++ Toggle functions for all points  +++++ **/
    fun passAllDvirPoints(formId: Long) {
        // Only points that are not PASSED, DEFECTIVE or NA change, so existing verdicts keep their
        // media and comments.
        getAllDvirPoints(formId).forEach { point ->
            if (point.value != TriStateValue.PASSED
                && point.value != TriStateValue.DEFECTIVE
                && point.value != TriStateValue.NA) {
                point.value = TriStateValue.PASSED

                // Passing a point clears its media and the comment field chosen by the review
                // status.
                point.media = ArrayList()

                saveDvirComment("", point)

                dvirUtil.updateDvirPoint(point)
            }
        }

        // After the per-point saves, the whole DVIR is persisted and the maps are rebuilt.
        updateDvirObject(this.dvir)
        // Stores this object as the shared instance again, even after destroy or a switch to
        // another DVIR.
        DvirCache.instance = this
        notifyListeners()
    }

    fun uncheckAllDvirPoints(formId: Long) {
        getAllDvirPoints(formId).forEach { point ->
            if (point.value != TriStateValue.DEFECTIVE && point.value != TriStateValue.NA) {
                point.value = TriStateValue.NEUTRAL

                point.media = ArrayList()
                saveDvirComment("", point)
                dvirUtil.updateDvirPoint(point)
            }
        }

        updateDvirObject(this.dvir)
        DvirCache.instance = this
        notifyListeners()
    }

    /** +++++ Save the comment for a DVIR point  +++++ **/
    fun saveDvirComment(comment: String, dvirPoint: DvirPoint) {

        // The review status chooses the field. MECHANIC_AND_DRIVER_REVIEW writes both the mechanic
        // and reviewer comments, and any status not listed leaves the point unchanged. Passing ""
        // clears the chosen field.
        when (dvir.dvirReviewStatus) {

            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                dvirPoint.mechanicComment = comment
                dvirPoint.reviewerComment = comment
            }

            DvirReviewStatus.MECHANIC_REVIEW -> {
                dvirPoint.mechanicComment = comment
            }

            DvirReviewStatus.DRIVER_REVIEW -> {
                dvirPoint.reviewerComment = comment
            }

            DvirReviewStatus.NONE -> {
                dvirPoint.comment = comment
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Copies the values in ascending key order, and an empty array gives an empty list.
     */
    fun <T> LongSparseArray<T>.toList(): List<T> {
        val list = ArrayList<T>()
        if (this.size() > 0) {
            for (i in 0 until this.size()) {
                list.add(this.valueAt(i))
            }
        }
        return list
    }
}
