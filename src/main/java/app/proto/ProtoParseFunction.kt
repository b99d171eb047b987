package app.proto

import androidx.health.platform.client.proto.g2_2
import androidx.health.platform.client.proto.j0_2
import androidx.health.platform.client.proto.k2_2
import androidx.health.platform.client.proto.m2_2
import androidx.health.platform.client.proto.n2_2
import androidx.health.platform.client.proto.o2_2

import app.data.convertProtoValue
import app.node.TraversalAction
import app.request.ParcelableQuery
import app.request.ParcelableRequest
import app.request.RequestContext
import app.response.ParcelableResponse
import app.response.ParcelableResult
import app.ui.TraversableElement

import kotlin.jvm.internal.Lambda

class ProtoParseFunction : Lambda<Any?>, (Any?) -> Any? {
    val kind: Int

    constructor(arity: Int, kind: Int) : super(arity) {
        this.kind = kind
    }

    constructor(owner: Any?, kind: Int) : super(1) {
        this.kind = kind
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                (p1 as ParseInput).javaClass
                throw NullPointerException()
            }
            // The !! throws NullPointerException if parsing returns null instead of wrapping a
            // null.
            1 -> ParcelableRequest(
                g2_2.t(p1 as ByteArray)!!
            )
            2 -> ParcelableQuery(
                k2_2.w(p1 as ByteArray)!!
            )
            3 -> {
                // The constructor takes code first, which is not the order the fields are read in.
                val proto = m2_2.y(p1 as ByteArray)
                val callingPackage = proto.t()
                val code = proto.w()
                val label = proto.v()
                val flag = proto.u()
                RequestContext(code, callingPackage, flag, label)
            }
            4 -> ParcelableResponse(
                n2_2.q(p1 as ByteArray)!!
            )
            5 -> ParcelableResult(
                o2_2.r(p1 as ByteArray)!!
            )
            6 -> {
                val element = p1 as TraversableElement
                // A detached node's subtree is skipped untouched; an attached node has pending
                // cleared before traversal continues.
                if (!element.node.isAttached) {
                    TraversalAction.SkipSubtreeAndContinueTraversal
                } else {
                    element.pending = null
                    TraversalAction.ContinueTraversal
                }
            }
            else -> {
                // s() is read only when t() returns true; otherwise null is passed.
                val proto = j0_2.v(p1 as ByteArray)
                convertProtoValue(
                    proto.r(),
                    if (proto.t()) proto.s() else null
                )
            }
        }
    }
}
