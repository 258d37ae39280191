// Client of the VPN core's command server: hands its events to the ClientHandlers it holds.
package client

import service.ClientHandler

class CommandClient(vararg handlers: ClientHandler) {
    private val handlers = arrayListOf(*handlers)

    companion object {
        @JvmStatic
        fun getHandlers(client: CommandClient): ArrayList<ClientHandler> = client.handlers
    }
}
