package app.render

abstract class AdLoader(val adsControl: AdManager)
{
    abstract fun isReady():Boolean?

    var job: I3.c0_2? =null
    val listeners:ArrayList<Any?> = ArrayList()

    init
    {
        // Every instance registers itself under key 13 during construction.
        adsControl.adsByPriority.put(13,this)
    }
}
