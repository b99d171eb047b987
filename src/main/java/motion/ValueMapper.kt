package motion

/** Maps one scale value to another (CheckedChangeListener maps it to itself). */
fun interface ValueMapper {
    fun applyScale(f2: Float): Float
}
