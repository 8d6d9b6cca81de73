/*
 * An Android touch listener that copies each MotionEvent into StoredTouch records on the UI thread
 * and hands them to a single background thread as a TouchBatchTask. The copy is needed because the
 * platform may recycle the MotionEvent after onTouch returns. Each pointer becomes one record, but
 * only the pointer at actionIndex carries the masked action; the others are recorded as moves.
 */
package app.graphics

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import app.dispatch.DispatchingFunction
import app.render.StoredTouch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import app.render.NamedThreadFactory

class TouchDispatcher(val application: GameApplicationFull) : View.OnTouchListener{
    /**
     * One worker thread with an unbounded queue runs the batches one at a time, in the order they
     * were submitted.
     */
    val touchExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(),
        NamedThreadFactory(0)
    )

    var lastEventTime: Long = 0L
    val debounceMs = 500L


    val dispatcher = DispatchingFunction(this,13)
    internal val pointerCache = ConcurrentHashMap<Int, MutableList<StoredTouch>>()


    override fun onTouch(v : View, event : MotionEvent): Boolean {

        try{

        val pi = event.actionIndex
        val touchId = event.getPointerId(pi)


        // If reading one pointer fails, that pointer's entry becomes null instead of the whole
        // batch being dropped.
        val poits: List<StoredTouch?> = (0 until event.pointerCount).map{
            try {

            val pvi = event.getPointerId(it)
            StoredTouch(
                pvi,
                PointF(event.getX(it), event.getY(it)),
                event.eventTime,
                if (it == event.actionIndex) event.action and 0xff else MotionEvent.ACTION_MOVE,
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        }
        touchExecutor.execute(
            TouchBatchTask(
            this,
            v,
            poits,
            touchId
        )
        )
        } catch (e: Throwable) {
            application.logger()
            e.printStackTrace()
            application.logger()
            val msg ="$event  event.pointerCount=${event.pointerCount}"
            val ex = Exception(msg)
            ex.printStackTrace()
        }

        // onTouch returns true even after an error, so the view keeps receiving the rest of the
        // gesture.
        return true
    }
}
