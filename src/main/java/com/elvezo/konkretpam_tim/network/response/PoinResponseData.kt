/*
 * Holds a point total, starting at zero, and its paged point history.
 */
package com.elvezo.konkretpam_tim.network.response

import java.io.Serializable

class PoinResponseData : Serializable{
    var point = 0
    var point_histories = PointHistories()
}
