/*
 * Wraps the version-checking dispatch: on an IPCException every registered service, across all
 * providers, whose name equals serviceName is marked inactive and the same exception is rethrown;
 * other exceptions and results pass through untouched.
 */
package proxy

import app.service.providers.ApiVersionInvocationHandler
import com.solmevia.mscoreshare.common.ServiceRegistry
import com.solmevia.skyranger.exception.IPCException
import java.lang.reflect.Method

/**
 * The handler of an MsCore service adapter: the version gate of ApiVersionInvocationHandler, and a
 * failed IPC call marks the service [serviceName] unhealthy, so its ResettableLazy rebuilds it when
 * its provider starts again.
 */
class ServiceInvocationHandler(realObject: Any, val serviceName: String) : ApiVersionInvocationHandler(realObject) {

    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        try {
            return super.invoke(proxy, method, args)
        } catch (e: IPCException) {
            // Matches by name alone, so services of that name under different providers are all
            // marked.
            ServiceRegistry.servicesByProvider.values.flatten().filter { it.serviceName == serviceName }.forEach { it.active = false }
            throw e
        }
    }
}
