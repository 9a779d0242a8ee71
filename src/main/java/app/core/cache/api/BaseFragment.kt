/*
 * Declares an empty interface that types can implement to mark themselves, with no required
 * members.
 */
package app.core.cache.api

interface BaseFragment
