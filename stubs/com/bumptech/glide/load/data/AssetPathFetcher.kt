// Stand-in for the image loader's asset fetcher: keeps the asset it is to open.
package com.bumptech.glide.load.data

import android.content.res.AssetManager

class AssetPathFetcher(val manager: AssetManager, val path: String, val kind: Int)
