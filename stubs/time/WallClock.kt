// Stand-in for the transport library's wall clock.
package time

class WallClock
