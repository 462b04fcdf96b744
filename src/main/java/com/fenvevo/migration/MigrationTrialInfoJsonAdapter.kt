/*
 * Converts MigrationTrialInfo to and from a JSON object with the fields timestamp and
 * requiredDaysBeforeNextTrial, handing each value to Moshi's Long and Int adapters. Reading
 * accepts the fields in any order, skips unknown names and throws when either field is null or
 * missing; writing always emits both in a fixed order.
 */
package com.fenvevo.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MigrationTrialInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MigrationTrialInfo>() {

  /**
   * selectName matches against these names and returns their positions, 0 and 1, which fromJson
   * switches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "timestamp",
      "requiredDaysBeforeNextTrial"
  )

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "requiredDaysBeforeNextTrial")

  public override fun fromJson(reader: JsonReader): MigrationTrialInfo {
    var timestamp: Long? = null
    var requiredDaysBeforeNextTrial: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"extra":1,"timestamp":5,"requiredDaysBeforeNextTrial":2}, "extra" gives -1 and is
      // skipped, and the result is MigrationTrialInfo(5, 2). Leaving out either field throws
      // missingProperty after endObject.
      when (reader.selectName(options)) {
        0 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        1 -> requiredDaysBeforeNextTrial = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requiredDaysBeforeNextTrial", "requiredDaysBeforeNextTrial",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MigrationTrialInfo(
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        requiredDaysBeforeNextTrial = requiredDaysBeforeNextTrial ?: throw Util.missingProperty("requiredDaysBeforeNextTrial", "requiredDaysBeforeNextTrial", reader)
        )
  }

  /**
   * A null value is rejected instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: MigrationTrialInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("requiredDaysBeforeNextTrial")
    intAdapter.toJson(writer, value_.requiredDaysBeforeNextTrial)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MigrationTrialInfo").append(')') }
}
