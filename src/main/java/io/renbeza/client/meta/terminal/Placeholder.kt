/*
 * Declares an empty class with no members, state or behaviour.
 */
package io.renbeza.client.meta.terminal

class Placeholder
