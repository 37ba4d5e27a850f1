/*
 * Lets a subclass handle chosen top-level fields of one exact class while Gson's regular adapter
 * does the rest. On write, values from the subclass replace what the delegate wrote for the names
 * in customFields. On read, those fields are cut from the JSON tree before the delegate builds the
 * instance, then handed to the subclass to apply. Both paths need the value to be a JSON object.
 */
package com.solnonia.vtlib.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap

abstract class CustomizedTypeAdapterFactory<C>(private val customizedClass: Class<C>) : TypeAdapterFactory {
    /**
     * Matching is by exact raw class, so subclasses and all other types get null and Gson moves on
     * to its next factory.
     */
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        @Suppress("UNCHECKED_CAST")
        return if (type.rawType == customizedClass) getTypeAdapterWithCustomParsing(gson, type as TypeToken<C>) as TypeAdapter<T> else null
    }

    private fun getTypeAdapterWithCustomParsing(gson: Gson, typeToken: TypeToken<C>): TypeAdapter<C> {
        // Passing this factory makes Gson skip it when finding the delegate, so the delegate never
        // comes back here and recurses.
        val delegate: TypeAdapter<C> = gson.getDelegateAdapter(this, typeToken)
        val elementAdapter: TypeAdapter<JsonElement> = gson.getAdapter(JsonElement::class.java)

        return object : TypeAdapter<C>() {
            @Throws(IOException::class)
            override fun write(out: JsonWriter, o: C) {
                val mapOfCustomFields = getMapToSerialize(o, customFields)

                val returnedTree = delegate.toJsonTree(o)
                // Each custom field the delegate wrote is removed, and is put back only when the
                // map holds a value for it.
                serializeCustomFields(returnedTree, mapOfCustomFields)

                elementAdapter.write(out, returnedTree)
            }

            @Throws(IOException::class)
            override fun read(`in`: JsonReader): C {
                val jsonElement = elementAdapter.read(`in`)
                val mapOfCustomFields = getMapToDeserialize(jsonElement)

                return deserializeCustomFields(delegate.fromJsonTree(jsonElement) as C, mapOfCustomFields)
            }
        }.nullSafe()
    }

    protected open fun getMapToSerialize(modelInstance: C, customFieldsToOverride: List<String>): Map<String, JsonElement> {
        return emptyMap()
    }

    @Throws(FileNotFoundException::class)
    open fun deserializeCustomFields(instance: C, customFieldsMap: Map<String, JsonElement>): C {
        return instance
    }

    private fun getMapToDeserialize(returnedTree: JsonElement): Map<String, JsonElement> {
        // Throws if the incoming JSON is not an object, for example an array.
        val jsonObject = returnedTree.asJsonObject
        val mapToReturn: MutableMap<String, JsonElement> = HashMap()
        customFields.forEach {
            if (jsonObject[it] != null) {
                val relationship = jsonObject[it]
                mapToReturn[it] = relationship
            }
            // Each custom field is removed whether or not it was present, so the delegate never
            // sees it; e.g. with customFields ["a"] and input {"a":1,"b":2}, the map gets a=1 and
            // the delegate reads {"b":2}.
            jsonObject.remove(it)
        }

        return mapToReturn
    }

    private fun serializeCustomFields(returnedTree: JsonElement, mapOfCustomFields: Map<String, JsonElement>) {
        val jsonObject = returnedTree.asJsonObject
        customFields.forEach {
            jsonObject.remove(it)
            val value = mapOfCustomFields[it]
            if (value != null) {
                jsonObject.add(it, value)
            }
        }
    }

    abstract val customFields: List<String>
}
