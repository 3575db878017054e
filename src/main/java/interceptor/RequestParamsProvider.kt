package interceptor

import drawable.SkyLineDrawableFactory
import net.NetRequest

/**
 * Gives the parameters common to every request, and may attach headers to one.
 */
interface RequestParamsProvider {
    fun provideParams(request: NetRequest): RequestParams

    fun attach(request: NetRequest, drawableFactory: SkyLineDrawableFactory)
}
