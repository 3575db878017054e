/*
 * Connects to the remote component named by `pkg` and `providerName`, then builds service
 * interface instances over IPC from a registry keyed by simple class name. Construction calls
 * `initServiceData`, so subclasses can register entries through `add`, and then connects. A failed
 * connect propagates out of the constructor. `create` picks singleton or per-call creation from
 * the registered `ServiceInfo`, and it returns null while no component is connected.
 */
package app.service.providers

import android.content.ComponentName
import app.logging.Logger
import app.service.model.ServiceInfo
import com.solmevia.skyranger.SkyRanger
import com.solmevia.skyranger.exception.IPCException

open class BaseMsCoreService(val pkg: String, val providerName: String): ServiceFactory {

    /**
     * Null means the last connect attempt failed, and `create` then returns null instead of
     * building a service.
     */
    private var currentApp: ComponentName? = null

    companion object {
        private const val TAG = "BaseMsCoreServiceImpl"
    }

    /**
     * Declared above the init block, so the map already exists when `initServiceData` calls `add`
     * during construction.
     */
    private val serviceImpls: LinkedHashMap<String, ServiceInfo> = LinkedHashMap()

    init {
        // This runs inside the base constructor, before the subclass's own property initializers,
        // so an override must not rely on subclass fields.
        initServiceData() // 子类覆写 initServiceData(), 调用 add() 填充 serviceImpls
        initConnect()
    }

    open fun initServiceData() {
        // 子类覆写 initServiceData(), 往 serviceImpls 加数据
    }

    // 调用 SkyRanger.connect 连接服务端, 失败时清空 currentApp 并抛出异常
    fun initConnect() {
        try {
            // Assigned before connecting, so a failure reached in the catch below can reset it to
            // null.
            currentApp = ComponentName(pkg, providerName)
            SkyRanger.connect(currentApp!!)
            val isConnect = SkyRanger.isConnect(currentApp!!)
            Logger.logInfo(TAG, "currentApp:$currentApp, isConnect:$isConnect")
        } catch (e: IPCException) {
            currentApp = null
            Logger.logError(TAG, e)
            throw e
        }
    }

    // 往 serviceImpl里(LinkedHashMap<String, ServiceInfo>), 添加一项
    //  key 是类名的简单值, value 是 ServiceInfo
    fun add(key: Class<out Any>, value: ServiceInfo) {
        // Keyed by simple name, so two classes with the same simple name in different packages
        // share one entry, and the later add wins.
        serviceImpls[key.simpleName] = value
    }

    /**
     * Non-interfaces are rejected first, then a missing registry entry throws. Only an unconnected
     * component yields null.
     */
    override fun <T : Any?> create(service: Class<T>): T? {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        } else if (currentApp != null) {
            // 从 serviceImpls 取出  ServiceInfo对象 t
            val t: ServiceInfo = serviceImpls[service.simpleName]
                    ?: throw NullPointerException("please call serviceImpls add method in init method for adding implementation of the service ${service.simpleName}")
            return if (t.singleton) {
                // 单例方式加载, 调用的 SkyRanger 方法
                if(t.bizName.isNullOrEmpty()) {
                    // bizName 为 空
                    SkyRanger.createSingleton(currentApp!!, service)
                } else {
                    // bizName 不为空
                    SkyRanger.createSingleton(currentApp!!, t.name, service, t.bizName)
                }
            } else {
                // 多例方式加载, 调用的 SkyRanger.create 方法
                SkyRanger.create(currentApp!!, t.name, service)
            }
        } else {
            // Logs the problem and returns null instead of throwing, so callers must handle a null
            // service.
            Logger.logErrorFormatted(TAG, "Failed to get " + service.name + ", Because failed to pull " + pkg + " app, please intall " + providerName + " app firstly")
            return null
        }
    }

}
