package core.flow

abstract class EmitRefHolder {
    companion object {
        @JvmField
        val emitRef: pf.q_2<bg.g_2<Any>, Any, gf.g_2<cf.q_2>, Any?> =
            EmitFunctionRef.EMIT_REF as pf.q_2<bg.g_2<Any>, Any, gf.g_2<cf.q_2>, Any?>
    }
}
