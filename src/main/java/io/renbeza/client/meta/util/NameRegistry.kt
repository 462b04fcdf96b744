package io.renbeza.client.meta.util

/**
 * Gets the names of constant values for display purposes.
 */
class NameRegistry<T : Any>(
    private val type: Class<T>,
    vararg names: Any,
) {

    private val nameByValue = HashMap<T, String>()

    init {
        names.forEach(::register)
    }

    /**
     * Describes the key.
     *
     * @param key
     * @param qualify if `true`, return `${key}=${name}`
     */
    fun describe(
        key: T,
        qualify: Boolean,
    ): String? = nameByValue[key]?.let { name ->
        if(qualify) {
            "${key}=${name}"
        } else {
            name
        }
    } ?: key?.toString()

    /**
     * Registers the names of the public fields of [names] (a class or an instance) matching the type,
     * skipping deprecated fields and names shorter than 4 characters.
     */
    fun register(names: Any) {

        // Accepts a Class or any instance; for an instance only its class's fields are read.
        val namesClass: Class<*> = names as? Class<*> ?: names.javaClass

        for(field in namesClass.fields) {

            // Names under four characters are skipped, so short fields never become display names.
            if(field.name.length < 4) {
                continue
            }
            if(!type.isAssignableTo(field.type)) {
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val value: T = field.get(null) as T
            val name: String = field.name

            val deprecated: Annotation? = field.getAnnotation(Deprecated::class.java)
                ?: field.getAnnotation(java.lang.Deprecated::class.java)

            if(deprecated != null) {
                // skip it
            } else {
                @Suppress("UNUSED_VARIABLE")
                val previous: String? = nameByValue.put(value, name)
            }

        }

    }

}
