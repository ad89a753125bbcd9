/*
 * Reads the api from the controller's deps, then hands back the GET response unparsed; the request
 * sends no body.
 */
package app.hr

import app.punch.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches /api/hr/bootstrap on the IO dispatcher. */
suspend fun PunchController.bootstrapJob(): ApiResponse {
  val api = deps.api
  return withContext(Dispatchers.IO) {
    api.request("/api/hr/bootstrap", "GET", null, null)
  }
}
