package d1

/** Holds the animated value ([c]) of a component. */
class a_2(@JvmField var c: Any?)
