/*
 * Collects the parameters for one NetRequest through a Builder, then freezes them into a list at
 * construction.
 */
package interceptor

import net.NetRequest
import param.Param

/**
 * The parameters to add to one request.
 */
class RequestParams(builder: Builder) {
    val request: NetRequest = builder.request
    /**
     * toList makes a new list, so adding to the builder afterwards leaves this list as it was.
     */
    val params: List<Param> = builder.params.toList()

    class Builder(val request: NetRequest) {
        internal val params = ArrayList<Param>()

        // Returns the builder for chaining; two parameters with the same name stay as separate
        // entries.
        fun add(param: Param): Builder = apply { params.add(param) }
    }
}
