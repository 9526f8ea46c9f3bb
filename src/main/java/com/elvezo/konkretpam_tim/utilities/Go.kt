/*
 * Starts activities with the app's standard intent extras.
 */
package com.elvezo.konkretpam_tim.utilities

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

class Go (var ctx: Context){

    fun move(target: Class<*>, type:String?="", id:String?="", listData: List<Parcelable>? = ArrayList(), data: Parcelable?=null, url:String?="", other:String?="", status:String?="", clearPrevious: Boolean=false) {
        val list: ArrayList<Parcelable> = ArrayList()
        // A null list adds nothing, so the extra is then an empty ArrayList, which can be passed
        // as Serializable.
        listData?.let { list.addAll(it) }

        val goIntent = Intent(ctx, target)
        goIntent.putExtra(Config.extra_id, id)
        goIntent.putExtra(Config.extra_type, type)
        goIntent.putExtra(Config.extra_list,  list as Serializable)
        goIntent.putExtra(Config.extra_url, url)
        goIntent.putExtra(Config.extra_other, other)
        // The model extra is added only when data is non-null.
        data?.let { goIntent.putExtra(Config.extra_model, it) }
        if (clearPrevious){ //Clear activity sebelumnya
            // Together these flags clear the task, so Back cannot return to earlier screens.
            goIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        ctx.startActivity(goIntent)

    }
}
