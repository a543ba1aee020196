package entries

/**
 * One entry of registry.Registry; disposing its handle removes it.
 */
open class RegistryEntry
