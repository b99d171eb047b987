package work

/** Marks an object that serves the work scheduler (ApiCallback's work kinds 11 and 12). */
interface WorkCallback
