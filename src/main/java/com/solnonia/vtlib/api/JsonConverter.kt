/*
 * Turns a list of models into a JSON request body, and parses JSON array responses back into lists
 * with Gson. Generics are erased at runtime, so ListOfSomething builds the List<element class>
 * type from the stored class; this lets Gson create elements of that class. Parsing in
 * convertResponse runs on the IO dispatcher. parseIdLastChangedDateOnly wraps that parsing in use,
 * so the response is closed once parsing ends.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.hos.model.IHasServerId
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.io.use
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Converts lists of the given model class to and from JSON using Gson.
 *
 *
 * Responses are parsed on the IO dispatcher.
 */
open class JsonConverter<T : IHasServerId>(
    private val clazz: Class<out T>,
    private val gson: Gson,
    val dispatcherProvider: CoroutineDispatcherProvider
) : IConverter<List<T>> {

    override fun convertRequestBody(data: List<T>): RequestBody {
        val json = convertToJson(data)
        val body = RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, json)

        return body
    }

    fun convertToJson(data: List<T>): String {
        return gson.toJson(data, ListOfSomething(clazz))
    }

    override suspend fun convertResponse(response: Response): List<T> = withContext(dispatcherProvider.io) {
        gson.fromJson<List<T>>(response.body?.charStream(), ListOfSomething(clazz))
    }

    override suspend fun parseIdLastChangedDateOnly(response: Response): List<T> =
        response.use { convertResponse(response) }

    /**
     * Minimal ParameterizedType: for a wrapped class of User it describes List<User>, with a null
     * owner because List is a top-level interface.
     */
    private class ListOfSomething<X>(private val wrapped: Class<X>) : ParameterizedType {
        override fun getActualTypeArguments(): Array<Type> {
            return arrayOf<Type>(wrapped)
        }

        override fun getOwnerType(): Type? {
            return null
        }

        override fun getRawType(): Type {
            return List::class.java
        }
    }
}
