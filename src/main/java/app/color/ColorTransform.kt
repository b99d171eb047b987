/*
 * Builds one 3x3 matrix that takes linear RGB of a source color space to linear RGB of a
 * destination space. When the two white points differ, both sides are adapted through a reference
 * white. transformColor decodes a packed color with the source transfer function, applies the
 * matrix, encodes with the destination transfer function and repacks the result with the same
 * alpha.
 */
package app.color

import app.media.Color
import app.media.makeColor

class ColorTransform(
    val source: RgbColorSpace,
    val destination: RgbColorSpace,
) : ColorConverter(destination, source, destination, null) {

    val transform: FloatArray

    init {
        val adaptation = Adaptation.Standard.matrix
        val sourceWhitePoint = source.whitePoint
        var sourceToXyz = source.transform
        val destinationWhitePoint = destination.whitePoint
        var xyzToDestination = destination.inverseTransform
        // With equal white points the matrix is just destination XYZ-to-RGB times source
        // RGB-to-XYZ, with no adaptation.
        transform = if (compareWhitePoints(sourceWhitePoint, destinationWhitePoint)) {
            multiplyMatrices(xyzToDestination, sourceToXyz)
        } else {
            // Both sides are adapted to the reference white point before combining
            val sourceXyz = sourceWhitePoint.toXyz()
            val destinationXyz = destinationWhitePoint.toXyz()
            val referenceWhitePoint = ReferenceWhitePoint
            val referenceXyz = ReferenceWhitePointXyz
            if (!compareWhitePoints(sourceWhitePoint, referenceWhitePoint)) {
                // A source not already on the reference white is adapted to it; copyOf(3) passes a
                // fresh three-element copy of the reference XYZ.
                sourceToXyz = multiplyMatrices(
                    chromaticAdaptation(adaptation, sourceXyz, referenceXyz.copyOf(3)),
                    sourceToXyz
                )
            }
            if (!compareWhitePoints(destinationWhitePoint, referenceWhitePoint)) {
                // The destination's RGB-to-XYZ is adapted to the reference white and then
                // inverted, which gives XYZ-to-destination relative to that white.
                xyzToDestination = inverse3x3(
                    multiplyMatrices(
                        chromaticAdaptation(adaptation, destinationXyz, referenceXyz.copyOf(3)),
                        destination.transform
                    )
                )
            }
            multiplyMatrices(xyzToDestination, sourceToXyz)
        }
    }

    override fun transformColor(color: Long): Long {
        val r = Color(color).red
        val g = Color(color).green
        val b = Color(color).blue
        val a = Color(color).alpha

        val eotf = source.eotf
        val r3 = eotf.apply(r.toDouble()).toFloat()
        val g3 = eotf.apply(g.toDouble()).toFloat()
        val b3 = eotf.apply(b.toDouble()).toFloat()
        val transform = transform
        // Despite their names, x, y and z are destination linear red, green and blue. The matrix
        // is column-major, so entries 0, 3 and 6 weight r, g and b for the first output.
        val x = r3 * transform[0] + g3 * transform[3] + b3 * transform[6]
        val y = r3 * transform[1] + g3 * transform[4] + b3 * transform[7]
        val z = r3 * transform[2] + g3 * transform[5] + b3 * transform[8]
        val oetf = destination.oetf
        return makeColor(
            oetf.apply(x.toDouble()).toFloat(), oetf.apply(y.toDouble())
                .toFloat(), oetf.apply(z.toDouble()).toFloat(), a, destination
        )
    }
}
