/*
 * Holds one WorkGenerationalId as a token and has no other state.
 */
package androidx.work.impl

import androidx.work.impl.model.WorkGenerationalId

class WorkToken(@JvmField val id: WorkGenerationalId)
