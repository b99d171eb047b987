package core.flow

// 指向收集器 emit 方法的函数引用
class EmitFunctionRef(arity: Int, clazz: Class<*>, name: String, sig: String, flags: Int) :
    kotlin.jvm.internal.h_2(arity, clazz, name, sig, flags), pf.q_2<bg.g_2<Any?>, Any?, gf.g_2<cf.q_2>, Any?> {
        /**
         * Forwards to the collector's d with the value and continuation unchanged.
         */
        override fun invoke(p1: bg.g_2<Any?>, p2: Any?, p3: gf.g_2<cf.q_2>): Any? = p1.d(p2, p3)

        companion object {
            @JvmField
            val EMIT_REF: EmitFunctionRef = EmitFunctionRef(3, bg.g_2::class.java,"emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0)
        }
    }
