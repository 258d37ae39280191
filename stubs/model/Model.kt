// Stand-in for the image loader's model loading types: each keeps what it is given.
package model

import android.content.res.AssetManager
import com.bumptech.glide.load.data.AssetPathFetcher

interface Loader

class LoaderRegistry

interface LoaderFactory {
    fun createLoader(registry: LoaderRegistry): Loader
}

interface AssetFetcherFactory {
    fun openAsset(manager: AssetManager, path: String): AssetPathFetcher
}

class AssetLoader(val manager: AssetManager, val kind: Int, val factory: AssetFetcherFactory) : Loader

class LoaderCache(val maxSize: Long)

class TaskHolder(val source: Any?)
