/*
 * Base for helpers: two lazy ApiServiceServer instances, built on first access by ClientService
 * with false or true, plus a disposable slot.
 */
package com.elvezo.konkretpam_tim.utilities

import com.elvezo.konkretpam_tim.network.ApiServiceServer
import com.elvezo.konkretpam_tim.network.ClientService
import io.reactivex.disposables.Disposable

open class BaseHelper {
    var disposable: Disposable? = null
    val apiServiceServer: ApiServiceServer by lazy {
        ClientService().create(false)
    }
    val apiServiceServerFile: ApiServiceServer by lazy {
        ClientService().create(true)
    }
}
