// Stand-in for the image decoder's pooled buffer.
package pool

class PooledItem(var data: Any?, var source: Any?)
