/*
 * Reads its type argument once at construction from the direct superclass.
 */
package s1

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A type token: a subclass captures its type argument in [type], for Gson to read generic lists.
 */
open class TypeToken<T> {
    /**
     * Works only through a subclass such as object : TypeToken<List<String>>() {}; a plain
     * TypeToken<String>() has no type argument there and the cast throws.
     */
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
