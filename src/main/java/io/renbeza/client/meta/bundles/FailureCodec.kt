/*
 * Converts failure objects to and from PersistableBundle form. toBundle writes a failure's codes,
 * message, origin and id, plus a nested bundle describing its request ticket when there is one.
 * fromBundle reads such a bundle back into a failure as it was sent, then translates its codes
 * into this side's codes and returns a new failure whose origin is flipped. The implementing class
 * supplies the client, which fromBundle reads for app readiness and privileges, and an optional
 * logger. Any exception while decoding is logged and the result is null.
 */
package io.renbeza.client.meta.bundles

import android.os.PersistableBundle
import io.renbeza.client.ClientUtil
import io.renbeza.client.OutputUtil
import io.renbeza.client.Tier
import io.renbeza.client.meta.dispatch.AndroidIds
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.FailureCode
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.SdkInfo
import io.renbeza.client.meta.dispatch.codeOf
import io.renbeza.client.meta.dispatch.codeOrNull
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Compatibility
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.encode
import io.renbeza.client.meta.messaging.getValue
import io.renbeza.client.meta.messaging.packCode
import io.renbeza.client.meta.messaging.putValue
import io.renbeza.client.meta.messaging.unpackCode
import io.renbeza.client.meta.codec.BundleKeys
import io.renbeza.client.meta.codec.ConfigKeys
import io.renbeza.client.meta.codec.StringKeys
import java.util.UUID

/**
 * Implementers supply the client and a logger. When the logger is null, decode errors are dropped
 * without a log entry.
 */
interface FailureCodec {
    val client: DefaultClient
    val log: Logger2?

    fun toBundle(failure: FailureImpl?, protocol: ProtocolVersion?): PersistableBundle? {
        if (failure == null) return null
        return PersistableBundle().apply {
            putValue(StringKeys.code, failure.code)
            putValue(StringKeys.detailedCode, failure.detailedCode)
            putValue(StringKeys.message, failure.message)
            putValue(StringKeys.details, failure.requestId?.run {
                PersistableBundle().apply {
                    putValue(BundleKeys.ClientKeys.entity, entity)
                    // The message id is stored in its packed int form, and fromBundle unpacks it.
                    putValue(BundleKeys.ClientKeys.messageIdCode, messageId?.packCode())
                    putValue(BundleKeys.ClientKeys.uuid, idText)
                    putValue(BundleKeys.ClientKeys.identifier, identifier)
                    putValue(BundleKeys.ClientKeys.requestCode, requestCode)
                    putValue(BundleKeys.ClientKeys.chunk, chunk.encode(protocol))
                    putValue(BundleKeys.ClientKeys.created, created)
                    putValue(BundleKeys.ClientKeys.retry, retry)
                    // Compatibility is stored by enum name. fromBundle restores it with valueOf,
                    // which throws on an unknown name and so fails the whole decode.
                    putValue(BundleKeys.ClientKeys.compatibility, compatibility?.name)
                }
            })
            // Origin is stored by name. fromBundle treats only "LOCAL" as local, so any other or
            // missing value becomes REMOTE.
            putValue(StringKeys.origin, failure.origin.name)
            putValue(StringKeys.id, failure.id)
        }
    }

    /**
     * Returns null for a null or empty bundle, and for any exception thrown inside runCatching.
     * descriptor is used only to build the version text of a local-origin failure.
     */
    fun fromBundle(descriptor: SdkInfo?, messageId: MessageId?, bundle: PersistableBundle?, protocol: ProtocolVersion?): FailureImpl? {
        val log = log
        if (bundle != null && !bundle.isEmpty) {
            return runCatching {
                val origin = if (bundle.getValue<String>(StringKeys.origin) == "LOCAL") Tier.LOCAL else Tier.REMOTE
                val messages = BundleMapper.parseLocalisedMessage(bundle.getValue<String>(StringKeys.messages), protocol, this.log)
                val id = bundle.getValue<String>(StringKeys.id)
                // A missing code defaults to 450, which the mapping below routes through its 450
                // branch.
                val remoteCode = bundle.getValue<Int>(StringKeys.code) ?: 450
                val primary = remoteCode.codeOf(Tier.REMOTE)
                val detailed = bundle.getValue<Int>(StringKeys.detailedCode).codeOrNull(Tier.REMOTE)
                val severity = bundle.getValue<Int>(StringKeys.count) ?: 0
                val message = bundle.getValue<String>(StringKeys.message)
                val requestId = bundle.getValue<PersistableBundle>(StringKeys.details)?.run {
                    // A missing entity defaults to "pos", and a missing identifier falls back to
                    // the UUID text.
                    val entity = getValue<String>(BundleKeys.ClientKeys.entity) ?: "pos"
                    val messageId = getValue<Int>(BundleKeys.ClientKeys.messageIdCode)?.unpackCode()
                    val uuidString = getValue<String>(BundleKeys.ClientKeys.uuid)
                    val identifier = getValue<String>(BundleKeys.ClientKeys.identifier) ?: uuidString
                    val requestCode = getValue<Long>(BundleKeys.ClientKeys.requestCode)
                    val created = getValue<Long>(BundleKeys.ClientKeys.created)
                    val retry = getValue<Int>(BundleKeys.ClientKeys.retry)
                    val compatibility = getValue<String>(BundleKeys.ClientKeys.compatibility)?.let { Compatibility.valueOf(it) }
                    // no ticket without its UUID
                    if (uuidString == null || identifier == null) {
                        null
                    } else {
                        // UUID.fromString throws on malformed text. runCatching then makes the
                        // whole result null, not just the ticket.
                        val uuid = UUID.fromString(uuidString)
                        val chunk = getValue<PersistableBundle>(BundleKeys.ClientKeys.chunk)?.run {
                            // A chunk is built only when maxAttempts is present; otherwise it
                            // stays null.
                            getValue<Int>(ConfigKeys.RetryKeys.maxAttempts)?.let { max ->
                                val attempts = getValue<Int>(ConfigKeys.RetryKeys.attempts) ?: 0
                                val maxCount = getValue<Int>(ConfigKeys.RetryKeys.maxCount)
                                // When exhausted is absent it is derived: attempts 3 with maxCount
                                // 3 gives true, and a null maxCount gives false.
                                val exhausted = getValue<Boolean>(ConfigKeys.RetryKeys.exhausted)
                                    ?: (maxCount != null && attempts >= maxCount)
                                val deferred = getValue<Boolean>(ConfigKeys.RetryKeys.deferred) ?: false
                                val retryable = getValue<Boolean>(ConfigKeys.RetryKeys.retryable) ?: true
                                // An ordinal outside Mode's range throws inside the try and gives
                                // a null strategy instead of failing the decode.
                                val strategy = getValue<Int>(ConfigKeys.RetryKeys.strategy)?.let { ordinal ->
                                    try {
                                        Mode.values()[ordinal]
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                                ReadOnlyChunkList.Chunk(max, attempts, maxCount, deferred, exhausted, strategy, retryable)
                            }
                        }
                        Ticket(entity, messageId, uuid, identifier, requestCode, retry, chunk, created, compatibility)
                    }
                }
                // A local-origin failure gets the descriptor's short string as its version, or
                // "N/A" without a descriptor. A remote-origin failure gets this device's id.
                val version = if (origin.local) {
                    descriptor?.let { OutputUtil.toShortString(it) } ?: "N/A"
                } else {
                    AndroidIds.deviceId()
                }
                // This failure holds the codes as they were sent. It feeds the mapping below and
                // becomes the cause of the returned failure.
                val remote = FailureImpl(
                    id = id,
                    requestId = requestId,
                    code = primary,
                    detailedCode = detailed,
                    severity = severity,
                    origin = origin,
                    version = version,
                    message = message,
                    remoteTransactionId = true,
                    localisedMessage = messages
                )
                // rawCode defaults to 0. It selects among the fallback branches for unlisted
                // codes, and its negation becomes the detail in the 450 fallback.
                val rawCode = bundle.getValue<Int>(StringKeys.rawCode) ?: 0
                val readiness = client.clientManager.appInfo()?.readiness
                // map the received failure onto the codes of this side
                val mapping: Pair<Int, Any?> = when (remote.code) {
                    110 -> {
                        val detailedCode = remote.detailedCode
                        val mapped = when {
                            // Detailed 30 is decided by the message text. "CONFIG_REQUIRED" gives
                            // 2950 when the app is not expired and not configured (or readiness is
                            // unknown), and 2960 otherwise.
                            detailedCode == 30 -> when {
                                "AUTHENTICATION_REQUIRED" in remote.message -> 2900
                                "CONFIG_REQUIRED" in remote.message ->
                                    if (readiness?.expired != true && (readiness == null || !readiness.configured)) 2950 else 2960
                                else -> 420
                            }
                            detailedCode == 40 -> 2900
                            detailedCode == 60 || detailedCode == 61 -> 430
                            detailedCode == 70 ->
                                if (readiness?.expired != true && (readiness == null || !readiness.configured)) 2950 else 2960
                            detailedCode == 71 -> 2960
                            detailedCode == 592 -> 430
                            // Because 592 is matched first, it gives 430 rather than the 410 used
                            // for the rest of 580..599.
                            detailedCode != null && detailedCode in 580..599 -> 410
                            else -> 420
                        }
                        mapped to BundleMapper.mapDetailedCode(remote)
                    }
                    // The detail here is a plain Int: 78 for detailed 501, otherwise 77.
                    490 -> 490 to (if (remote.detailedCode == 501) 78 else 77)
                    450 -> {
                        val mapped = when (remote.detailedCode) {
                            550 -> 410
                            551 -> 420
                            552 -> 430
                            else -> null
                        }
                        if (mapped != null) 500 to mapped else 460 to -rawCode
                    }
                    470 -> 470 to BundleMapper.mapDetailedCode(remote, 5040)
                    // Detailed 151 turns 480 into 410 with detail 5020.
                    480 -> if (remote.detailedCode == 151) 410 to 5020 else 480 to BundleMapper.mapDetailedCode(remote)
                    // Detailed 409 turns 510 into 330 with detail 199. Other 510s use the
                    // detailed-code mapping and fall back to the primary-code mapping when that
                    // gives null.
                    510 -> if (remote.detailedCode == 409) {
                        330 to 199
                    } else {
                        550 to (BundleMapper.mapDetailedCode(remote) ?: BundleMapper.mapCode(remote))
                    }
                    100 -> {
                        val mapped = when (remote.detailedCode) {
                            542 -> 55
                            543 -> 57
                            544 -> 58
                            else -> null
                        }
                        // Detailed 542, 543 and 544 map to fixed details 55, 57 and 58; any other
                        // value falls back to the detailed-code mapping.
                        120 to (mapped ?: BundleMapper.mapDetailedCode(remote))
                    }
                    500 -> 540 to (BundleMapper.mapDetailedCode(remote) ?: BundleMapper.mapCode(remote))
                    520 -> 420 to BundleMapper.mapCode(remote)
                    600 -> 600 to BundleMapper.mapDetailedCode(remote)
                    101 -> 300 to BundleMapper.mapCode(remote)
                    200 -> 200 to BundleMapper.mapCode(remote)
                    481 -> 410 to BundleMapper.mapCode(remote)
                    320 -> 320 to BundleMapper.mapDetailedCode(remote)
                    999 -> 999 to BundleMapper.mapDetailedCode(remote)
                    else -> when {
                        // Code 120 is not listed above, so it lands here. The checks run in order,
                        // so code 120 wins over any rawCode value.
                        remote.code == 120 || rawCode == -700 -> 700 to BundleMapper.mapCode(remote)
                        rawCode == -900 -> 900 to BundleMapper.mapCode(remote)
                        rawCode == -100 -> 310 to BundleMapper.mapCode(remote)
                        rawCode == -200 -> 450 to BundleMapper.mapCode(remote)
                        else -> 460 to rawCode.codeOrNull(Tier.REMOTE)
                    }
                }
                var code = mapping.first
                val detail = mapping.second
                // A message containing "runtime invalid", in any case, forces 420 whatever the
                // mapping chose, and the detail is kept.
                if (remote.message.contains("runtime invalid", ignoreCase = true)) {
                    code = 420
                }
                // For 300, the text compares the part of the message before the first colon with
                // the app's privileges, or "[]" when unknown. For example, message "A:b" with
                // privileges "[X]" gives "A != [X]".
                val text = when {
                    code == 300 -> {
                        val required = remote.message.split(":", limit = 2)[0]
                        val privileges = client.clientManager.appInfo()?.privileges ?: "[]"
                        "$required != $privileges"
                    }
                    // A 460 keeps the remote message unchanged only if it already contains the
                    // remote code's digits. Otherwise the default branch appends resultCode.
                    code == 460 && remote.message.contains(remote.code.toString()) -> remote.message
                    // For 999, the message goes through ClientUtil.ifNotAvailable with a default
                    // maintenance text as fallback, and a status page reference is appended unless
                    // the text already contains it.
                    code == 999 -> {
                        val maintenance = ClientUtil.ifNotAvailable(remote.message) { "Acmepay maintenance" }
                        if (!maintenance.contains("status.acmepay.example")) {
                            "$maintenance - see https://status.acmepay.example for more details"
                        } else {
                            maintenance
                        }
                    }
                    else -> "${remote.message} (${remote.resultCode()})"
                }
                val failureCode = code.codeOf()
                // A FailureCode detail is used as is and an Int detail is converted. Any other
                // value, or null, yields a null detailed code.
                val detailedCode = (detail as? FailureCode) ?: (detail as? Int).codeOrNull()
                // The origin is flipped, so LOCAL becomes REMOTE and any other origin becomes
                // LOCAL. A failure that was local on the sending side takes this device's id as
                // its version.
                FailureImpl(
                    code = failureCode,
                    detailedCode = detailedCode,
                    severity = remote.severity(),
                    cause = remote.asFailureException(),
                    origin = if (remote.origin == Tier.LOCAL) Tier.REMOTE else Tier.LOCAL,
                    version = if (remote.origin == Tier.LOCAL) AndroidIds.deviceId() else remote.version,
                    message = text
                )
            }.getOrElse {
                // Logs the bundle and the exception at level 6, then returns null for the whole
                // decode.
                log?.log(
                    6,
                    it,
                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                    bundle,
                    it
                )
                null
            }
        }
        return null
    }
}
