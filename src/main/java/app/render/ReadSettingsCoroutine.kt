/*
 * Reads the downloaded settings lines and applies each one to the download and ads managers. Each
 * line has the form prefix[name]value: the prefix decides whether the line applies to this
 * package, and the name picks where the value goes. readSettings is a plain blocking call. It
 * returns true once lines were read, even if some were skipped, and false on an empty list or a
 * failure outside the per-line handling.
 */
package app.render

class ReadSettingsCoroutine(val owner: AppHolder) {

    fun readSettings(): Boolean {
        val app = owner.game

        app.logger().debug("MySETTINGS", "readSettingsFile start")


        try {
            val lines = app.downloadManager().adDownloader.readLines(app)


            // An empty read returns before the clear below, so the previous interstitial list
            // stays.
            if (lines.isEmpty()) return false

            val ads = app.adsManager()
            if (ads != null) {
                val interstitials = ads.interstitials
                if (interstitials != null) {
                    // Cleared up front so that interstitial lines rebuild the list instead of
                    // adding to the values of the last read.
                    interstitials.clear()
                }
            }

            for (j in lines.toMutableList()) {
                j as String

                app.logger().debug("MySETTINGS", "read settings line $j")


                try {
                    // A line with no '[' gives -1 here, so the substring throws and the inner
                    // catch skips just that line.
                    val endNameIndex = j.indexOf("[")
                    val prefix = j.substring(0, endNameIndex)
                    var isMyPackage = true

                    // a prefix of "=<package>" limits the line to that package
                    if (prefix.length > 1) {
                        app.logger().debug("MySETTINGS", "target $prefix")
                        // A prefix of 0 or 1 characters leaves the line active. A longer one whose
                        // first character is not '=' is inactive even when the name matches.
                        isMyPackage =
                            prefix.substring(1)
                                .equals(app.packageName, ignoreCase = true)
                        if (isMyPackage) {
                            app.logger().debug("MySETTINGS", "equals")
                            isMyPackage = prefix.substring(0, 1)
                                .equals("=", ignoreCase = true)
                        }
                    }

                    app.logger().debug("MySETTINGS", "active=$isMyPackage")
                    if (!isMyPackage) continue

                    val name = j.substring(
                        j.indexOf("[") + 1,
                        j.indexOf("]")
                    )
                    // The server cases keep the text between ']' and the last ':', so
                    // '[fileServer]a:b:c' adds 'a:b', and a value with no ':' throws and is
                    // skipped. Names not matched below are ignored.
                    when (name) {

                        "javaServer" -> app.downloadManager().javaServers.add(
                            j.substring(
                                j.indexOf("]") + 1,
                                j.lastIndexOf(":")
                            )
                        )

                        "fileServer" -> app.downloadManager().fileServers?.add(
                            j.substring(
                                j.indexOf("]") + 1,
                                j.lastIndexOf(":")
                            )
                        )


                        "admobInterstitial" -> {
                            app.logger().debug("MySETTINGS", "admobInterstitial")

                            // adsManager()!! throws when there is no ads manager, and the per-line
                            // catch absorbs that. Otherwise the unit ids of the first priority
                            // slot are replaced by this one value.
                            val p =
                                app.adsManager()!!.adsByPriority[0]
                                    ?.adUnitIds
                            if (p != null) {
                                p.clear()
                                val d = j.substring(
                                    j.indexOf("]") + 1
                                )
                                p.add(
                                    d
                                )

                                app.logger().debug("MySETTINGS", "admobInterstitial=$d")

                            }
                        }

                        "interstitial" -> {
                            // A non-numeric value throws NumberFormatException and the line is
                            // skipped.
                            val st =
                                j.substring(
                                    j.indexOf("]") + 1
                                ).toInt()
                            app.adsManager()?.interstitials?.add(st)
                        }

                        "myAds" -> {
                            val st =
                                j.substring(
                                    j.indexOf("]") + 1
                                )
                            app.adsManager()?.promo?.links?.add(st)
                        }

                        "exit" -> {
                            val st =
                                j.substring(
                                    j.indexOf("]") + 1
                                )
                            // Each exit line overwrites the last, so the final one wins, while
                            // myAds lines append.
                            app.adsManager()?.promo?.exitLink = st
                        }

                        // known keys that carry no setting to apply
                        "admob_rewarded", "chartboost" -> {}


                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                }


            }
            return true

        } catch (e: Throwable) {
            app.logger().logException(e)
        }

        return false

    }


}
