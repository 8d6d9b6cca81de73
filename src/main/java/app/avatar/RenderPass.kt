/*
 * Gathers and colours the editor's shared scene nodes for one avatar look. prepare fills nodes
 * from the index arrays, and finish writes colours and fabric into those same nodes, so a pass
 * that skips either step before its draw shows what the previous pass left.
 */
package app.avatar

import app.render.SceneNode

/**
 * One look of the avatar. The one-element arrays hold the chosen hairstyle, top, skirt and fabric;
 * the colour arrays the dress, hair and skin colours. The editor's nodes are shared by every pass,
 * so [prepare] and [finish] run right before each draw.
 */
class RenderPass(
    val editor: AvatarEditor,
    val hair: IntArray, val top: IntArray, val skirt: IntArray, val texture: IntArray,
    val dressColor: FloatArray, val hairColor: FloatArray, val skinColor: FloatArray,
) {
    val nodes = ArrayList<SceneNode>()

    /** Rebuilds [nodes]: body and top, head (with ears by hairstyle), skirt, hair. */
    fun prepare() {
        // Cleared first, so calling prepare again never doubles the list.
        nodes.clear()
        nodes.addAll(editor.topNodes[top[0]])
        // The hair index picks both the head list and the hair node, which keeps the two matched.
        nodes.addAll(editor.headNodes[hair[0]])
        nodes.add(editor.skirtNodes[skirt[0]])
        nodes.add(editor.hairNodes[hair[0]])
    }

    /** Colours the nodes: the clothes get the dress colour and fabric, head skin, hair its own. */
    fun finish() {
        val fabric = editor.fabrics[texture[0]]
        for (n in editor.topNodes[top[0]]) { n.color = dressColor; n.texture = fabric }
        editor.skirtNodes[skirt[0]].let { it.color = dressColor; it.texture = fabric }
        for (n in editor.headNodes[hair[0]]) n.color = skinColor
        editor.hairNodes[hair[0]].color = hairColor
    }
}
