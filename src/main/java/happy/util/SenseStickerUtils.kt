/*
 * Loads a map of sticker effect paths in the background and maps indexes to sticker zip names.
 * initStickers calls success at once when the map already has totalZips entries. Otherwise it
 * makes a fresh MainScope and reads either local files or assets on the IO dispatcher, depending
 * on whether the expected file count is present. It then calls success on the main thread. The map
 * is shared mutable state, and cancelJOb stops a load that is still running.
 */
package happy.util

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object SenseStickerUtils : CoroutineScope {

    var stickerEffectPaths: Map<String, String>? = null
    private val otherStickerNames = arrayListOf("tracker_1.zip", "tracker_2.zip", "tracker_3.zip")
    private val pkStickNames = arrayListOf("trackermiss.zip")
    const val stickerZipCount = 4

    const val stickerDirName = "sticker_effect"

    private const val TAG = "SenseStickerUtils"


    private var scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun getStickerByIndex(index: Int): String? {
        // Any negative index gives the first name, and indexes past the end wrap: index 4 gives 4
        // % 3 = 1, "tracker_2.zip".
        return if (index < 0) {
            otherStickerNames[0]
        } else if (index < otherStickerNames.size) {
            otherStickerNames[index]
        }else{
            otherStickerNames[index%otherStickerNames.size]
        }
    }

    fun getPkStickerByIndex(index: Int): String? {
        // Only index 0 is valid here; anything else returns null.
        return if (index in pkStickNames.indices) pkStickNames[index] else null
    }

    fun cancelJOb() {
        // Cancels the current scope, so a pending success callback is never run.
        cancel()
    }


    /**
     * 初始化贴纸
     */
    @JvmOverloads
    fun initStickers(context: Context,dirName: String,totalZips: Int,success: (() -> Unit)? = null) {

        if (stickerEffectPaths != null && stickerEffectPaths!!.size == totalZips) {
            success?.invoke()
            return
        }else{
            // A cancelled scope cannot start new coroutines, so a new one is made before each
            // load.
            scope = MainScope()
        }
        val rootName = dirName
        this.launch(Dispatchers.IO) {
            // Assigned on an IO thread; readers elsewhere may see null until the load ends.
            stickerEffectPaths =
                    if (ModelFileManager.hasExpectedFileCount(
                            context,
                            rootName,
                            totalZips
                        )
                    ) {
                        ModelFileManager.mapLocalModels(context, rootName)
                    } else {
                        ModelFileManager.mapModelsFromAssets(context, rootName)
                    }

            withContext(Dispatchers.Main) {
                success?.invoke()
                L.e(TAG, "initStickers" + stickerEffectPaths)
            }
        }
    }
}
