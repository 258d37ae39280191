// Stand-in for the injection library's instance holder.
package provide

class ContextHolder(val value: Any?)
