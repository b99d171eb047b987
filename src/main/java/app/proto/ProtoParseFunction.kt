/*
 * A function object whose kind selects a conversion. Most kinds parse a byte array as a specific
 * request proto and wrap it in the matching platform request class. Kind 6 decides how a traversal
 * treats an element, and the final kind builds an ErrorStatus from an error proto.
 */
package app.proto

import androidx.health.platform.client.error.ErrorStatus
import androidx.health.platform.client.proto.ErrorProto
import androidx.health.platform.client.proto.RequestProto
import androidx.health.platform.client.request.GetChangesTokenRequest as ParcelableRequest
import androidx.health.platform.client.request.ReadExerciseRouteRequest as ParcelableQuery
import androidx.health.platform.client.request.RequestContext
import androidx.health.platform.client.request.UnregisterFromDataNotificationsRequest as ParcelableResponse
import androidx.health.platform.client.request.UpsertDataRequest as ParcelableResult

import app.node.TraversalAction
import app.ui.TraversableElement

import kotlin.jvm.internal.Lambda

class ProtoParseFunction : Lambda<Any?>, (Any?) -> Any? {
    val kind: Int

    constructor(arity: Int, kind: Int) : super(arity) {
        this.kind = kind
    }

    /**
     * The owner argument is not kept, and the arity is fixed at 1.
     */
    constructor(owner: Any?, kind: Int) : super(1) {
        this.kind = kind
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                (p1 as ParseInput).javaClass
                throw NullPointerException()
            }
            // The !! makes a null parse result throw NullPointerException before anything is
            // wrapped.
            1 -> ParcelableRequest(
                RequestProto.GetChangesTokenRequest.parseFrom(p1 as ByteArray)!!
            )
            2 -> ParcelableQuery(
                RequestProto.ReadExerciseRouteRequest.parseFrom(p1 as ByteArray)!!
            )
            3 -> {
                // The constructor takes the calling package first, then the SDK version, the
                // permission token and the foreground flag.
                val proto = RequestProto.RequestContext.parseFrom(p1 as ByteArray)
                val callingPackage = proto.callingPackage
                val code = proto.sdkVersion
                val label = proto.permissionToken
                val flag = proto.isInForeground
                RequestContext(callingPackage, code, label, flag)
            }
            4 -> ParcelableResponse(
                RequestProto.UnregisterFromDataNotificationsRequest.parseFrom(p1 as ByteArray)!!
            )
            // Only the data point list of the parsed upsert request is passed on.
            5 -> ParcelableResult(
                RequestProto.UpsertDataRequest.parseFrom(p1 as ByteArray)!!.dataPointList
            )
            6 -> {
                val element = p1 as TraversableElement
                // A detached node has its whole subtree skipped and keeps its pending value; an
                // attached one has pending cleared, and traversal continues normally.
                if (!element.node.isAttached) {
                    TraversalAction.SkipSubtreeAndContinueTraversal
                } else {
                    element.pending = null
                    TraversalAction.ContinueTraversal
                }
            }
            else -> {
                // The message is read only when the proto has one; otherwise null is passed.
                val proto = ErrorProto.ErrorStatus.parseFrom(p1 as ByteArray)
                ErrorStatus.create(
                    proto.code,
                    if (proto.hasMessage()) proto.message else null
                )
            }
        }
    }
}
