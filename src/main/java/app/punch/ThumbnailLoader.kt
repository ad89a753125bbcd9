package app.punch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** Loads the employee's photo for [card] (from the cache when it has it) and shows it if [url] is still the card's. */
suspend fun loadThumbnail(card: ThumbnailCardView, url: String) {
    val bitmap = ThumbnailCardView.thumbnailCache.get(url) as Bitmap? ?: withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(if (url.startsWith("/")) card.api.baseUrl() + url else url).openConnection() as HttpURLConnection
            card.api.prefs.apiToken?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    } ?: return
    ThumbnailCardView.thumbnailCache.put(url, bitmap)
    if (card.currentUrl != url) return
    card.thumbnail.setImageBitmap(bitmap)
    card.thumbnail.visibility = View.VISIBLE
}
