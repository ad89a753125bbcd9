package app.hr

import kotlinx.coroutines.Deferred

/** Suspends until [deferred] completes and returns its value, rethrowing its failure. */
suspend fun <T> awaitJobCompletion(deferred: Deferred<T>): T = deferred.await()
