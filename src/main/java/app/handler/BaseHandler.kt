// Marker type of the handlers in this package.
package app.handler

interface BaseHandler
