// Stand-in for a third-party SDK or library internal; no job of the game reaches it.
package messaging

class MessageSender { companion object { fun send(sender: MessageSender?, message: String?) {} } }
