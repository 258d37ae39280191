// Stand-in for the analytics connector library: records the events it is given.
package analytics

import app.dispatch.EventLogger

class AnalyticsConnectorImpl : EventLogger()
