package com.talvifen.baidu

import android.app.Activity
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import com.selnedor.utility.Log

class CustomWindowManager {
    companion object {
        /**
         * Returns false when the decor view is not tracked or has no matching params entry;
         * otherwise it returns whether more than one tracked window shares this activity's token
         * or has none, and it never returns null.
         */
        fun getWindowViewByToken(
            activity: Activity
        ): Boolean? {
            val targetView = activity.window.decorView
            val token: IBinder? = targetView.windowToken
            val windowViews = getWindowViews<View>("mViews")
            val targetIndex = windowViews?.indexOfFirst { it == targetView }
            Log.e("targetIndex:$targetIndex")
            val mParams: ArrayList<WindowManager.LayoutParams>? =
                getWindowViews("mParams")
            // The index found in mViews is used to read mParams, which relies on the two lists
            // being in the same order; a missing view gives -1 and is rejected here.
            if (targetIndex == null || mParams == null || mParams.size == 0 || targetIndex < 0 || targetIndex >= mParams.size) {
                return false
            }
            val targetToken = mParams.get(targetIndex)?.token
            // Counts the windows that have no token or share this activity's token
            val size = mParams.map { it.token }.filter {
                it == null || it == token || it == targetToken
            }.size
            // The decor view's own entry always matches, so one dialog sharing its token makes the
            // count 2 and the result true.
            return size > 1
        }

        // Reads a list field of the hidden WindowManagerGlobal singleton via reflection
        fun <T> getWindowViews(params: String): java.util.ArrayList<T>? {
            return try {
                val windowManager =
                    Class.forName("android.view.WindowManagerGlobal")
                val getInstance = windowManager.getMethod("getInstance")
                val instance = getInstance.invoke(null)
                val field =
                    windowManager.getDeclaredField(params)
                // Needed because the field is not public.
                field.isAccessible = true
                field.get(instance) as ArrayList<T>
            } catch (e: Exception) {
                e.printStackTrace()
                // Any reflection failure, such as an absent class or field, ends here, and the
                // caller then returns false.
                null
            }
        }
    }
}
