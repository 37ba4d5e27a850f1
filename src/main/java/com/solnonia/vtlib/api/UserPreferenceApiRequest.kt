/*
 * Downloads user preferences and rewrites the ones that point at assets so they carry local asset
 * ids instead of server ids. The vehicle and trailer preferences each hold one id, which is
 * resolved locally or fetched with getMissingDependentObjectFromServer. The attached-trailers
 * preference holds a comma-separated list. Other preferences pass through unchanged.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync

class UserPreferenceApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val assetSync: AssetSync
) : OkHttpApiRequest<IUserPreference>(
    okHttpHelper = okHttpHelper,
    apiPath = apiPath,
    converter = JsonConverter(UserPreference::class.java, gson, dispatcherProvider)
) {

    /**
     * Keeps the application context, so the request does not hold on to a shorter-lived context
     * such as an Activity.
     */
    private val appContext: Context = context.applicationContext

    override suspend fun processConvertedValues(converted: List<IUserPreference>, account: Account) {
        for (userPreference in converted) {
            if (userPreference.key == appContext.getString(R.string.key_prefs_vehicle_asset_id) ||
                userPreference.key == appContext.getString(R.string.key_prefs_trailer_asset_id)
            ) {

                // Only a LONG_PREF carries the server id. Any other type becomes -1, which is
                // still looked up locally but never fetched, because the fetch needs an id above
                // 0.
                val tmpId = if (userPreference.prefType == PrefType.LONG_PREF) {
                    userPreference.longVal
                } else {
                    -1L
                }

                var asset: IAsset? = assetDbHelper.getByServerId(tmpId)
                if (asset == null && tmpId > 0L) {
                    asset = getMissingDependentObjectFromServer(
                        account,
                        assetSync,
                        tmpId,
                        ModelChanges.Builder()
                    )
                }
                // The local id is written as text, e.g. 7 gives "7" and an unresolved asset gives
                // "-1". longVal is not changed here.
                userPreference.stringVal = (asset?.id ?: -1L).toString()
            } else if (userPreference.key == appContext.getString(R.string.key_prefs_attached_trailer_ids)) {
                // Translate the comma separated server asset ids into local asset ids.
                val trailerIds = userPreference.stringVal.split(",")
                    .dropLastWhile { it.isEmpty() }
                    .filter { it.matches("^[0-9]+$".toRegex()) } // keep only purely numeric ids
                    .map { it.toLong() }

                // Example: "12,abc,15," loses its empty last item and the non-numeric abc. The
                // local ids of the equipment found for 12 and 15 are then joined, e.g. "3,4".
                userPreference.stringVal = assetDbHelper.getEquipmentByAssetServerIds(trailerIds)
                    .joinToString(separator = ",") { it.id.toString() }
            }
        }
    }
}
