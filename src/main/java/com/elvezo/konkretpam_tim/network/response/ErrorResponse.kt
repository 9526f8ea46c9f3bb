package com.elvezo.konkretpam_tim.network.response

import java.io.Serializable

/**
 * Body of an HTTP error answer: {"error": "..."}.
 */
class ErrorResponse : Serializable {
    /**
     * Defaults to an empty string rather than null.
     */
    var error = ""
}
