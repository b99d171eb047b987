/*
 * Translates Jetpack Health Connect record types into their platform classes; newReadBuilder in
 * PlatformApi takes exactly such a Class<out Record>. The types are split over three maps by the
 * level that offers them, so a caller looks a type up in the maps its device supports. A lookup of
 * an unlisted type gives null. All three maps are built together the first time the object is
 * used, and they are read-only after that.
 */
package platform

import android.health.connect.datatypes.Record
import kotlin.reflect.KClass

/**
 * The platform record class of each Health Connect record type: [recordClasses] for the types
 * of Android 14, [newerRecordClasses] for those of SDK extension 13, [newestRecordClasses] for
 * those of extension 15.
 */
object RecordTypeMappings {
    /**
     * The keys are Kotlin KClass objects, so a lookup needs SomeRecord::class; a java.lang.Class
     * key never equals a KClass and finds nothing. Each of the 38 pairs links classes with the
     * same simple name, e.g. the Jetpack HeartRateRecord::class maps to the platform
     * HeartRateRecord class. mapOf keeps the listed order, so iteration follows the alphabetical
     * order written here. Each key appears once.
     */
    @JvmField
    val recordClasses: Map<KClass<*>, Class<out Record>> = mapOf(
        androidx.health.connect.client.records.ActiveCaloriesBurnedRecord::class to android.health.connect.datatypes.ActiveCaloriesBurnedRecord::class.java,
        androidx.health.connect.client.records.BasalBodyTemperatureRecord::class to android.health.connect.datatypes.BasalBodyTemperatureRecord::class.java,
        androidx.health.connect.client.records.BasalMetabolicRateRecord::class to android.health.connect.datatypes.BasalMetabolicRateRecord::class.java,
        androidx.health.connect.client.records.BloodGlucoseRecord::class to android.health.connect.datatypes.BloodGlucoseRecord::class.java,
        androidx.health.connect.client.records.BloodPressureRecord::class to android.health.connect.datatypes.BloodPressureRecord::class.java,
        androidx.health.connect.client.records.BodyFatRecord::class to android.health.connect.datatypes.BodyFatRecord::class.java,
        androidx.health.connect.client.records.BodyTemperatureRecord::class to android.health.connect.datatypes.BodyTemperatureRecord::class.java,
        androidx.health.connect.client.records.BodyWaterMassRecord::class to android.health.connect.datatypes.BodyWaterMassRecord::class.java,
        androidx.health.connect.client.records.BoneMassRecord::class to android.health.connect.datatypes.BoneMassRecord::class.java,
        androidx.health.connect.client.records.CervicalMucusRecord::class to android.health.connect.datatypes.CervicalMucusRecord::class.java,
        androidx.health.connect.client.records.CyclingPedalingCadenceRecord::class to android.health.connect.datatypes.CyclingPedalingCadenceRecord::class.java,
        androidx.health.connect.client.records.DistanceRecord::class to android.health.connect.datatypes.DistanceRecord::class.java,
        androidx.health.connect.client.records.ElevationGainedRecord::class to android.health.connect.datatypes.ElevationGainedRecord::class.java,
        androidx.health.connect.client.records.ExerciseSessionRecord::class to android.health.connect.datatypes.ExerciseSessionRecord::class.java,
        androidx.health.connect.client.records.FloorsClimbedRecord::class to android.health.connect.datatypes.FloorsClimbedRecord::class.java,
        androidx.health.connect.client.records.HeartRateRecord::class to android.health.connect.datatypes.HeartRateRecord::class.java,
        androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord::class to android.health.connect.datatypes.HeartRateVariabilityRmssdRecord::class.java,
        androidx.health.connect.client.records.HeightRecord::class to android.health.connect.datatypes.HeightRecord::class.java,
        androidx.health.connect.client.records.HydrationRecord::class to android.health.connect.datatypes.HydrationRecord::class.java,
        androidx.health.connect.client.records.IntermenstrualBleedingRecord::class to android.health.connect.datatypes.IntermenstrualBleedingRecord::class.java,
        androidx.health.connect.client.records.LeanBodyMassRecord::class to android.health.connect.datatypes.LeanBodyMassRecord::class.java,
        androidx.health.connect.client.records.MenstruationFlowRecord::class to android.health.connect.datatypes.MenstruationFlowRecord::class.java,
        androidx.health.connect.client.records.MenstruationPeriodRecord::class to android.health.connect.datatypes.MenstruationPeriodRecord::class.java,
        androidx.health.connect.client.records.NutritionRecord::class to android.health.connect.datatypes.NutritionRecord::class.java,
        androidx.health.connect.client.records.OvulationTestRecord::class to android.health.connect.datatypes.OvulationTestRecord::class.java,
        androidx.health.connect.client.records.OxygenSaturationRecord::class to android.health.connect.datatypes.OxygenSaturationRecord::class.java,
        androidx.health.connect.client.records.PowerRecord::class to android.health.connect.datatypes.PowerRecord::class.java,
        androidx.health.connect.client.records.RespiratoryRateRecord::class to android.health.connect.datatypes.RespiratoryRateRecord::class.java,
        androidx.health.connect.client.records.RestingHeartRateRecord::class to android.health.connect.datatypes.RestingHeartRateRecord::class.java,
        androidx.health.connect.client.records.SexualActivityRecord::class to android.health.connect.datatypes.SexualActivityRecord::class.java,
        androidx.health.connect.client.records.SleepSessionRecord::class to android.health.connect.datatypes.SleepSessionRecord::class.java,
        androidx.health.connect.client.records.SpeedRecord::class to android.health.connect.datatypes.SpeedRecord::class.java,
        androidx.health.connect.client.records.StepsCadenceRecord::class to android.health.connect.datatypes.StepsCadenceRecord::class.java,
        androidx.health.connect.client.records.StepsRecord::class to android.health.connect.datatypes.StepsRecord::class.java,
        androidx.health.connect.client.records.TotalCaloriesBurnedRecord::class to android.health.connect.datatypes.TotalCaloriesBurnedRecord::class.java,
        androidx.health.connect.client.records.Vo2MaxRecord::class to android.health.connect.datatypes.Vo2MaxRecord::class.java,
        androidx.health.connect.client.records.WeightRecord::class to android.health.connect.datatypes.WeightRecord::class.java,
        androidx.health.connect.client.records.WheelchairPushesRecord::class to android.health.connect.datatypes.WheelchairPushesRecord::class.java,
    )

    /**
     * These two types are not in recordClasses, so looking up SkinTemperatureRecord or
     * PlannedExerciseSessionRecord there gives null; a lookup has to consult this map as well.
     */
    @JvmField
    val newerRecordClasses: Map<KClass<*>, Class<out Record>> = mapOf(
        androidx.health.connect.client.records.SkinTemperatureRecord::class to android.health.connect.datatypes.SkinTemperatureRecord::class.java,
        androidx.health.connect.client.records.PlannedExerciseSessionRecord::class to android.health.connect.datatypes.PlannedExerciseSessionRecord::class.java,
    )

    /**
     * MindfulnessSessionRecord is experimental in the Jetpack library, and the opt-in covers only
     * this initializer. Code that reads the map does not need to opt in, because OptIn does not
     * carry over to callers. The type is not in the other two maps.
     */
    @OptIn(androidx.health.connect.client.feature.ExperimentalMindfulnessSessionApi::class)
    @JvmField
    val newestRecordClasses: Map<KClass<*>, Class<out Record>> = mapOf(
        androidx.health.connect.client.records.MindfulnessSessionRecord::class to android.health.connect.datatypes.MindfulnessSessionRecord::class.java,
    )
}
