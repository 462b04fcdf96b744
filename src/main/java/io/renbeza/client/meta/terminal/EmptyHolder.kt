/*
 * Declares a class with no members, state or constructor parameters.
 */
package io.renbeza.client.meta.terminal

class EmptyHolder
