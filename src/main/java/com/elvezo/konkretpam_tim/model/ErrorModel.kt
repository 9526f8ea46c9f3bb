/*
 * Serializable record of seven string fields, each defaulting to empty.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class ErrorModel : Serializable {
    var nama = ""
    var id = ""
    var lokasi = ""
    var pesan = ""
    var waktu = ""
    var appversi = ""
    var device = ""
}
