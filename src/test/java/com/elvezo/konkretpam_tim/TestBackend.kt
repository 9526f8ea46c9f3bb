package com.elvezo.konkretpam_tim

import backend.BackendServer
import java.net.URI

/**
 * The backend replacement, started once per test JVM on the port of the konkretpam.base_url
 * system property (set in the pom), which Config.BASE_URL also reads.
 */
object TestBackend {
    private var server: BackendServer? = null

    fun start(): BackendServer {
        // Later calls return the first server, so all test classes share one backend and its
        // state.
        server?.let { return it }
        val port = URI(System.getProperty("konkretpam.base_url", "http://127.0.0.1:18931/")).port
        return BackendServer.start(port).also { server = it }
    }
}
