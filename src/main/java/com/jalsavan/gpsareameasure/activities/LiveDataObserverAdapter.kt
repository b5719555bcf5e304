/*
 * Wraps a Kotlin function as a LiveData Observer that passes each new value straight to it.
 */
package com.jalsavan.gpsareameasure.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter internal constructor(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash follow the wrapped function, so two adapters around the same function
     * instance count as the same observer.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) return functionDelegate == other.functionDelegate
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
