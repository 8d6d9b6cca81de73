// Stand-in for a third-party SDK or library internal; no job of the game reaches it.
package reporting

class EventReporter { companion object { fun sendParams(reporter: EventReporter?, params: HashMap<*, *>?) {} } }
