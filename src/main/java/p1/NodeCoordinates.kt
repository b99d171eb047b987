package p1

/** Where the node that receives a pointer event sits (its size in pixels). */
class NodeCoordinates(@JvmField val width: Int, @JvmField val height: Int)
