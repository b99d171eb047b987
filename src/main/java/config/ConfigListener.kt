package config

/** Marks an object that is handed to configuration code as its listener (ApiCallback). */
interface ConfigListener
