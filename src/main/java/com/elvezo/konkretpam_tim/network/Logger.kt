/*
 * Formats OkHttp log lines for Logcat under the tag Logger: lines starting with a brace or bracket
 * are parsed and pretty-printed as JSON, one entry per line.
 */
package com.elvezo.konkretpam_tim.network

import android.util.Log

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

import okhttp3.logging.HttpLoggingInterceptor

class Logger : HttpLoggingInterceptor.Logger {


    override fun log(message: String) {
        if (message.startsWith("{") || message.startsWith("[")) {
            try {
                val prettyPrintJson = GsonBuilder().setPrettyPrinting().create().toJson(JsonParser().parse(message))

                for (line in prettyPrintJson.lines()) {
                    Log.d("Logger", line)
                }

            } catch (m: JsonSyntaxException) {
                // Malformed JSON is logged unchanged.
                Log.d("Logger", message)
            }

        } else {
            Log.d("Logger", message)
        }
    }

}
