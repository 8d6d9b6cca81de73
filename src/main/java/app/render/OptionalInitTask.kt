package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

class OptionalInitTask(val app: GameApplicationFull, completion: o3.c_2<*>?) :
    q3.i_2(2, completion), x3.p_2 {
    /**
     * 0 means not started, 1 means optionalInit has returned or suspended.
     */
    var state = 0

    override fun create(value: Any?, completion: o3.c_2<*>): o3.c_2<*> {
        return OptionalInitTask(app, completion)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as I3.y_2, p2 as o3.c_2<*>) as OptionalInitTask).invokeSuspend(k3.v_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutine_suspended = p3.a_2.COROUTINE_SUSPENDED
        when (state) {
            0 -> {
                n0.f_2.v(result)
                val x = app.optionalInit
                // State is set before the call so a resume after suspension takes the branch for
                // state 1.
                state = 1
                val o = x.N(this)
                if (o === coroutine_suspended) {
                    return coroutine_suspended
                }
                return o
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
