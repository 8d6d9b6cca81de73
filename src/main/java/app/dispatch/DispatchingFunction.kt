/*
 * Packs many small one-argument callbacks into one function class: each instance pairs a captured
 * target with a kind number, and invoke picks its branch by that number. Kinds 0 to 9 hand the
 * target and argument on to static helpers in the ad and network libraries, and kinds 10 and 11
 * turn values into text. The remaining kinds drive touch input and the pressed look of on-screen
 * items. Kind 13 is the largest: for one pointer it reads the touch dispatcher's per-pointer event
 * cache, sends drags to the current screen, may turn the character, sets every sprite's pressed
 * state and detects taps.
 */
package app.dispatch

import android.content.SharedPreferences
import android.graphics.PointF
import android.net.Uri
import android.view.MotionEvent
import com.ironsource.oh
import com.ironsource.sdk.controller.v_2
import com.wortise.ads.AdContentRating
import com.wortise.ads.AdSettings
import com.wortise.ads.data.DataManager
import com.wortise.ads.network.http.b_2
import com.wortise.ads.network.http.c_2
import com.wortise.ads.user.UserGender
import game.Level.Girl
import app.graphics.TouchDispatcher
import http.HttpCall
import http.HttpRequest
import http.HttpResponse
import kotlin.jvm.internal.TypeReference
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import app.render.BaseSprite
import app.render.ColorPalette
import app.render.ControlType
import app.render.GameState
import app.render.GradientTile
import app.render.SwipeScroller
import app.render.game
import app.render.renderer
import app.render.level
import app.render.viewWidth
import app.render.viewHeight

/**
 * Every branch casts target and key to the types it needs, so a kind paired with values of other
 * types fails at the cast when invoked; any kind outside 0 to 14 falls to the last branch.
 */
class DispatchingFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(key: Any?): Any? = when (kind) {
        // Kinds 0, 1, 2, 4 and 5 share one shape: the captured value and a possibly null
        // preferences editor go to a static helper, whose result is returned.
        0 -> {
            val outerHandle = target as Int?
            val data = key as SharedPreferences.Editor?
            DataManager.b(outerHandle, data)
        }
        1 -> {
            val outerHandle = target as UserGender
            val data = key as SharedPreferences.Editor?
            DataManager.a(outerHandle, data)
        }
        2 -> {
            val outerHandle = target as Set<String>
            val data = key as SharedPreferences.Editor?
            DataManager.c(outerHandle, data)
        }
        3 -> {
            val outerHandle = target as v_2
            val data = key as oh
            v_2.j(outerHandle, data)
        }
        4 -> {
            val outerHandle = target as AdContentRating
            val data = key as SharedPreferences.Editor?
            AdSettings.e(outerHandle, data)
        }
        5 -> {
            val outerHandle = target as com.wortise.ads.config.models.a_2
            val data = key as SharedPreferences.Editor?
            com.wortise.ads.config.a_2.c(outerHandle, data)
        }
        6 -> {
            val outerHandle = target as (Any?) -> Any?
            val data = key as HttpResponse
            b_2.h(outerHandle, data)
        }
        7 -> {
            // The target is passed on with no cast, so any value is accepted for it.
            val data = key as HttpResponse
            b_2.g(target, data)
        }
        8 -> {
            val outerHandle = target as HttpCall
            val data = key as HttpRequest
            c_2.b(outerHandle, data)
        }
        9 -> {
            val outerHandle = target as Uri
            val data = key as com.wortise.ads.uri.bases.a_2
            com.wortise.ads.uri.a_2.b(outerHandle, data)
        }
        // Renders a type projection as text. A null variance marks a star projection and gives
        // "*". Otherwise the type's text is prefixed by its variance, so an OUT projection of T
        // gives "out T" and an INVARIANT one gives just T. The target is only cast, never read.
        10 -> {
            target as TypeReference
            val projection = key as KTypeProjection
            val varianceKind = projection.variance
            val type = projection.type
            if (varianceKind == null) "*"
            else {
                val typeStr = type.toString()
                when (varianceKind) {
                    KVariance.INVARIANT -> typeStr
                    KVariance.IN -> "in $typeStr"
                    KVariance.OUT -> "out $typeStr"
                }
            }
        }
        // When a collection contains itself, printing that element would recurse back into the
        // collection's own printing, so it is shown as a fixed marker instead; a null key prints
        // as "null".
        11 -> if (key === target) "(this Collection)" else key.toString()
        12 -> {
            val scroller = target as SwipeScroller
            val dragging = key as Boolean?
            scroller.dragging = dragging
            Unit
        }
        13 -> {
            // Positions are normalised by the view size, so 0 to 1 spans the screen on each axis.
            val dispatcher = target as TouchDispatcher
            val pointerId = key as Int
            val screenWidth = dispatcher.game.renderer.viewWidth
            val screenHeight = dispatcher.game.renderer.viewHeight
            val screenWidthF = screenWidth.toFloat()
            val screenHeightF = screenHeight.toFloat()
            // Before the view has a size nothing is done, since every normalisation would divide
            // by zero.
            if (screenWidth != 0 && screenHeight != 0) {
                // A pointer counts as active unless its latest recorded event is an up (a lifted
                // finger's history stays cached until this dispatch ends); each cached history
                // must hold at least one event for last() to work.
                val activeTouches = dispatcher.pointerCache.values
                    .filter { pointer ->
                        val action = pointer.last().action
                        action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP
                    }
                // Maps each active pointer to its first recorded position in normalised units;
                // drag handling runs as a side effect on the way.
                val fingerStarts = activeTouches.map { pointerTouches ->
                    val from = pointerTouches.getOrNull(pointerTouches.size - 2)
                    val to = pointerTouches.lastOrNull()
                    if (from != null && to != null) {
                        val timeDelta = to.time - from.time
                        // Events with equal timestamps are skipped, so onDrag always gets a
                        // positive time span and a non-zero move.
                        if (timeDelta > 0L) {
                            val dx = (to.point.x - from.point.x) / screenWidthF
                            val dy = (to.point.y - from.point.y) / screenHeightF
                            if (dx != 0f || dy != 0f) {
                                val touchPos = PointF(
                                    to.point.x / screenWidthF,
                                    to.point.y / screenHeightF,
                                )
                                val gameScreen = dispatcher.game.renderer.run {
                                    // Drags reach the scene's screen only while a viewport exists
                                    // and is disabled; a null viewport sends nothing.
                                    if (viewport?.enabled == false) sceneState.screen else null
                                }
                                gameScreen?.onDrag(dx, dy, touchPos, timeDelta)
                                dispatcher.run {
                                    // The baseline is the earliest touch newer than both the last
                                    // facing change and debounceMs before the latest event, so
                                    // movement already used for a turn is not counted again.
                                    val cutoff = max(lastEventTime, to.time - debounceMs)
                                    pointerTouches.filter { it.time > cutoff }
                                }.firstOrNull()?.let { previousTouch ->
                                    val progressDelta =
                                        (to.point.x - previousTouch.point.x) / screenWidthF
                                    val game = dispatcher.game
                                    // Only while the level is in progress, and with a swipe, slide
                                    // or momentum scheme, can a horizontal move turn the girl.
                                    if (game.level.state == GameState.Progress) when (game.controlType) {
                                        ControlType.SWIPE, ControlType.SLIDE, ControlType.MOMENTUM -> {
                                            val forward = progressDelta > 0
                                            val level = game.level
                                            val girl = level.girl as Girl
                                            // seg is the waypoint segment she is on, truncated
                                            // from her fractional progress; a null waypoint counts
                                            // as x 0.
                                            var seg = girl.progress.toInt()
                                            var wp0 = level.waypoints[seg]?.x ?: 0f
                                            var wp1 = level.waypoints[seg + 1]?.x ?: 0f
                                            // Example: progress 3.4 gives seg 3. With girl.x 10.5
                                            // and waypoint 3 at x 10 the sum is 0.5 + 0.4 = 0.9,
                                            // under 1.05, so she is close to the current waypoint.
                                            val closeToCur =
                                                abs(girl.x - wp0) + abs(girl.progress - seg) < 1.05f
                                            // A swipe along the slope of the nearby segment needs less movement.
                                            val allowedDir = if (closeToCur) {
                                                (wp1 > wp0) == forward
                                            } else {
                                                // Otherwise she must be close to the next waypoint,
                                                // and the move must point the same way as the step
                                                // from the next waypoint to the one after it.
                                                val closeToNext =
                                                    abs(girl.x - wp1) + abs(girl.progress - (seg + 1)) < 1.05f
                                                closeToNext && (level.waypoints[seg + 2]?.x
                                                    ?: 0f) > wp1 == forward
                                            }
                                            // Thresholds are fractions of the screen width. On a
                                            // 1080-pixel-wide view, a move along the slope needs
                                            // just over 10.8 pixels and any other move over 216.
                                            val threshold = if (allowedDir) 0.01f else 0.2f
                                            if (abs(progressDelta) > threshold) {
                                                girl.facingRight = forward
                                                // Recording this time makes later cutoffs skip the
                                                // touches that caused this turn.
                                                dispatcher.lastEventTime = to.time
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                        }
                    }
                    // Relies on the same non-empty history as the filter above.
                    pointerTouches.first().point.run {
                        floatArrayOf(x / screenWidthF, y / screenHeightF)
                    }
                }
                val game = dispatcher.game
                if (game.renderer.viewport?.enabled == false) {
                    game.renderer.sceneState.screen?.let { screen ->
                        // Each sprite is pressed while any active finger is inside it.
                        for (sprite in screen.sprites) {
                            val touched = fingerStarts.any { sprite.contains(it[0], it[1]) }
                            // The listener is called for every sprite on each dispatch, with false
                            // as well as true, so sprites no finger covers are released.
                            sprite.pressListener().invoke(touched)
                        }
                    }
                }

                // Tap and press handling looks only at the pointer that triggered this dispatch; a
                // missing or empty history does nothing.
                dispatcher.pointerCache[pointerId]?.let { history ->
                    val last = history.lastOrNull() ?: return@let
                    val first = history.firstOrNull() ?: return@let
                    if (last.action == MotionEvent.ACTION_UP ||
                        last.action == MotionEvent.ACTION_POINTER_UP
                    ) {
                        val duration = last.time - first.time
                        // A tap is an up that comes less than 500 after its down and ends near
                        // where it started.
                        if (duration < 500) {
                            val dx = last.point.x - first.point.x
                            val dy = last.point.y - first.point.y
                            val dist = hypot(dx, dy)
                            // The limit is a fiftieth of width plus height: a 1080 by 1920 view
                            // gives 3000 / 50 = 60 pixels.
                            val threshold = (screenWidth + screenHeight) / 50f
                            if (dist < threshold) {
                                val rx = last.point.x / screenWidthF
                                val ry = last.point.y / screenHeightF
                                println("click $rx, $ry")
                                if (game.renderer.viewport?.enabled == false) {
                                    game.renderer.sceneState.screen?.onTap(rx, ry)
                                }
                            }
                        }
                    } else if (last.action == MotionEvent.ACTION_DOWN ||
                        last.action == MotionEvent.ACTION_POINTER_DOWN
                    ) {
                        // On a new finger, swipe and tap-hold face the girl toward the touched
                        // half of the screen, while reorient flips her current facing; both act
                        // only while the level runs and hasn't ended.
                        when (dispatcher.game.controlType) {
                            ControlType.SWIPE, ControlType.TAPHOLD -> {
                                val level = dispatcher.game.level
                                val girl = level.girl as Girl
                                if (level.isRunning() && !level.isEnded()) {
                                    girl.facingRight = last.point.x > dispatcher.application.renderer().getViewWidth() / 2
                                }
                            }
                            ControlType.REORIENT -> {
                                val level = dispatcher.game.level
                                if (level.isRunning() && !level.isEnded()) {
                                    val girl = level.girl as Girl
                                    girl.facingRight = !girl.facingRight

                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
            // Returns Unit whether or not the view had a size.
            Unit
        }
        14 -> {
            val sprite = target as BaseSprite
            val pressed = key as Boolean
            // Recolours the first draw command: line colour while pressed, grid colour otherwise;
            // a sprite with no commands is left as it is.
            val commands = sprite.commands
            val style = sprite.style
            // Labels and frames (sprites not attached as buttons) keep their own colour.
            if (sprite in sprite.layer.renderables)
            commands.firstOrNull()?.setColor(if (pressed) style.lineColor else style.gridColor)
            Unit
        }
        else -> {
            // Every kind without its own branch lands here, so the target must be a tile whose
            // owner is a palette. Pressing resets the palette's state, and releasing does nothing.
            val tile = target as GradientTile
            val pressed = key as Boolean
            if (pressed) {
                (tile.owner as ColorPalette).state.reset()
            }
            Unit
        }
    }
}
