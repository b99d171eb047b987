/*
 * Provides the 3x3 matrix tools for moving colours between white points: a product, an inverse, a
 * matrix-vector product, and the adaptation built from them. Every matrix is a column-major array,
 * so element (row, col) sits at index col * 3 + row. chromaticAdaptation maps both white points
 * into the adaptation's cone space, scales each channel by their ratio, and maps back.
 */
package app.color

import kotlin.math.abs

/** Chromatic adaptation matrices, column-major. */
enum class Adaptation(@JvmField val matrix: FloatArray) {
    /** The Bradford transform. */
    Standard(floatArrayOf(0.8951f, -0.7502f, 0.0389f, 0.2664f, 1.7135f, -0.0685f, -0.1614f, 0.0367f, 1.0296f)),
}

/** The reference white (D50) that connections between white points go through. */
@JvmField
val ReferenceWhitePoint = WhitePoint(0.34567f, 0.35850f)

/**
 * The reference white as XYZ with Y = 1; it matches ReferenceWhitePoint.toXyz(): 0.34567 / 0.35850
 * ≈ 0.9642 and (1 − 0.34567 − 0.35850) / 0.35850 ≈ 0.8252.
 */
@JvmField
val ReferenceWhitePointXyz = floatArrayOf(0.964212f, 1.0f, 0.825188f)

/** Whether two white points are the same within 1e-3 in x and y. */
fun compareWhitePoints(a: WhitePoint, b: WhitePoint): Boolean {
    // Same object short-circuits; otherwise both coordinates must differ by less than 0.001, so
    // (0.3127, 0.3290) and (0.3130, 0.3291) count as equal.
    if (a === b) return true
    return abs(a.x - b.x) < 1e-3f && abs(a.y - b.y) < 1e-3f
}

/** The product lhs x rhs of two column-major 3x3 matrices. */
fun multiplyMatrices(lhs: FloatArray, rhs: FloatArray): FloatArray {
    val r = FloatArray(9)
    for (col in 0 until 3) {
        for (row in 0 until 3) {
            // Entry (row, col) is row `row` of lhs, at indices row, 3 + row and 6 + row, dotted
            // with column col of rhs, at col * 3 through col * 3 + 2.
            r[col * 3 + row] = lhs[row] * rhs[col * 3] + lhs[3 + row] * rhs[col * 3 + 1] + lhs[6 + row] * rhs[col * 3 + 2]
        }
    }
    return r
}

/** The inverse of a column-major 3x3 matrix. */
fun inverse3x3(m: FloatArray): FloatArray {
    // Unpacks the column-major array into row-major names, so a b c is the first row and a d g the
    // first column.
    val a = m[0]; val b = m[3]; val c = m[6]
    val d = m[1]; val e = m[4]; val f = m[7]
    val g = m[2]; val h = m[5]; val i = m[8]
    // xr, yr and zr are the cofactors of the first row; they give the determinant by expansion
    // along that row and form the inverse's first column.
    val xr = e * i - f * h
    val yr = f * g - d * i
    val zr = d * h - e * g
    // For a singular matrix det is 0, and the float divisions below produce infinities or NaN
    // instead of throwing.
    val det = a * xr + b * yr + c * zr
    val inverted = FloatArray(9)
    // Each entry is a cofactor of the transpose divided by det; for the identity, det is 1 and
    // every entry comes back unchanged.
    inverted[0] = xr / det
    inverted[1] = yr / det
    inverted[2] = zr / det
    inverted[3] = (c * h - b * i) / det
    inverted[4] = (a * i - c * g) / det
    inverted[5] = (b * g - a * h) / det
    inverted[6] = (b * f - c * e) / det
    inverted[7] = (c * d - a * f) / det
    inverted[8] = (a * e - b * d) / det
    return inverted
}

/**
 * Multiplies a column-major matrix by a column vector; result row r uses m[r], m[3 + r] and m[6 +
 * r].
 */
private fun multiplyVector(m: FloatArray, v: FloatArray): FloatArray = floatArrayOf(
    m[0] * v[0] + m[3] * v[1] + m[6] * v[2],
    m[1] * v[0] + m[4] * v[1] + m[7] * v[2],
    m[2] * v[0] + m[5] * v[1] + m[8] * v[2],
)

/**
 * The matrix that adapts XYZ colours seen under [srcWhitePoint] to [dstWhitePoint] (both XYZ)
 * with the adaptation [matrix].
 */
fun chromaticAdaptation(matrix: FloatArray, srcWhitePoint: FloatArray, dstWhitePoint: FloatArray): FloatArray {
    // Both white points move into the adaptation's cone space, where adapting is a per-channel
    // scale.
    val srcLms = multiplyVector(matrix, srcWhitePoint)
    val dstLms = multiplyVector(matrix, dstWhitePoint)
    // Per-channel gain dst / src; for equal white points every gain is 1 and the result is the
    // identity, up to rounding.
    val scale = floatArrayOf(dstLms[0] / srcLms[0], dstLms[1] / srcLms[1], dstLms[2] / srcLms[2])
    val scaled = FloatArray(9)
    for (col in 0 until 3) {
        for (row in 0 until 3) {
            // Multiplies row `row` of the matrix by scale[row], which forms diag(scale) x matrix,
            // so the scaling happens after the move into cone space.
            scaled[col * 3 + row] = scale[row] * matrix[col * 3 + row]
        }
    }
    // Forms inverse(matrix) x diag(scale) x matrix: into cone space, scale, back to XYZ. Applied
    // to the source white it gives the destination white exactly.
    return multiplyMatrices(inverse3x3(matrix), scaled)
}
