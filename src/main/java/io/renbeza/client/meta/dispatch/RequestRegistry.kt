package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.Processed
import io.renbeza.client.Request
import io.renbeza.client.meta.messaging.hasRequestId
import io.renbeza.client.meta.util.Lock2
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.named
import java.util.LinkedList

/** A registry of requested and processed requests, optionally filtered by action type. */
internal class RequestRegistry<A : Action<*>>(
        /** A client. */
        internal val client: DefaultClient,
        /** Shared state. */
        internal val shared: SharedState,
        /** A lock, whose monitor is shared by the instances derived from this one. **/
        internal val lock: Lock2,
        /** The action type to filter by, or null for all. */
        internal val type: Class<A>?,
        /** Passed on when converting processed records. */
        private val cancellable: ProcessedFilter?
): RequestList<A>, Named, Immutable {

   private val label: String = lock.name
   private var disposed = false

   /** Constructs a root instance. */
   constructor(client: DefaultClient) : this(client, SharedState(3), named("req", Any()), null, null)

   /** Disposes this instance and clears the shared state. */
   override fun clear(clear: Boolean) {
      // The shared maps are cleared too, so every registry derived from the same root sees an
      // empty state afterwards.
      disposed = true
      with(shared) {
         requests.clear()
         records.clear()
         counter = 0
      }
   }

   /** Shared state. */
   internal class SharedState(processedFactor: Int) {
      /** A counter, reset on clear. */
      var counter: Int = 0
      /** Requested requests, by request ID. */
      val requests = LinkedHashMap<String, ManagedRequest>(4, 1F)
      /** Processed records, by request ID. */
      val records = LinkedHashMap<String, RequestEntry<*>>(32, 1F)
      /** The processed factor, shifted left by 8. */
      val capacity = processedFactor shl 8
      /** @return A string. */
      override fun toString(): String = describe(this, requests.size, records.size)
   }

   // RequestList

   override fun getRequest(requestId: String): RequestEntry<out A>? =
           // 3: match and stop at the latest one
           select(getRequests()) { record, _, _ -> if (hasRequestId(record.message, requestId)) 3 else 0 }.firstOrNull()

   override fun requested(requestId: String): ManagedRequest? = synchronized(lock.monitor) {
      // A request held under another action type reads as absent, not as a mismatch.
      shared.requests[requestId]?.takeIf { it.matches() }
   }

   override fun processed(): List<Processed> = reversedValues(shared.records).mapNotNull {
      if (it.state.final && it.matches()) it.toCancellable(cancellable) else null
   }

   override fun requested(): List<Request> {
      val requests = reversedValues(shared.requests)
      // With no type filter the whole copy is returned, skipping the per-item check.
      return if (type != null) requests.filter { it.matches() }.toMutableList() else requests.toMutableList()
   }

   @Suppress("UNCHECKED_CAST")
   override fun getRequests(): List<RequestEntry<out A>> = synchronized(lock.monitor) {
      // The copy is made under the lock, so callers may walk the result while other threads change
      // the map.
      val records = shared.records.values
      (if (type == null) records.toMutableList() else records.filter { it.matches() }) as MutableList<RequestEntry<out A>>
   }

   /** @return The values of [map], copied under the lock, last one first. */
   @Suppress("UNCHECKED_CAST")
   private inline fun <reified T> reversedValues(map: Map<*, T>): Array<T> = synchronized(lock.monitor) {
      // Filling from the end reverses insertion order, so the newest entry comes first; with an
      // empty map an empty array is returned.
      var size = map.size
      val values = arrayOfNulls<T>(size)
      for (value in map.values) {
         values[--size] = value
      }
      values
   } as Array<T>

   /**
    * Walks [list] from its last item to its first. Flag 1 of the [predicate]'s result adds the item, flag 2 stops the walk.
    * The predicate gets the item, its position counted from 1, and the number of items added so far.
    */
   fun <T> select(list: List<T>, predicate: (T, Int, Int) -> Int): RequestList.Result<T> {

      val matches = LinkedList<T>()

      // Positions start at 1, so after a full walk of n items total is n + 1; after a stop at the
      // k-th item from the end it is k + 1.
      var total = 1
      var stopped = false
      for (i in list.lastIndex downTo 0) {
         val r = list[i]
         val flags = predicate(r, total++, matches.size)
         // A result of 3 sets both flags, so the item is added and the walk stops; for example,
         // getRequest returns only the newest match.
         if (flags != 0 && flags and 1 == 1) matches.add(r)
         if (flags != 0 && flags and 2 == 2) {
            stopped = true
            break
         }
      }

      return RequestList.Result(matches, total, list.size, stopped)

   }

   override fun findRequests(filter: (RequestEntry<out A>, Int, Int) -> Int): RequestList.Result<RequestEntry<out A>> =
           select(getRequests(), filter)

   @Suppress("UNCHECKED_CAST")
   override fun filterRequests(filter: (ManagedRequest, Int, Int) -> Int): RequestList.Result<ManagedRequest> =
           select(requested() as List<ManagedRequest>, filter)

   @Suppress("UNCHECKED_CAST")
   override fun processed(requestId: String?): ProcessedRecord<out A>? {
      if (requestId == null) {
         return null
      }
      return synchronized(lock.monitor) {
         val r = shared.records[requestId]
         // Only final records are exposed; pending ones read as null like unknown IDs.
         if (r != null && r.state.final && r.matches()) {
            r.toCancellable(cancellable)
         }
         else {
            null
         }
      } as ProcessedRecord<out A>?
   }

   override fun getDisposed(): Boolean = disposed
   override fun getName(): String = label

   /** *true* if any requested request is processing, *false* if not. */
   override val processing: Boolean get() = requested().firstOrNull { it.state.processing } != null

   /** @return *true* if the record's action type is assignable to [type], or if there is no [type], *false* if not. */
   internal fun RequestEntry<*>.matches() = type?.isAssignableFrom(descriptor.initiator) ?: true

   /** @return *true* if the request's action is of [type], or if there is no [type], *false* if not. */
   internal fun ManagedRequest.matches() = type?.isAssignableFrom(call.action.javaClass) ?: true

   override fun toString(): String = describe(this, type?.simpleName, shared)
   override fun iterator(): Iterator<Processed> = processed().iterator()

   /** Derives a filtering instance for an action subclass. */
   @Suppress("UNCHECKED_CAST")
   internal fun <B : Action<*>> derive(type: Class<B>, name: String, cancellable: ProcessedFilter? = null): RequestRegistry<B> {
      // Asking for the same type and name returns this instance, so repeated derivations do not
      // create new registries.
      return if (type == this.type && name == label) this as RequestRegistry<B>
      else RequestRegistry(client, shared, named(name, lock.monitor), type, cancellable)
   }

}
