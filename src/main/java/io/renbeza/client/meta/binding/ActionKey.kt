package io.renbeza.client.meta.binding

class ActionKey(val action: Envelope, val collate: Int) {

    /**
     * The hash uses only the action, so keys that differ by collate or sequence share a bucket
     * while equals still tells them apart.
     */
    override fun hashCode(): Int = action.hashCode()

    // A positive collate is compared as well, otherwise the action's sequence is.
    override fun equals(other: Any?) = other is ActionKey && (other === this || when {
        // With a positive collate the sequence is ignored; otherwise two keys match only with
        // equal sequence.
        collate > 0 -> collate == other.collate && action == other.action
        else -> other.collate <= 0 && action == other.action && action.sequence == other.action.sequence
    })

    override fun toString() = when {
        collate <= 0 -> action.toString()
        else -> "$collate@$action"
    }
}
