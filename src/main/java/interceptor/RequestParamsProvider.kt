/*
 * One provider answers per request, returning its parameters and separately writing headers into a
 * given RequestHeaders.
 */
package interceptor

import drawable.RequestHeaders
import net.NetRequest

/**
 * Gives the parameters common to every request, and may attach headers to one.
 */
interface RequestParamsProvider {
    fun provideParams(request: NetRequest): RequestParams

    fun attach(request: NetRequest, headers: RequestHeaders)
}
