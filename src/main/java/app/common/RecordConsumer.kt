package app.common

/** The callback that collects the records matching its time range (CallbackAction kind 1). */
typealias RecordConsumer = ApiCallback
