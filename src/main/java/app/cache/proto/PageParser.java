package app.cache.proto;

import e.f.e.y2;

/**
 * Returns a fully read Page, or throws t3 carrying the partial one.
 */
public class PageParser extends e.f.e.e_2 {

	@Override
	public Object a(e.f.e.h_2 input, y2 extensionRegistry) {
		return new Page(input, extensionRegistry, null);
	}
}
