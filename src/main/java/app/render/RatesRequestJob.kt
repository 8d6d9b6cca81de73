/*
 * Fetches rating text from rateurl at path game_rate/package/device_id/country/language with a
 * 5000 timeout.
 */
package app.render

import java.util.Random

suspend fun requestRates(
    downloader: DownloadManager,
    rateurl:String):Any?
{
    downloader.app.logger()
    Logger.logTagged("Network_Log", "GameRatesDawnloader start httpsGetRequest")

    val id = downloader.app.packageName
    // A missing device_id is made by joining two random ints as text, so -5 and 12 give "-512". It
    // is then saved for later calls.
    val device_id = downloader.app.settings().getValue("device_id") ?: (""+Random().nextInt() + Random().nextInt()).apply { downloader.app.settings().putValue(this, "device_id") }
    val country = downloader.app.countryCode()
    val lang = downloader.app.localization().languageId()
    val ratesFilename = "game_rate/$id/$device_id/$country/$lang"

    return downloader.fetchText(rateurl, ratesFilename, 5000)
}
