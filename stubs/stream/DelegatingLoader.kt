// Stand-in for the image loader's stream loader over another loader factory.
package stream

import app.dispatch.TaskDispatcher
import model.Loader

class DelegatingLoader(val factory: TaskDispatcher) : Loader
