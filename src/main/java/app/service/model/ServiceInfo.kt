package app.service.model

/**
 * How a provider's service is made on the host: the implementation class [name], the static
 * factory method [bizName] (empty: none) and whether it is a [singleton] got through that method.
 */
class ServiceInfo(val name: String, val bizName: String?, val singleton: Boolean)
