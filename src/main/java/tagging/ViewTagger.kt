package tagging

/**
 * Marks views by tag (DispatchRunnable kind 20): [timestampTagKey] gets the time of the pass and
 * [clearedTagKey] is cleared; a key of -1 turns that part off.
 */
class ViewTagger(@JvmField val timestampTagKey: Int, @JvmField val clearedTagKey: Int)
