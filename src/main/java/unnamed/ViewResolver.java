package unnamed;

import android.view.View;

/**
 * Provider for a ViewHandle instance based on an identifier.
 *
 */
public final class ViewResolver{
	
	public final ViewRegistry viewRegistry;
	public final ViewIdentity identity = ViewIdentity.INSTANCE;
	public ViewResolver(ViewRegistry viewRegistry){
		this.viewRegistry = viewRegistry;
	}
	/**
	 * Retrieves a ViewHandle associated with an identifier.
	 *
	 * @param obj the view identifier, an Integer.
	 * @return The resolved view.
	 */
	public ViewHandle resolveView(Object obj){
	    // The cast runs before the null check, so a non-Integer argument throws
	    // ClassCastException.
	    Integer identifier = (Integer) obj;
		if (identifier != null) {
			Object view = viewRegistry.lookup((long) identifier.intValue());
			// A ViewHandle is returned as is. A plain View is wrapped in a new ViewWrapper on
			// every call.
			if(view instanceof ViewHandle) return (ViewHandle) view;
			if(view instanceof View) return new ViewWrapper((View) view);
			throw new IllegalStateException(
					"Unable to find a PlatformView or View instance: "
							+ obj
							+ ", "
							+ view);
		}
	
		// Reached only for a null identifier. null is returned only if Assertions.fail returns.
		Assertions.fail("An identifier is required to retrieve a View instance.");
		return null;
	}
}
