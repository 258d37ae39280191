// Stand-in for the transport library's uptime clock.
package timing

class UptimeClock
