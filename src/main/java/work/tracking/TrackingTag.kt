/*
 * Builds one logging tag by passing a fixed name through WorkManager's Logger prefix helper.
 */
package work.tracking

import androidx.work.Logger

@JvmField
val TrackingTag: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
