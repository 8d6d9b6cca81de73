/*
 * Base for ad loaders; each instance registers itself in adsControl.adsByPriority under key 13
 * when constructed.
 */
package app.render

abstract class AdLoader(val adsControl: AdManager)
{
    abstract fun isReady():Boolean?
    fun tryLoad() = isReady()

    var job: kotlinx.coroutines.Job? =null
    val listeners:ArrayList<Any?> = ArrayList()
    val adUnitIds = ArrayList<String>()

    init
    {
        adsControl.adsByPriority.put(13,this)
    }
}
