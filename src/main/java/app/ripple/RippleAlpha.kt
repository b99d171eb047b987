package app.ripple

/** The alphas of a ripple for each kind of interaction (Compose material's RippleAlpha). */
typealias RippleAlpha = androidx.compose.material.ripple.RippleAlpha
