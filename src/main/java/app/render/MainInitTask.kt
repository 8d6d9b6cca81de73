package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

class MainInitTask(val app: GameApplicationFull, completion: o3.c_2<*>?) :
   q3.i_2(2, completion), x3.p_2 {
    /**
     * 0 means not started, 1 means mainInit has returned or suspended.
     */
    var state = 0

    override fun create(value: Any?, completion: o3.c_2<*>): o3.c_2<*> {
        return MainInitTask(app, completion)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as I3.y_2, p2 as o3.c_2<*>) as MainInitTask).invokeSuspend(k3.v_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutine_suspended = p3.a_2.COROUTINE_SUSPENDED
        val result2: Any?
        when (this.state) {
            0 -> {
                n0.f_2.v(result)

                // State is set before the call so a resume after suspension takes the branch for
                // state 1.
                this.state = 1
                val x = app.mainInit
                result2 = x.N(this)
                if (result2 === coroutine_suspended) {
                    return coroutine_suspended
                }

                return result2
            }

            1 -> {
                n0.f_2.v(result)
                // On resume, the delivered result becomes this task's result.
                return result
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
