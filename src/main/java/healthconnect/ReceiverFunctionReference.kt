/*
 * Acts as a bound function reference whose one-argument invoke chooses its behaviour by
 * dependencyId, with receiver as the bound object. Case 0 asks a Context to revoke permissions,
 * and cases 1 and 2 read from an AggregateRecordsResponse for a given AggregationType. Every other
 * id converts a Number argument to a double and builds a measure from it. The first six
 * constructor arguments go unchanged to FunctionReferenceImpl. invoke never reads caseId.
 */
package healthconnect

import android.content.Context
import android.health.connect.AggregateRecordsResponse
import android.health.connect.datatypes.AggregationType
import kotlin.jvm.internal.FunctionReferenceImpl
import units.MeasureBuilder
import units.MeasureFactory
import units.MeasureUnits
import units.ScalarFactory
import units.ScalarMeasure
import units.VolumeFactory
import units.VolumeMeasure
import units.VolumeUnit

class ReceiverFunctionReference(
    arity: Int,
    receiver: Any?,
    ownerType: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val caseId: Int,
    @JvmField val dependencyId: Int
) : FunctionReferenceImpl(arity, receiver, ownerType, name, signature, flags), (Any?) -> Any? {

    /**
     * The value and receiver casts are unchecked, so a wrong type surfaces as a ClassCastException
     * inside the chosen case.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? =
        when (dependencyId) {
            // The receiver must be a Context and the value a collection of permission names;
            // Context.revokeSelfPermissionsOnKill asks the platform to revoke them from this app
            // once its process is killed, and the case returns Unit.
            0 -> {
                val permissions = value as Collection<String>
                val context = receiver as Context
                context.revokeSelfPermissionsOnKill(permissions)
                Unit
            }
            1 -> {
                // Generic arguments are erased, so these casts check only the raw AggregationType
                // and AggregateRecordsResponse types; a mismatched value type is not caught here.
                val type = value as AggregationType<Any>
                val response = receiver as AggregateRecordsResponse<Any>
                response.get(type)
            }
            2 -> {
                val type = value as AggregationType<Any>
                val response = receiver as AggregateRecordsResponse<Any>
                // Returns the data origins the response holds for that aggregation type rather
                // than the aggregated value read in case 1.
                response.getDataOrigins(type)
            }
            3 -> {
                // Every numeric case converts the argument the same way, so an Int 5 reaches the
                // factory as 5.0; a null or non-numeric argument fails at this cast.
                val amount = (value as Number).toDouble()
                // The receiver is only type-checked; fromValue is called on the MeasureFactory
                // name, not on the receiver instance. Cases 3, 4, 25 and 26 share this path.
                receiver as MeasureFactory
                MeasureFactory.fromValue(amount)
            }
            4 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureFactory
                MeasureFactory.fromValue(amount)
            }
            5 -> {
                val amount = (value as Number).toDouble()
                receiver as ScalarFactory
                // Cases 5 to 10 check for a ScalarFactory receiver but construct ScalarMeasure
                // directly from the amount.
                ScalarMeasure(amount)
            }
            6 -> {
                val amount = (value as Number).toDouble()
                receiver as ScalarFactory
                ScalarMeasure(amount)
            }
            7 -> {
                val amount = (value as Number).toDouble()
                receiver as ScalarFactory
                ScalarMeasure(amount)
            }
            8 -> {
                val amount = (value as Number).toDouble()
                receiver as ScalarFactory
                ScalarMeasure(amount)
            }
            9 -> {
                val amount = (value as Number).toDouble()
                receiver as ScalarFactory
                ScalarMeasure(amount)
            }
            10 -> {
                val amount = (value as Number).toDouble()
                receiver as ScalarFactory
                ScalarMeasure(amount)
            }
            11 -> {
                val amount = (value as Number).toDouble()
                // Cases 11 to 15 check for a MeasureBuilder receiver and build through
                // MeasureBuilder.fromValue.
                receiver as MeasureBuilder
                MeasureBuilder.fromValue(amount)
            }
            12 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureBuilder
                MeasureBuilder.fromValue(amount)
            }
            13 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureBuilder
                MeasureBuilder.fromValue(amount)
            }
            14 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureBuilder
                MeasureBuilder.fromValue(amount)
            }
            15 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureBuilder
                MeasureBuilder.fromValue(amount)
            }
            16 -> {
                val amount = (value as Number).toDouble()
                receiver as VolumeFactory
                // This is the only case that fixes a unit: the amount is taken as liters, so 2
                // yields VolumeMeasure(2.0, LITERS).
                VolumeMeasure(amount, VolumeUnit.LITERS)
            }
            17 -> {
                val amount = (value as Number).toDouble()
                // Cases 17 to 24, 27 and 28 share this MeasureUnits path with the else branch.
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            18 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            19 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            20 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            21 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            22 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            23 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            24 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            25 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureFactory
                MeasureFactory.fromValue(amount)
            }
            26 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureFactory
                MeasureFactory.fromValue(amount)
            }
            27 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            28 -> {
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
            else -> {
                // Any id not listed above, including ids of 29 and up and negative ids, falls back
                // to MeasureUnits.fromValue.
                val amount = (value as Number).toDouble()
                receiver as MeasureUnits
                MeasureUnits.fromValue(amount)
            }
        }
}
