// Replacement for the Parse SDK: what a query answers to, on the main thread.
package com.parse;

import java.util.List;

public interface FindCallback<T extends ParseObject> {
	void done(List<T> objects, ParseException e);
}
