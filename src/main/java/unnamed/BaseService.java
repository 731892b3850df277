package unnamed;

import android.app.Service;

/**
 * Base class for a service.
 */
public abstract class BaseService extends Service {}
