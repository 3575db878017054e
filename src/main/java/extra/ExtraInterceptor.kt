package extra

import okhttp3.Interceptor

/**
 * An interceptor a client may add ahead of the common and default ones.
 */
interface ExtraInterceptor : Interceptor
