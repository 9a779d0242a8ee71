/*
 * Makes Gson handle a polymorphic type. registerSubtype fills a name-to-class map. For exactly the
 * base type, create builds an adapter that serializes each value with its subtype's own adapter
 * and tags the object with the name. Register every subtype before Gson first asks for the base
 * adapter, since the delegates are captured at that point.
 */
package com.common.util.json.adapter

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Writes and reads the registered subtypes of [base] as JSON objects whose [typeField] names the
 * subtype (its simple name); with [maintainType] the field is left in the object for the subtype.
 */
class SubtypeAdapterFactory<T : Any>(
    private val base: Class<T>,
    private val typeField: String,
    private val maintainType: Boolean
) : TypeAdapterFactory {

    private val subtypes = LinkedHashMap<String, Class<out T>>()

    /**
     * Keyed by simple name, so two subtypes in different packages that share a simple name
     * collide, and the later registration wins.
     */
    fun registerSubtype(subtype: Class<out T>): SubtypeAdapterFactory<T> = apply { subtypes[subtype.simpleName] = subtype }

    override fun <R : Any> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        if (type.rawType != base) return null
        val elements = gson.getAdapter(JsonElement::class.java)
        // getDelegateAdapter skips this factory, giving each subtype Gson's next adapter for it.
        val delegates = subtypes.mapValues { gson.getDelegateAdapter(this, TypeToken.get(it.value)) }
        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<R>() {
            override fun write(out: JsonWriter, value: R?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val name = subtypes.entries.firstOrNull { it.value == value.javaClass }?.key
                    ?: throw JsonParseException("${value.javaClass} is not a registered subtype of $base")
                val json = (delegates.getValue(name) as TypeAdapter<R>).toJsonTree(value).asJsonObject
                // Added after serializing, replacing any subtype field of the same name; with
                // typeField "kind", a registered Circle gains "kind":"Circle".
                json.add(typeField, JsonPrimitive(name))
                elements.write(out, json)
            }

            override fun read(reader: JsonReader): R? {
                val json = elements.read(reader)?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
                // Removing the tag keeps it from the subtype's adapter; when it is kept, Gson's
                // reflective adapter skips it unless a field matches.
                val name = (if (maintainType) json.get(typeField) else json.remove(typeField))?.asString
                    ?: throw JsonParseException("no $typeField in $json")
                val delegate = delegates[name] ?: throw JsonParseException("unknown $typeField $name")
                return delegate.fromJsonTree(json) as R
            }
        }.nullSafe()
    }
}
